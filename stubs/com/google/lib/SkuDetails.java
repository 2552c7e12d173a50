/*
 * Stand-in for the Play billing helper's SkuDetails (the billing service can't be had here):
 * a product's details as the store gives them (JSON).
 */
package com.google.lib;

public class SkuDetails {
    private final String mSku;
    private final String mJson;

    public SkuDetails(String sku, String json) {
        mSku = sku;
        mJson = json;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mJson;
    }
}
