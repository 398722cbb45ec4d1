package com.belredex.ezapp.api.model;

/**
 * This device's progress on one offer: "pending", "navigated", "installed", "launched" or
 * "completed".
 */
public class OfferState {
    private long id;
    private String state;

    public long getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
