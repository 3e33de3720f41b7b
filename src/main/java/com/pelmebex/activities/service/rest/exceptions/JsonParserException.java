/*
 * Exception for JSON response parsing failures. Each TYPE constant carries a fixed message that
 * the constructors pass up to RestException, with the underlying cause attached when one is given.
 */
package com.pelmebex.activities.service.rest.exceptions;

public class JsonParserException extends RestException {

    private static final String MESSAGE_NULL_OR_EMPTY = "response is empty or null";
    private static final String MESSAGE_XML_TO_JSON_OBJECT_ERROR = "error to transform xml string to JSONObject";
    private static final String MESSAGE_JSON_TO_JSON_OBJECT_ERROR = "error to transform json string to JSONObject";

    public JsonParserException(TYPE type) {
        super(type.getMessage());
    }
    public JsonParserException(TYPE type, Throwable throwable) {
        super(type.getMessage(), throwable);
    }

    /**
     * Both constructors read the text from the chosen constant, so messages are defined only here
     * and never by callers.
     */
    public enum TYPE {
        RESPONSE_NULL_OR_EMPTY(MESSAGE_NULL_OR_EMPTY),
        XML_TO_JSON_OBJECT_ERROR(MESSAGE_XML_TO_JSON_OBJECT_ERROR),
        JSON_TO_JSON_OBJECT_ERROR(MESSAGE_JSON_TO_JSON_OBJECT_ERROR);

        private String message;

        TYPE(String message){
            this.message = message;
        }

        public String getMessage(){
            return message;
        }
    }
}
