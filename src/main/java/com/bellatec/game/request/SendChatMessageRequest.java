/*
 * Sends a chat message to the opponent in a chat, identified by the chat's id and opponent id,
 * along with the sender's name from the user settings.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Chat;
import com.bellatec.game.data.XmlEscaper;

public class SendChatMessageRequest extends Request {

    private Chat chat;
    private String message;

    public SendChatMessageRequest(Chat chat, String message) {
        this.chat = chat;
        this.message = message;
    }

    @Override
    protected String buildBody() {
        // Produces four sibling elements rather than one wrapper. The sender name and the message
        // text are passed through XmlEscaper.
        return String.format("<game id=\"%s\"/>"
                + "<player name=\"%s\"/>"
                + "<opponent id=\"%d\"/>"
                + "<msg>%s</msg>",
                chat.getId(),
                XmlEscaper.escape(BellaTecApplication.instance.getUserSettings().getPlayerName()),
                chat.getOpponentId(),
                XmlEscaper.escape(message));
    }

    @Override
    public String getRequestName() {
        return "send-chat-message";
    }

}
