// Stand-in for the Tune attribution SDK (com.tune), which no registry serves: one item of an event.
package com.tune;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the item's values only in an ordered map, printed when its event is logged.
 */
public class TuneEventItem {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public TuneEventItem(String name) {
        values.put("name", name);
    }

    private TuneEventItem with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        return with("unitPrice", unitPrice);
    }

    public TuneEventItem withQuantity(int quantity) {
        return with("quantity", quantity);
    }

    public TuneEventItem withRevenue(double revenue) {
        return with("revenue", revenue);
    }

    public TuneEventItem withAttribute1(String attribute) {
        return with("attribute1", attribute);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
