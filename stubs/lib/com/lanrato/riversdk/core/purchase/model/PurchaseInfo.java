/*
 * Stand-in for the River SDK core's PurchaseInfo (outside code): the purchase Bundle the game
 * passes in (see Sdk37wan.checkOrder), plus the signed-in login account and user id.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.os.Bundle;

public class PurchaseInfo {
    private final Bundle purchase;
    private String loginAccount;
    private String userId;

    public PurchaseInfo(Bundle purchase) {
        this.purchase = new Bundle(purchase);
    }

    private String field(String key) {
        return purchase.getString(key, "");
    }

    public String getRoleId() {
        return field("roleId");
    }

    public String getRoleName() {
        return field("roleName");
    }

    public String getRoleLevel() {
        return field("roleLevel");
    }

    public String getServerId() {
        return field("serverId");
    }

    public String getProductId() {
        return field("productId");
    }

    public String getCpOrderId() {
        return field("cpOrderId");
    }

    public String getCpProductId() {
        return field("cpProductId");
    }

    public String getTagCurrency() {
        return field("tagCurrency");
    }

    public String getTagMoney() {
        return field("tagMoney");
    }

    public String getProductDesc() {
        return field("productDesc");
    }

    public String getRemark() {
        return field("remark");
    }

    public String getChannelSource() {
        return field("channelSource");
    }

    public String isReward() {
        return field("isReward");
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
