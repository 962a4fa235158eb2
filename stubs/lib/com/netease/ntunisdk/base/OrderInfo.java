/* Stand-in for NetEase UniSDK's OrderInfo (outside code): a game order and its result. */
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo {
    private final String orderId;
    private final String productId;
    private final float productCurrentPrice;
    private final String orderDesc;
    /** Product id per channel, as the game server sends it. */
    private final Map<String, String> sdkPids = new HashMap<String, String>();
    private int orderStatus;
    private String orderErrReason;

    public OrderInfo(String orderId, String productId, float productCurrentPrice, String orderDesc) {
        this.orderId = orderId;
        this.productId = productId;
        this.productCurrentPrice = productCurrentPrice;
        this.orderDesc = orderDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public Map<String, String> getSdkPids() {
        return sdkPids;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public static String obj2Json(OrderInfo order) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", order.orderId);
            json.put("productId", order.productId);
            json.put("productCurrentPrice", (double) order.productCurrentPrice);
            json.putOpt("orderDesc", order.orderDesc);
            json.put("sdkPids", new JSONObject(order.sdkPids));
            json.put("orderStatus", order.orderStatus);
            json.putOpt("orderErrReason", order.orderErrReason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
