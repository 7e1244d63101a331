/*
 * Holds the points-mall goods list read from the server; items are read-only except for their
 * stock count and a locally set position.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods of the points mall.
 */
public class ShopInfoBean implements Serializable {

    /**
     * Null until filled; nothing here turns a missing list into an empty one, so callers must
     * check for null.
     */
    private List<GoodsListBean> goods_list;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * show_num 1 means the remaining stock is shown. positionId is set by the adapter, not sent.
     */
    public static class GoodsListBean implements Serializable {

        private String gift_id;
        private int gift_num;
        private int show_num;
        private String title;
        /**
         * The score price is text, not a number, so any arithmetic needs a parse first.
         */
        private String need_score;
        private String picture_link;
        private int positionId;

        public String getGift_id() {
            return gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }

        /**
         * The only server value with a setter; changing it alters only this local copy.
         */
        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getShow_num() {
            return show_num;
        }

        public String getTitle() {
            return title;
        }

        public String getNeed_score() {
            return need_score;
        }

        public String getPicture_link() {
            return picture_link;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }
    }
}
