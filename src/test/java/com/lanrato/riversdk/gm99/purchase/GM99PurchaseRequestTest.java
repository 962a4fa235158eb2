/*
 * Tests GM99PurchaseRequest against a local store server that records what each path receives.
 * Before each test the activity is set up and signed in. Then a store is started with the config's
 * SECRETKEY, riversdk.store.origin is pointed at it, and delivery data is cleared. After each test
 * the store is stopped and the property is removed. Rec keeps the outcome of one request, and
 * await pumps the main looper until that Rec has one. The tests check the callback outcomes and
 * the parameters the store saw: sign mismatches give failures, and an unreachable store gives
 * errors.
 */
package com.lanrato.riversdk.gm99.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDAO;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.request.PurchaseDeliveryUtils;
import com.lanrato.riversdk.gm99.purchase.request.GM99PurchaseRequest;
import com.netease.messiah.GameActivity;

import example.platform.mstore.StoreServer;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GM99PurchaseRequestTest {
    /**
     * A field, so each test gets a new request.
     */
    private final GM99PurchaseRequest request = new GM99PurchaseRequest(new PurchaseDAO());
    private Activity activity;
    private StoreServer store;

    /**
     * got stays null until a callback runs. onError keeps only the code. data is set only on
     * success.
     */
    static class Rec<T> implements ResultCallback<T> {
        String got;
        T data;

        public void onSuccess(int code, T d) { got = "success " + code; data = d; }
        public void onFailure(int code, String msg) { got = "failure " + code + " " + msg; }
        public void onError(int code, String msg) { got = "error " + code; }
    }

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Signs in first, so the SDK uid and config are in place for the requests and for the key
        // read below.
        RiverSDKApi.getInstance().sqSDKAutoLogin(activity, (code, map) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The key comes from the SDK config, so signatures made by the request match unless a test
        // swaps the store.
        store = startStore(SDKInformation.getInstance().getConfigInfo().getStringData("SECRETKEY"));
        // Clears delivery data so the later checks see only what the test itself saved.
        PurchaseDeliveryUtils.saveDeliveryData(null);
    }

    @After
    public void stopStore() {
        store.stop();
        System.clearProperty("riversdk.store.origin");
    }

    private static StoreServer startStore(String key) throws Exception {
        StoreServer server = new StoreServer(key, true);
        System.setProperty("riversdk.store.origin", server.origin());
        return server;
    }

    /**
     * Gives up after 250 rounds of 20 ms and returns rec even when got is still null.
     */
    private static <T> Rec<T> await(Rec<T> rec) throws InterruptedException {
        for (int i = 0; i < 250 && rec.got == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rec;
    }

    private static PurchaseInfo purchase() {
        Bundle b = new Bundle();
        // Read as key, value pairs, two at a time. For example, index 0 and 1 give roleId = "r7".
        String[] kv = {"roleId", "r7", "roleName", "Ann", "roleLevel", "12", "serverId", "s3", "productId", "gem.60",
                "cpOrderId", "cp-1", "tagCurrency", "USD", "tagMoney", "0.99", "productDesc", "60 gems", "remark", "cp-1"};
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        b.putInt("purchaseType", 1);
        return new PurchaseInfo(b);
    }

    private static Bundle track() {
        Bundle b = new Bundle();
        b.putString("ab", "exp-b");
        return b;
    }

    private static StorePurchaseData paid() throws Exception {
        // The payload "dev-9" is what verifyPurchase must send as orderId.
        return new StorePurchaseData("{\"productId\":\"gem.60\",\"developerPayload\":\"dev-9\"}", "c2ln");
    }

    /**
     * Starts all three requests before awaiting any. Each has its own Rec, so they may finish in
     * any order, and the outcomes come back in call order.
     */
    private List<String> runAll() throws Exception {
        Rec<JSONObject> status = new Rec<>();
        Rec<String> order = new Rec<>();
        Rec<StorePurchaseData> verify = new Rec<>();
        request.getThirdPaymentStatus(activity, purchase(), status);
        request.submitOrder(activity, purchase(), new PurchaseProductDetails("USD", "990000"), null, order);
        request.verifyPurchase(activity, purchase(), paid(), null, verify);
        return Arrays.asList(await(status).got, await(order).got, await(verify).got);
    }

    @Test
    public void thirdPaymentStatus() throws Exception {
        Rec<JSONObject> rec = new Rec<>();
        request.getThirdPaymentStatus(activity, purchase(), rec);
        await(rec);
        assertEquals("success 1", rec.got);
        assertEquals(1, rec.data.optInt("isOpen"));
        // store.received gives the parameters the store got on that path. gameId and gameCode come
        // from the SDK config, and loginAccount is the signed-in uid.
        Map<String, String> sent = store.received("/isMobileOpen2");
        assertEquals("1001", sent.get("gameId"));
        assertEquals("clx", sent.get("gameCode"));
        assertEquals(SDKInformation.getInstance().getSDKUid(), sent.get("loginAccount"));
    }

    @Test
    public void submitOrderGivesStoreOrderIdAndSendsTrackingExtras() throws Exception {
        Rec<String> rec = new Rec<>();
        request.submitOrder(activity, purchase(), new PurchaseProductDetails("USD", "990000"), track(), rec);
        await(rec);
        assertEquals("success 1", rec.got);
        // The success data is the store's order id, not the game's cpOrderId.
        assertNotEquals("cp-1", rec.data);
        assertFalse(rec.data.isEmpty());
        Map<String, String> sent = store.received("/google_play/submit");
        assertEquals("990000", sent.get("localMoney"));
        // Tracking extras travel as extra request parameters, so "ab" reaches the store.
        assertEquals("exp-b", sent.get("ab"));
    }

    @Test
    public void verifyPurchaseSendsWithoutUrlWithRetryAndSavesDelivery() throws Exception {
        StorePurchaseData paid = paid();
        Rec<StorePurchaseData> rec = new Rec<>();
        request.verifyPurchase(activity, purchase(), paid, track(), rec);
        await(rec);
        assertEquals("success 1", rec.got);
        assertSame(paid, rec.data);
        Map<String, String> sent = store.received("/google_play/callback");
        // What is sent has retry "0" and no url, while buildPurchaseParams below has a url and no
        // retry. So sending adds retry and drops url.
        assertEquals("0", sent.get("retry"));
        assertFalse(sent.containsKey("url"));
        assertEquals("dev-9", sent.get("orderId"));
        assertEquals("exp-b", sent.get("ab"));
        // The saved delivery data carries the purchase's role id.
        assertEquals("r7", PurchaseDeliveryUtils.getDeliveryData().optString("roleId"));

        Map<?, ?> params = request.buildPurchaseParams(purchase(), paid, track());
        assertEquals("https://mstore.platform.example/google_play/callback", params.get("url"));
        assertFalse(params.containsKey("retry"));
    }

    @Test
    public void storeRejectingTheSignGivesFailure() throws Exception {
        // Restarts the store with a different key, so signature checks fail. Each request then
        // fails with code 0 and no delivery data is saved.
        store.stop();
        store = startStore("another-key");
        assertEquals(Arrays.asList("failure 0 sign error", "failure 0 sign error", "failure 0 sign error"), runAll());
        assertNull(PurchaseDeliveryUtils.getDeliveryData());
    }

    @Test
    public void unreachableStoreGivesError10001() throws Exception {
        // Binds a free port and closes it at once, so connections to that origin are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("riversdk.store.origin", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Each of the three requests ends in onError with code 10001.
        assertEquals(Arrays.asList("error 10001", "error 10001", "error 10001"), runAll());
    }
}
