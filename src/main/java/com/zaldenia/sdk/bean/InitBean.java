/*
 * Holds startup settings: account status, forced-update and notice data, login options,
 * third-party keys and request retry limits. SPGameSdkLogic.dialogController reads status,
 * force_update, notice, notice_content, notice_url and download_link from it to choose a startup
 * dialog. It and its nested LoginWayBean implement Serializable so the whole object can be
 * serialized.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

public class InitBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes; changing the value makes them fail to deserialize.
     */
    private static final long serialVersionUID = -323124163162950972L;

    private String uid;
    /**
     * LoginWayBean must stay Serializable, or serializing an InitBean with a non-null login_way
     * throws NotSerializableException.
     */
    private LoginWayBean login_way;
    private String notice;
    private String notice_content;
    private String notice_tab;
    private String download_link;

    private String appsflyer_key;
    private String facebook_app_id;

    private String firebase_id;

    private String access_token;
    private String defray_key;

    private String log_on;
    private String notice_url;

    private String game_version;//后台游戏版本

    /**
     * status and state are separate fields; dialogController reads only status, treating 1 as
     * normal and 2 as a ban, and the default 0 opens no dialog when no update or notice applies.
     */
    private int status = 0;// 2 封号
    private int state = 0;
    private int event_status;

    /**
     * dialogController compares this only with 1; any other value, including the default 0, means
     * no forced update.
     */
    private int force_update; //1强制更新
    private int version_pay;

    //网络请求间隔时间
    private int flush_time;
    //最大网络请求次数
    private int flush_num;


    public int getFlush_time() {
        return flush_time;
    }

    public void setFlush_time(int flush_time) {
        this.flush_time = flush_time;
    }

    public int getFlush_num() {
        return flush_num;
    }

    public void setFlush_num(int flush_num) {
        this.flush_num = flush_num;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getDefray_key() {
        return defray_key;
    }

    public void setDefray_key(String defray_key) {
        this.defray_key = defray_key;
    }

    public int getEvent_status() {
        return event_status;
    }

    public void setEvent_status(int event_status) {
        this.event_status = event_status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public LoginWayBean getLogin_way() {
        return login_way;
    }

    public void setLogin_way(LoginWayBean login_way) {
        this.login_way = login_way;
    }

    public int getVersion_pay() {
        return version_pay;
    }

    public void setVersion_pay(int version_pay) {
        this.version_pay = version_pay;
    }

    public String getAppsflyer_key() {
        return appsflyer_key;
    }

    public void setAppsflyer_key(String appsflyer_key) {
        this.appsflyer_key = appsflyer_key;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public String getFacebook_app_id() {
        return facebook_app_id;
    }

    public void setFacebook_app_id(String facebook_app_id) {
        this.facebook_app_id = facebook_app_id;
    }

    public String getLog_on() {
        return log_on;
    }

    public void setLog_on(String log_on) {
        this.log_on = log_on;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_tab() {
        return notice_tab;
    }

    public void setNotice_tab(String notice_tab) {
        this.notice_tab = notice_tab;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    /**
     * Login options held as integers that default to 0 when unset; this class gives no meaning to
     * their values.
     */
    public static class LoginWayBean implements Serializable {
        private int facebook;
        private int tourist;

        public int getFacebook() {
            return facebook;
        }

        public void setFacebook(int facebook) {
            this.facebook = facebook;
        }

        public int getTourist() {
            return tourist;
        }

        public void setTourist(int tourist) {
            this.tourist = tourist;
        }
    }
}
