/*
 * Holds a user's points summary: score and friend counts as integers, two code strings and a state
 * flag.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

public class PointsInfoBean implements Serializable {

    /**
     * Numeric fields default to 0 and the code strings to null when unset.
     */
    private int score;
    private int friend;
    private String bind_code;//绑定码
    private String self_code;//自己的邀请码
    private int state;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public String getBind_code() {
        return bind_code;
    }

    public void setBind_code(String bind_code) {
        this.bind_code = bind_code;
    }

    public String getSelf_code() {
        return self_code;
    }

    public void setSelf_code(String self_code) {
        this.self_code = self_code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
