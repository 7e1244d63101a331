package com.zaldenia.sdk.model.fb;

import java.io.Serializable;

/**
 * One Facebook activity from user/activity-list. type 1/2/3 (3 = invite count, target = invites
 * needed). status and invitedStr are worked out by FBPresertenr.getAwardList for the game:
 * status 0 not done, 1 claimable, 2 claimed; invitedStr like "3/5".
 */
public class ActivityBean implements Serializable {

    /**
     * Serializable so the list can be put in a Bundle or an Intent.
     */
    private int id;
    private String type;
    /**
     * These are strings: parse them before comparing, because "10" sorts before "5" as text.
     */
    private String state;
    private String finish;
    private String target;

    /**
     * status starts at 0 and invitedStr at null until they are worked out, so an unprocessed bean
     * reads as not done.
     */
    private int status;
    private String invitedStr;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getTarget() {
        return target;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInvitedStr() {
        return invitedStr;
    }

    public void setInvitedStr(String invitedStr) {
        this.invitedStr = invitedStr;
    }
}
