/*
 * Stand-in for the River SDK core's StorePurchaseData (outside code): a store purchase as the store
 * gave it, its original JSON and signature; product id and developer payload are read from the JSON.
 */
package com.lanrato.riversdk.core.purchase.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePurchaseData {
    private final String originPurchaseData;
    private final String signature;
    private final JSONObject purchase;

    public StorePurchaseData(String originPurchaseData, String signature) throws JSONException {
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
        this.purchase = new JSONObject(originPurchaseData);
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return purchase.optString("developerPayload");
    }

    public String getProductId() {
        return purchase.optString("productId");
    }
}
