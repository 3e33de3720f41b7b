/*
 * Stores a CMS template's code and result exactly as given; the result string is not parsed here.
 */
package com.pelmebex.activities.service.cms.responses;

/**
 * CMS template: the "code" and the "result" object kept as JSON text.
 */
public class RespTemplate {

    private String code;
    private String result;

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
