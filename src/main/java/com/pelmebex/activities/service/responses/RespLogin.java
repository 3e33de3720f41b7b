/*
 * Read-only login reply, with getters only. Which code means success is not decided here, so
 * callers check getCode before they use the message as the client id.
 */
package com.pelmebex.activities.service.responses;

/**
 * Login response, mapped with Gson from {code, message, name, surname}. On success the message
 * holds the client id.
 */
public class RespLogin extends RespBase {

    private int code;
    private String message;
    private String name;
    private String surname;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
