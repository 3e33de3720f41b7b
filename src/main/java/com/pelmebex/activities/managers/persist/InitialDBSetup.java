/*
 * Seeds the Realm from bundled JSON assets inside one transaction: theme splashes and tutorials,
 * country units enriched with two-letter ISO codes, and Spanish string entries. Each file is
 * parsed with the supplied Jackson ObjectMapper and written with copyToRealmOrUpdate, so rerunning
 * updates rows by primary key instead of duplicating them.
 */
package com.pelmebex.activities.managers.persist;

import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.service.responses.CMSStringResponse;
import com.pelmebex.activities.service.responses.CMSThemes;
import com.pelmebex.activities.utils.WTFCMSMap;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import timber.log.Timber;

/**
 * This is an initial database inserter
 */
public class InitialDBSetup implements Realm.Transaction {
    private AssetManager mAssetManager;
    private ObjectMapper mObjectMapper;

    public InitialDBSetup(AssetManager assetManager, ObjectMapper objectMapper) {
        mAssetManager = assetManager;
        mObjectMapper = objectMapper;
    }

    @Override
    public void execute(Realm realm) {
        try {
            InputStream inputStream = mAssetManager.open("cms/themes.json");
            CMSThemes cmsThemes = mObjectMapper.readValue(inputStream, CMSThemes.class);
            realm.copyToRealmOrUpdate(cmsThemes.getSplashes());
            realm.copyToRealmOrUpdate(cmsThemes.getTutorials());
            inputStream.close();

            inputStream = mAssetManager.open("cms/countryunits.json");
            TypeFactory tf = mObjectMapper.getTypeFactory();
            // The generic map type is built explicitly so Jackson deserializes the values as
            // CountryUnit rather than as plain maps.
            JavaType jt = tf.constructParametricType(WTFCMSMap.class, String.class, CountryUnit.class);
            WTFCMSMap<String, CountryUnit> countryUnitMap = mObjectMapper.readValue(inputStream, jt);
            inputStream.close();
            //Insert from json the countryunit
            inputStream = mAssetManager.open("cms/countryisocodes.json");
            jt = tf.constructMapType(Map.class, String.class, String.class);
            Map<String, String> isoCodes = mObjectMapper.readValue(inputStream, jt);
            // ISO codes are keyed like the country unit map; codes with no matching unit are
            // skipped, and units without a code keep their parsed value.
            for(Map.Entry<String, String> e : isoCodes.entrySet()) {
                CountryUnit countryUnit = countryUnitMap.get(e.getKey());
                if(countryUnit != null) {
                    countryUnit.setTwoLetterCode(e.getValue());
                }
            }
            // Stored only after the merge, so the two-letter codes are persisted with each unit.
            realm.copyToRealmOrUpdate(countryUnitMap.values());
            inputStream.close();
            inputStream = mAssetManager.open("cms/TranslationES.json");
            CMSStringResponse response = mObjectMapper.readValue(inputStream, CMSStringResponse.class);
            // Tags the parsed entries with language ES before they are copied, so the stored rows
            // carry it.
            response.setEntriesLang("ES");
            realm.copyToRealmOrUpdate(response.getEntries());
            inputStream.close();
        } catch (IOException e) {
            // The IOException is swallowed inside execute, so the transaction still commits
            // whatever was copied before the failing file.
            Timber.e(e, "Error with initial DataSet import");
        }
    }
}
