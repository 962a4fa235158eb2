/*
 * Builds and sends the signed Google Play purchase requests for this platform: a pre-purchase
 * status check, order submission and receipt verification. Each request reads game identifiers and
 * a secret key from SDKInformation's config. It joins selected values with a fresh time stamp into
 * one string, signs that string through EncryptUtils, and posts a Bundle-backed RequestEntity
 * through NetClient. Server replies share one shape: result 1 means success with a data object,
 * and any other value means failure with msg. A transport error becomes code 10001.
 * buildRequestEntity is shared by verifyPurchase and buildPurchaseParams, and it carries the
 * destination URL inside the entity under "url".
 */
package com.lanrato.riversdk.gm99.purchase.request;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.Entity2Callback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.NetClient;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDAO;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.request.PurchaseDeliveryUtils;
import com.lanrato.riversdk.core.purchase.request.PurchaseRequest;

import java.util.Map;

import org.json.JSONObject;

public class GM99PurchaseRequest extends PurchaseRequest {
    private static final String TAG = "GM99PurchaseReqUtils";

    public GM99PurchaseRequest(PurchaseDAO purchaseDAO) {
        super(purchaseDAO);
    }

    @Override
    public String getCallbackUrl(PlatformInfo.Platform platform) {
        return "https://mstore.platform.example/google_play/callback";
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        return "https://mstore.platform.example/google_play/submit";
    }

