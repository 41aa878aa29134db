/*
 * Checks that Store API JSON deserialises through plain Gson into the cart and product classes,
 * and that ShopHelper turns minor-unit price strings into display labels.
 */
package com.symetor.client;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import app.store.ShopHelper;
import com.symetor.client.data.StoreCart;
import com.symetor.client.data.StoreProduct;
import org.junit.Test;

/** Store API JSON as the app reads it: keys through @SerializedName, prices in minor units. */
public class StoreJsonTest {

    @Test
    public void cartKeysMapToFields() {
        String json = "{\"items_count\":3,\"needs_payment\":true,\"items\":[{\"key\":\"k1\",\"id\":101,\"quantity\":3,"
                + "\"quantity_limits\":{\"minimum\":1,\"maximum\":9,\"editable\":true}}],"
                + "\"totals\":{\"total_price\":\"4500\",\"currency_prefix\":\"RM\",\"currency_minor_unit\":2}}";
        StoreCart cart = new Gson().fromJson(json, StoreCart.class);
        assertEquals(3, cart.getItemsCount());
        assertEquals("k1", cart.getItems().get(0).getKey());
        assertEquals(9, cart.getItems().get(0).getQuantityLimits().getMaximum());
        // The total stays the raw minor-unit string from the JSON; nothing divides it while
        // parsing.
        assertEquals("4500", cart.getTotals().getTotalPrice());
    }

    @Test
    public void priceLabelFromMinorUnits() {
        StoreProduct p = new Gson().fromJson("{\"id\":1,\"name\":\"n\",\"prices\":{\"price\":\"1999\","
                + "\"currency_prefix\":\"RM\",\"currency_suffix\":\"\",\"currency_minor_unit\":2}}", StoreProduct.class);
        // Price 1999 with minor unit 2 puts two digits behind the point, giving RM19.99.
        assertEquals("RM19.99", ShopHelper.getProductPriceLabel(p));
        // An empty price with a negative minor unit still yields the prefix followed by 0.
        assertEquals("RM0", ShopHelper.formatPrice("", "RM", "", -1));
    }
}
