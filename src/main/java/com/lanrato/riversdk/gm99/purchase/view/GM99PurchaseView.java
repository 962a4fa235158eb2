/*
 * Full-screen purchase view: on creation it inflates the Google Play loading layout into itself,
 * starts the loading animation, and then starts the inherited purchase flow.
 */
package com.lanrato.riversdk.gm99.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;

public class GM99PurchaseView extends PurchaseView {
    public static final String TAG = "GM99PurchaseView";

    public GM99PurchaseView(Activity activity, Bundle trackAdditionInfo) {
        super(activity, trackAdditionInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        initView(activity);
        // The purchase begins only after the layout is inflated, so the loading animation is
        // already running when it starts.
        purchase(activity);
    }

    private void initView(Activity activity) {
        View payLayoutView = inflate(activity, ResourceUtils.getLayoutId(activity, "a1_sdk_activity_googlepay"), this);
        ImageView imgAnim = (ImageView) payLayoutView.findViewById(ResourceUtils.getResourceId(activity, "pay_loading_image"));
        showAnim(imgAnim);
    }
}
