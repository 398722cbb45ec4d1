/*
 * Immutable list entry that pairs a display title with one of the two OfferwallType values; it is
 * built through its constructor.
 */
package com.belredex.ezapp.api.model;

public class Offerwall {
    private final String title;
    private final OfferwallType offerwallType;

    public Offerwall(String title, OfferwallType offerwallType) {
        this.title = title;
        this.offerwallType = offerwallType;
    }

    public String getTitle() {
        return title;
    }

    public OfferwallType getOfferwallType() {
        return offerwallType;
    }

    public enum OfferwallType {
        NATIVEX_OFFERWALL, SUPERSONIC_OFFERWALL
    }
}
