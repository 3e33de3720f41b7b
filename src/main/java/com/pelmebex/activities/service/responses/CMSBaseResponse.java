/*
 * Wraps a CMS reply as a status code and a typed result.
 */
package com.pelmebex.activities.service.responses;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CMSBaseResponse<T> {
    private String code;
    private T result;

    public boolean isSuccess() {
        // A null code or any other text, including lowercase "ok", counts as failure.
        return "OK".equals(code);
    }

    public String getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
