package com.valnoria.remar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valnoria.remar.R;
import com.valnoria.remar.model.DatabaseHandler;
import com.valnoria.remar.model.Session;
import com.valnoria.remar.model.UserName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Paths;

import b2bservice.B2BService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String REFUSAL = "This device has no licence for the B2B service.";

    /**
     * Robolectric gives each test a fresh application with an empty database, which the first
     * assertions of the saved-login test rely on.
     */
    Application app = RuntimeEnvironment.getApplication();
    ServerSocket service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free proxy port; the data path is relative to the working
        // directory, so the tests run from the project root.
        service = B2BService.start(0, Paths.get("stubs/service/b2bservice/b2b-data.txt"));
        // HttpURLConnection reads these properties for https URLs, so they must be set before the
        // app opens its first connection.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(service.getLocalPort()));
    }

    @After
    public void stopService() throws Exception {
        // Cleared so that later tests in the same JVM don't reach a closed port.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Closing the proxy socket also stops the HTTPS server behind it.
        service.close();
    }

    LoginActivity launch() throws Exception {
        // Throws ClassCastException if the launcher activity is not a LoginActivity.
        return (LoginActivity) LoginScreen.launch();
    }

    /**
     * Only fills the form; the caller triggers the login by a click or the done key.
     */
    LoginActivity login(boolean salesman, String userCode, String password) throws Exception {
        LoginActivity activity = launch();
        ((RadioButton) activity.findViewById(salesman ? R.id.rb_LoginSalesman : R.id.rb_LoginCustomer)).setChecked(true);
        ((EditText) activity.findViewById(R.id.txt_LoginUserCode)).setText(userCode);
        ((EditText) activity.findViewById(R.id.txt_LoginPassword)).setText(password);
        return activity;
    }

    @Test
    public void startFillsTheFirstSavedLoginAndDeletesTheOthers() throws Exception {
        // With no saved logins both fields start blank and the customer type is the default.
        LoginActivity empty = launch();
        assertEquals("", ((EditText) empty.findViewById(R.id.txt_LoginUserCode)).getText().toString());
        assertEquals("", ((EditText) empty.findViewById(R.id.txt_LoginPassword)).getText().toString());
        assertTrue(((RadioButton) empty.findViewById(R.id.rb_LoginCustomer)).isChecked());

        DatabaseHandler db = new DatabaseHandler(app);
        // The fourth argument is the login type: "1" comes back with the salesman button checked,
        // "0" with the customer one.
        db.addUserNames(new UserName("S01", "sales123", "", "1"));
        db.addUserNames(new UserName("C100", "cust123", "", "0"));
        // Relaunched after saving two logins: the first one fills the form, focus goes to the
        // password and the second row is deleted, leaving a count of 1.
        LoginActivity activity = launch();
        EditText password = activity.findViewById(R.id.txt_LoginPassword);
        assertEquals("S01", ((EditText) activity.findViewById(R.id.txt_LoginUserCode)).getText().toString());
        assertEquals("sales123", password.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_LoginSalesman)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_LoginCustomer)).isChecked());
        assertTrue(password.hasFocus());
        assertEquals(1, db.geUserNameCount());
    }

    @Test
    public void salesmanLoginIsStoppedByTheLicenceRefusal() throws Exception {
        LoginActivity activity = login(true, "S01", "sales123");
        // The ProgressDialog is already showing when the click returns, before the service has
        // answered.
        activity.findViewById(R.id.btn_Login).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The toast comes only after the service's answer, so awaitToast polls for it.
        assertEquals(REFUSAL, LoginScreen.awaitToast());
        // Session is filled from the GetSalesmanLogin answer in the data file even though the
        // licence check then refuses.
        assertEquals("Ayse Demir", Session.Current.Salesman.Name);
        // No next activity, so the refusal keeps the user on this screen, and nothing is saved as
        // a login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, new DatabaseHandler(app).geUserNameCount());

        // awaitToast stops at any existing toast, so the old one must be cleared or it would be
        // returned at once.
        ShadowToast.reset();
        login(true, "S01", "wrong").findViewById(R.id.btn_Login).performClick();
        assertEquals(app.getString(R.string.login_error), LoginScreen.awaitToast());
        assertNull(Session.Current.Salesman);
    }

    @Test
    public void customerLoginIsStoppedByTheLicenceRefusal() throws Exception {
        login(false, "C100", "cust123").findViewById(R.id.btn_Login).performClick();
        assertEquals(REFUSAL, LoginScreen.awaitToast());
        // City comes from the customer JSON that GetCustomerLogin builds from the data file.
        assertEquals("Istanbul", Session.Current.Customer.City);

        ShadowToast.reset();
        login(false, "C100", "wrong").findViewById(R.id.btn_Login).performClick();
        assertEquals(app.getString(R.string.login_error), LoginScreen.awaitToast());
    }

    @Test
    public void doneKeyLogsInLikeTheButton() throws Exception {
        // S02 is a second salesman in the data file; sending IME_ACTION_DONE on the password field
        // takes the same path as the button.
        LoginActivity activity = login(true, "S02", "field456");
        ((EditText) activity.findViewById(R.id.txt_LoginPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(REFUSAL, LoginScreen.awaitToast());
        assertEquals("Mert Kaya", Session.Current.Salesman.Name);
    }

    @Test
    public void blankFieldsAndNoNetworkStopTheLogin() throws Exception {
        // The blank check runs before any network call, so the toast is already there and no
        // waiting is needed.
        login(false, "C100", "").findViewById(R.id.btn_Login).performClick();
        assertEquals(app.getString(R.string.login_blank_area), ShadowToast.getTextOfLatestToast());

        LoginActivity activity = login(false, "C100", "cust123");
        // With no active network, the app reports no_connection instead of calling the service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_Login).performClick();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        LoginActivity activity = launch();
        // Back does not finish the activity; it opens an AlertDialog asking first.
        activity.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_question), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper, so it must be idled before the dialog state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        // The negative answer keeps the process alive.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ShadowProcess only records the kill of this pid and does not stop the test JVM.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
