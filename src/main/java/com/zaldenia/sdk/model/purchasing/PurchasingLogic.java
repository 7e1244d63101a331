/*
 * Keeps payment data in the shared-preference file "gp_file": a key, a product id, and a JSON list
 * of local orders under "sdk_detail". The orders are stored as one string shaped
 * {"jsonOrder":[...]}. addOrderData appends an order stamped with the user's uid. removeOrderData
 * rewrites the list without matching orders. getOrderLocalData returns the list or null. Each
 * change reads the whole stored string, edits it, and writes it back whole.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.util.Map;

//支付功能本地处理逻辑
public class PurchasingLogic {


    /**
     * Every key below lives in this one preference file; the field values are the stored key
     * names.
     */
    private String GPFileName = "gp_file";
    private String GP_Key = "gp_key";
    private String GP_GoodsId = "goods_id";
    private String SDK_OrderId = "sdk_orderId";
    private String SDK_Amount = "sdk_amount";
    private String SDK_DETAIL = "sdk_detail";

    //保存key
    public void saveKey(Context context, String key) {
        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, GP_Key, key, context);
    }

    //保存商品id
    public void saveGPGoogleId(Context context, String productId) {
        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, GP_GoodsId, productId, context);
    }

    /**
     * Reads the same value as getGoodId but through the application context, so it can be called
     * without a Context.
     */
    public String getGP_GoodsId() {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_GoodsId, SGApplication.getInstance().getApplicationContext());

    }


    public String getGoodId(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_GoodsId, context);
    }

    public String getGPkey(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, GP_Key, context);
    }


    public String getSDK_OrderId(Context context) {
        return SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_OrderId, context);
    }


    //保存商品的数据


    public void addOrderData(Map<String, Object> map) {


        // The map goes through Gson to JSON text and back into a JsonObject so a "uid" property
        // can be added. For example, {"flow_order_id":"A1"} becomes
        // {"flow_order_id":"A1","uid":...}.
        String jsonString = HttpConfig.HttpConfig.getGson().toJson(map);

        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(jsonString, JsonObject.class);
        jsonObject.addProperty("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));

        String jsonOrder = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SGApplication.getInstance().getApplicationContext());

        // Nothing stored yet, so a new wrapper object is built holding a one-element "jsonOrder"
        // array.
        if (TextUtils.isEmpty(jsonOrder)) {
            JsonObject jsonObject1 = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(jsonObject);
            jsonObject1.add("jsonOrder", jsonArray);
            SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, jsonObject1.toString(), SGApplication.getInstance().getApplicationContext());

        } else {

            // Later orders are appended to the stored array with no duplicate check. Adding the
            // same order twice stores it twice.
            JsonObject jsonObject1 = HttpConfig.HttpConfig.getGson().fromJson(jsonOrder, JsonObject.class);

            JsonArray jsonArray = jsonObject1.getAsJsonArray("jsonOrder");

            jsonArray.add(jsonObject);

            // Puts the array back under the same name before the whole object is saved.
            jsonObject1.add("jsonOrder", jsonArray);

            SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, jsonObject1.toString(), SGApplication.getInstance().getApplicationContext());
        }


    }


    //移除订单数据
    public void removeOrderData(String flow_order_id) {

        String jsonOrder = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SGApplication.getInstance().getApplicationContext());

        //判空处理
        if (TextUtils.isEmpty(jsonOrder)) {
            return;
        }

        //判空处理
        JsonObject jsonObject1 = HttpConfig.HttpConfig.getGson().fromJson(jsonOrder, JsonObject.class);

        if (jsonObject1 == null) {
            return;
        }

        //判空处理
        JsonArray jsonArray = jsonObject1.getAsJsonArray("jsonOrder");

        if (jsonArray == null) {
            return;
        }

        // Builds a filtered copy instead of editing while iterating. Every entry whose
        // flow_order_id equals the argument is dropped, so duplicates all go. For example, A1, B2,
        // A1 with "A1" leaves only B2.
        JsonArray tempArray = new JsonArray();
        for (JsonElement jsonElement : jsonArray) {


            JsonObject object = jsonElement.getAsJsonObject();
            //存在则移除
            if (TextUtils.equals(object.get("flow_order_id").getAsString(), flow_order_id)) {
                continue;

            }
            tempArray.add(object);
        }


        // Removing the last order leaves an empty array rather than deleting the entry.
        // getOrderLocalData then returns an empty array, not null.
        jsonObject1.add("jsonOrder", tempArray);

        SharedPreferenceTool.getSPTool().saveObjKey(GPFileName, SDK_DETAIL, jsonObject1.toString(), SGApplication.getInstance().getApplicationContext());


    }

    //获取本地订单
    public JsonArray getOrderLocalData() {
        // Returns null when nothing is stored or the wrapper or its "jsonOrder" array is missing.
        // Callers must handle both null and an empty array.
        String jsonOrder = SharedPreferenceTool.getSPTool().getString(GPFileName, SDK_DETAIL, SGApplication.getInstance().getApplicationContext());

        //判空处理
        if (TextUtils.isEmpty(jsonOrder)) {
            return null;
        }

        //判空处理
        JsonObject jsonObject1 = HttpConfig.HttpConfig.getGson().fromJson(jsonOrder, JsonObject.class);

        if (jsonObject1 == null) {
            return null;
        }

        //判空处理
        JsonArray jsonArray = jsonObject1.getAsJsonArray("jsonOrder");

        if (jsonArray == null) {
            return null;
        }

        return jsonArray;
    }


}
