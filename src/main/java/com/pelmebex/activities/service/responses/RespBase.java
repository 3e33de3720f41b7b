package com.pelmebex.activities.service.responses;

/**
 * Respuesta base.
 */
public class RespBase {


    /**
     * Instantiates a new Resp base.
     */
    public RespBase() {

    }

}
