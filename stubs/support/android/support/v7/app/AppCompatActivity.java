package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which no package registry here serves:
 * the screens use nothing beyond the framework's Activity, so it hands everything on to that.
 */
public class AppCompatActivity extends Activity {
}
