/*
 * Sends a bare repurchase request. With no body, the base class produces a self-closing request
 * element, and the reply goes to the base parser, which reads nothing.
 */
package com.bellatec.game.request;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RepurchaseRequest extends Request {

    @Override
    public String getRequestName() {
        return "repurchase";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseResponse(content, parser);
    }
}
