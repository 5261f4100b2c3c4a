/*
 * Reports whether a word in a given dictionary is valid, sent as a single feedback element with no
 * reply handling beyond the base class.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.XmlEscaper;

/**
 * Dictionary feedback for a word
 * 
 */
public class DictionaryFeedbackRequest extends Request {

    private boolean valid;
    private String dictionary;
    private String word;

    public DictionaryFeedbackRequest(String dictionary, String word, boolean valid) {
        this.dictionary = dictionary;
        this.word = word;
        this.valid = valid;
    }

    @Override
    protected String buildBody() {
        // The boolean goes out as 1 or 0, and the word is escaped for its attribute. For example,
        // dictionary d, word cat and valid true give valid="1".
        return String.format("<feedback dict=\"%s\" word=\"%s\" valid=\"%d\"/>", dictionary,
                XmlEscaper.escape(word), valid ? 1 : 0);
    }

    @Override
    public String getRequestName() {
        return "dictionary-feedback";
    }

}
