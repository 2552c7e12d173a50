/*
 * Stand-in for the Play billing helper's Inventory (the billing service can't be had here):
 * the purchases owned (made and not consumed) and the product details asked for.
 */
package com.google.lib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchases = new LinkedHashMap<>();
    final Map<String, SkuDetails> mSkuDetails = new LinkedHashMap<>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(mPurchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
