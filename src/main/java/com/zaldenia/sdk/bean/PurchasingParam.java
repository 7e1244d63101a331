/*
 * Carries the game's pay request as plain strings. Only goods_id has a getter, so the other fields
 * are reached by field name when the body is built. A field that is never set stays null.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

/**
 * The game's pay request. The field names are the body keys of pay/pay.
 */
public class PurchasingParam implements Serializable {

    /**
     * Kept as text with no format or range check here; whatever string the game sets is sent as
     * given.
     */
    private String amount;
    private String game_order_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String goods_id;
    private String goods_name;
    private String server_id;
    private String server_name;
    /**
     * Renaming any field here renames its body key, so the names must stay as they are.
     */
    private String extension;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public void setGame_role_level(String game_role_level) {
        this.game_role_level = game_role_level;
    }

    /**
     * The one getter, so goods_id is the only value other code can read back without reflection.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
