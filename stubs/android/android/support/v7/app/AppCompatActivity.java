package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the v7 support library's AppCompatActivity, which no registry here serves. The
 * app's screens that extend it use only what a plain platform Activity already does.
 */
public class AppCompatActivity extends Activity {
}
