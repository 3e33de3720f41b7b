/*
 * Rebuilds the bag contents from a reply holding clothing references and an encoded response
 * string. getRealList decodes the string on each call: entries are separated by "-" and each is
 * split on "|" into id, color and size. For each entry, the first reference with that id gets the
 * color and size written into its detail and is added to the result. The references' detail
 * objects are changed in place, so repeated calls keep modifying the same items.
 */
package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;

import java.util.ArrayList;

/**
 * Bag get items response
 */
public class RespBagGetItems extends RespBase {

    private int code;
    /**
     * Encoded bag selection, for example "12|RED|M-34|BLUE|L" for two items.
     */
    private String response;
    private ArrayList<ModelClothing> references;

    /**
     * Gets code
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Sets code
     *
     * @param code the code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Gets response
     *
     * @return the response
     */
    public String getResponse() {
        return response;
    }

    /**
     * Sets response
     *
     * @param response the response
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Get references array list
     *
     * @return the array list
     */
    public ArrayList<ModelClothing> getReferences() {
        return references;
    }

    /**
     * Sets references
     *
     * @param references the references
     */
    public void setReferences(ArrayList<ModelClothing> references) {
        this.references = references;
    }

    /**
     * Gets real list
     *
     * @return the real list
     */
    public ArrayList<ModelClothing> getRealList() {
        // Recomputed on every call rather than cached.
        return processData();
    }

    private ArrayList<ModelClothing> processData() {
        ArrayList<ModelClothing> clothingArrayList = new ArrayList<>();

        // Missing references or a missing response yields an empty list, never null.
        if (references != null) {
            if (response != null) {
                String arrayResponse[] = response.split("-");
                if (arrayResponse != null) {
                    for (int i = 0; i < arrayResponse.length; i++) {
                        String pos[] = arrayResponse[i].split("\\|");
                        if (pos != null) {
                            // Entries without exactly three parts are skipped; split drops
                            // trailing empty strings, so "12|RED|" has two parts and is ignored.
                            if (pos.length == 3) {
                                for (int j = 0; j < references.size(); j++) {
                                    ModelClothing temp = references.get(j);
                                    // The match is by text, so the entry id must equal the id's
                                    // String.valueOf form exactly.
                                    if (String.valueOf(temp.getModelClothingId()).equals(pos[0])) {
                                        ModelClothingDetail modelClothingDetail = temp.getModelClothingDetail();
                                        if (modelClothingDetail == null) {
                                            // Creates a detail when the reference has none, so the
                                            // selection can be stored.
                                            modelClothingDetail = new ModelClothingDetail();
                                        }
                                        modelClothingDetail.setColorSelected(pos[1]);
                                        modelClothingDetail.setSizeSelected(pos[2]);
                                        temp.setModelClothingDetail(modelClothingDetail);
                                        clothingArrayList.add(temp);
                                        // Only the first matching reference is used; if an id
                                        // appears twice in the response, the same object is added
                                        // twice and keeps the last color and size.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return clothingArrayList;
    }

}
