/*
 * Exception for URL request failures. The TYPE constant chosen by the caller supplies the message
 * passed to RestException, and unlike the JSON parser exception no cause can be attached.
 */
package com.pelmebex.activities.service.rest.exceptions;

public class UrlRequestException extends RestException {

    private static final String MESSAGE_URL_NULL_OR_EMPTY = "url is null or empty";
    private static final String MESSAGE_URL_ENCODE_ERROR = "url encode error";

    public UrlRequestException(TYPE type) {
        super(type.getMessage());
    }

    public enum TYPE {
        URL_NULL_OR_EMPTY(MESSAGE_URL_NULL_OR_EMPTY),
        URL_ENCODE_ERROR(MESSAGE_URL_ENCODE_ERROR);

        private String message;

        TYPE(String message){
            this.message = message;
        }

        public String getMessage(){
            return message;
        }
    }
}
