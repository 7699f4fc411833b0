// Part of the Matomo SDK replacement: the items of an ecommerce order.
package org.piwik.sdk.extra;

import org.json.JSONArray;

public class EcommerceItems {
    private final JSONArray mItems = new JSONArray();

    public void addItem(Item item) {
        // Name and category always go out empty, as this Item, unlike the SDK's, cannot set them.
        mItems.put(new JSONArray().put(item.mSku).put("").put("")
                .put(TrackHelper.price(item.mPrice)).put(item.mQuantity));
    }

    String toJson() {
        return mItems.toString();
    }

    public static class Item {
        private final String mSku;
        private int mPrice;
        private int mQuantity = 1;

        public Item(String sku) {
            mSku = sku;
        }

        // in cents
        public Item price(int price) {
            mPrice = price;
            return this;
        }

        public Item quantity(int quantity) {
            mQuantity = quantity;
            return this;
        }
    }
}
