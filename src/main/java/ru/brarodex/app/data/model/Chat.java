/*
 * Holds a one-to-one chat: the peer, mute and block state, one page of messages and hasMore to
 * tell whether older messages remain. maxLength is the message length limit sent with the chat.
 * blocked is a String, not a flag.
 */
package ru.brarodex.app.data.model;

import java.util.List;

/** Переписка 1-на-1 с пагинацией. */
public class Chat {
    public int id;
    public Conversation.Peer peer;
    public boolean muted;
    public String blocked;
    public List<Message> messages;
    public boolean hasMore;
    public int maxLength;
    /** До какого момента собеседник прочитал переписку. */
    public String peerReadAt;

    public static class Message {
        public int id;
        public String text;
        public String createdAt;
        /** Моё ли сообщение. */
        public boolean mine;
    }
}
