/*
 * Runs the GM99 purchase requests and payment dialog end to end under Robolectric, printing each
 * outcome. Each request gets its callback from print, which resets the shared done flag, and await
 * then pumps the main looper until one of the callback methods sets that flag. Only one request
 * may be in flight at a time, because done and answer hold a single outcome. Order matters:
 * sign-in comes first so the config holds the key the store is built with, and submitOrder must
 * succeed before verifyPurchase, whose purchase data carries the submitted order id as its
 * payload.
 */
package com.lanrato.riversdk.gm99;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDAO;
import com.lanrato.riversdk.core.purchase.listener.PaymentChoiceListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.request.PurchaseDeliveryUtils;
import com.lanrato.riversdk.gm99.presenter.GM99WebPresenter;
import com.lanrato.riversdk.gm99.purchase.request.GM99PurchaseRequest;
import com.lanrato.riversdk.gm99.purchase.view.GM99PurchaseView;
import com.lanrato.riversdk.gm99.purchase.view.GM99ThirdPaymentDialog;
import com.netease.messiah.GameActivity;

import example.platform.mstore.StoreServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The GM99 purchase flow, with this class playing the River SDK core's part: it starts the store
 * stand-in on this machine (riversdk.store.origin points NetClient at it), signs in, then asks the
 * third-payment status, shows the payment choice, picks Google Play, submits and verifies, then
 * opens and closes a GM99 page.
 * Run: mvn -B test -Dtest=Gm99PurchaseExample
 */
@RunWith(RobolectricTestRunner.class)
public class Gm99PurchaseExample {
    /**
     * A one-element array so the anonymous callbacks can set it. print clears it, any of the three
     * outcomes sets it, and await stops on it.
     */
    private final boolean[] done = new boolean[1];
    /**
     * The data of the latest success. A failure or error leaves the earlier value in place, so the
     * payload built later takes whatever succeeded last.
     */
    private Object answer;

    /**
     * done is cleared here, when the callback is made. That happens while the request call's
     * arguments are evaluated, so it always comes before the request starts. The data of a
     * StorePurchaseData success is not printed.
     */
    private <T> ResultCallback<T> print(String step) {
        done[0] = false;
        return new ResultCallback<T>() {
            public void onSuccess(int code, T data) { System.out.println(step + ": success " + code + (data instanceof StorePurchaseData ? "" : " " + data)); answer = data; done[0] = true; }
            public void onFailure(int code, String msg) { System.out.println(step + ": failure " + code + " " + msg); done[0] = true; }
            public void onError(int code, String msg) { System.out.println(step + ": error " + code + " " + msg); done[0] = true; }
        };
    }

    /**
     * At most 250 rounds of a 20 ms sleep, about 5 s in all. It returns quietly on timeout. Each
     * round idles the main looper so that callbacks posted there get to run.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void purchase() throws Exception {
        // setup() takes GameActivity through its lifecycle, so its onCreate creates and
        // initialises the channel SDK before anything here uses it.
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        RiverSDKApi.getInstance().sqSDKAutoLogin(activity, (code, map) -> System.out.println("sign-in: " + code + " " + map));
        shadowOf(Looper.getMainLooper()).idle();
        // The store checks request signatures with the SECRETKEY from the SDK config. The key is
        // read after sign-in, and requests are signed with the same value.
        StoreServer store = new StoreServer(SDKInformation.getInstance().getConfigInfo().getStringData("SECRETKEY"), true);
        // Set only after sign-in, so just the purchase requests below reach the local store.
        System.setProperty("riversdk.store.origin", store.origin());

        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", 1);
        bundle.putString("roleId", "10001");
        bundle.putString("roleName", "Ann");
        bundle.putString("roleLevel", "12");
        bundle.putString("serverId", "3");
        bundle.putString("productId", "gem.60");
        bundle.putString("cpOrderId", "cp-20240501-1");
        bundle.putString("tagCurrency", "USD");
        bundle.putString("tagMoney", "0.99");
        bundle.putString("productDesc", "60 gems");
        bundle.putString("remark", "cp-20240501-1");
        // purchaseType goes in as an int and every other field as a string, as PurchaseInfo reads
        // them from the bundle.
        PurchaseInfo purchase = new PurchaseInfo(bundle);
        GM99PurchaseRequest request = new GM99PurchaseRequest(new PurchaseDAO());

        request.getThirdPaymentStatus(activity, purchase, print("getThirdPaymentStatus"));
        await();

        GM99ThirdPaymentDialog dialog = new GM99ThirdPaymentDialog(activity, new PaymentChoiceListener() {
            public void onCancel() { System.out.println("choice: cancel"); }
            public void onGooglePlayPayment() {
                System.out.println("choice: Google Play");
                new GM99PurchaseView(activity, new Bundle()).onCreate(activity);
                List<String> log = LogHelper.recentLines();
                System.out.println("purchase view: " + log.get(log.size() - 1));
            }
            public void onThridPayment() { System.out.println("choice: third payment"); }
        });
        dialog.show();
        // Clicking the Google Play row dismisses the dialog and then calls onGooglePlayPayment.
        // That builds a purchase view, and the last log line shows what it did.
        dialog.findViewById(ResourceUtils.getResourceId(activity, "layout_google_play")).performClick();
        System.out.println("dialog showing: " + dialog.isShowing());

        // No tracking extras are passed. The order id comes back as success data and lands in
        // answer.
        request.submitOrder(activity, purchase, new PurchaseProductDetails("USD", "990000"), null, print("submitOrder"));
        await();
        // The developerPayload is answer, the order id from submitOrder. The verify request sends
        // it back to the store as the order id.
        StorePurchaseData paid = new StorePurchaseData("{\"orderId\":\"GPA.1234\",\"productId\":\"gem.60\",\"developerPayload\":\"" + answer + "\"}", "c2lnbmF0dXJl");
        request.verifyPurchase(activity, purchase, paid, null, print("verifyPurchase"));
        await();
        // verifyPurchase saves delivery data on success, so this prints the saved data.
        System.out.println("delivery data saved: " + PurchaseDeliveryUtils.getDeliveryData());

        // The core also shows GM99 pages: a GM99 web view with its toolbar and JS bridge.
        GM99WebPresenter pages = new GM99WebPresenter();
        // false keeps the page in the app: a full-screen dialog that is recorded as open over this
        // activity.
        pages.openUrl(activity, "https://m.platform.example/store", false);
        System.out.println("web page showing: " + ShadowDialog.getLatestDialog().isShowing());
        // Removes the newest page recorded over this activity and closes it. The second check
        // shows whether that dialog is still showing.
        pages.closeWebview(activity);
        System.out.println("web page showing: " + ShadowDialog.getLatestDialog().isShowing()
                + ", tracked: " + RiverDataMonitor.getInstance().getRecords());
        // The property is cleared so that nothing run later tries the stopped server's port.
        store.stop();
        System.clearProperty("riversdk.store.origin");
    }
}
