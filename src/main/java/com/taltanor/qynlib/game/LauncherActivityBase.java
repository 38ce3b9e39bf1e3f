/*
 * Declares an empty Activity subclass that adds nothing to android.app.Activity.
 */
package com.taltanor.qynlib.game;

import android.app.Activity;

public class LauncherActivityBase extends Activity {
}
