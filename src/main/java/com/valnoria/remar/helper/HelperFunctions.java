/*
 * Static utilities shared across the app: string helpers, stream copying, number formatting,
 * picture URL building and HTTP image download. downloadImage builds on openHttpConnection, which
 * yields a stream only for a 200 response, and generatePictureUrlUri wraps the string builder.
 * getCustomerName reads the shared Session.Current, so a customer must be logged in first.
 */
package com.valnoria.remar.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valnoria.remar.model.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HelperFunctions {

	//-------------------------------------------------------------------------
	//  Concats Two Strings
	//-------------------------------------------------------------------------
	public static String concat(String s1, String s2) {
		String result = "";
		// A null argument is appended as the text "null", since string concatenation converts it.
		result += s1;
		result += s2;
		return result;
	}
	//-------------------------------------------------------------------------
	//  Returns if String is empty or not
	//-------------------------------------------------------------------------
	public static boolean isStringEmpty(String s) {
		if (s == null) return true;
		return s.length() == 0;
	}
	//-------------------------------------------------------------------------
	//  Copies a Stream
	//-------------------------------------------------------------------------
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			// Reads up to 1024 bytes at a time until read returns -1; any failure is rethrown
			// unchecked, and neither stream is closed here.
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) { throw new RuntimeException(ex); }
	}
	//-------------------------------------------------------------------------
	//  Returns a Double Value as String
	//-------------------------------------------------------------------------
	public static String doubleToString(double d) {
		String result = "";
		// Truncation toward zero: if the result equals d the value is whole and in int range, so
		// 3.0 prints "3", while 3.5 goes through %s and prints "3.5".
		int i = (int) d;
		if (d == i) {
			result = String.format("%d", i);
		} else {
			result = String.format("%s", d);
		}
		return result;
	}

    //-------------------------------------------------------------------------
    //  Returns a Double Value as String with 2 floating point
    //-------------------------------------------------------------------------
    public static String doubleToStringTwoFloating(double d) {
        String result = "";
        int i = (int) d;
        if (d == i) {
            // Both branches give two decimals, so 3.0 becomes "3.00" and 1.234 becomes "1.23"; the
            // decimal separator follows the default locale used by String.format.
            result = String.format("%1$.2f", (double) i);
        } else {
            result = String.format("%1$.2f", d);
        }
        return result;
    }

	public static Uri generatePictureUrlUri(int productId, int pictureId) {
		return Uri.parse(HelperFunctions.generatePictureUrlStr(productId, pictureId));
	}
	
	public static String generatePictureUrlStr(int productId, int pictureId) {
        return "http://catalog.example/ImageHandler.ashx?ProductId=" + Integer.toString(productId) + "&PictureId=" + Integer.toString(pictureId) + "&Type=3";
	}
	//-------------------------------------------------------------------------
	//  Opens an HTTP GET connection, null unless the response is 200
	//-------------------------------------------------------------------------
	public static InputStream openHttpConnection(String urlString) throws IOException {
		
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// URLs whose connection is not HTTP fail here, before any request is sent.
		if ( !(conn instanceof HttpURLConnection) ) throw new IOException("Not an HTTP connection");
		
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			// Any status other than 200, including other 2xx codes, disconnects and leaves the
			// result null; any exception inside the block becomes a plain IOException.
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();	
			else
				httpConn.disconnect();
		}
		catch (Exception ex) { throw new IOException("Error connecting"); }
		
		return in;
	}
	//-------------------------------------------------------------------------
	//  Downloads an Image
	//-------------------------------------------------------------------------
	public static Bitmap downloadImage(String URL) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = openHttpConnection(URL);
			// A non-200 response gives a null stream and so a null bitmap; on an IOException the
			// bitmap also stays null and the trace is only printed.
			bitmap = BitmapFactory.decodeStream(in);
			if (in != null) in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

    public static String getCustomerName() {
        // Needs a logged-in customer in Session.Current; the code and the name are joined by two
        // spaces.
        return Session.Current.Customer.Code + "  " + Session.Current.Customer.Name;
    }


}
