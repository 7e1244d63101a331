/*
 * Takes an invite code, shows a loading dialog and sends the code to presenter.bindCode as the map
 * entry "code". The presenter's success, failure and completion callbacks each dismiss the loading
 * dialog. The success callback then decides by result code whether to close the screen. A clear
 * icon tracks whether the input field holds text.
 */
package com.zaldenia.sdk.model.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

public class InviteDialogActivity extends CommonActivity<CommonPresenter> {
    private TextView tv_submit;
    private EditText dialog_invitecode;
    private ImageView fl_exit;
    private String inviteCode;
    private ImageView iv_email_clear;
    /**
     * Null until the first submit, which is why each callback checks it before dismissing; each
     * submit creates a new one.
     */
    private LoadDialog loadDialog;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_invite_code;
    }

    @Override
    public void baseInit() {
        dialog_invitecode = findViewById(R.id.dialog_invitecode);
        fl_exit = findViewById(R.id.fl_exit);
        iv_email_clear = findViewById(R.id.iv_email_clear);
        tv_submit = findViewById(R.id.tv_submit);
        setListener(tv_submit);
        setListener(iv_email_clear);
        setListener(fl_exit);
        dialog_invitecode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field holds at least one character.
                if (s.length() > 0) {
                    iv_email_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_email_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_exit) {
            onBackPressed();
        } else if (id == R.id.tv_submit) {
            inviteCode = dialog_invitecode.getText().toString();
            // An empty field shows the failure toast and sends no request; TextUtils.isEmpty
            // treats null and an empty string alike.
            if (TextUtils.isEmpty(inviteCode)) {
                ToastUtil.showShort(this, R.string.invite_fail);
            } else {
                loadDialog = new LoadDialog();
                loadDialog.show(getSupportFragmentManager(), "loadDialog");
                Map<String, Object> map = new HashMap<>();
                map.put("code", inviteCode);
                presenter.bindCode(map);
            }
        } else if (id == R.id.iv_email_clear) {
            // Clearing the text fires the watcher above, which hides the clear icon again.
            dialog_invitecode.setText(null);
        }
    }

    @Override
    public void subscribeEvent(Object value) {

    }
    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // Only code 200 counts as a successful bind and closes the screen; any other code
        // keeps the screen open for another try.
        if (code == 200) {
            ToastUtil.showShort(this, R.string.invite_success);
            AppManager.getAppManager().finishActivity(this);
        } else {
            ToastUtil.showShort(this, R.string.invite_fail);
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        // A failed request still dismisses the loader, but it shows no toast and leaves the screen
        // open.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onCompleted(String tag) {
        super.onCompleted(tag);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
