/*
 * Tests the GM99 payment choice dialog and purchase view on a fully set-up GameActivity. The first
 * test shows that each choice dismisses the dialog before its listener runs, and that a null
 * listener still dismisses it. The second test overrides purchase to check, while onCreate calls
 * it, that the view is attached and its loading image spins without end.
 */
package com.lanrato.riversdk.gm99.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.listener.PaymentChoiceListener;
import com.lanrato.riversdk.gm99.purchase.view.GM99PurchaseView;
import com.lanrato.riversdk.gm99.purchase.view.GM99ThirdPaymentDialog;
import com.netease.messiah.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GM99PaymentViewsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, set up
     * through its lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    /**
     * Views are found by resource name, through ResourceUtils.
     */
    private void click(GM99ThirdPaymentDialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
    }

    @Test
    public void eachChoiceDismissesThenTellsTheListener() {
        String[][] choices = {{"ivClose", "cancel"}, {"layout_google_play", "google play"}, {"layout_third_payment", "third"}};
        for (String[] choice : choices) {
            List<String> heard = new ArrayList<>();
            // A one-element array so the listener can refer to the dialog while it is still being
            // built.
            GM99ThirdPaymentDialog[] dialog = new GM99ThirdPaymentDialog[1];
            dialog[0] = new GM99ThirdPaymentDialog(activity, new PaymentChoiceListener() {
                public void onCancel() { heard.add("cancel, showing " + dialog[0].isShowing()); }
                public void onGooglePlayPayment() { heard.add("google play, showing " + dialog[0].isShowing()); }
                public void onThridPayment() { heard.add("third, showing " + dialog[0].isShowing()); }
            });
            dialog[0].show();
            click(dialog[0], choice[0]);
            // Exactly one callback ran, and it already saw the dialog dismissed. For example,
            // "ivClose" must give only "cancel, showing false".
            assertEquals(List.of(choice[1] + ", showing false"), heard);
        }
        // With a null listener the click must still dismiss the dialog without throwing.
        GM99ThirdPaymentDialog quiet = new GM99ThirdPaymentDialog(activity, null);
        quiet.show();
        click(quiet, "layout_google_play");
        assertFalse(quiet.isShowing());
    }

    @Test
    public void purchaseViewShowsSpinningLoadingThenPurchases() {
        List<String> seen = new ArrayList<>();
        GM99PurchaseView view = new GM99PurchaseView(activity, null) {
            @Override
            public void purchase(Activity a) {
                View image = findViewById(ResourceUtils.getResourceId(a, "pay_loading_image"));
                assertNotNull(getParent());
                seen.add("repeat " + image.getAnimation().getRepeatCount());
                super.purchase(a);
            }
        };
        view.onCreate(activity);
        // One entry means onCreate called purchase exactly once, with the animation set to repeat
        // without end.
        assertEquals(List.of("repeat " + Animation.INFINITE), seen);
    }
}
