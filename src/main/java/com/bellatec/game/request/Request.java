/*
 * Base for every server request: subclasses supply a name, an optional body and response parsing,
 * and toXml wraps them in a request element.
 */
package com.bellatec.game.request;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Request base class. Using this with a sub classed object allows to send different request types to
 * the server.
 * 
 */
public class Request {

    /**
     * Returns the Request as XML string
     * 
     * @return the request XML
     */
    public String toXml() {
        // buildBody is called here and again below, so overrides must return the same text each
        // time. A null body yields a self-closing request element instead of one with content.
        if (buildBody() == null) {
            return String.format("<request name=\"%s\"/>", getRequestName());
        }
        return String.format("<request name=\"%s\">%s</request>", getRequestName(), buildBody());
    }

    protected String buildBody() {
        return null;
    }

    public String getRequestName() {
        return "";
    }

    /**
     * Does nothing by default, so subclasses calling super here consume no parser events.
     */
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
    }

}
