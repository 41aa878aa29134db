package com.symetor.client;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.symetor.client.data.StoreCart;
import org.junit.Test;

/** The Store API's snake_case keys reach the data classes through their @SerializedName names. */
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
        assertEquals("4500", cart.getTotals().getTotalPrice());
    }
}
