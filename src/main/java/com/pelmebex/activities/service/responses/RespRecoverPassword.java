/*
 * Read-only reply of a password recovery request. code stays 0 and message stays null until they
 * are filled.
 */
package com.pelmebex.activities.service.responses;

/**
 * Recover password response, mapped with Gson from {code, message}.
 */
public class RespRecoverPassword extends RespBase {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
