/*
 * Reports a finished in-app purchase to the server, sending order id, sku and purchase time in one
 * product element. The response is handled only by the base class parse.
 */
package com.bellatec.game.request;

import com.bellatec.game.billing.BillingResult2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PurchaseRequest extends Request {

    private BillingResult2 purchase;

    public PurchaseRequest(BillingResult2 purchase) {
        this.purchase = purchase;
    }

    @Override
    protected String buildBody() {
        // The %d conversion writes the purchase time as a decimal integer.
        return String.format("<product orderId=\"%s\" sku=\"%s\" ts=\"%d\"/>", purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseTime());
    }

    @Override
    public String getRequestName() {
        return "purchase-android";
    }

    @Override
    protected void parseResponse(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseResponse(xmlData, parser);
    }
}
