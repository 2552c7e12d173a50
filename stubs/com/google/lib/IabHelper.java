/*
 * Stand-in for the Play billing helper (the billing service can't be had here). It answers
 * unpaid: setup succeeds; launchPurchaseFlow starts the store's purchase screen for result, and
 * only an OK result carrying purchase data (INAPP_PURCHASE_DATA) is a purchase, anything else is
 * cancelled by the user. Purchases made and not consumed are owned; consumeAsync removes one.
 * Product details are given only for the products a test or a run has put in (putSkuDetails).
 * Answers come on the main thread.
 */
package com.google.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    /** What the store holds for this app: owned purchases and known products' details. */
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mDisposed = false;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** A product the store knows, with its details (JSON). */
    public static synchronized void putSkuDetails(String sku, String json) {
        sProducts.put(sku, new SkuDetails(sku, json));
    }

    public void enableDebugLogging(boolean enable) {
    }

    private void answer(Runnable answer) {
        mMain.post(() -> {
            if (!mDisposed)
                answer.run();
        });
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            inventory.mPurchases.putAll(sOwned);
            if (querySkuDetails && moreItemSkus != null) {
                for (String sku : moreItemSkus) {
                    if (sProducts.containsKey(sku))
                        inventory.mSkuDetails.put(sku, sProducts.get(sku));
                }
            }
        }
        answer(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                .putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData);
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(json);
        } catch (org.json.JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        synchronized (IabHelper.class) {
            sOwned.put(purchase.getSku(), purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean owned;
        synchronized (IabHelper.class) {
            owned = sOwned.remove(purchase.getSku()) != null;
        }
        final IabResult result = owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        answer(() -> listener.onConsumeFinished(purchase, result));
    }

    public void dispose() throws IabAsyncInProgressException {
        mDisposed = true;
        mPurchaseListener = null;
    }
}
