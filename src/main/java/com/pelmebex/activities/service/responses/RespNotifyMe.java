package com.pelmebex.activities.service.responses;

/**
 * Notify me response
 */
public class RespNotifyMe extends RespBase {

    /**
     * There is no no-argument constructor, so every instance starts with both a code and a
     * message.
     */
    public int mCode;
    public String mMessage;

    /**
     * Instantiates a new Resp notify me.
     *
     * @param code    the code
     * @param message the message
     */
    public RespNotifyMe(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }
}
