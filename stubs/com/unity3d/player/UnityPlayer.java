// Stand-in for the Unity engine's UnityPlayer (the host program, not available here): a plain
// FrameLayout in place of the engine's view, with the static currentActivity the plug-in reads.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }
}
