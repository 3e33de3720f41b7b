/*
 * Holds shared constant values; here only the path fragments that mark a finished checkout.
 */
package com.pelmebex.activities;

public class Constants {

    /**
     * Path fragments of the shop's pages that are shown once an order has been placed. A checkout
     * page URL on the shop domain containing one of them marks the checkout as done.
     */
    public static final String[] CHECKOUT_URLS_OK = {"/confirmacion.faces", "/pedidoRealizado.faces"};
}
