/*
 * One row in the conversation list: the peer, a preview of the last message with lastMine, the
 * unread count and a closed flag. Peer is also used by Chat.
 */
package ru.brarodex.app.data.model;

/** Диалог в списке переписок. */
public class Conversation {
    public int id;
    public Peer peer;
    public String lastText;
    public boolean lastMine;
    public String lastMessageAt;
    public int unread;
    public boolean closed;

    public static class Peer {
        public int userId;
        public String name;
        public String sport;
        public String city;
        /**
         * rating and profileId are boxed and may be null, unlike userId.
         */
        public Integer rating;
        public String ratingSource;
        public String photo;
        public Integer profileId;
    }
}
