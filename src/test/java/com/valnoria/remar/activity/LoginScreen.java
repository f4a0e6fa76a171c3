/*
 * Test helpers for the launcher activity, plus a runnable test that prints its screen. launch
 * builds the activity from the manifest's launcher intent, print walks the view tree and writes
 * each field, check box and button, and awaitToast idles the main looper until a toast appears.
 * LoginActivityTest reuses launch and awaitToast.
 */
package com.valnoria.remar.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher intent opens its activity, whose
 * screen is printed. With -Duser, -Dpassword (and -Dsalesman=true) it logs in and prints the toast:
 *   mvn test -Dtest=LoginScreen -Duser=S01 -Dpassword=sales123 -Dsalesman=true
 *       -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8089
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreen {

    /**
     * The cast of Class.forName's result to an Activity class can't be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must declare a launcher activity; its component's class name is loaded, and
        // the activity is started with that same intent.
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the view visible, so the
        // returned activity is fully shown.
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    static String awaitToast() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; each round idles the main looper so that
        // posted work such as the toast can run. It gives null if no toast came in time.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void print(View view) {
        // Views without an id print with an empty name; the others use their resource entry name,
        // such as txt_LoginUserCode.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // CompoundButton extends Button, so it must be tested first or radio buttons would print
        // as plain buttons; views of other types print nothing.
        if (view instanceof EditText) {
            System.out.println(name + " [" + ((EditText) view).getHint() + "]: " + ((EditText) view).getText()
                    + (view.hasFocus() ? "  (focus)" : ""));
        } else if (view instanceof CompoundButton) {
            System.out.println(name + (((CompoundButton) view).isChecked() ? " (x) " : " ( ) ") + ((CompoundButton) view).getText());
        } else if (view instanceof Button) {
            System.out.println(name + " [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            // Recursion reaches every nested field under android.R.id.content.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
        // Without -Duser only the screen is printed.
        if (System.getProperty("user") == null) return;

        // Boolean.getBoolean is true only for a "salesman" property equal to "true", ignoring
        // case; otherwise the customer type is used.
        int type = Boolean.getBoolean("salesman") ? com.valnoria.remar.R.id.rb_LoginSalesman : com.valnoria.remar.R.id.rb_LoginCustomer;
        ((CompoundButton) screen.findViewById(type)).setChecked(true);
        ((EditText) screen.findViewById(com.valnoria.remar.R.id.txt_LoginUserCode)).setText(System.getProperty("user"));
        ((EditText) screen.findViewById(com.valnoria.remar.R.id.txt_LoginPassword)).setText(System.getProperty("password", ""));
        screen.findViewById(com.valnoria.remar.R.id.btn_Login).performClick();
        // Prints null if no toast appeared within awaitToast's wait.
        System.out.println("== toast: " + awaitToast());
    }
}
