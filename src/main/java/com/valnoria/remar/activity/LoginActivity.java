/*
 * Shows a login screen filled in from the single saved credential row. On login it checks
 * connectivity, verifies the user as customer or salesman on a background thread, checks a device
 * licence and fetches a session string, then saves the credentials back and opens that session in
 * a browser before ending the process. onCreate reads the saved rows and trims them to one, while
 * login() runs the numbered steps through the shared Session.Current object, which later steps
 * read. The keyboard Done action and the login button both enter the same login() path.
 */
package com.valnoria.remar.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoria.remar.R;
import com.valnoria.remar.helper.BaseActionBarActivity;
import com.valnoria.remar.helper.HelperFunctions;
import com.valnoria.remar.model.Customer;
import com.valnoria.remar.model.DatabaseHandler;
import com.valnoria.remar.model.Licence;
import com.valnoria.remar.model.Salesman;
import com.valnoria.remar.model.Session;
import com.valnoria.remar.model.UserName;

import java.util.List;

public class LoginActivity extends BaseActionBarActivity {

    /**
     * Created anew on each login() call and dismissed from the worker thread once verification
     * returns.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the activity itself so the anonymous listeners and runnables can use it for toasts,
     * dialogs and the database.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        DatabaseHandler db = new DatabaseHandler(this);

        // Defaults used when no row is saved: empty fields and login type "0", which selects the
        // customer radio button below.
        String userName = "";
        String password = "";
        String customerCode = "";
        String loginType = "0";
        // Keeps at most one saved row: zero leaves the defaults, one is read as is, and more than
        // one reads the first and deletes the rest, matching the single row login() writes later.
        int c = db.geUserNameCount();
        if (c == 0) {
            // nothing saved yet, keep the defaults
        } else if (c == 1) {
            userName = db.getAllUserNames().get(0).UserName;
            password = db.getAllUserNames().get(0).Password;
            customerCode = db.getAllUserNames().get(0).CustomerCode;
            loginType = db.getAllUserNames().get(0).LoginType;
        } else {
            List<UserName> userNameList = db.getAllUserNames();

            userName = userNameList.get(0).UserName;
            password = db.getAllUserNames().get(0).Password;
            customerCode = userNameList.get(0).CustomerCode;
            loginType = userNameList.get(0).LoginType;

            for (int i = 1; i < userNameList.size(); i++) {
                db.deleteUserName(userNameList.get(i));
            }
        }

        EditText txt_LoginUserCode = findViewById(R.id.txt_LoginUserCode);
        txt_LoginUserCode.setText(userName);

        EditText txt_LoginPassword = findViewById(R.id.txt_LoginPassword);
        txt_LoginPassword.setText(password);

        // Type "1" checks the salesman button; any other value, including the default "0", checks
        // the customer button.
        if (loginType.compareTo("1") == 0) {
            RadioButton loginSalesman = findViewById(R.id.rb_LoginSalesman);
            loginSalesman.setChecked(true);
        } else {
            RadioButton loginCustomer = findViewById(R.id.rb_LoginCustomer);
            loginCustomer.setChecked(true);
        }

        // With a user name filled in, the cursor goes straight to the password field.
        if (userName.compareTo("") != 0) {
            EditText txtPassword = findViewById(R.id.txt_LoginPassword);
            txtPassword.requestFocus();
        }

        EditText textPassword = findViewById(R.id.txt_LoginPassword);
        textPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyevent) {
                // Only the Done action logs in; returning false lets the system go on with its
                // default handling of the action.
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });

        Button btnLogin = findViewById(R.id.btn_Login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onBackPressed() {
        askExit();
    }

    /**
     * Shows a non-cancelable confirmation; OK kills the whole process rather than just finishing
     * this activity, and No only closes the dialog.
     */
    void askExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.attention)
                .setMessage(R.string.exit_question)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                )
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.cancel();
                            }
                        }
                );
        alertDialog.show();
    }

    /**
     * The connectivity and blank-field checks run on the UI thread and return early with a toast;
     * the remote calls, saving and browser launch run on a new thread.
     */
    void login() {
        HideSoftKeyboard();
        if (!CheckInternetConnection()) {
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
            return;
        }

        // giriş butonuna basıldı.

        EditText txtUserName = findViewById(R.id.txt_LoginUserCode);
        EditText txtPassword = findViewById(R.id.txt_LoginPassword);

        String userName = txtUserName.getText().toString();
        String password = txtPassword.getText().toString();

        // Empty means null or zero length, so a field holding only spaces still passes this check.
        if (HelperFunctions.isStringEmpty(userName) || HelperFunctions.isStringEmpty(password)) {
            Toast.makeText(context, R.string.login_blank_area, Toast.LENGTH_LONG).show();
            return;
        }


        //------ STEP 1 : VERIFY USER ---------//

        // kullanıcı adı ve şifre doğru mu kontrol yapması için login metodu çağrılıyor.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.logging_in));
        // Stays up until the worker thread dismisses it after the remote login call returns.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread thread = new Thread() {
            public void run() {

                RadioButton rb_LoginCustomer = findViewById(R.id.rb_LoginCustomer);
                RadioButton rb_LoginSalesman= findViewById(R.id.rb_LoginSalesman);

                // Writes the chosen type into the shared Session.Current; if neither button is
                // checked, the previous value stays.
                if (rb_LoginCustomer.isChecked()) Session.Current.LoginType = Session.LoginType.Customer;
                else if (rb_LoginSalesman.isChecked()) Session.Current.LoginType = Session.LoginType.Salesman;

                final String userName = ((EditText) findViewById(R.id.txt_LoginUserCode)).getText().toString();
                String password = ((EditText) findViewById(R.id.txt_LoginPassword)).getText().toString();

                // Only the call matching the login type runs, and its result is stored in
                // Session.Current, where the checks below treat null as a rejected login.
                if (Session.Current.LoginType == Session.LoginType.Customer)
                    Session.Current.Customer = Customer.Login(((EditText) findViewById(R.id.txt_LoginUserCode)).getText().toString(), userName, password);

                if (Session.Current.LoginType == Session.LoginType.Salesman)
                    Session.Current.Salesman = Salesman.Login(userName, password);

                progressDialog.dismiss();

                // A null result for the chosen type shows the error toast on the UI thread, and
                // the saved row is left unchanged.
                if (Session.Current.LoginType == Session.LoginType.Salesman && Session.Current.Salesman == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, R.string.login_error, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (Session.Current.LoginType == Session.LoginType.Customer && Session.Current.Customer == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, R.string.login_error, Toast.LENGTH_LONG).show();
                        }
                    });

                } else {

                    // A failed licence check ends the thread here after CheckLicence has shown its
                    // message, so nothing is saved and no browser opens.
                    if (!CheckLicence()) return;

                    //------ STEP 2 : GET SESSION ---------//
                    String session = "";
                    // Both types call Salesman.GetSession with the verified Id first; the second
                    // argument is 0 for a customer and 1 for a salesman.
                    if (Session.Current.LoginType == Session.LoginType.Customer) session = Salesman.GetSession(Session.Current.Customer.Id, 0, 1);
                    if (Session.Current.LoginType == Session.LoginType.Salesman) session = Salesman.GetSession(Session.Current.Salesman.Id, 1, 1);

                    // Stored with the same codes onCreate reads back: "0" for customer, "1" for
                    // salesman.
                    String loginType;
                    if (Session.Current.LoginType == Session.LoginType.Customer) loginType = "0";
                    else loginType = "1";

                    //------ STEP 3 : SAVE USER INFO TO DATABASE ---------//
                    DatabaseHandler db = new DatabaseHandler(context);
                    // Same trimming as onCreate: the table ends with exactly one row holding the
                    // credentials just verified, with CustomerCode set to empty.
                    int c = db.geUserNameCount();
                    if (c == 0) {
                        db.addUserNames(new UserName(userName, password, "", loginType));
                    } else if (c == 1) {
                        UserName un = db.getAllUserNames().get(0);
                        un.UserName = userName;
                        un.Password = password;
                        un.CustomerCode = "";
                        un.LoginType = loginType;
                        db.updateUserName(un);
                    } else {
                        List<UserName> userNameList = db.getAllUserNames();
                        UserName uniqueUser = userNameList.get(0);
                        for (int i = 1; i < userNameList.size(); i++) db.deleteUserName(userNameList.get(i));
                        uniqueUser.UserName = userName;
                        uniqueUser.Password = password;
                        uniqueUser.CustomerCode = "";
                        uniqueUser.LoginType = loginType;
                        db.updateUserName(uniqueUser);
                    }

                    //------ STEP 4 : OPEN WEB SESSION IN BROWSER ---------//
                    final String url = "https://dealer.example/slogin.aspx?Session=" + session;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    // Ends the app process right after handing off to the browser, so the app does
                    // not stay running behind it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        };
        thread.start();
    }
	
	/**
	 * Looks up the licence for this device by its Android ID; on failure the licence message is
	 * shown as a toast on the UI thread, and false is returned so the caller stops.
	 */
	boolean CheckLicence()
	{
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 

		final Licence lic = Licence.Check(android_id);

		if (!lic.Status)
		{
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, lic.Message, Toast.LENGTH_LONG).show();
                }
            });
		}	

		return lic.Status;
	}
}
