package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of invited friends.
 */
public class PointsInviterDetailBean implements Serializable {

    /**
     * May be null when the server leaves out the key.
     */
    private List<FriendListBean> friend_list;

    /**
     * Null when the key is absent, so check for null before iterating.
     */
    public List<FriendListBean> getFriend_list() {
        return friend_list;
    }

    public static class FriendListBean implements Serializable {

        private String friend_id;
        /**
         * created_at is kept as the server's text, unparsed.
         */
        private String created_at;

        public String getFriend_id() {
            return friend_id;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
