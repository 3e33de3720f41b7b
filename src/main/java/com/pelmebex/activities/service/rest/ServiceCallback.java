/*
 * Receives the result of an asynchronous processed request, and through getResponse supplies the
 * class the body is parsed into.
 */
package com.pelmebex.activities.service.rest;

/**
 * Librería para conexiones web
 **/
public abstract class ServiceCallback<T> {
    private Class<T> response;

    public ServiceCallback(Class<T> response) {
        this.response = response;
    }

    public Class<T> getResponse() {
        return response;
    }

    public abstract void onSuccess(T response);
    public abstract void onFailure(String error);
    public abstract void onNoNetworkConnection();
}
