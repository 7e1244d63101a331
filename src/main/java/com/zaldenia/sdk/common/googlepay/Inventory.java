/*
 * Keeps store products and owned purchases in two maps keyed by SKU. Adding an entry whose SKU is
 * already present replaces the old one, and a missing SKU gives null.
 */
package com.zaldenia.sdk.common.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and product details from an inventory query, keyed by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    /**
     * Returns a new list on each call, so changing it does not touch the map.
     */
    public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchaseMap.values()); }

    public void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }

    public void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
