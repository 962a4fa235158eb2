/*
 * Modal dialog that asks the player to choose Google Play payment or a third-party payment, or to
 * close. Each click is tracked first and the dialog is dismissed. Then the matching
 * PaymentChoiceListener method is called, if a listener was given.
 */
package com.lanrato.riversdk.gm99.purchase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.listener.PaymentChoiceListener;
import com.lanrato.riversdk.core.view.BaseDialog;

public class GM99ThirdPaymentDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private View googlePlayLayout;
    private View thirdPaymentLayout;
    private PaymentChoiceListener listener;
    private Context context;

    public GM99ThirdPaymentDialog(Context context, PaymentChoiceListener paymentListener) {
        super(context);
        this.context = context;
        this.listener = paymentListener;
        initViews();
        // With both cancel paths turned off, back presses and outside touches do nothing, so
        // onCancel is reached only through the close button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (view.equals(closeButton)) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view.equals(googlePlayLayout)) {
            dismiss();
            if (listener != null) {
                listener.onGooglePlayPayment();
            }
        } else if (view.equals(thirdPaymentLayout)) {
            dismiss();
            if (listener != null) {
                listener.onThridPayment();
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and set as the content. It must contain ivClose,
        // layout_google_play and layout_third_payment, because the lookups below are dereferenced
        // without null checks.
        View contentView = inflater.inflate(ResourceUtils.getLayoutId(context, "a1_sdk_dialog_payment"), null);
        setContentView(contentView);

        closeButton = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(context, "ivClose"));
        googlePlayLayout = contentView.findViewById(ResourceUtils.getResourceId(context, "layout_google_play"));
        thirdPaymentLayout = contentView.findViewById(ResourceUtils.getResourceId(context, "layout_third_payment"));

        closeButton.setOnClickListener(this);
        googlePlayLayout.setOnClickListener(this);
        thirdPaymentLayout.setOnClickListener(this);
    }
}
