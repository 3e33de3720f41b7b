/*
 * Maps the CMSSplash model onto the Realm table "class_CMSSplash", which has a nullable string
 * primary key "code", seven nullable string URL columns and a non-null boolean "mUpdated". A proxy
 * instance is bound to one table row. It takes its row, column indices and Realm from a
 * thread-local object context, which callers set just before construction and clear right after.
 * Every getter and setter then goes through that row. Static methods declare and check the schema,
 * build objects from JSON, copy or merge plain objects into a Realm, write rows directly through
 * native table calls, and make detached copies, with caches keyed by the source object so each
 * object is handled once per operation.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.pelmebex.activities.models.v2.CMSSplash;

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
 * Managed view of a CMSSplash row. It keeps no field values of its own, so each read or write
 * touches the database row held in proxyState. The realmGet$ and realmSet$ methods are reached
 * through CMSSplashRealmProxyInterface casts elsewhere in this class.
 */
public class CMSSplashRealmProxy extends CMSSplash
    implements RealmObjectProxy, CMSSplashRealmProxyInterface {

    /**
     * Holds the column index of every CMSSplash field in one opened table, so accessors can
     * address a column by a long instead of looking up its name on each call.
     */
    static final class CMSSplashColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Column positions found by getValidColumnIndex when the info is built. copyColumnInfoFrom
         * later overwrites them, so they stay public and non-final.
         */
        public long codeIndex;
        public long url_mdpiIndex;
        public long url_xhdpiIndex;
        public long url_xxhdpiIndex;
        public long url_xxxhdpiIndex;
        public long url_mdpi_landscapeIndex;
        public long url_iphoneIndex;
        public long url_tabletIndex;
        public long mUpdatedIndex;

        /**
         * Looks up each of the nine column indices in the given table, in the same order as
         * FIELD_NAMES. It also records them by field name in a map that is handed to the
         * ColumnInfo base through setIndicesMap.
         */
        CMSSplashColumnInfo(String path, Table table) {
            // Nine entries are stored, one per field, so the map is sized for them up front.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.codeIndex = getValidColumnIndex(path, table, "CMSSplash", "code");
            indicesMap.put("code", this.codeIndex);

            this.url_mdpiIndex = getValidColumnIndex(path, table, "CMSSplash", "url_mdpi");
            indicesMap.put("url_mdpi", this.url_mdpiIndex);

            this.url_xhdpiIndex = getValidColumnIndex(path, table, "CMSSplash", "url_xhdpi");
            indicesMap.put("url_xhdpi", this.url_xhdpiIndex);

            this.url_xxhdpiIndex = getValidColumnIndex(path, table, "CMSSplash", "url_xxhdpi");
            indicesMap.put("url_xxhdpi", this.url_xxhdpiIndex);

            this.url_xxxhdpiIndex = getValidColumnIndex(path, table, "CMSSplash", "url_xxxhdpi");
            indicesMap.put("url_xxxhdpi", this.url_xxxhdpiIndex);

            this.url_mdpi_landscapeIndex = getValidColumnIndex(path, table, "CMSSplash", "url_mdpi_landscape");
            indicesMap.put("url_mdpi_landscape", this.url_mdpi_landscapeIndex);

            this.url_iphoneIndex = getValidColumnIndex(path, table, "CMSSplash", "url_iphone");
            indicesMap.put("url_iphone", this.url_iphoneIndex);

            this.url_tabletIndex = getValidColumnIndex(path, table, "CMSSplash", "url_tablet");
            indicesMap.put("url_tablet", this.url_tabletIndex);

            this.mUpdatedIndex = getValidColumnIndex(path, table, "CMSSplash", "mUpdated");
            indicesMap.put("mUpdated", this.mUpdatedIndex);

            // Registers the name-to-index map only after all nine lookups have finished, so the
            // base class never sees a partly filled map.
            setIndicesMap(indicesMap);
        }

        /**
         * Copies all nine indices and the name map from another info object, so holders of this
         * instance see new positions without replacing their reference.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast throws ClassCastException if the argument is any other ColumnInfo subtype;
            // callers must pass info built for CMSSplash.
            final CMSSplashColumnInfo otherInfo = (CMSSplashColumnInfo) other;
            this.codeIndex = otherInfo.codeIndex;
            this.url_mdpiIndex = otherInfo.url_mdpiIndex;
            this.url_xhdpiIndex = otherInfo.url_xhdpiIndex;
            this.url_xxhdpiIndex = otherInfo.url_xxhdpiIndex;
            this.url_xxxhdpiIndex = otherInfo.url_xxxhdpiIndex;
            this.url_mdpi_landscapeIndex = otherInfo.url_mdpi_landscapeIndex;
            this.url_iphoneIndex = otherInfo.url_iphoneIndex;
            this.url_tabletIndex = otherInfo.url_tabletIndex;
            this.mUpdatedIndex = otherInfo.mUpdatedIndex;

            // Takes the map object returned by the other info, not a copy made here.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Relies on Object.clone through ColumnInfo. The long index fields are duplicated by the
         * shallow copy, and the cast only narrows the return type.
         */
        @Override
        public final CMSSplashColumnInfo clone() {
            return (CMSSplashColumnInfo) super.clone();
        }

    }
    /**
     * Column indices for the Realm this proxy belongs to. They are set once in injectObjectContext
     * and read by every accessor.
     */
    private CMSSplashColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm, its row, the default-value flag and the excluded fields. It
     * is null until injectObjectContext runs, which is why each accessor checks it first.
     */
    private ProxyState proxyState;
    /**
     * Field names in declaration order, built once when the class loads and handed out by
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("code");
        fieldNames.add("url_mdpi");
        fieldNames.add("url_xhdpi");
        fieldNames.add("url_xxhdpi");
        fieldNames.add("url_xxxhdpi");
        fieldNames.add("url_mdpi_landscape");
        fieldNames.add("url_iphone");
        fieldNames.add("url_tablet");
        fieldNames.add("mUpdated");
        // Wrapped as unmodifiable, so callers of getFieldNames cannot change the list shared by
        // all proxies.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private so that only code in io.realm creates proxies, each time after filling the
     * thread-local object context.
     */
    CMSSplashRealmProxy() {
        // proxyState has no initializer, so a value set by a setter that ran during the CMSSplash
        // constructor is kept here. The context is injected only if nothing has done so yet.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase. From here on, setters write to the row through the managed
        // path instead of the default-value path.
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls the Realm, row, column info, default-value flag and excluded fields from the
     * thread-local context. This works only while a caller such as copyOrUpdate has set that
     * context and not yet cleared it.
     */
    private void injectObjectContext() {
        // The context is per thread, so a proxy must be built on the same thread that filled it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CMSSplashColumnInfo) context.getColumnInfo();
        // ProxyState is typed to CMSSplash and holds this proxy as its owner.
        this.proxyState = new ProxyState<CMSSplash>(CMSSplash.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setters called during construction write their values into the row or
        // drop them.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row. A stored null comes back as null.
     */
    @SuppressWarnings("cast")
    public String realmGet$code() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // Checks the owning Realm before the row is read. The same guard comes before every row
        // access in these accessors.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.codeIndex);
    }

    /**
     * The primary key cannot be set through a managed proxy. The call is ignored during
     * construction and throws at any other time.
     */
    public void realmSet$code(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // During construction the key has already been chosen by whoever created the row, so a
        // value from a field initializer is dropped even when default values are accepted.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field, it can't be changed once the object is managed.
        proxyState.getRealm$realm().checkIfValid();

        // Reached for every call after construction, including one that passes the value already
        // stored.
        throw new RealmException("Primary key field 'code' cannot be changed after object was created.");
    }

    /**
     * Returns the url_mdpi column of the bound row. The column is nullable, so null means no value
     * is stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_mdpi() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_mdpiIndex);
    }

    /**
     * Writes url_mdpi. It follows the same two-phase pattern as the other URL setters: a
     * conditional default-value write while the proxy is being built, then a direct row write
     * afterwards.
     */
    public void realmSet$url_mdpi(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // When the context was filled with acceptDefaultValue false, as copyOrUpdate does for
            // an existing row, values from field initializers are dropped so the stored value is
            // not overwritten.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the row's Table with an explicit row
            // index. The trailing true argument marks it as a default-value write, unlike the
            // plain Row setters used after construction.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_mdpiIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_mdpiIndex, row.getIndex(), value, true);
            }
            // Returns here so a construction-time write does not run the validity check and second
            // write below.
            return;
        }

        // After construction, null becomes setNull rather than setString, because the Row string
        // setter takes a non-null value.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_mdpiIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_mdpiIndex, value);
        }
    }

    /**
     * Returns url_xhdpi from the bound row. A null result means the nullable column holds no
     * value.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_xhdpi() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_xhdpiIndex);
    }

    /**
     * Writes url_xhdpi in the same way as realmSet$url_mdpi: skipped or default-flagged during
     * construction, and a direct row write after it.
     */
    public void realmSet$url_xhdpi(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // The construction phase runs while the object is being instantiated from a filled
        // context. Only then are the default-value rules applied.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_xhdpiIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_xhdpiIndex, row.getIndex(), value, true);
            }
            return;
        }

        // A null value clears the column and a non-null value overwrites it, which keeps the
        // column nullable as initTable declares.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_xhdpiIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_xhdpiIndex, value);
        }
    }

    /**
     * Returns url_xxhdpi from the bound row, or null if the column is empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_xxhdpi() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_xxhdpiIndex);
    }

    /**
     * Writes url_xxhdpi, with a construction-time default write when accepted and a validated row
     * write otherwise.
     */
    public void realmSet$url_xxhdpi(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // Without this branch, initializer values would be written over rows that copyOrUpdate
        // reuses for updates.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_xxhdpiIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_xxhdpiIndex, row.getIndex(), value, true);
            }
            return;
        }

        // The managed write path checks the Realm first and then writes null or the string to
        // url_xxhdpiIndex.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_xxhdpiIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_xxhdpiIndex, value);
        }
    }

    /**
     * Returns url_xxxhdpi from the bound row, or null if the column is empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_xxxhdpi() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_xxxhdpiIndex);
    }

    /**
     * Writes url_xxxhdpi, following the same default-value and managed-write split as the other
     * URL setters.
     */
    public void realmSet$url_xxxhdpi(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // While under construction, the value is written only if the context allowed default
        // values.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_xxxhdpiIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_xxxhdpiIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Once built, each write goes straight to the row after the validity check.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_xxxhdpiIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_xxxhdpiIndex, value);
        }
    }

    /**
     * Returns url_mdpi_landscape from the bound row, or null if the column is empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_mdpi_landscape() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_mdpi_landscapeIndex);
    }

    /**
     * Writes url_mdpi_landscape. The construction-phase write is flagged as a default, and later
     * writes go directly to the row.
     */
    public void realmSet$url_mdpi_landscape(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // During construction, a false acceptDefaultValue in the context turns this call into a
        // no-op.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_mdpi_landscapeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_mdpi_landscapeIndex, row.getIndex(), value, true);
            }
            return;
        }

        // A null value maps to setNull and any other value to setString on
        // url_mdpi_landscapeIndex.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_mdpi_landscapeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_mdpi_landscapeIndex, value);
        }
    }

    /**
     * Returns url_iphone from the bound row, or null if the column is empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_iphone() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_iphoneIndex);
    }

    /**
     * Writes url_iphone, with the same construction and post-construction branches as the other
     * URL setters.
     */
    public void realmSet$url_iphone(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // The construction branch uses Table-level setters, so the row index must come from the
        // bound row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_iphoneIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_iphoneIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction, a null value clears the column instead of storing a string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_iphoneIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_iphoneIndex, value);
        }
    }

    /**
     * Returns url_tablet from the bound row, or null if the column is empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$url_tablet() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.url_tabletIndex);
    }

    /**
     * Writes url_tablet. It is the last of the seven nullable URL columns handled by the same
     * pattern.
     */
    public void realmSet$url_tablet(String value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // Initializer values during construction are written only when the context accepts default
        // values.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_tabletIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.url_tabletIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Checks the Realm and then writes null or the string to url_tabletIndex.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_tabletIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.url_tabletIndex, value);
        }
    }

    /**
     * Reads the non-nullable boolean column. The schema declares it required, so no null case
     * exists here.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$mUpdated() {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mUpdatedIndex);
    }

    /**
     * Writes mUpdated. Because the value is a primitive, there is no null branch: it is either
     * written as a flagged default during construction or set directly afterwards.
     */
    public void realmSet$mUpdated(boolean value) {
        if (proxyState == null) {
            // Called from constructor.
            injectObjectContext();
        }
        // While the proxy is being built, a value from a field initializer is stored only if
        // default values are accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mUpdatedIndex, row.getIndex(), value, true);
            return;
        }

        // After construction, the boolean is written to the row once the Realm passes its validity
        // check.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mUpdatedIndex, value);
    }

    /**
     * Returns the RealmObjectSchema for CMSSplash, creating and filling it only when the schema
     * does not yet contain that class. If it already exists, the existing entry is returned
     * unchanged and no properties are added or checked.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("CMSSplash")) {
            realmObjectSchema = realmSchema.create("CMSSplash");
            // The three flags are primary key, indexed and required. "code" is a primary, indexed,
            // optional string, the URL fields are plain optional strings, and "mUpdated" is the
            // only required field.
            realmObjectSchema.add(new Property("code", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("url_mdpi", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_xhdpi", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_xxhdpi", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_xxxhdpi", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_mdpi_landscape", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_iphone", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("url_tablet", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("mUpdated", RealmFieldType.BOOLEAN, false, false, true));
            return realmObjectSchema;
        }
        realmObjectSchema = realmSchema.get("CMSSplash");
        return realmObjectSchema;
    }

    /**
     * Creates the class_CMSSplash table with its nine columns, search index and primary key if the
     * Realm lacks it. Otherwise it returns the existing table without changing it.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_CMSSplash")) {
            table = sharedRealm.getTable("class_CMSSplash");
            // The last argument of addColumn is nullability. All eight strings, the key included,
            // accept null, and the boolean does not, matching the required flags in
            // createRealmObjectSchema.
            table.addColumn(RealmFieldType.STRING, "code", true);
            table.addColumn(RealmFieldType.STRING, "url_mdpi", true);
            table.addColumn(RealmFieldType.STRING, "url_xhdpi", true);
            table.addColumn(RealmFieldType.STRING, "url_xxhdpi", true);
            table.addColumn(RealmFieldType.STRING, "url_xxxhdpi", true);
            table.addColumn(RealmFieldType.STRING, "url_mdpi_landscape", true);
            table.addColumn(RealmFieldType.STRING, "url_iphone", true);
            table.addColumn(RealmFieldType.STRING, "url_tablet", true);
            table.addColumn(RealmFieldType.BOOLEAN, "mUpdated", false);
            // The search index on "code" is added before the column becomes the primary key.
            // validateTable later requires both to be present.
            table.addSearchIndex(table.getColumnIndex("code"));
            table.setPrimaryKey("code");
            return table;
        }
        table = sharedRealm.getTable("class_CMSSplash");
        return table;
    }

    /**
     * Checks an existing class_CMSSplash table against the nine expected fields and returns column
     * info bound to it. Any mismatch throws RealmMigrationNeededException with the Realm path.
     */
    public static CMSSplashColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_CMSSplash")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'CMSSplash' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_CMSSplash");
        long columnCount = table.getColumnCount();
        // Fewer than nine columns always fails. More than nine is only logged when
        // allowExtraColumns is true. For example, 10 columns with the flag set logs "expected 9
        // but was 10" and continues, while 8 columns throws.
        if (columnCount != 9) {
            if (columnCount < 9) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 9 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 9 but was %1$d", Long.valueOf(columnCount));
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 9 but was " + columnCount);
            }
        }
        // Builds a name-to-type map of every column, including extras, so each expected field can
        // be checked by name and type below.
        Map<String, RealmFieldType> columnTypes = new HashMap();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // The info is built before the field checks because the nullability tests below address
        // columns by index, not by name.
        CMSSplashColumnInfo columnInfo = new CMSSplashColumnInfo(sharedRealm.getPath(), table);
        // Checks the primary key first: it must exist, be a string, accept null, be the table's
        // primary key and carry a search index, in that order.
        if (!columnTypes.containsKey("code")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'code' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (columnTypes.get("code") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'code' in existing Realm file.");
        } else if (!table.isColumnNullable(columnInfo.codeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'code' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        } else if (table.getPrimaryKey() != table.getColumnIndex("code")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'code' in existing Realm file. Add @PrimaryKey.");
        } else if (table.hasSearchIndex(table.getColumnIndex("code"))) {
            // Each URL field gets three checks in a row: present, STRING type, nullable. The first
            // field to fail stops validation with its own message.
            if (!columnTypes.containsKey("url_mdpi")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_mdpi' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_mdpi") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_mdpi' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_mdpiIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_mdpi' is required. Either set @Required to field 'url_mdpi' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_xhdpi")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_xhdpi' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_xhdpi") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_xhdpi' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_xhdpiIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_xhdpi' is required. Either set @Required to field 'url_xhdpi' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_xxhdpi")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_xxhdpi' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_xxhdpi") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_xxhdpi' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_xxhdpiIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_xxhdpi' is required. Either set @Required to field 'url_xxhdpi' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_xxxhdpi")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_xxxhdpi' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_xxxhdpi") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_xxxhdpi' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_xxxhdpiIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_xxxhdpi' is required. Either set @Required to field 'url_xxxhdpi' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_mdpi_landscape")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_mdpi_landscape' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_mdpi_landscape") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_mdpi_landscape' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_mdpi_landscapeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_mdpi_landscape' is required. Either set @Required to field 'url_mdpi_landscape' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_iphone")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_iphone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_iphone") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_iphone' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_iphoneIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_iphone' is required. Either set @Required to field 'url_iphone' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("url_tablet")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'url_tablet' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("url_tablet") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'url_tablet' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.url_tabletIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'url_tablet' is required. Either set @Required to field 'url_tablet' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("mUpdated")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mUpdated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("mUpdated") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mUpdated' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.mUpdatedIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mUpdated' does support null values in the existing Realm file. Use corresponding boxed type for field 'mUpdated' or migrate using RealmObjectSchema.setNullable().");
            } else {
                // Reached only after every field has passed. The info it returns holds indices
                // read from the actual table, so their order may differ from the declaration
                // order.
                return columnInfo;
            }
        } else {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'code' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
    }

    /**
     * The stored table name is the class name with the "class_" prefix, the same literal used by
     * initTable and validateTable.
     */
    public static String getTableName() {
        return "class_CMSSplash";
    }

    /**
     * Returns the shared unmodifiable list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed CMSSplash from a JSONObject. With update true it first looks for
     * an existing row by "code". If it finds none, or update is false, it creates a new row. Only
     * the URL and mUpdated keys present in the JSON are then written.
     */
    @SuppressWarnings("cast")
    public static CMSSplash createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when objects are created from a JSONObject.
        final List<String> excludeFields = Collections.emptyList();
        CMSSplash obj = null;
        if (update) {
            Table table = realm.getTable(CMSSplash.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true both for an explicit null and for a missing key. So with
            // update true and no "code" key, the lookup searches for the row whose key is null.
            if (json.isNull("code")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("code"));
            }
            // On a match, a proxy is bound to the existing row. Because obj is then non-null, the
            // create path below and its missing-key check are skipped.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                // The context must be filled before the proxy constructor reads it and cleared in
                // finally, so a failed construction does not leave a stale row on this thread.
                try {
                    // acceptDefaultValue false stops initializer values from overwriting the
                    // matched row while the proxy is being built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CMSSplash.class), false, Collections.<String> emptyList());
                    obj = new io.realm.CMSSplashRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Creation path: the key must be present in the JSON, but it may be null. A null key
        // creates the row whose primary key is null.
        if (obj == null) {
            if (!json.has("code")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'code'.");
            }
            if (json.isNull("code")) {
                // Passes true for accepting default values, so initializer values of the new
                // object are written as defaults before the JSON fields below replace them.
                obj = (io.realm.CMSSplashRealmProxy) realm.createObjectInternal(CMSSplash.class, null, true, excludeFields);
            } else {
                obj = (io.realm.CMSSplashRealmProxy) realm.createObjectInternal(CMSSplash.class, json.getString("code"), true, excludeFields);
            }
        }
        // Each URL key is applied only when present. An explicit JSON null clears the column, and
        // an absent key leaves the existing or default value as it is.
        if (json.has("url_mdpi")) {
            if (json.isNull("url_mdpi")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi((String) json.getString("url_mdpi"));
            }
        }
        if (json.has("url_xhdpi")) {
            if (json.isNull("url_xhdpi")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xhdpi(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xhdpi((String) json.getString("url_xhdpi"));
            }
        }
        if (json.has("url_xxhdpi")) {
            if (json.isNull("url_xxhdpi")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxhdpi(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxhdpi((String) json.getString("url_xxhdpi"));
            }
        }
        if (json.has("url_xxxhdpi")) {
            if (json.isNull("url_xxxhdpi")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxxhdpi(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxxhdpi((String) json.getString("url_xxxhdpi"));
            }
        }
        if (json.has("url_mdpi_landscape")) {
            if (json.isNull("url_mdpi_landscape")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi_landscape(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi_landscape((String) json.getString("url_mdpi_landscape"));
            }
        }
        if (json.has("url_iphone")) {
            if (json.isNull("url_iphone")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_iphone(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_iphone((String) json.getString("url_iphone"));
            }
        }
        if (json.has("url_tablet")) {
            if (json.isNull("url_tablet")) {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_tablet(null);
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$url_tablet((String) json.getString("url_tablet"));
            }
        }
        // A JSON null for the required boolean throws. At that point the row has already been
        // created or matched and the earlier URL fields have been written.
        if (json.has("mUpdated")) {
            if (json.isNull("mUpdated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mUpdated' to null.");
            } else {
                ((CMSSplashRealmProxyInterface) obj).realmSet$mUpdated((boolean) json.getBoolean("mUpdated"));
            }
        }
        // The result is the managed proxy, not a plain CMSSplash.
        return obj;
    }

    /**
     * Streams one JSON object into a plain CMSSplash, then copies it into the Realm. Unlike
     * createOrUpdateUsingJsonObject, it always inserts and never updates an existing row.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CMSSplash createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether a "code" key appeared at all, since a null value is a valid key and
        // cannot be told apart by inspecting the object.
        boolean jsonHasPrimaryKey = false;
        // A plain, unmanaged object. The interface casts below only succeed if CMSSplash
        // implements CMSSplashRealmProxyInterface.
        CMSSplash obj = new CMSSplash();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("code")) {
                // A null token must still be consumed with skipValue. Otherwise the reader would
                // stay on the value and the next nextName call would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$code(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$code((String) reader.nextString());
                }
                // Set after either branch, so {"code": null} counts as having a key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("url_mdpi")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi((String) reader.nextString());
                }
            } else if (name.equals("url_xhdpi")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xhdpi(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xhdpi((String) reader.nextString());
                }
            } else if (name.equals("url_xxhdpi")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxhdpi(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxhdpi((String) reader.nextString());
                }
            } else if (name.equals("url_xxxhdpi")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxxhdpi(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_xxxhdpi((String) reader.nextString());
                }
            } else if (name.equals("url_mdpi_landscape")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi_landscape(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_mdpi_landscape((String) reader.nextString());
                }
            } else if (name.equals("url_iphone")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_iphone(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_iphone((String) reader.nextString());
                }
            } else if (name.equals("url_tablet")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_tablet(null);
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$url_tablet((String) reader.nextString());
                }
            } else if (name.equals("mUpdated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before throwing, and the object built so far is
                    // never copied into the Realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mUpdated' to null.");
                } else {
                    ((CMSSplashRealmProxyInterface) obj).realmSet$mUpdated((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys and their values, nested objects included, are skipped so the
                // reader stays in step.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Copying happens only after endObject has consumed the whole JSON object.
        if (jsonHasPrimaryKey) {
            CMSSplash copiedObj = realm.copyToRealm(obj);
            return copiedObj;
        }
        // Thrown after the object has been fully read, so the reader sits past this object's
        // closing brace.
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'code'.");
    }

    /**
     * Returns a managed CMSSplash for the given object. A proxy already in this Realm is returned
     * as it is. With update true, an existing row with the same "code" is overwritten through
     * update. Otherwise a new row is made through copy. The cache maps each source object to its
     * result within one call tree.
     */
    public static CMSSplash copyOrUpdate(Realm realm, CMSSplash object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy whose Realm belongs to another thread is rejected, since its values cannot be
        // read here.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy already managed by a Realm at the same path is returned without copying.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A cache hit returns the proxy already produced for this source, so repeated references
        // map to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CMSSplash) cachedRealmObject;
        } else {
            CMSSplash realmObject = null;
            // The flag begins as the caller's update choice and becomes false when no existing row
            // matches, which sends the call to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(CMSSplash.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = Table.NO_MATCH;
                // Reads the key through the interface, so the same lookup works for plain objects
                // and for proxies from other Realms.
                String value = ((CMSSplashRealmProxyInterface) object).realmGet$code();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // acceptDefaultValue false keeps the new proxy's initializer values out of
                        // the matched row. The context is cleared in finally.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CMSSplash.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.CMSSplashRealmProxy();
                        // The cache is filled before update runs, mapping the source to the proxy
                        // bound to the matched row.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // With no matching row, the call falls back to copy. copy still receives the
                    // original update flag.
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
     * Creates a new row keyed by the source's "code" and copies the eight other fields into it,
     * unless the cache already holds a result for this source.
     */
    public static CMSSplash copy(Realm realm, CMSSplash newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CMSSplash) cachedRealmObject;
        } else {
            // createObjectInternal receives the key value and acceptDefaultValue false, so the
            // proxy's initializers do not write defaults. The source values set next are the only
            // writes.
            CMSSplash realmObject = realm.createObjectInternal(CMSSplash.class, ((CMSSplashRealmProxyInterface) newObject).realmGet$code(), false, Collections.<String> emptyList());
            // Caches the new proxy before its fields are filled, so a later lookup for the same
            // source during this operation finds it.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_mdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_mdpi());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xhdpi());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xxhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xxhdpi());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xxxhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xxxhdpi());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_mdpi_landscape(((CMSSplashRealmProxyInterface) newObject).realmGet$url_mdpi_landscape());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_iphone(((CMSSplashRealmProxyInterface) newObject).realmGet$url_iphone());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_tablet(((CMSSplashRealmProxyInterface) newObject).realmGet$url_tablet());
            ((CMSSplashRealmProxyInterface) realmObject).realmSet$mUpdated(((CMSSplashRealmProxyInterface) newObject).realmGet$mUpdated());
            // The returned object is the managed proxy created above.
            return realmObject;
        }
    }

    /**
     * Adds one object as a new row through native table calls without creating a proxy, and
     * returns the row index. A "code" value already present in the table throws.
     */
    public static long insert(Realm realm, CMSSplash object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm at the same path is not inserted again. Its current
        // row index is returned.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CMSSplash.class);
        // The native table pointer is fetched once and passed to each static native setter below.
        long tableNativePtr = table.getNativeTablePointer();
        CMSSplashColumnInfo columnInfo = (CMSSplashColumnInfo) realm.schema.getColumnInfo(CMSSplash.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((CMSSplashRealmProxyInterface) object).realmGet$code();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No match adds a row with that key. A match, including a second null key, goes to
        // throwDuplicatePrimaryKeyException.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row for this object so callers that share the cache can tell it has been
        // inserted.
        cache.put(object, rowIndex);
        String realmGet$url_mdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi();
        // A null URL is not written, so the column keeps the value the new row was created with.
        if (realmGet$url_mdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, realmGet$url_mdpi, false);
        }
        String realmGet$url_xhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xhdpi();
        if (realmGet$url_xhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, realmGet$url_xhdpi, false);
        }
        String realmGet$url_xxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxhdpi();
        if (realmGet$url_xxhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, realmGet$url_xxhdpi, false);
        }
        String realmGet$url_xxxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxxhdpi();
        if (realmGet$url_xxxhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, realmGet$url_xxxhdpi, false);
        }
        String realmGet$url_mdpi_landscape = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi_landscape();
        if (realmGet$url_mdpi_landscape != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, realmGet$url_mdpi_landscape, false);
        }
        String realmGet$url_iphone = ((CMSSplashRealmProxyInterface) object).realmGet$url_iphone();
        if (realmGet$url_iphone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, realmGet$url_iphone, false);
        }
        String realmGet$url_tablet = ((CMSSplashRealmProxyInterface) object).realmGet$url_tablet();
        if (realmGet$url_tablet != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, realmGet$url_tablet, false);
        }
        // The boolean is always written because a primitive has no null case.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((CMSSplashRealmProxyInterface) object).realmGet$mUpdated(), false);
        return rowIndex;
    }

    /**
     * Inserts many objects with the same rules as the single-object insert, fetching the table,
     * pointer, column info and key index once for the whole loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CMSSplash.class);
        long tableNativePtr = table.getNativeTablePointer();
        CMSSplashColumnInfo columnInfo = (CMSSplashColumnInfo) realm.schema.getColumnInfo(CMSSplash.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            CMSSplash object = (CMSSplash) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is inserted only once.
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects from the same Realm path are only recorded with their
                    // existing row index.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    String primaryKeyValue = ((CMSSplashRealmProxyInterface) object).realmGet$code();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                    } else {
                        // A key already in the table throws, which ends the loop with earlier
                        // objects already written.
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    // Cached before the columns are filled, in the same order as the single-object
                    // insert.
                    cache.put(object, rowIndex);
                    String realmGet$url_mdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi();
                    if (realmGet$url_mdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, realmGet$url_mdpi, false);
                    }
                    String realmGet$url_xhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xhdpi();
                    if (realmGet$url_xhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, realmGet$url_xhdpi, false);
                    }
                    String realmGet$url_xxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxhdpi();
                    if (realmGet$url_xxhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, realmGet$url_xxhdpi, false);
                    }
                    String realmGet$url_xxxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxxhdpi();
                    if (realmGet$url_xxxhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, realmGet$url_xxxhdpi, false);
                    }
                    String realmGet$url_mdpi_landscape = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi_landscape();
                    if (realmGet$url_mdpi_landscape != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, realmGet$url_mdpi_landscape, false);
                    }
                    String realmGet$url_iphone = ((CMSSplashRealmProxyInterface) object).realmGet$url_iphone();
                    if (realmGet$url_iphone != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, realmGet$url_iphone, false);
                    }
                    String realmGet$url_tablet = ((CMSSplashRealmProxyInterface) object).realmGet$url_tablet();
                    if (realmGet$url_tablet != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, realmGet$url_tablet, false);
                    }
                    // Written without a null check, as in the single-object insert.
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((CMSSplashRealmProxyInterface) object).realmGet$mUpdated(), false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with a matching "code" is reused instead of causing an error. Every
     * column is then overwritten, and a null value writes an explicit null.
     */
    public static long insertOrUpdate(Realm realm, CMSSplash object, Map<RealmModel, Long> cache) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CMSSplash.class);
        long tableNativePtr = table.getNativeTablePointer();
        CMSSplashColumnInfo columnInfo = (CMSSplashColumnInfo) realm.schema.getColumnInfo(CMSSplash.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((CMSSplashRealmProxyInterface) object).realmGet$code();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // The only difference in key handling from insert: a match is kept as the target row
        // instead of raising a duplicate error.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        // Records the row for this object so later lookups with the same cache can find it.
        cache.put(object, rowIndex);
        String realmGet$url_mdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi();
        if (realmGet$url_mdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, realmGet$url_mdpi, false);
        } else {
            // Clearing the column on null is needed here, unlike insert, because a reused row may
            // hold an old value that would otherwise remain.
            Table.nativeSetNull(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, false);
        }
        String realmGet$url_xhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xhdpi();
        if (realmGet$url_xhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, realmGet$url_xhdpi, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, false);
        }
        String realmGet$url_xxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxhdpi();
        if (realmGet$url_xxhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, realmGet$url_xxhdpi, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, false);
        }
        String realmGet$url_xxxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxxhdpi();
        if (realmGet$url_xxxhdpi != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, realmGet$url_xxxhdpi, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, false);
        }
        String realmGet$url_mdpi_landscape = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi_landscape();
        if (realmGet$url_mdpi_landscape != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, realmGet$url_mdpi_landscape, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, false);
        }
        String realmGet$url_iphone = ((CMSSplashRealmProxyInterface) object).realmGet$url_iphone();
        if (realmGet$url_iphone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, realmGet$url_iphone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, false);
        }
        String realmGet$url_tablet = ((CMSSplashRealmProxyInterface) object).realmGet$url_tablet();
        if (realmGet$url_tablet != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, realmGet$url_tablet, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, false);
        }
        // The boolean is written unconditionally, overwriting any earlier value in a reused row.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((CMSSplashRealmProxyInterface) object).realmGet$mUpdated(), false);
        return rowIndex;
    }

    /**
     * Upserts many objects, keeping the single-object rules for each while doing the table and
     * column lookups once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CMSSplash.class);
        long tableNativePtr = table.getNativeTablePointer();
        CMSSplashColumnInfo columnInfo = (CMSSplashColumnInfo) realm.schema.getColumnInfo(CMSSplash.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            CMSSplash object = (CMSSplash) objects.next();
            // Objects already handled through this cache are skipped. A repeated object is written
            // once, with the values it has the first time it is reached.
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Proxies from the same Realm path only record their row index and are not
                    // rewritten.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    String primaryKeyValue = ((CMSSplashRealmProxyInterface) object).realmGet$code();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    // Reuses the matching row or adds a new one. A duplicate key is never an error
                    // here.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                    }
                    // Cached before the column writes, as in the single-object upsert.
                    cache.put(object, rowIndex);
                    String realmGet$url_mdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi();
                    if (realmGet$url_mdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, realmGet$url_mdpi, false);
                    } else {
                        // Writes an explicit null so an older value in a reused row does not
                        // remain.
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_mdpiIndex, rowIndex, false);
                    }
                    String realmGet$url_xhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xhdpi();
                    if (realmGet$url_xhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, realmGet$url_xhdpi, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_xhdpiIndex, rowIndex, false);
                    }
                    String realmGet$url_xxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxhdpi();
                    if (realmGet$url_xxhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, realmGet$url_xxhdpi, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_xxhdpiIndex, rowIndex, false);
                    }
                    String realmGet$url_xxxhdpi = ((CMSSplashRealmProxyInterface) object).realmGet$url_xxxhdpi();
                    if (realmGet$url_xxxhdpi != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, realmGet$url_xxxhdpi, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_xxxhdpiIndex, rowIndex, false);
                    }
                    String realmGet$url_mdpi_landscape = ((CMSSplashRealmProxyInterface) object).realmGet$url_mdpi_landscape();
                    if (realmGet$url_mdpi_landscape != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, realmGet$url_mdpi_landscape, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_mdpi_landscapeIndex, rowIndex, false);
                    }
                    String realmGet$url_iphone = ((CMSSplashRealmProxyInterface) object).realmGet$url_iphone();
                    if (realmGet$url_iphone != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, realmGet$url_iphone, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_iphoneIndex, rowIndex, false);
                    }
                    String realmGet$url_tablet = ((CMSSplashRealmProxyInterface) object).realmGet$url_tablet();
                    if (realmGet$url_tablet != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, realmGet$url_tablet, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.url_tabletIndex, rowIndex, false);
                    }
                    // The boolean is written in every case, matching the single-object upsert.
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((CMSSplashRealmProxyInterface) object).realmGet$mUpdated(), false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged CMSSplash holding the current field values. It returns null past
     * maxDepth or for a null input. The cache keeps one copy per source object together with the
     * shallowest depth at which it was filled.
     */
    public static CMSSplash createDetachedCopy(CMSSplash realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        CMSSplash unmanagedObject;
        // Depth 0 is the top call. For example, currentDepth 3 with maxDepth 2 returns null
        // without touching the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // A copy cached at the same or a shallower depth is returned as it is. If it was
            // cached at depth 2 and the current depth is 1, the same object is refilled and
            // minDepth drops to 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (CMSSplash) cachedObject.object;
            }
            unmanagedObject = (CMSSplash) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A new plain object is cached before its fields are set, keyed by the managed source.
            unmanagedObject = new CMSSplash();
            cache.put(realmObject, new CacheData(currentDepth, unmanagedObject));
        }
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$code(((CMSSplashRealmProxyInterface) realmObject).realmGet$code());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_mdpi(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_mdpi());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_xhdpi(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_xhdpi());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_xxhdpi(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_xxhdpi());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_xxxhdpi(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_xxxhdpi());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_mdpi_landscape(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_mdpi_landscape());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_iphone(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_iphone());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$url_tablet(((CMSSplashRealmProxyInterface) realmObject).realmGet$url_tablet());
        ((CMSSplashRealmProxyInterface) unmanagedObject).realmSet$mUpdated(((CMSSplashRealmProxyInterface) realmObject).realmGet$mUpdated());
        // All nine fields are copied, including "code". This does not break the rule in
        // realmSet$code, because the target is a plain CMSSplash and not a proxy.
        return unmanagedObject;
    }

    /**
     * Copies the eight non-key fields from newObject onto an already managed object. "code" is not
     * copied, since both share the key that found the row. The cache parameter is not used in the
     * shown body.
     */
    static CMSSplash update(Realm realm, CMSSplash realmObject, CMSSplash newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_mdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_mdpi());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xhdpi());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xxhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xxhdpi());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_xxxhdpi(((CMSSplashRealmProxyInterface) newObject).realmGet$url_xxxhdpi());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_mdpi_landscape(((CMSSplashRealmProxyInterface) newObject).realmGet$url_mdpi_landscape());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_iphone(((CMSSplashRealmProxyInterface) newObject).realmGet$url_iphone());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$url_tablet(((CMSSplashRealmProxyInterface) newObject).realmGet$url_tablet());
        ((CMSSplashRealmProxyInterface) realmObject).realmSet$mUpdated(((CMSSplashRealmProxyInterface) newObject).realmGet$mUpdated());
        // Returns the same managed object it received.
        return realmObject;
    }

    /**
     * Returns a one-line dump of all nine fields. A null string field is written as the text null.
     */
    public String toString() {
        // Checked first, because the accessors below would otherwise touch a row that can no
        // longer be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For a row with code "a", mUpdated true and empty URLs, this starts "CMSSplash =
        // [{code:a},{url_mdpi:null}," and ends ",{mUpdated:true}]".
        StringBuilder stringBuilder = new StringBuilder("CMSSplash = [");
        stringBuilder.append("{code:");
        stringBuilder.append(realmGet$code() != null ? realmGet$code() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_mdpi:");
        stringBuilder.append(realmGet$url_mdpi() != null ? realmGet$url_mdpi() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_xhdpi:");
        stringBuilder.append(realmGet$url_xhdpi() != null ? realmGet$url_xhdpi() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_xxhdpi:");
        stringBuilder.append(realmGet$url_xxhdpi() != null ? realmGet$url_xxhdpi() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_xxxhdpi:");
        stringBuilder.append(realmGet$url_xxxhdpi() != null ? realmGet$url_xxxhdpi() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_mdpi_landscape:");
        stringBuilder.append(realmGet$url_mdpi_landscape() != null ? realmGet$url_mdpi_landscape() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_iphone:");
        stringBuilder.append(realmGet$url_iphone() != null ? realmGet$url_iphone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_tablet:");
        stringBuilder.append(realmGet$url_tablet() != null ? realmGet$url_tablet() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mUpdated:");
        stringBuilder.append(realmGet$mUpdated());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy's binding for the static helpers above, which use it to read another
     * proxy's Realm and row.
     */
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Hashes by identity in storage: Realm path, table name and row index. Two proxies for the
     * same row therefore give the same value, matching equals.
     */
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Uses the usual 17 start and 31 multiplier. A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long into an int. For row 5 the upper half is 0, so 5 ^ 0 gives 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share Realm path, table name and row index, whatever their
     * field values.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class equality, so a plain CMSSplash is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        CMSSplashRealmProxy aCMSSplash = (CMSSplashRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCMSSplash.proxyState.getRealm$realm().getPath();
        // Compares paths with a null-aware check, so two null paths count as the same.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCMSSplash.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, once path and table are known to match.
        if (proxyState.getRow$realm().getIndex() != aCMSSplash.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
