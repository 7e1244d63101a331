/*
 * An edit text that behaves as AppCompatEditText. Each of its three constructors calls init after
 * super, and init has an empty body.
 */
package com.zaldenia.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

public class PingFangEditText extends AppCompatEditText {
    public PingFangEditText(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PingFangEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PingFangEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called last in every constructor, so code here sees the attributes the superclass has
     * already applied.
     */
    private void init(Context context) {

    }
}
