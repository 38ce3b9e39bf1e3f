/*
 * Hosts a Unity player view inside a plain Activity. onCreate builds the UnityPlayer unless a
 * Unity activity is already current, and lifecycle, configuration, memory, focus and input
 * callbacks are passed on to the player whenever mUnityPlayer is set. Subclasses can change the
 * launch command line by overriding updateUnityCommandLineArguments, which runs before the player
 * is constructed.
 */
package com.taltanor.qynlib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityActivity extends Activity {
    /**
     * Null until onCreateUnityPlayer runs. Each forwarding method checks it, so a callback before
     * creation, or after onCreate finished early, falls back to the Activity default.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected here. Down and up events take the normal
        // dispatch path and reach the player through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (mUnityPlayer != null) {
                return mUnityPlayer.injectEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, because Android rejects window features asked for
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // If UnityPlayer.currentActivity is already set, this activity finishes instead of
        // creating a second player.
        if (UnityPlayer.currentActivity != null) {
            finish();
        } else {
            onCreateUnityPlayer();
        }
    }

    protected void onCreateUnityPlayer() {
        // The rewritten command line is stored back under the same "unity" extra before the player
        // is built. With the default hook it is unchanged, and it is null when the intent carries
        // no such extra.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // An existing player is destroyed first, so a repeated call replaces it rather than
        // leaving two players alive.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy runs.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the most recent intent as the activity's current one
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mUnityPlayer != null) {
            mUnityPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mUnityPlayer != null) {
            mUnityPlayer.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the running-critical trim level is treated as low memory. Other levels are not
        // passed to the player at all.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Pass on the focus changed message
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    /**
     * Hook for subclasses. The base version returns its input unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
