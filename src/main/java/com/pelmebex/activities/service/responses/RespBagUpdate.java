package com.pelmebex.activities.service.responses;

/**
 * Respuesta de actualización de bag
 */
public class RespBagUpdate extends RespBase {

    private IphoneBolsa IphoneBolsa;

    /**
     * Get code int.
     *
     * @return the int
     */
    public int getCode() {
        // Dereferences IphoneBolsa directly, so it must have been filled from the response before
        // this is called.
        return IphoneBolsa.code;
    }

    /**
     * Modelo interno
     */
    private class IphoneBolsa {

        /**
         * The Code.
         */
        public int code;

        /**
         * The Response.
         */
        public String response;

    }
}
