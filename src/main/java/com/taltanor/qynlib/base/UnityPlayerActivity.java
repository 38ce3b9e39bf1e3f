/*
 * Runs a Unity player view inside a FragmentActivity, so AndroidX fragments can share the screen
 * host. onCreate creates the UnityPlayer only when no Unity activity is current already. After
 * that, lifecycle, configuration, memory, focus and input callbacks are relayed to the player
 * while mUnityPlayer is non-null. Overriding updateUnityCommandLineArguments lets a subclass
 * rewrite the "unity" launch argument before the player exists.
 */
package com.taltanor.qynlib.base;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends FragmentActivity {
    /**
     * Stays null until onCreateUnityPlayer. Each relaying method tests it and falls back to the
     * FragmentActivity behaviour when it is null, for example after onCreate finished early.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected at dispatch. Down and up events go through
        // normal dispatch and are injected in onKeyDown and onKeyUp.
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
        // Has to come before any content is set, because Android refuses window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // A non-null UnityPlayer.currentActivity makes this activity finish instead of starting a
        // second player.
        if (UnityPlayer.currentActivity != null) {
            finish();
        } else {
            onCreateUnityPlayer();
        }
    }

    protected void onCreateUnityPlayer() {
        // The value from the hook replaces the "unity" extra before the player is constructed. It
        // is null when the launching intent has no such extra, and the default hook passes that
        // through unchanged.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // Any previous player is destroyed before a new one is made, so calling this again never
        // leaves two players running.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed first, then the FragmentActivity teardown runs.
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

        // Memory is released only at the running-critical trim level. Every other level is ignored
        // here.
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
     * Override point for subclasses. The default returns the argument unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
