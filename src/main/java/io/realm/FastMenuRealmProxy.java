/*
 * Maps the FastMenu model onto a Realm table of seventeen integer columns, with id as the primary
 * key and the only indexed column. The nested column-info class resolves each column's position
 * once, and the instance getters and setters read or write the row held in a shared ProxyState at
 * those positions after checking that the owning Realm is still valid. Static helpers build the
 * schema and table, check an existing file against the expected layout, and bring data in from a
 * JSONObject, a streaming JsonReader, a plain object (by copy or update) or through direct native
 * inserts. A proxy can only be built after the thread-local object context has been set, and
 * callers clear that context in a finally block afterwards. createDetachedCopy goes the other way
 * and produces an unmanaged FastMenu holding the row's current values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.pelmebex.activities.models.v2.FastMenu;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed FastMenu: the accessor methods below read and write the backing table row instead of
 * Java fields, so an instance stays tied to one row of one Realm. It is created by the static
 * helpers further down, which first place a realm, row and column info on the thread-local object
 * context.
 */
public class FastMenuRealmProxy extends FastMenu
    implements RealmObjectProxy, FastMenuRealmProxyInterface {

    /**
     * Caches the column position of each persisted field of the FastMenu table, so accessors can
     * index the row directly instead of looking up names on every call. One instance is built per
     * table by validateTable. copyColumnInfoFrom refreshes an existing instance in place, and
     * clone gives an independent copy of the index values.
     */
    static final class FastMenuColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Column positions, one per persisted field. Each is filled by the constructor and read by
         * the accessors, the native insert paths and validateTable's nullability checks. All
         * non-key columns are INTEGER, so a wrong position here would not fail; it would quietly
         * read or write another field's value.
         */
        public long idIndex;
        public long enableARIndex;
        public long enableCountryIndex;
        public long enableHelpIndex;
        public long enableMessagesIndex;
        public long enableMyAccountIndex;
        public long enableShopsIndex;
        public long enableWishlistIndex;
        public long typeHeIndex;
        public long typeHeFIndex;
        public long typeKidsIndex;
        public long typeKidsFIndex;
        public long typeSheIndex;
        public long typeSheFIndex;
        public long typeVioletaIndex;
        public long typeVioletaFIndex;
        public long enableBCIndex;

        /**
         * Resolves every column by name through getValidColumnIndex, passing the file path and the
         * class name "FastMenu" with each call. It stores each position both in its own field and
         * in a name-to-index map handed to the base class, so the same information is reachable by
         * name or by field.
         */
        FastMenuColumnInfo(String path, Table table) {
            // An initial capacity of 17 makes HashMap round up to 32 buckets with a resize
            // threshold of 24 (32 × 0.75), so all seventeen entries go in without a rehash.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(17);
            this.idIndex = getValidColumnIndex(path, table, "FastMenu", "id");
            indicesMap.put("id", this.idIndex);

            this.enableARIndex = getValidColumnIndex(path, table, "FastMenu", "enableAR");
            indicesMap.put("enableAR", this.enableARIndex);

            this.enableCountryIndex = getValidColumnIndex(path, table, "FastMenu", "enableCountry");
            indicesMap.put("enableCountry", this.enableCountryIndex);

            this.enableHelpIndex = getValidColumnIndex(path, table, "FastMenu", "enableHelp");
            indicesMap.put("enableHelp", this.enableHelpIndex);

            this.enableMessagesIndex = getValidColumnIndex(path, table, "FastMenu", "enableMessages");
            indicesMap.put("enableMessages", this.enableMessagesIndex);

            this.enableMyAccountIndex = getValidColumnIndex(path, table, "FastMenu", "enableMyAccount");
            indicesMap.put("enableMyAccount", this.enableMyAccountIndex);

            this.enableShopsIndex = getValidColumnIndex(path, table, "FastMenu", "enableShops");
            indicesMap.put("enableShops", this.enableShopsIndex);

            this.enableWishlistIndex = getValidColumnIndex(path, table, "FastMenu", "enableWishlist");
            indicesMap.put("enableWishlist", this.enableWishlistIndex);

            this.typeHeIndex = getValidColumnIndex(path, table, "FastMenu", "typeHe");
            indicesMap.put("typeHe", this.typeHeIndex);

            this.typeHeFIndex = getValidColumnIndex(path, table, "FastMenu", "typeHeF");
            indicesMap.put("typeHeF", this.typeHeFIndex);

            this.typeKidsIndex = getValidColumnIndex(path, table, "FastMenu", "typeKids");
            indicesMap.put("typeKids", this.typeKidsIndex);

            this.typeKidsFIndex = getValidColumnIndex(path, table, "FastMenu", "typeKidsF");
            indicesMap.put("typeKidsF", this.typeKidsFIndex);

            this.typeSheIndex = getValidColumnIndex(path, table, "FastMenu", "typeShe");
            indicesMap.put("typeShe", this.typeSheIndex);

            this.typeSheFIndex = getValidColumnIndex(path, table, "FastMenu", "typeSheF");
            indicesMap.put("typeSheF", this.typeSheFIndex);

            this.typeVioletaIndex = getValidColumnIndex(path, table, "FastMenu", "typeVioleta");
            indicesMap.put("typeVioleta", this.typeVioletaIndex);

            this.typeVioletaFIndex = getValidColumnIndex(path, table, "FastMenu", "typeVioletaF");
            indicesMap.put("typeVioletaF", this.typeVioletaFIndex);

            this.enableBCIndex = getValidColumnIndex(path, table, "FastMenu", "enableBC");
            indicesMap.put("enableBC", this.enableBCIndex);

            // Called only after all seventeen entries are in the map, so the base class never
            // holds a partial map.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with the values from another instance, for example after a schema
         * refresh. The cast throws ClassCastException if other describes a different model class.
         * The other instance's map is passed to setIndicesMap as well, so name lookups and field
         * values stay in step.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final FastMenuColumnInfo otherInfo = (FastMenuColumnInfo) other;
            this.idIndex = otherInfo.idIndex;
            this.enableARIndex = otherInfo.enableARIndex;
            this.enableCountryIndex = otherInfo.enableCountryIndex;
            this.enableHelpIndex = otherInfo.enableHelpIndex;
            this.enableMessagesIndex = otherInfo.enableMessagesIndex;
            this.enableMyAccountIndex = otherInfo.enableMyAccountIndex;
            this.enableShopsIndex = otherInfo.enableShopsIndex;
            this.enableWishlistIndex = otherInfo.enableWishlistIndex;
            this.typeHeIndex = otherInfo.typeHeIndex;
            this.typeHeFIndex = otherInfo.typeHeFIndex;
            this.typeKidsIndex = otherInfo.typeKidsIndex;
            this.typeKidsFIndex = otherInfo.typeKidsFIndex;
            this.typeSheIndex = otherInfo.typeSheIndex;
            this.typeSheFIndex = otherInfo.typeSheFIndex;
            this.typeVioletaIndex = otherInfo.typeVioletaIndex;
            this.typeVioletaFIndex = otherInfo.typeVioletaFIndex;
            this.enableBCIndex = otherInfo.enableBCIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the return type so callers get a FastMenuColumnInfo without casting. The cast
         * holds because the base clone keeps the runtime class of the object being cloned.
         */
        @Override
        public final FastMenuColumnInfo clone() {
            return (FastMenuColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext from the thread-local context. Every accessor uses it to
     * turn a field into a column position, so it must be non-null before any row access. The field
     * has no initializer on purpose: an initializer would run after the FastMenu constructor and
     * erase a value that a setter called from that constructor had already injected.
     */
    private FastMenuColumnInfo columnInfo;
    /**
     * Ties this object to its Realm, its row, the accept-default flag and the excluded-field list.
     * It stays null until injectObjectContext runs, which can happen either in this class's
     * constructor or earlier, from a setter the FastMenu superclass constructor calls. Like
     * columnInfo it has no initializer, so a state injected during the superclass constructor
     * survives.
     */
    private ProxyState proxyState;
    /**
     * Unmodifiable list of the seventeen persisted field names, in the same order as the columns
     * initTable creates. It is returned as-is by getFieldNames, so callers cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Filled once when the class loads. The order here has to follow the column order in
        // initTable and createRealmObjectSchema.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("enableAR");
        fieldNames.add("enableCountry");
        fieldNames.add("enableHelp");
        fieldNames.add("enableMessages");
        fieldNames.add("enableMyAccount");
        fieldNames.add("enableShops");
        fieldNames.add("enableWishlist");
        fieldNames.add("typeHe");
        fieldNames.add("typeHeF");
        fieldNames.add("typeKids");
        fieldNames.add("typeKidsF");
        fieldNames.add("typeShe");
        fieldNames.add("typeSheF");
        fieldNames.add("typeVioleta");
        fieldNames.add("typeVioletaF");
        fieldNames.add("enableBC");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The FastMenu superclass constructor runs first. If it calls any overridden accessor,
     * proxyState is already injected by then, and this check avoids building a second ProxyState
     * that would replace it. setConstructionFinished must come last: until it runs, setters take
     * their under-construction branch, and realmSet$id stays silent instead of throwing. Callers
     * must set BaseRealm.objectContext on this thread before calling `new`, as copyOrUpdate and
     * createOrUpdateUsingJsonObject do.
     */
    FastMenuRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.setConstructionFinished();
    }

    /**
     * Copies everything the caller placed on the thread-local context into a fresh ProxyState: the
     * Realm, the row, whether default values are accepted, and which fields are excluded. The
     * column info is cast to FastMenuColumnInfo, so a context prepared for another model class
     * fails here with ClassCastException. The context is only borrowed; the code that set it is
     * responsible for clearing it.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FastMenuColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FastMenu>(FastMenu.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row. checkIfValid runs first, so a closed or
     * invalidated Realm fails here before the row is touched. The injection check covers a read
     * coming from the FastMenu constructor itself.
     */
    @SuppressWarnings("cast")
    public long realmGet$id() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * The primary key is fixed when the row is created (createObjectInternal receives it, and
     * addEmptyRowWithPrimaryKey writes it in the insert paths), so this setter never writes to the
     * row. During construction any value, including one assigned by the model's constructor, is
     * ignored. Afterwards the Realm is validated first, so an invalid Realm reports that error
     * instead of the primary-key error, and then RealmException is always thrown.
     */
    public void realmSet$id(long value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * The column holds a 64-bit integer and the cast keeps only its low 32 bits. For example, a
     * stored 4294967297 (2^32 + 1) reads back as 1. Values written through the setter below always
     * fit, because they start as int.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableAR() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableARIndex);
    }

    /**
     * Takes one of three paths. During construction with default values refused, the value is
     * dropped, so an assignment in the model's constructor never reaches the row. During
     * construction with defaults accepted, the value is written through the table at the row's
     * index, with true as the last argument. After construction, the Realm is validated and the
     * value is written through Row.setLong. The int is widened to long with its sign kept, so -1
     * is stored as -1.
     */
    public void realmSet$enableAR(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableARIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableARIndex, value);
    }

    /**
     * Read by toString, copy, update and createDetachedCopy like the other fields. Because it is
     * narrowed to int, any 64-bit value written to this column by other means would come back
     * truncated.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableCountry() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableCountryIndex);
    }

    /**
     * Uses the same three-way construction logic as realmSet$enableAR, targeting
     * enableCountryIndex. The JSON importers and copy both reach the row through this method, so a
     * change here affects every write path except the native inserts, which call
     * Table.nativeSetLong directly.
     */
    public void realmSet$enableCountry(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableCountryIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableCountryIndex, value);
    }

    /**
     * Getter for enableHelp. Like the others it fails through checkIfValid, before the row is
     * read, if the object's Realm has been closed or the object deleted.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableHelp() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableHelpIndex);
    }

    /**
     * Setter for enableHelp. The write to the row happens only after construction or when the
     * context accepted default values. A value refused during construction is not stored anywhere
     * else, so it is lost.
     */
    public void realmSet$enableHelp(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableHelpIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableHelpIndex, value);
    }

    /**
     * Getter for enableMessages; it reads the row at the position resolved by FastMenuColumnInfo,
     * not by name.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableMessages() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableMessagesIndex);
    }

    /**
     * Setter for enableMessages. In the under-construction branch, Row.getIndex supplies the row
     * position for Table.setLong, because that table-level call needs the position explicitly.
     */
    public void realmSet$enableMessages(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableMessagesIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableMessagesIndex, value);
    }

    /**
     * Getter for enableMyAccount, narrowed from the stored long to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableMyAccount() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableMyAccountIndex);
    }

    /**
     * Setter for enableMyAccount. Outside construction, Row.setLong is used, and the row is
     * expected to be attached to a writable Realm at that point.
     */
    public void realmSet$enableMyAccount(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableMyAccountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableMyAccountIndex, value);
    }

    /**
     * Getter for enableShops; it needs an injected proxyState and a valid Realm, as every getter
     * here does.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableShops() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableShopsIndex);
    }

    /**
     * Setter for enableShops. The update method uses it to overwrite this field on an existing
     * row, so it runs after construction and always takes the validated Row.setLong path.
     */
    public void realmSet$enableShops(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableShopsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableShopsIndex, value);
    }

    /**
     * Getter for enableWishlist; insert and insertOrUpdate call it on the source object to fill
     * the native row.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableWishlist() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableWishlistIndex);
    }

    /**
     * Setter for enableWishlist. When copy calls it right after createObjectInternal, the proxy is
     * already constructed, so the validated path below is used.
     */
    public void realmSet$enableWishlist(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableWishlistIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableWishlistIndex, value);
    }

    /**
     * Getter for typeHe; the value is stored as a non-nullable INTEGER column, so no null case
     * exists here.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeHe() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeHeIndex);
    }

    /**
     * Setter for typeHe. A JSON null never reaches this method: both JSON importers throw
     * IllegalArgumentException before calling it.
     */
    public void realmSet$typeHe(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeHeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeHeIndex, value);
    }

    /**
     * Getter for typeHeF, read at typeHeFIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeHeF() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeHeFIndex);
    }

    /**
     * Setter for typeHeF, written at typeHeFIndex through the same construction checks as the
     * other int setters.
     */
    public void realmSet$typeHeF(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeHeFIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeHeFIndex, value);
    }

    /**
     * Getter for typeKids. toString prints it between typeHeF and typeKidsF, following the column
     * order.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeKids() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeKidsIndex);
    }

    /**
     * Setter for typeKids. The value is widened from int to long for storage, so every int value
     * round-trips exactly through the matching getter.
     */
    public void realmSet$typeKids(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeKidsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeKidsIndex, value);
    }

    /**
     * Getter for typeKidsF, read at typeKidsFIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeKidsF() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeKidsFIndex);
    }

    /**
     * Setter for typeKidsF; createDetachedCopy calls the plain model's version of it, not this
     * one, because its target is an unmanaged FastMenu.
     */
    public void realmSet$typeKidsF(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeKidsFIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeKidsFIndex, value);
    }

    /**
     * Getter for typeShe; it needs checkIfValid to pass before reading.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeShe() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeSheIndex);
    }

    /**
     * Setter for typeShe. When the accept-default flag is off during construction, the early
     * return leaves whatever value the row already holds.
     */
    public void realmSet$typeShe(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeSheIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeSheIndex, value);
    }

    /**
     * Getter for typeSheF, read at typeSheFIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeSheF() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeSheFIndex);
    }

    /**
     * Setter for typeSheF; it shares the construction-time and validated paths of the other
     * fifteen int setters.
     */
    public void realmSet$typeSheF(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeSheFIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeSheFIndex, value);
    }

    /**
     * Getter for typeVioleta, read at typeVioletaIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeVioleta() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeVioletaIndex);
    }

    /**
     * Setter for typeVioleta. Both the JSON path and the stream path reach it, the stream path
     * only indirectly through copyToRealm.
     */
    public void realmSet$typeVioleta(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeVioletaIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeVioletaIndex, value);
    }

    /**
     * Getter for typeVioletaF, read at typeVioletaFIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$typeVioletaF() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeVioletaFIndex);
    }

    /**
     * Setter for typeVioletaF, written at typeVioletaFIndex.
     */
    public void realmSet$typeVioletaF(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeVioletaFIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeVioletaFIndex, value);
    }

    /**
     * Getter for enableBC, the last column in FIELD_NAMES and initTable, and the last entry
     * printed by toString.
     */
    @SuppressWarnings("cast")
    public int realmGet$enableBC() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.enableBCIndex);
    }

    /**
     * Setter for enableBC. It is the last field that copy and update write, and the last one the
     * JSON importers check.
     */
    public void realmSet$enableBC(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.enableBCIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.enableBCIndex, value);
    }

    /**
     * Returns the existing FastMenu schema when there is one, so calling this again adds no
     * duplicate properties. Otherwise it declares all seventeen INTEGER properties in column
     * order. id gets all three flags set, while the other fields get only the last one, matching
     * the primary-key and search-index checks that validateTable makes on id.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("FastMenu")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("FastMenu");
            realmObjectSchema.add(new Property("id", RealmFieldType.INTEGER, true, true, true));
            realmObjectSchema.add(new Property("enableAR", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableCountry", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableHelp", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableMessages", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableMyAccount", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableShops", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableWishlist", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeHe", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeHeF", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeKids", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeKidsF", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeShe", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeSheF", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeVioleta", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("typeVioletaF", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("enableBC", RealmFieldType.INTEGER, false, false, true));
            return realmObjectSchema;
        }
        return realmSchema.get("FastMenu");
    }

    /**
     * Creates the table only if it is missing, adding every column as non-nullable INTEGER in the
     * same order as FIELD_NAMES. The search index on id is added before id is made the primary
     * key. An existing table is returned without any checks; validateTable performs those
     * separately.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_FastMenu")) {
            Table table = sharedRealm.getTable("class_FastMenu");
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.INTEGER, "enableAR", false);
            table.addColumn(RealmFieldType.INTEGER, "enableCountry", false);
            table.addColumn(RealmFieldType.INTEGER, "enableHelp", false);
            table.addColumn(RealmFieldType.INTEGER, "enableMessages", false);
            table.addColumn(RealmFieldType.INTEGER, "enableMyAccount", false);
            table.addColumn(RealmFieldType.INTEGER, "enableShops", false);
            table.addColumn(RealmFieldType.INTEGER, "enableWishlist", false);
            table.addColumn(RealmFieldType.INTEGER, "typeHe", false);
            table.addColumn(RealmFieldType.INTEGER, "typeHeF", false);
            table.addColumn(RealmFieldType.INTEGER, "typeKids", false);
            table.addColumn(RealmFieldType.INTEGER, "typeKidsF", false);
            table.addColumn(RealmFieldType.INTEGER, "typeShe", false);
            table.addColumn(RealmFieldType.INTEGER, "typeSheF", false);
            table.addColumn(RealmFieldType.INTEGER, "typeVioleta", false);
            table.addColumn(RealmFieldType.INTEGER, "typeVioletaF", false);
            table.addColumn(RealmFieldType.INTEGER, "enableBC", false);
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return sharedRealm.getTable("class_FastMenu");
    }

    /**
     * Checks the stored table against this model and builds the column info used by the accessors.
     * It fails with RealmMigrationNeededException if the table is missing, has fewer than 17
     * columns, or (unless allowExtraColumns is set) has more. It also fails if a field is missing
     * or not INTEGER, if a non-key field is nullable, or if id is not the indexed primary key. A
     * nullable id holding a null row raises IllegalStateException instead.
     */
    public static FastMenuColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_FastMenu")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'FastMenu' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_FastMenu");
        final long columnCount = table.getColumnCount();
        // For example, a count of 16 always throws. A count of 18 only logs a debug message when
        // allowExtraColumns is true, and throws when it is false. The per-field checks below still
        // run in both non-throwing cases.
        if (columnCount != 17) {
            if (columnCount < 17) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 17 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 17 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 17 but was " + columnCount);
            }
        }
        // Builds a name-to-type map so each expected field is checked by name, whatever its
        // position. Extra columns simply appear as unused keys.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need the resolved
        // column positions. Its constructor is given the file path together with the table.
        final FastMenuColumnInfo columnInfo = new FastMenuColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // A nullable id column is accepted only while it holds no null values. findFirstNull
        // returning anything other than NO_MATCH means some row has a null key, and that row has
        // to be removed before migrating.
        if (table.isColumnNullable(columnInfo.idIndex) && table.findFirstNull(columnInfo.idIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        }
        // The table's primary-key column has to be exactly the column named id. A key on any other
        // column, or no key at all, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        // id also needs a search index, which initTable adds before setting the key.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        // Every non-key field goes through the same three checks in this order: present, INTEGER,
        // not nullable. The nullable case is rejected because the model uses primitive int, which
        // cannot hold null.
        if (!columnTypes.containsKey("enableAR")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableAR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableAR") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableAR' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableARIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableAR' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableAR' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks as enableAR, for enableCountry.
        if (!columnTypes.containsKey("enableCountry")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableCountry' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableCountry") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableCountry' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableCountryIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableCountry' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableCountry' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for enableHelp.
        if (!columnTypes.containsKey("enableHelp")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableHelp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableHelp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableHelp' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableHelpIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableHelp' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableHelp' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for enableMessages.
        if (!columnTypes.containsKey("enableMessages")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableMessages' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableMessages") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableMessages' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableMessagesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableMessages' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableMessages' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for enableMyAccount.
        if (!columnTypes.containsKey("enableMyAccount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableMyAccount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableMyAccount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableMyAccount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableMyAccountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableMyAccount' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableMyAccount' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for enableShops.
        if (!columnTypes.containsKey("enableShops")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableShops' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableShops") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableShops' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableShopsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableShops' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableShops' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for enableWishlist.
        if (!columnTypes.containsKey("enableWishlist")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableWishlist' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableWishlist") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableWishlist' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableWishlistIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableWishlist' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableWishlist' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeHe.
        if (!columnTypes.containsKey("typeHe")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeHe' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeHe") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeHe' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeHeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeHe' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeHe' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeHeF.
        if (!columnTypes.containsKey("typeHeF")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeHeF' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeHeF") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeHeF' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeHeFIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeHeF' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeHeF' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeKids.
        if (!columnTypes.containsKey("typeKids")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeKids' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeKids") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeKids' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeKidsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeKids' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeKids' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeKidsF.
        if (!columnTypes.containsKey("typeKidsF")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeKidsF' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeKidsF") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeKidsF' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeKidsFIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeKidsF' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeKidsF' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeShe.
        if (!columnTypes.containsKey("typeShe")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeShe' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeShe") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeShe' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeSheIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeShe' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeShe' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeSheF.
        if (!columnTypes.containsKey("typeSheF")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeSheF' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeSheF") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeSheF' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeSheFIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeSheF' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeSheF' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeVioleta.
        if (!columnTypes.containsKey("typeVioleta")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeVioleta' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeVioleta") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeVioleta' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeVioletaIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeVioleta' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeVioleta' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks, for typeVioletaF.
        if (!columnTypes.containsKey("typeVioletaF")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'typeVioletaF' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeVioletaF") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'typeVioletaF' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.typeVioletaFIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'typeVioletaF' does support null values in the existing Realm file. Use corresponding boxed type for field 'typeVioletaF' or migrate using RealmObjectSchema.setNullable().");
        }

        // Same three checks for enableBC, the last field; once it passes, the column info can be
        // returned.
        if (!columnTypes.containsKey("enableBC")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enableBC' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enableBC") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'enableBC' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableBCIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enableBC' does support null values in the existing Realm file. Use corresponding boxed type for field 'enableBC' or migrate using RealmObjectSchema.setNullable().");
        }

        // Only reached when every check has passed, so accessors never see column info for a table
        // that failed validation.
        return columnInfo;
    }

    /**
     * The "class_" prefix must match the literal used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_FastMenu";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Finds or creates the target object, then applies each field present in the JSON. With update
     * set and a non-null id matching a row, a proxy is attached to that row. Otherwise a new
     * object is created with the JSON id, or with a null key if id is JSON null. Fields absent
     * from the JSON are left untouched, while an explicit JSON null for a non-key field throws
     * IllegalArgumentException, by which point the object may already exist.
     */
    @SuppressWarnings("cast")
    public static FastMenu createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Empty, so createObjectInternal below excludes no fields.
        final List<String> excludeFields = Collections.emptyList();
        FastMenu obj = null;
        if (update) {
            Table table = realm.getTable(FastMenu.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so a JSON object without id
            // skips the lookup. That case is then rejected by the has check further down.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context has to be filled before `new`, because the proxy constructor reads
                // it. The finally block clears it even if construction throws, so a stale realm or
                // row does not stay on this thread for the next proxy.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Passes false where createObjectInternal below passes true, together with an
                    // empty exclude list, before the proxy attaches to the found row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FastMenu.class), false, Collections.<String>emptyList());
                    obj = new io.realm.FastMenuRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, when the id is absent or null, or when no row has that id.
        if (obj == null) {
            // Without an id key there is no way to create or match a keyed row, so this fails
            // before anything is written.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                // A JSON null id is passed on as a null primary key, not rejected here.
                obj = (io.realm.FastMenuRealmProxy) realm.createObjectInternal(FastMenu.class, null, true, excludeFields);
            } else {
                obj = (io.realm.FastMenuRealmProxy) realm.createObjectInternal(FastMenu.class, json.getLong("id"), true, excludeFields);
            }
        }

        // For each non-key field, an absent key leaves the value as it is, a JSON null throws, and
        // anything else goes through getInt. org.json's getInt also accepts numeric strings and
        // truncates decimals, so "3" becomes 3 and 2.9 becomes 2.
        if (json.has("enableAR")) {
            if (json.isNull("enableAR")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableAR' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableAR((int) json.getInt("enableAR"));
            }
        }
        // Same handling as enableAR, for enableCountry.
        if (json.has("enableCountry")) {
            if (json.isNull("enableCountry")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableCountry' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableCountry((int) json.getInt("enableCountry"));
            }
        }
        // Same handling, for enableHelp.
        if (json.has("enableHelp")) {
            if (json.isNull("enableHelp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableHelp' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableHelp((int) json.getInt("enableHelp"));
            }
        }
        // Same handling, for enableMessages.
        if (json.has("enableMessages")) {
            if (json.isNull("enableMessages")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableMessages' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableMessages((int) json.getInt("enableMessages"));
            }
        }
        // Same handling, for enableMyAccount.
        if (json.has("enableMyAccount")) {
            if (json.isNull("enableMyAccount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableMyAccount' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableMyAccount((int) json.getInt("enableMyAccount"));
            }
        }
        // Same handling, for enableShops.
        if (json.has("enableShops")) {
            if (json.isNull("enableShops")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableShops' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableShops((int) json.getInt("enableShops"));
            }
        }
        // Same handling, for enableWishlist.
        if (json.has("enableWishlist")) {
            if (json.isNull("enableWishlist")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableWishlist' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableWishlist((int) json.getInt("enableWishlist"));
            }
        }
        // Same handling, for typeHe.
        if (json.has("typeHe")) {
            if (json.isNull("typeHe")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeHe' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeHe((int) json.getInt("typeHe"));
            }
        }
        // Same handling, for typeHeF.
        if (json.has("typeHeF")) {
            if (json.isNull("typeHeF")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeHeF' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeHeF((int) json.getInt("typeHeF"));
            }
        }
        // Same handling, for typeKids.
        if (json.has("typeKids")) {
            if (json.isNull("typeKids")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeKids' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeKids((int) json.getInt("typeKids"));
            }
        }
        // Same handling, for typeKidsF.
        if (json.has("typeKidsF")) {
            if (json.isNull("typeKidsF")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeKidsF' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeKidsF((int) json.getInt("typeKidsF"));
            }
        }
        // Same handling, for typeShe.
        if (json.has("typeShe")) {
            if (json.isNull("typeShe")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeShe' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeShe((int) json.getInt("typeShe"));
            }
        }
        // Same handling, for typeSheF.
        if (json.has("typeSheF")) {
            if (json.isNull("typeSheF")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeSheF' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeSheF((int) json.getInt("typeSheF"));
            }
        }
        // Same handling, for typeVioleta.
        if (json.has("typeVioleta")) {
            if (json.isNull("typeVioleta")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeVioleta' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeVioleta((int) json.getInt("typeVioleta"));
            }
        }
        // Same handling, for typeVioletaF.
        if (json.has("typeVioletaF")) {
            if (json.isNull("typeVioletaF")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'typeVioletaF' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$typeVioletaF((int) json.getInt("typeVioletaF"));
            }
        }
        // Same handling for enableBC, the last field applied before the object is returned.
        if (json.has("enableBC")) {
            if (json.isNull("enableBC")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enableBC' to null.");
            } else {
                ((FastMenuRealmProxyInterface) obj).realmSet$enableBC((int) json.getInt("enableBC"));
            }
        }
        // Returns the proxy either found or created above, with the JSON values already written to
        // its row.
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged FastMenu and only then copies it into the Realm. A
     * failure while parsing therefore leaves nothing in the Realm. Unknown keys are skipped. A
     * null for any known field, including id, throws IllegalArgumentException, and so does a
     * missing id once the whole object has been read. The final step always creates a new row, so
     * an id that already exists is handled by copyToRealm rather than merged here.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static FastMenu createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance, not a proxy, so parsing needs no Realm context and no row.
        FastMenu obj = new FastMenu();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token before the exception is thrown, so the
                    // reader is not left in front of that value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$id((long) reader.nextLong());
                }
                // Set only after a non-null id has been read, because the null case throws first.
                jsonHasPrimaryKey = true;
            } else if (name.equals("enableAR")) {
                // Each non-key field follows the same pattern as id: JSON null throws after the
                // token is consumed, and otherwise nextInt reads the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableAR' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableAR((int) reader.nextInt());
                }
            } else if (name.equals("enableCountry")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableCountry' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableCountry((int) reader.nextInt());
                }
            } else if (name.equals("enableHelp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableHelp' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableHelp((int) reader.nextInt());
                }
            } else if (name.equals("enableMessages")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableMessages' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableMessages((int) reader.nextInt());
                }
            } else if (name.equals("enableMyAccount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableMyAccount' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableMyAccount((int) reader.nextInt());
                }
            } else if (name.equals("enableShops")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableShops' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableShops((int) reader.nextInt());
                }
            } else if (name.equals("enableWishlist")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableWishlist' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableWishlist((int) reader.nextInt());
                }
            } else if (name.equals("typeHe")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeHe' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeHe((int) reader.nextInt());
                }
            } else if (name.equals("typeHeF")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeHeF' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeHeF((int) reader.nextInt());
                }
            } else if (name.equals("typeKids")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeKids' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeKids((int) reader.nextInt());
                }
            } else if (name.equals("typeKidsF")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeKidsF' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeKidsF((int) reader.nextInt());
                }
            } else if (name.equals("typeShe")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeShe' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeShe((int) reader.nextInt());
                }
            } else if (name.equals("typeSheF")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeSheF' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeSheF((int) reader.nextInt());
                }
            } else if (name.equals("typeVioleta")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeVioleta' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeVioleta((int) reader.nextInt());
                }
            } else if (name.equals("typeVioletaF")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'typeVioletaF' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$typeVioletaF((int) reader.nextInt());
                }
            } else if (name.equals("enableBC")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enableBC' to null.");
                } else {
                    ((FastMenuRealmProxyInterface) obj).realmSet$enableBC((int) reader.nextInt());
                }
            } else {
                // Skips unknown keys together with their entire value, nested objects included, so
                // parsing continues at the next key.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader ends up after this object and the caller can
        // keep reading.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The unmanaged object now holds every field read from the stream, and copyToRealm turns
        // it into a managed one.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed FastMenu for the given object. The checks run in this order: an object
     * owned by another thread's Realm throws, an object already managed by this Realm file comes
     * back unchanged, a source already handled in this operation returns its cached result. After
     * that, with update set and a row matching the object's id, update overwrites that row;
     * otherwise copy creates a new row.
     */
    public static FastMenu copyOrUpdate(Realm realm, FastMenu object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The threadId check comes before the path comparison, so an object from another thread
        // throws even when both Realms use the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching path means the object already lives in this Realm file, so it is returned
        // without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is keyed by source object and shared across one copy operation, so an object
        // reached more than once maps to the same managed result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FastMenu) cachedRealmObject;
        } else {
            FastMenu realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(FastMenu.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up an existing row by the source object's id. NO_MATCH means no row has
                // that key.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((FastMenuRealmProxyInterface) object).realmGet$id());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The context is set just for the proxy's construction and cleared in
                        // finally, as in createOrUpdateUsingJsonObject.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FastMenu.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.FastMenuRealmProxy();
                        // Cached before update runs, so the source object maps to this proxy even
                        // while its fields are being written.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No existing row means there is nothing to update, so the code falls through
                    // to copy. copy still receives the caller's update flag.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by the source's id, then copies the sixteen non-key fields
     * through the proxy setters. id is never written through a setter, because it is fixed by
     * createObjectInternal and realmSet$id would throw.
     */
    public static FastMenu copy(Realm realm, FastMenu newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FastMenu) cachedRealmObject;
        } else {
            // Passes false and an empty exclude list, the reverse of the JSON importer's true,
            // when creating the row with the source's id.
            FastMenu realmObject = realm.createObjectInternal(FastMenu.class, ((FastMenuRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, so a repeated visit to the same source during
            // this operation gets this object back.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableAR(((FastMenuRealmProxyInterface) newObject).realmGet$enableAR());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableCountry(((FastMenuRealmProxyInterface) newObject).realmGet$enableCountry());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableHelp(((FastMenuRealmProxyInterface) newObject).realmGet$enableHelp());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableMessages(((FastMenuRealmProxyInterface) newObject).realmGet$enableMessages());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableMyAccount(((FastMenuRealmProxyInterface) newObject).realmGet$enableMyAccount());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableShops(((FastMenuRealmProxyInterface) newObject).realmGet$enableShops());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableWishlist(((FastMenuRealmProxyInterface) newObject).realmGet$enableWishlist());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeHe(((FastMenuRealmProxyInterface) newObject).realmGet$typeHe());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeHeF(((FastMenuRealmProxyInterface) newObject).realmGet$typeHeF());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeKids(((FastMenuRealmProxyInterface) newObject).realmGet$typeKids());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeKidsF(((FastMenuRealmProxyInterface) newObject).realmGet$typeKidsF());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeShe(((FastMenuRealmProxyInterface) newObject).realmGet$typeShe());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeSheF(((FastMenuRealmProxyInterface) newObject).realmGet$typeSheF());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeVioleta(((FastMenuRealmProxyInterface) newObject).realmGet$typeVioleta());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$typeVioletaF(((FastMenuRealmProxyInterface) newObject).realmGet$typeVioletaF());
            ((FastMenuRealmProxyInterface) realmObject).realmSet$enableBC(((FastMenuRealmProxyInterface) newObject).realmGet$enableBC());
            // Returns the new proxy, with every field equal to the source's.
            return realmObject;
        }
    }

    /**
     * Writes one object straight to the native table, without creating a proxy, and returns its
     * row index. An object already managed by this Realm file returns its current row index and
     * nothing is written. If the id already exists, throwDuplicatePrimaryKeyException is called.
     * Otherwise a row is added with that key and the sixteen non-key columns are set from the
     * object's getters.
     */
    public static long insert(Realm realm, FastMenu object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FastMenu.class);
        // The native pointer and column positions are resolved once, before the sixteen column
        // writes below.
        long tableNativePtr = table.getNativeTablePointer();
        FastMenuColumnInfo columnInfo = (FastMenuColumnInfo) realm.schema.getColumnInfo(FastMenu.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // Boxes the primitive id so it can be handed to throwDuplicatePrimaryKeyException below.
        Long primaryKeyValue = ((FastMenuRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((FastMenuRealmProxyInterface)object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its key already in place, which is why the column writes below
            // never touch id.
            rowIndex = table.addEmptyRowWithPrimaryKey(((FastMenuRealmProxyInterface) object).realmGet$id(), false);
        } else {
            // Reached when a row with this id already exists; insert does not overwrite existing
            // rows (insertOrUpdate does).
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row index under the source object, so the batch variant can skip this object
        // if it appears again.
        cache.put(object, rowIndex);
        // Each call writes one column of the new row from the matching getter, with false as the
        // last argument, where the construction-time setters pass true.
        Table.nativeSetLong(tableNativePtr, columnInfo.enableARIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableAR(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableCountryIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableCountry(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableHelpIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableHelp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableMessagesIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMessages(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableMyAccountIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMyAccount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableShopsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableShops(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableWishlistIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableWishlist(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeHeIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHe(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeHeFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHeF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKids(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKidsF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeSheIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeShe(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeSheFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeSheF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioleta(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioletaF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableBCIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableBC(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are resolved
     * once for the whole iterator. Objects already in the cache are skipped, so an object repeated
     * in the iterator is written only once. The first duplicate id throws partway through, after
     * earlier objects have already been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FastMenu.class);
        long tableNativePtr = table.getNativeTablePointer();
        FastMenuColumnInfo columnInfo = (FastMenuColumnInfo) realm.schema.getColumnInfo(FastMenu.class);
        long pkColumnIndex = table.getPrimaryKey();
        FastMenu object = null;
        while (objects.hasNext()) {
            object = (FastMenu) objects.next();
            // Objects already cached from earlier in this batch, or from the caller's earlier
            // work, are not written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from the same Realm file only records its existing row
                    // index; the loop then moves to the next object.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Long primaryKeyValue = ((FastMenuRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((FastMenuRealmProxyInterface)object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((FastMenuRealmProxyInterface) object).realmGet$id(), false);
                } else {
                    // Existing rows are never overwritten in this loop. A matching id stops the
                    // batch here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the columns are written, like the single-object insert.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableARIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableAR(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableCountryIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableCountry(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableHelpIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableHelp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableMessagesIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMessages(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableMyAccountIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMyAccount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableShopsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableShops(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableWishlistIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableWishlist(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeHeIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHe(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeHeFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHeF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKids(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKidsF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeSheIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeShe(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeSheFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeSheF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioleta(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioletaF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableBCIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableBC(), false);
            }
        }
    }

    /**
     * Same as insert, except that an id matching an existing row makes that row the target, and
     * its sixteen non-key columns are overwritten instead of raising a duplicate-key error. A new
     * row is added only when the id is not found.
     */
    public static long insertOrUpdate(Realm realm, FastMenu object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FastMenu.class);
        long tableNativePtr = table.getNativeTablePointer();
        FastMenuColumnInfo columnInfo = (FastMenuColumnInfo) realm.schema.getColumnInfo(FastMenu.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Long primaryKeyValue = ((FastMenuRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((FastMenuRealmProxyInterface)object).realmGet$id());
        }
        // Only a missing key adds a row; a found row index is reused as is.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((FastMenuRealmProxyInterface) object).realmGet$id(), false);
        }
        // The cache entry points at either the reused or the new row, so callers see one row index
        // per source object.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableARIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableAR(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableCountryIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableCountry(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableHelpIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableHelp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableMessagesIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMessages(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableMyAccountIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMyAccount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableShopsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableShops(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableWishlistIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableWishlist(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeHeIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHe(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeHeFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHeF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKids(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKidsF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeSheIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeShe(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeSheFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeSheF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioleta(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioletaF(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.enableBCIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableBC(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Setup is hoisted out of the loop, and cached objects are
     * skipped. If two distinct objects in the iterator share an id, both write to the same row,
     * and the later object's values remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FastMenu.class);
        long tableNativePtr = table.getNativeTablePointer();
        FastMenuColumnInfo columnInfo = (FastMenuColumnInfo) realm.schema.getColumnInfo(FastMenu.class);
        long pkColumnIndex = table.getPrimaryKey();
        FastMenu object = null;
        while (objects.hasNext()) {
            object = (FastMenu) objects.next();
            // Skips objects already handled, so an object repeated in the iterator is written
            // once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Long primaryKeyValue = ((FastMenuRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((FastMenuRealmProxyInterface)object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Adds a row only for new keys; existing keys fall through to an in-place
                    // overwrite of every non-key column.
                    rowIndex = table.addEmptyRowWithPrimaryKey(((FastMenuRealmProxyInterface) object).realmGet$id(), false);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableARIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableAR(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableCountryIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableCountry(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableHelpIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableHelp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableMessagesIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMessages(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableMyAccountIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableMyAccount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableShopsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableShops(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableWishlistIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableWishlist(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeHeIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHe(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeHeFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeHeF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKids(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeKidsFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeKidsF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeSheIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeShe(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeSheFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeSheF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioleta(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.typeVioletaFIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$typeVioletaF(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.enableBCIndex, rowIndex, ((FastMenuRealmProxyInterface)object).realmGet$enableBC(), false);
            }
        }
    }

    /**
     * Builds an unmanaged FastMenu holding the managed object's current values, for use outside
     * the Realm. The cache maps each managed object to its copy and to the shallowest depth it was
     * reached at, so the same object always yields the same copy.
     */
    public static FastMenu createDetachedCopy(FastMenu realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // For example, with maxDepth 0 and currentDepth 1 the result is null. A null input also
        // returns null, whatever the depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        FastMenu unmanagedObject;
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        // Suppose an object was cached at depth 2 and is now met at depth 1. Its cached copy is
        // reused, minDepth drops to 1, and its fields are written again below. When it is met at
        // depth 2 or deeper, the cached copy is returned untouched.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (FastMenu)cachedObject.object;
            }
            unmanagedObject = (FastMenu)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new copy is cached before its fields are filled, recording the depth at which it
            // was first met.
            unmanagedObject = new FastMenu();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$id(((FastMenuRealmProxyInterface) realmObject).realmGet$id());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableAR(((FastMenuRealmProxyInterface) realmObject).realmGet$enableAR());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableCountry(((FastMenuRealmProxyInterface) realmObject).realmGet$enableCountry());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableHelp(((FastMenuRealmProxyInterface) realmObject).realmGet$enableHelp());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableMessages(((FastMenuRealmProxyInterface) realmObject).realmGet$enableMessages());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableMyAccount(((FastMenuRealmProxyInterface) realmObject).realmGet$enableMyAccount());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableShops(((FastMenuRealmProxyInterface) realmObject).realmGet$enableShops());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableWishlist(((FastMenuRealmProxyInterface) realmObject).realmGet$enableWishlist());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeHe(((FastMenuRealmProxyInterface) realmObject).realmGet$typeHe());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeHeF(((FastMenuRealmProxyInterface) realmObject).realmGet$typeHeF());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeKids(((FastMenuRealmProxyInterface) realmObject).realmGet$typeKids());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeKidsF(((FastMenuRealmProxyInterface) realmObject).realmGet$typeKidsF());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeShe(((FastMenuRealmProxyInterface) realmObject).realmGet$typeShe());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeSheF(((FastMenuRealmProxyInterface) realmObject).realmGet$typeSheF());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeVioleta(((FastMenuRealmProxyInterface) realmObject).realmGet$typeVioleta());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$typeVioletaF(((FastMenuRealmProxyInterface) realmObject).realmGet$typeVioletaF());
        ((FastMenuRealmProxyInterface) unmanagedObject).realmSet$enableBC(((FastMenuRealmProxyInterface) realmObject).realmGet$enableBC());
        // Every field, id included, has been copied, because the target is a plain model object
        // whose id setter is the model's own, not this proxy's.
        return unmanagedObject;
    }

    /**
     * Overwrites the sixteen non-key fields of the managed realmObject with the values from
     * newObject, through the proxy setters, and returns realmObject. id is left alone, because it
     * is the value the row was matched on and realmSet$id would throw after construction.
     */
    static FastMenu update(Realm realm, FastMenu realmObject, FastMenu newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableAR(((FastMenuRealmProxyInterface) newObject).realmGet$enableAR());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableCountry(((FastMenuRealmProxyInterface) newObject).realmGet$enableCountry());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableHelp(((FastMenuRealmProxyInterface) newObject).realmGet$enableHelp());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableMessages(((FastMenuRealmProxyInterface) newObject).realmGet$enableMessages());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableMyAccount(((FastMenuRealmProxyInterface) newObject).realmGet$enableMyAccount());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableShops(((FastMenuRealmProxyInterface) newObject).realmGet$enableShops());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableWishlist(((FastMenuRealmProxyInterface) newObject).realmGet$enableWishlist());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeHe(((FastMenuRealmProxyInterface) newObject).realmGet$typeHe());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeHeF(((FastMenuRealmProxyInterface) newObject).realmGet$typeHeF());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeKids(((FastMenuRealmProxyInterface) newObject).realmGet$typeKids());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeKidsF(((FastMenuRealmProxyInterface) newObject).realmGet$typeKidsF());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeShe(((FastMenuRealmProxyInterface) newObject).realmGet$typeShe());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeSheF(((FastMenuRealmProxyInterface) newObject).realmGet$typeSheF());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeVioleta(((FastMenuRealmProxyInterface) newObject).realmGet$typeVioleta());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$typeVioletaF(((FastMenuRealmProxyInterface) newObject).realmGet$typeVioletaF());
        ((FastMenuRealmProxyInterface) realmObject).realmSet$enableBC(((FastMenuRealmProxyInterface) newObject).realmGet$enableBC());
        return realmObject;
    }

    /**
     * Prints the row's current values, each field wrapped in braces, in column order. For example,
     * id 5 with all flags 0 gives "FastMenu = [{id:5},{enableAR:0},...,{enableBC:0}]". A deleted
     * object or closed Realm gives "Invalid object" instead of a failure inside a getter.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FastMenu = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableAR:");
        stringBuilder.append(realmGet$enableAR());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableCountry:");
        stringBuilder.append(realmGet$enableCountry());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableHelp:");
        stringBuilder.append(realmGet$enableHelp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableMessages:");
        stringBuilder.append(realmGet$enableMessages());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableMyAccount:");
        stringBuilder.append(realmGet$enableMyAccount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableShops:");
        stringBuilder.append(realmGet$enableShops());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableWishlist:");
        stringBuilder.append(realmGet$enableWishlist());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeHe:");
        stringBuilder.append(realmGet$typeHe());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeHeF:");
        stringBuilder.append(realmGet$typeHeF());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeKids:");
        stringBuilder.append(realmGet$typeKids());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeKidsF:");
        stringBuilder.append(realmGet$typeKidsF());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeShe:");
        stringBuilder.append(realmGet$typeShe());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeSheF:");
        stringBuilder.append(realmGet$typeSheF());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeVioleta:");
        stringBuilder.append(realmGet$typeVioleta());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{typeVioletaF:");
        stringBuilder.append(realmGet$typeVioletaF());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enableBC:");
        stringBuilder.append(realmGet$enableBC());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the proxy's state without injecting it. The copy and insert helpers call this on an
     * object to find its Realm and row.
     */
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row (file path, table name, row index), not the field values, so
     * it matches equals. Starting from 17, each part is folded in with a factor of 31. The row
     * index folds its high and low 32-bit halves together: an index of 5 contributes 5, and 2^32 +
     * 3 contributes 3 ^ 1 = 2. Because the index is part of the hash, a change to it changes the
     * hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row of the same
     * table in the same Realm file, even if they are different Java objects. Field values are not
     * compared. A plain unmanaged FastMenu is never equal to a proxy, because the class check
     * fails first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FastMenuRealmProxy aFastMenu = (FastMenuRealmProxy)o;

        // The path comparison treats two nulls as equal and a single null as different.
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFastMenu.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        // Table names are compared with the same null rule as the paths.
        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFastMenu.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Path and table already match, so the row index alone decides. Equal indices mean the
        // same row.
        if (proxyState.getRow$realm().getIndex() != aFastMenu.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
