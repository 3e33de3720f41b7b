package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelClothingDetail;

/**
 * Detail clothing response
 */
public class RespDetailClothing extends RespBase {

    /**
     * Boxed, so getCode returns null when no code was received. Unboxing that into an int throws.
     */
    private Integer code;
    /**
     * Null when the response carries no references object.
     */
    private ModelClothingDetail references;

    /**
     * Gets code
     *
     * @return the code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Sets code
     *
     * @param code the code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Gets references
     *
     * @return the references
     */
    public ModelClothingDetail getReferences() {
        return references;
    }

    /**
     * Sets references
     *
     * @param references the references
     */
    public void setReferences(ModelClothingDetail references) {
        this.references = references;
    }
}
