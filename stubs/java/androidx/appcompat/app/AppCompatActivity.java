/*
 * Stand-in for androidx.appcompat's AppCompatActivity. The real library is served, but its
 * resources can't be linked by Debian's aapt against Debian's framework-res (it lacks
 * android:lStar). Every member the app calls is android.app.Activity's, so this only extends it.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Unlike AppCompat's, demands no Theme.AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
