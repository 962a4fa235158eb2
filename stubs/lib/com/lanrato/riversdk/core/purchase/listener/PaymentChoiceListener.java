/* Stand-in for the River SDK core's PaymentChoiceListener (outside code): the player's payment choice. */
package com.lanrato.riversdk.core.purchase.listener;

public interface PaymentChoiceListener {
    void onCancel();

    void onGooglePlayPayment();

    void onThridPayment();
}
