// Stand-in for the Facebook SDK's AccessTokenTracker: once tracking, it is told of every
// AccessToken.setCurrentAccessToken call until it stops tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AccessTokenTracker {
    private static final Set<AccessTokenTracker> TRACKING = Collections.newSetFromMap(new WeakHashMap<>());

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(TRACKING)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
