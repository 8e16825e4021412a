// Stand-in for Google Play Billing. No store is reached: every client of a run talks to one store
// kept here, which sells nothing and takes no payment until a test's own call stocks it
// (setCatalogue) or lets a purchase be paid (setPaying). It keeps what is owned, so buying an owned
// product answers ITEM_ALREADY_OWNED until the purchase is consumed. Answers come back at once, on
// the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static boolean paying;

    /** Stocks the store anew with these products; nothing is owned or bought in it yet. */
    public static synchronized void setCatalogue(ProductDetails... products) {
        catalogue.clear();
        owned.clear();
        history.clear();
        for (ProductDetails product : products) catalogue.put(product.getProductId(), product);
    }

    /** Whether a purchase gets paid; the store starts unpaid. */
    public static synchronized void setPaying(boolean value) {
        paying = value;
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener set, while Play Billing's builder throws when none is
         * given.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalogue.get(product.productId);
                if (details != null && details.productType.equals(product.productType)) found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams productParams = params.productDetailsParamsList.get(0);
        ProductDetails details = productParams.productDetails;
        BillingResult result;
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (catalogue.get(details.getProductId()) == null) {
                result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
            } else if (details.getSubscriptionOfferDetails() != null
                    && !details.getSubscriptionOfferDetails().get(0).getOfferToken().equals(productParams.offerToken)) {
                result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "A subscription is bought with one of its offers");
            } else if (isOwned(details.getProductId())) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            } else if (!paying) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
            } else {
                purchase = new Purchase("GPA." + (history.size() + 1), details.getProductId(), details.productType,
                        System.currentTimeMillis(), UUID.randomUUID().toString());
                owned.put(purchase.getPurchaseToken(), purchase);
                history.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        listener.onPurchasesUpdated(result, purchase == null ? null : Collections.singletonList(purchase));
        return result;
    }

    private static boolean isOwned(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) return true;
        }
        return false;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase consumed;
        synchronized (BillingClient.class) {
            consumed = owned.remove(params.purchaseToken);
        }
        BillingResult result = consumed != null
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Nothing is owned under this token");
        responseListener.onConsumeResponse(result, params.purchaseToken);
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            // Every purchase made is listed, consumed or not, while Play Billing's history gives
            // only the most recent purchase of each product.
            for (Purchase purchase : history) {
                if (purchase.productType.equals(params.productType)) records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
    }
}
