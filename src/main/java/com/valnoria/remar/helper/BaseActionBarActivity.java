/*
 * Base activity giving subclasses two helpers, one that hides the soft keyboard and one that tests
 * for an active network, plus a static Base64 decode with the platform's default flags.
 * LoginActivity calls both helpers at the start of login().
 */
package com.valnoria.remar.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActionBarActivity extends AppCompatActivity
{
	
	protected void HideSoftKeyboard()
	{
	    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	
	    // Both null checks matter: with no focused view there is no window token to hide the
	    // keyboard from.
	    if(inputManager != null && getCurrentFocus() != null)
	        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected boolean CheckInternetConnection() {
		final ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static byte[] base64DecodeByte(String base64EncodeString) 
	{
		return Base64.decode(base64EncodeString, Base64.DEFAULT);
	}
}
