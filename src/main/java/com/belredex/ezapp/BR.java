package com.belredex.ezapp;

/**
 * Data binding variable ids, as the generated bindings use them.
 */
public class BR {
    public static final int _all = 0;
    public static final int handlers = 1;
    public static final int offer = 2;
    public static final int offerwall = 3;
}
