/*
 * Hosts the Unity player and passes each Android lifecycle, intent, result, permission and key
 * callback to a static list of IActivityListener objects. Each callback calls the superclass
 * first, then every listener in registration order. The channel agent is created in onCreate
 * through Accessor.Singleton(), and its constructor adds it to that list, so it receives every
 * later callback. Static fields hold the activity and the Unity player for code that has no
 * context of its own.
 */
package com.pellalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.channelagent.Accessor;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Shared by all instances and iterated directly by every callback, so a listener must not
	 * register or unregister from inside a callback. Duplicates are allowed and get each event
	 * once per entry, and remove drops a single entry.
	 */
	private static List<IActivityListener> eventListeners = new ArrayList<IActivityListener>();
	public static void ListenActivityEvents(IActivityListener listener) {
		eventListeners.add(listener);
	}

	public static void UnListenActivityEvents(IActivityListener listener) {
		eventListeners.remove(listener);
	}

	private static Activity s_MainActivity;
	private static UnityPlayer s_UnityPlayer;

	@Override
	public void onCreate(Bundle bnd) {
		super.onCreate(null);
		// Only the agent is told of onCreate, and the other listeners never see it. On first
		// launch the agent is built before s_UnityPlayer is set, so GetUnityPlayer() still returns
		// null while it is constructed.
		Accessor.Singleton().onCreate(bnd);
		s_UnityPlayer = mUnityPlayer;
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityListener listener : eventListeners) {
			listener.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IActivityListener listener : eventListeners) {
			listener.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IActivityListener listener : eventListeners) {
			listener.onStop();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IActivityListener listener : eventListeners) {
			listener.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IActivityListener listener : eventListeners) {
			listener.onRestart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (IActivityListener listener : eventListeners) {
			listener.onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		for (IActivityListener listener : eventListeners) {
			listener.onNewIntent(newIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (IActivityListener listener : eventListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (IActivityListener listener : eventListeners) {
			listener.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for (IActivityListener listener : eventListeners) {
			listener.onRestoreInstanceState(savedInstanceState);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (IActivityListener listener : eventListeners) {
			listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		for (IActivityListener listener : eventListeners) {
			listener.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every listener is asked, even after one returns true, and the superclass sees the key
		// only when none did. For example, DefaultChannel returns false for back, so
		// super.onKeyDown also runs.
		boolean isProcessed = false;
		for (IActivityListener listener : eventListeners) {
			if (listener.onKeyDown(keyCode, event) == true) {
				isProcessed = true;
			}
		}
		if (isProcessed == true) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static void SetMainActivity(Activity act) {
		s_MainActivity = act;
	}

	public static Activity Get() {
		// Falls back to Unity's current activity when SetMainActivity was never called, and keeps
		// that value from then on.
		if (s_MainActivity == null) {
			s_MainActivity = UnityPlayer.currentActivity;
		}
		return s_MainActivity;
	}

	public static UnityPlayer GetUnityPlayer() {
		return s_UnityPlayer;
	}
}
