// Stand-in for Google Play Billing (see BillingClient): a paid purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    static final int PURCHASED = 1;

    private final String orderId;
    private final String productId;
    final String productType;
    private final long purchaseTime;
    private final String purchaseToken;

    Purchase(String orderId, String productId, String productType, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Always PURCHASED here, while Play Billing can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
