/*
 * A text view that behaves exactly as AppCompatTextView, because each of its three constructors
 * calls init after super and init has an empty body.
 */
package com.zaldenia.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class PingFangTextView extends AppCompatTextView {

    public PingFangTextView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PingFangTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PingFangTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Runs at the end of every constructor, after the superclass has applied its attributes.
     */
    private void init(Context context) {

    }


}
