/*
 * Flattens a continent → country → language hierarchy into one list of country/language entries,
 * and finds a country by its numeric code in the same hierarchy. Language identifiers from the
 * data are turned into lowercase codes through a fixed table, falling back to the identifier
 * itself. Both methods are static and keep no state.
 */
package com.pelmebex.activities.managers;

import com.pelmebex.activities.models.ModelContinent;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelCountryLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CountryLanguageManager {

    /**
     * Keys are language identifiers as they appear in country data, and values are the codes
     * stored alongside them. Lookup is case-sensitive, so an identifier such as "es" is not a key
     * and passes through unchanged.
     */
    private static final Map<String, String> LANGUAGE_CODE = new HashMap<String, String>() {{
        put("ZH", "zh");
        put("RU", "ru");
        put("KO", "ko");
        put("TR", "tr");
        put("JA", "ja");
        put("NL", "nl");
        put("IT", "it");
        put("ES", "es");
        put("IN", "en");
        put("FR", "fr");
        put("AL", "de");
        put("CA", "ca");
        put("PL", "pl");
        put("PO", "pt");
    }};

    private CountryLanguageManager() {
    }

    /**
     * Obtener lista de paises y lenguages a partir de una lista de continentes
     * @param modelContinents modelContinents
     * @return lista
     */
    public static ArrayList<ModelCountryLanguage> getCountryLanguageFromContinents(ArrayList<ModelContinent> modelContinents) {

        // A null input returns null, while continents with no countries or languages return an
        // empty list.
        ArrayList<ModelCountryLanguage> listCountryLanguage = null;

        if (modelContinents != null) {

            listCountryLanguage = new ArrayList<>();

            for (int i = 0; i < modelContinents.size(); i++) {

                ArrayList<ModelCountry> listCountries = modelContinents.get(i).getCountries();
                if (listCountries != null) {
                    for (int j = 0; j < listCountries.size(); j++) {

                        ArrayList<String> listLanguages = listCountries.get(j).getLanguages();
                        if (listLanguages != null) {
                            // Produces one entry per language per country, so a country with three
                            // languages adds three entries; duplicates are not removed.
                            for (int k = 0; k < listLanguages.size(); k++) {

                                // For example, "IN" becomes "en", and an identifier missing from
                                // the table, such as "XX", is used as its own code.
                                String languageCode = LANGUAGE_CODE.get(listLanguages.get(k));
                                if (languageCode == null) {
                                    languageCode = listLanguages.get(k);
                                }

                                // Both the raw identifier and the translated code are stored, so
                                // callers can use either form.
                                ModelCountryLanguage modelCountryLanguage = new ModelCountryLanguage(
                                        listCountries.get(j).getName(),
                                        listCountries.get(j).getCode(),
                                        listLanguages.get(k),
                                        languageCode);

                                listCountryLanguage.add(modelCountryLanguage);
                            }
                        }
                    }
                }
            }
        }

        return listCountryLanguage;
    }

    /**
     * Obtener ModelCountry filtrado por el CountryId
     * @param modelContinents modelContinents
     * @param countryCode countryCode
     * @return ModelCountry
     */
    public static ModelCountry getCountryFromContinents(ArrayList<ModelContinent> modelContinents, int countryCode) {

        // Searches continents in list order and returns the first country whose code matches. It
        // returns null when nothing matches or the input is null.
        if (modelContinents != null) {
            for (int i = 0; i < modelContinents.size(); i++) {

                ArrayList<ModelCountry> listCountries = modelContinents.get(i).getCountries();
                if (listCountries != null) {
                    for (int j = 0; j < listCountries.size(); j++) {

                        if (listCountries.get(j).getCode() == countryCode) {
                            return listCountries.get(j);
                        }
                    }
                }
            }
        }

        return null;
    }
}
