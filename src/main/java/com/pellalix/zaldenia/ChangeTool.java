/*
 * Converts between game payment amounts, store prices and product ids, with no state kept.
 * MainAgent.Mai chains the three methods. getMoney turns the game's amount into a price,
 * getProductId truncates that price to pick a product id, and getProductName turns the id into a
 * display name.
 */
package com.pellalix.zaldenia;

import com.pellalix.utility.Debugger;

class ChangeTool {

    //根据商品ID换算商品名称
    static String getProductName(String productId) {
        String productName;
        // Unknown ids give null, including the "other" that getProductId returns for unmatched
        // prices. A null productId throws NullPointerException at the switch.
        switch (productId) {
            case "com.wj9.tw":
                productName = "月卡";
                break;
            case "com.wj11.tw":
                productName = "至尊卡";
                break;
            case "com.wj1.tw":
                productName = "60元寶";
                break;
            case "com.wj2.tw":
                productName = "300元寶";
                break;
            case "com.wj3.tw":
                productName = "600元寶";
                break;
            case "com.wj4.tw":
                productName = "1080元寶";
                break;
            case "com.wj5.tw":
                productName = "1980元寶";
                break;
            case "com.wj6.tw":
                productName = "3280元寶";
                break;
            case "com.wj7.tw":
                productName = "4880元寶";
                break;
            case "com.wj8.tw":
                productName = "6480元寶";
                break;
            default:
                productName = null;
                break;
        }
        return productName;
    }

    //根据金额价格换算商品ID
    static String getProductId(double price, String orderId) {
        String productId;
        // The price is truncated, not rounded, so 9.99 selects case 9 and 0.99 selects case 0. Any
        // price that truncates to an unlisted number yields "other".
        switch ((int) price) {
            case 4:
                // Two products share the 4.99 price, so the order id's last character decides. An
                // id ending in '4' gives com.wj9.tw and any other ending gives com.wj2.tw. The
                // order id must be non-empty here, or charAt throws.
                char c = orderId.charAt(orderId.length() - 1);
                Debugger.LogD("typed的值是什么：" + c);
                if (c == '4') {
                    productId = "com.wj9.tw";
                } else {
                    productId = "com.wj2.tw";
                }
                break;
            case 9:
                productId = "com.wj3.tw";
                break;
            case 29:
                productId = "com.wj5.tw";
                break;
            case 49:
                productId = "com.wj6.tw";
                break;
            case 74:
                productId = "com.wj7.tw";
                break;
            case 99:
                productId = "com.wj8.tw";
                break;
            case 0:
                productId = "com.wj1.tw";
                break;
            case 14:
                productId = "com.wj11.tw";
                break;
            case 15:
                productId = "com.wj4.tw";
                break;
            default:
                productId = "other";
                break;

        }
        return productId;
    }

    //换算金额价格
    static double getMoney(int zt_money) {
        double amount;
        // Most prices have two codes mapping to them, e.g. 9 and 330 both give 9.99. 99 has a
        // single case, and every unlisted value also falls back to 99.99.
        switch (zt_money) {
            case 0:
            case 33:
                amount = 0.99;
                break;
            case 9:
            case 330:
                amount = 9.99;
                break;
            case 29:
            case 990:
                amount = 29.99;
                break;
            case 49:
            case 1690:
                amount = 49.99;
                break;
            case 74:
            case 2490:
                amount = 74.99;
                break;
            case 99:
                amount = 99.99;
                break;
            case 4:
            case 170:
                amount = 4.99;
                break;
            case 14:
            case 490:
                amount = 14.99;
                break;
            case 15:
            case 530:
                amount = 15.99;
                break;
            default:
                amount = 99.99;
                break;
        }
        return amount;
    }
}
