/*
 * Stand-in for the River SDK core's PurchaseView (outside code): the full-screen view of a store
 * purchase. purchase(Activity) stands in for the billing step and answers unpaid: no store app here.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;

public class PurchaseView extends FrameLayout {
    private static final String TAG = "PurchaseView";
    private ImageView animView;

    public PurchaseView(Activity activity, Bundle trackAdditionInfo) {
        super(activity);
    }

    /** Puts the view over the activity's content. */
    public void onCreate(Activity activity) {
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Spins the image, one turn a second, until the purchase ends. */
    public void showAnim(ImageView imageView) {
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        animView = imageView;
        imageView.startAnimation(rotation);
    }

    /** The billing step: answers unpaid, so the view stops its animation and takes itself away. */
    public void purchase(Activity activity) {
        if (animView != null) {
            animView.clearAnimation();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        LogHelper.w(TAG, "purchase not paid: no store billing on this device");
    }
}
