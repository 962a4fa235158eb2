/*
 * Stand-in for the River SDK core's PurchaseRequest (outside code): the store requests a channel
 * supplies, and initConfig, which fills a purchase's account fields from the signed-in user.
 */
package com.lanrato.riversdk.core.purchase.request;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDAO;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

import org.json.JSONObject;

public abstract class PurchaseRequest {
    protected final PurchaseDAO purchaseDAO;

    public PurchaseRequest(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }

    /** Sets the login account and user id still unset to the signed-in user's id. */
    protected void initConfig(PurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return;
        }
        String uid = SDKInformation.getInstance().getSDKUid();
        if (TextUtils.isEmpty(purchaseInfo.getLoginAccount())) {
            purchaseInfo.setLoginAccount(uid);
        }
        if (TextUtils.isEmpty(purchaseInfo.getUserId())) {
            purchaseInfo.setUserId(uid);
        }
    }

    public abstract String getCallbackUrl(PlatformInfo.Platform platform);

    public abstract String getSubmitUrl(PlatformInfo.Platform platform);

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, ResultCallback<JSONObject> callback);

    public abstract void submitOrder(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle trackAdditionInfo, ResultCallback<String> callback);

    public abstract void verifyPurchase(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle trackAdditionInfo, ResultCallback<StorePurchaseData> callback);

    public abstract Map buildPurchaseParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle trackAdditionInfo);
}
