/* Stand-in for the River SDK core's PurchaseProductDetails (outside code): the store's price of a product. */
package com.lanrato.riversdk.core.purchase.model;

public class PurchaseProductDetails {
    private final String currencyCode;
    private final String priceMicros;

    public PurchaseProductDetails(String currencyCode, String priceMicros) {
        this.currencyCode = currencyCode;
        this.priceMicros = priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The price in millionths of the currency unit, e.g. "990000" for 0.99. */
    public String getPriceMicros() {
        return priceMicros;
    }
}
