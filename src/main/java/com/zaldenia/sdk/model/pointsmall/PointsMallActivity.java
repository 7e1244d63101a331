/*
 * Shows the user's points score, invited-friend count and a list of shop goods that can be
 * exchanged for points. baseInit reads the score and friend count from the starting intent's
 * bundle and asks the presenter for the shop list, and the reply, tagged "shopInfo", fills
 * PointsAdapter. A buy click on a row stores that row's GoodsListBean and sends an exchange
 * request. The "exchangeGoods" reply updates the score and decrements the stored item's count.
 * Other buttons open the points detail screens or share the invite link.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class PointsMallActivity extends CommonActivity<CommonPresenter> {
    PointsAdapter pointsAdapter;
    private TextView user_score;
    private XRecyclerView recyclerView_List;
    private TextView user_friend;
    /**
     * Item of the most recent buy click; the exchangeGoods reply decrements this object, so it
     * must still refer to the item that was sent.
     */
    ShopInfoBean.GoodsListBean goodsListBean;
    /**
     * Created on the first invite click and kept so onActivityResult can pass results back to it.
     */
    FBUrl fbUrl;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        // Landscape picks pointsmall_activit; any other orientation picks the _port layout.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.pointsmall_activit : R.layout.pointsmall_activit_port;
    }


    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        setListener(findViewById(R.id.pontsmall_detail));
        setListener(findViewById(R.id.points));
        setListener(findViewById(R.id.open_invite));
        user_score = findViewById(R.id.user_score);
        recyclerView_List = findViewById(R.id.pointsmall_list);
        // Pull-to-refresh is off; only the shopInfo reply fills the list.
        recyclerView_List.setPullRefreshEnabled(false);
        user_friend = findViewById(R.id.user_friend);
        // Starts with no goods until the shopInfo reply arrives; clicks on its rows come back to
        // onClick because the activity is registered as its listener.
        pointsAdapter = new PointsAdapter(this, null);
        pointsAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_List.setLayoutManager(layoutManager);
        recyclerView_List.setAdapter(pointsAdapter);
        // Precondition: the starting intent must carry a Bundle under "bundle" with "score" and
        // "friend" strings; a missing string is concatenated as the text "null".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        user_score.setText("" + bundle.getString("score"));
        user_friend.setText(getResources().getString(R.string.invite_friend_number) + bundle.getString("friend"));
        // An empty map is sent; the reply arrives in onSuccueesData with tag "shopInfo".
        presenter.shopInfo(new HashMap<>());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.pontsmall_detail) {
            IntentTool.setIntent(this, PointsDetailActivity.class);

        } else if (id == R.id.points) {
            IntentTool.setIntent(this, PointsInviterDetailActivity.class);

        } else if (id == R.id.shop_buy) {
            // Buy buttons carry their GoodsListBean as the view tag; a view without one is
            // ignored.
            goodsListBean = (ShopInfoBean.GoodsListBean) v.getTag();
            if (goodsListBean == null) {
                return;
            }
            // With gift_num 0 and show_num 1 no request is sent and the CodeType message for 70012
            // is shown; gift_num 0 with show_num 0 still goes to the server.
            if ((goodsListBean.getGift_num() == 0 && goodsListBean.getShow_num() == 1)) {
                ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("gift_id", goodsListBean.getGift_id());
            // Each click exchanges one unit, matching the single decrement in the exchangeGoods
            // reply.
            map.put("num", "1");
            presenter.exchangeGoods(map);

        } else if (id == R.id.open_invite) {
            if (fbUrl == null) {
                fbUrl = new FBUrl();
            }
            // The share link is fetched again on every click; only the FBUrl helper is reused.
            String fb_url = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
            fbUrl.shareContent(fb_url, this, 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fbUrl is only set after the invite button has been pressed; a result that arrives first
        // has no share to go to.
        if (fbUrl != null) fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        switch (tag) {
            case "shopInfo":
                ShopInfoBean shopInfoBean = (ShopInfoBean) data;
                // Expects the shopInfo reply to carry a ShopInfoBean.
                pointsAdapter.setGoods_list(shopInfoBean.getGoods_list());
                break;
            case "exchangeGoods":
                if (code == 200) {
                    JsonObject jsonObject = (JsonObject) data;
                    if (jsonObject != null) {
                        if (jsonObject.has("remain_score")) {
                            // The JsonElement is turned into its JSON text, so a numeric
                            // remain_score of 80 shows as 80, while a string value would keep its
                            // quotes.
                            user_score.setText("" + jsonObject.get("remain_score"));
                        }
                        // The count changes locally without reloading the shop list, for example
                        // gift_num 3 becomes 2, and the adapter is handed the changed item.
                        goodsListBean.setGift_num(goodsListBean.getGift_num() - 1);
                        pointsAdapter.updateItemData(goodsListBean);
                    }
                    // The success toast also appears when the reply body is null; the score and
                    // count then stay as they were.
                    ToastUtil.showShort(this, getResources().getString(R.string.exchange_success));
                } else {
                    // Non-200 codes are turned into a message through CodeType.
                    ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(code));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Android calls this instead of recreating the activity only for changes the activity declares
     * it handles. Both branches set the new layout and repeat the setup of baseInit, so a fresh
     * adapter is created, the shop list is requested again and the score text is reset to the
     * value from the starting intent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.pointsmall_activit_port);
            setListener(findViewById(R.id.fl_back));
            setListener(findViewById(R.id.pontsmall_detail));
            setListener(findViewById(R.id.points));
            setListener(findViewById(R.id.open_invite));
            user_score = findViewById(R.id.user_score);
            recyclerView_List = findViewById(R.id.pointsmall_list);
            recyclerView_List.setPullRefreshEnabled(false);
            user_friend = findViewById(R.id.user_friend);
            pointsAdapter = new PointsAdapter(this, null);
            pointsAdapter.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView_List.setLayoutManager(layoutManager);
            recyclerView_List.setAdapter(pointsAdapter);
            Bundle bundle = getIntent().getBundleExtra("bundle");
            user_score.setText("" + bundle.getString("score"));
            user_friend.setText(getResources().getString(R.string.invite_friend_number) + bundle.getString("friend"));
            presenter.shopInfo(new HashMap<>());
        } else {
            setContentView(R.layout.pointsmall_activit);
            setListener(findViewById(R.id.fl_back));
            setListener(findViewById(R.id.pontsmall_detail));
            setListener(findViewById(R.id.points));
            setListener(findViewById(R.id.open_invite));
            user_score = findViewById(R.id.user_score);
            recyclerView_List = findViewById(R.id.pointsmall_list);
            recyclerView_List.setPullRefreshEnabled(false);
            user_friend = findViewById(R.id.user_friend);
            pointsAdapter = new PointsAdapter(this, null);
            pointsAdapter.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView_List.setLayoutManager(layoutManager);
            recyclerView_List.setAdapter(pointsAdapter);
            Bundle bundle = getIntent().getBundleExtra("bundle");
            user_score.setText("" + bundle.getString("score"));
            user_friend.setText(getResources().getString(R.string.invite_friend_number) + bundle.getString("friend"));
            presenter.shopInfo(new HashMap<>());
        }

    }

    @Override
    public void subscribeEvent(Object object) {

    }
}
