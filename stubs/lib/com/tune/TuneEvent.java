// Stand-in for the Tune attribution SDK (com.tune), which no registry serves: an event and its values.
package com.tune;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the values only in an ordered map, whose text Tune's logs show; nothing here reaches
 * Tune's servers.
 */
public class TuneEvent {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public TuneEvent(String name) {
        values.put("name", name);
    }

    private TuneEvent with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public TuneEvent withContentId(String contentId) {
        return with("contentId", contentId);
    }

    public TuneEvent withContentType(String contentType) {
        return with("contentType", contentType);
    }

    public TuneEvent withQuantity(int quantity) {
        return with("quantity", quantity);
    }

    public TuneEvent withRevenue(double revenue) {
        return with("revenue", revenue);
    }

    public TuneEvent withAttribute1(String attribute) {
        return with("attribute1", attribute);
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        return with("items", items);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
