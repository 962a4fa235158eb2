/* Stand-in for the River SDK core's PurchaseDeliveryUtils (outside code): keeps the last delivery data. */
package com.lanrato.riversdk.core.purchase.request;

import org.json.JSONObject;

public class PurchaseDeliveryUtils {
    private static JSONObject deliveryData;

    public static synchronized void saveDeliveryData(JSONObject data) {
        deliveryData = data;
    }

    public static synchronized JSONObject getDeliveryData() {
        return deliveryData;
    }
}
