/*
 * Holds app configuration as plain strings: button labels, feature switches, three URL fields and
 * a few unannotated values. Each field has a plain getter and setter with no validation, and unset
 * fields stay null.
 */
package com.zaldenia.sdk.bean;

/**
 * Final, so it cannot be subclassed; with only the implicit no-argument constructor, instances are
 * filled through setters.
 */
public final class AppConfigBean {
    private String confirm;//确定按钮
    private String customer;//客服按钮
    private String community;//社区按钮
    private String close; //关闭按钮
    /**
     * quickGame, loginRealName, country, google and facebook are switches stored as text, so their
     * meaning depends on the strings callers compare against, not on Java booleans.
     */
    private String quickGame; //快速游戏的开关
    private String loginRealName; //是否适龄提示
    private String country; //是否国家
    private String google; //是否上架google
    private String facebook; //是否使用facebook
    /**
     * ball, msgball and environment carry no rule in this class; it stores whatever strings are
     * set.
     */
    private String ball;
    private String msgball;
    private String environment;
    private String featureUrl;//广告特性
    private String payUrl;//支付地址
    private String vestUrl;//马甲包地址

    public String getFeatureUrl() {
        return featureUrl;
    }

    public void setFeatureUrl(String featureUrl) {
        this.featureUrl = featureUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getVestUrl() {
        return vestUrl;
    }

    public void setVestUrl(String vestUrl) {
        this.vestUrl = vestUrl;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getQuickGame() {
        return quickGame;
    }

    public void setQuickGame(String quickGame) {
        this.quickGame = quickGame;
    }

    public String getLoginRealName() {
        return loginRealName;
    }

    public void setLoginRealName(String loginRealName) {
        this.loginRealName = loginRealName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getBall() {
        return ball;
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public String getMsgball() {
        return msgball;
    }

    public void setMsgball(String msgball) {
        this.msgball = msgball;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order; an unset field prints as null through
        // string concatenation.
        return "AppConfigBean{" +
                "confirm='" + confirm + '\'' +
                ", customer='" + customer + '\'' +
                ", community='" + community + '\'' +
                ", close='" + close + '\'' +
                ", quickGame='" + quickGame + '\'' +
                ", loginRealName='" + loginRealName + '\'' +
                ", country='" + country + '\'' +
                ", google='" + google + '\'' +
                ", facebook='" + facebook + '\'' +
                ", ball='" + ball + '\'' +
                ", msgball='" + msgball + '\'' +
                ", environment='" + environment + '\'' +
                ", featureUrl='" + featureUrl + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", vestUrl='" + vestUrl + '\'' +
                '}';
    }
}
