/*
 * Mutable holder for one purchase order passed to Accessor.Mai. Fields are set one at a time, stay
 * 0 or null until set, and their values are never checked.
 */
package com.pellalix.channelagent;

public class MaiRequest {
    private String orderId;
    private String productId;
    private String productName;
    private String productDescription;
    /**
     * count, moneyAmount and currencyAmount are plain ints, and no units or ranges are enforced
     * here.
     */
    private int count;
    private int moneyAmount;
    private int currencyAmount;
    private String currencyName;

    public void SetOrderId(String oid) { this.orderId = oid; }
    public String GetOrderId(){ return this.orderId; }

    public void SetProductId(String pid) { this.productId = pid; }
    public String GetProductId() { return this.productId; }

    public void SetProductName(String pname) { this.productName = pname; }
    public String GetProductName() { return this.productName; }

    public void SetProductDescription(String pdesc) { this.productDescription = pdesc; }
    public String GetProductDescription() { return this.productDescription; }

    public void SetCount(int cnt) { this.count = cnt; }
    /**
     * The getter for count is Count() rather than GetCount().
     */
    public int Count() { return this.count; }

    public void SetMoneyAmount(int ma) { this.moneyAmount = ma; }
    public int GetMoneyAmount() { return this.moneyAmount; }

    public void SetCurrencyAmount(int ca) { this.currencyAmount = ca; }
    public int GetCurrencyAmount() { return this.currencyAmount; }

    public void SetCurrencyName(String cn) { this.currencyName = cn; }
    public String GetCurrencyName() { return this.currencyName; }
}