    @Override
    public void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, final ResultCallback<JSONObject> callback) {
        // initConfig runs before any config value is read, here as in submitOrder and
        // buildRequestEntity.
        initConfig(purchaseInfo);

        String timeStamp = TimeUtils.getTimeStamp();
        String gameId = SDKInformation.getInstance().getConfigInfo().getStringData("GAMECODE");
        String mProductId = SDKInformation.getInstance().getConfigInfo().getStringData("PRODUCTID");
        String mainGameSecretkey = SDKInformation.getInstance().getConfigInfo().getStringData("SECRETKEY");
        String sdkUid = SDKInformation.getInstance().getSDKUid();
        String userId = purchaseInfo.getLoginAccount();
        Bundle parameter = new Bundle();
        // The "gameId" parameter carries the PRODUCTID config value and "gameCode" carries
        // GAMECODE; every request in this class uses the same pairing.
        parameter.putString("gameId", mProductId);
        parameter.putString("gameCode", gameId);
        parameter.putString("timeStamp", timeStamp);
        parameter.putString("roleLevel", purchaseInfo.getRoleLevel());
        parameter.putString("roleId", purchaseInfo.getRoleId());
        parameter.putString("roleName", purchaseInfo.getRoleName());
        parameter.putString("serverId", purchaseInfo.getServerId());
        parameter.putString("productId", purchaseInfo.getProductId());
        parameter.putString("loginAccount", userId);
        parameter.putString("tagCurrency", purchaseInfo.getTagCurrency());
        parameter.putString("tagMoney", purchaseInfo.getTagMoney());
        parameter.putString("productDesc", purchaseInfo.getProductDesc());
        parameter.putString("cpOrderId", purchaseInfo.getCpOrderId());
        parameter.putString("cpProductId", purchaseInfo.getCpProductId());

        String channelId = SDKInformation.getInstance().getChannelId();
        // The signed string joins the secret key, PRODUCTID, server id, role level, SDK uid,
        // channel id, product id and time stamp in this exact order. sdkUid and channelId enter
        // only the signature and are not put in the bundle. The time stamp must be the same value
        // sent as "timeStamp".
        String sign = mainGameSecretkey + mProductId + purchaseInfo.getServerId() + purchaseInfo.getRoleLevel() + sdkUid + channelId + purchaseInfo.getProductId() + timeStamp;
        String encryptSign = EncryptUtils.sign(sign);
        parameter.putString("sign", encryptSign);

        RequestEntity requestEntity = RequestEntity.obtain(parameter);
        Entity2Callback<JSONObject> resultCallback = new Entity2Callback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject resultData) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + JsonUtils.formatJson(resultData));
                if (resultData != null) {
                    // optInt yields 0 when "result" is missing or not numeric. So
                    // {"result":0,"msg":"closed"} and a reply with no result both reach
                    // onFailure(0, msg), while {"result":1,"data":{...}} passes the data object to
                    // onSuccess(1, data).
                    int result = resultData.optInt("result");
                    String msg = resultData.optString("msg");
                    JSONObject data = resultData.optJSONObject("data");
                    if (result == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + errorMsg);
                // Network-level errors are reported with the fixed code 10001 and the raw message,
                // distinct from the 0 used for server-side rejections.
                callback.onError(10001, errorMsg);
            }
        };

        String url = "https://mstore.platform.example/isMobileOpen2";

        NetClient.getInstance().sendRequest(activity, url, requestEntity, false, resultCallback);

    }

    @Override
    public void submitOrder(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle trackAdditionInfo, final ResultCallback<String> callback) {
        initConfig(purchaseInfo);

        // Currency and price come from the store's product details rather than from PurchaseInfo,
        // so the amount signed and sent is the one the store reports.
        String currency = productDetails.getCurrencyCode();
        String money = productDetails.getPriceMicros();
        String timeStamp = TimeUtils.getTimeStamp();
        String userId = purchaseInfo.getUserId();
        String secretkey = SDKInformation.getInstance().getConfigInfo().getStringData("SECRETKEY");
        String userName = purchaseInfo.getLoginAccount();
        String productId = SDKInformation.getInstance().getConfigInfo().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getConfigInfo().getStringData("GAMECODE");


        // The sign order is secret key, PRODUCTID, server id, login account, product id, CP order
        // id, price, currency, time stamp. Any change to these values or their order changes the
        // signature.
        String sign = secretkey + productId + purchaseInfo.getServerId() + userName + purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + money + currency + timeStamp;
        String encryptSign = EncryptUtils.sign(sign);
        Bundle parameter = new Bundle();
        parameter.putString("productId", purchaseInfo.getProductId());
        parameter.putString("serverId", purchaseInfo.getServerId());
        parameter.putString("roleId", purchaseInfo.getRoleId());
        parameter.putString("roleName", purchaseInfo.getRoleName());
        parameter.putString("roleLevel", purchaseInfo.getRoleLevel());
        parameter.putString("cpOrderId", purchaseInfo.getCpOrderId());
        parameter.putString("remark", purchaseInfo.getRemark());
        parameter.putString("channelSource", purchaseInfo.getChannelSource());
        parameter.putString("loginAccount", userName);
        parameter.putString("userId", userId);
        parameter.putString("localMoney", money);
        parameter.putString("localCurrency", currency);
        parameter.putString("sign", encryptSign);
        parameter.putString("timeStamp", timeStamp);
        parameter.putString("gameId", productId);
        parameter.putString("gameCode", gameCode);
        parameter.putString("serverId", purchaseInfo.getServerId());


        // Bundle.putAll overwrites existing keys, so tracking extras with a matching name replace
        // the fields set above, including "sign" and "timeStamp".
        if (trackAdditionInfo != null && trackAdditionInfo.size() > 0) {
            parameter.putAll(trackAdditionInfo);
        }

        RequestEntity requestEntity = RequestEntity.obtain(parameter);

        // The submit URL is fixed for the Google Play platform regardless of the purchase.
        String url = getSubmitUrl(PlatformInfo.Platform.GOOGLEPLAY);

        NetClient.getInstance().sendRequest(activity, url, requestEntity, false, new Entity2Callback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject resultData) {
                if (resultData != null) {
                    int result = resultData.optInt("result");
                    String msg = resultData.optString("msg");
                    if (result == 1) {
                        JSONObject data = resultData.optJSONObject("data");
                        // On success only the "orderId" string from data is returned; optString
                        // yields an empty string when that key is absent.
                        String orderId = data.optString("orderId");
                        callback.onSuccess(1, orderId);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }
        });
    }

    @Override
    public void verifyPurchase(Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData storePurchaseData, Bundle trackAdditionInfo, final ResultCallback<StorePurchaseData> callback) {

        // buildRequestEntity also runs initConfig, and it holds the callback URL under "url".
        RequestEntity requestEntity = buildRequestEntity(purchaseInfo, storePurchaseData, trackAdditionInfo);
        // "retry" is added here rather than in buildRequestEntity, so the map returned by
        // buildPurchaseParams does not contain it.
        requestEntity.put("retry", "0");
        // Taking "url" out both supplies the destination and keeps it from being sent as a request
        // parameter.
        String url = requestEntity.remove("url");

        NetClient.getInstance().sendRequest(activity, url, requestEntity, false, new Entity2Callback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject resultData) {
                if (resultData != null) {
                    int result = resultData.optInt("result");
                    String msg = resultData.optString("msg");
                    if (result == 1) {
                        // The caller is notified before PurchaseDeliveryUtils stores the delivery
                        // data from the reply's data object.
                        callback.onSuccess(1, storePurchaseData);

                        PurchaseDeliveryUtils.saveDeliveryData(resultData.optJSONObject("data"));
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                if (callback != null) {
                    callback.onError(10001, errorMsg);
                }
            }
        });
    }

    @Override
    public Map buildPurchaseParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle trackAdditionInfo) {
        return buildRequestEntity(purchaseInfo, storePurchaseData, trackAdditionInfo);
    }

    /**
     * storePurchaseData is read unconditionally and so must be non-null. purchaseInfo may be null,
     * in which case the account, user, server and role fields are left out.
     */
    public RequestEntity buildRequestEntity(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle trackAdditionInfo) {
        initConfig(purchaseInfo);
        String url = getCallbackUrl(PlatformInfo.Platform.GOOGLEPLAY);
        String timeStamp = TimeUtils.getTimeStamp();
        String secretkey = SDKInformation.getInstance().getConfigInfo().getStringData("SECRETKEY");
        String productId = SDKInformation.getInstance().getConfigInfo().getStringData("PRODUCTID");

        String gameCode = SDKInformation.getInstance().getConfigInfo().getStringData("GAMECODE");

        String originData = storePurchaseData.getOriginPurchaseData();
        String signature = storePurchaseData.getSignature();
        String DeveloperPayload = storePurchaseData.getDeveloperPayload();

        // The signature covers the secret key, the raw purchase JSON, the store signature, the
        // developer payload and the time stamp, in that order.
        String sign = secretkey + originData + signature + DeveloperPayload + timeStamp;
        String encryptSign = EncryptUtils.sign(sign);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("productId", storePurchaseData.getProductId());
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", encryptSign);

        bundle.putString("purchaseData", originData);
        bundle.putString("dataSignature", signature);
        // The developer payload from the store purchase is sent under the "orderId" key.
        bundle.putString("orderId", DeveloperPayload);
        bundle.putString("gameCode", gameCode);
        // the callback url travels in the entity and is taken out again before sending
        bundle.putString("url", url);

        if (purchaseInfo != null) {
            bundle.putString("loginAccount", purchaseInfo.getLoginAccount());
            bundle.putString("isReward", purchaseInfo.isReward());
            bundle.putString("userId", purchaseInfo.getUserId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleId", purchaseInfo.getRoleId());
        }

        // As in submitOrder, tracking extras go in last and can replace any key above. That
        // includes "url", which would change where verifyPurchase sends the request.
        if (trackAdditionInfo != null && trackAdditionInfo.size() > 0) {
            bundle.putAll(trackAdditionInfo);
        }

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        return requestEntity;
    }
}
