/*
 * Static Android helpers with no shared state: a network check, a process-wide cookie handler, an
 * MD5 hex digest, HTML-to-text conversion that picks the Html.fromHtml overload by API level, and
 * random alphanumeric strings.
 */
package com.jalnelin.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.jalnelin.lib.cookie.VtnCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class VtnUtils {
	public static boolean isNetworkAvailable(Context context) {
		boolean network_available = false;
		// Any exception, including one from a null context, yields false.
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				network_available = true;
			}
		} catch (Exception e) {
		}
		return network_available;
	}

	public static void setupCookieStore(Context context){
        if(context!=null) {
            // Passing the application context keeps the store from holding an Activity, and
            // setDefault replaces the cookie handler for the whole process.
            VtnCookieStore cookieStore = VtnCookieStore.getInstance(context.getApplicationContext());
            CookieManager cm = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cm);
        }
    }

	public static final String md5(final String s) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			final byte messageDigest[] = digest.digest();
			final StringBuilder hexString = new StringBuilder();
			for (final byte aMessageDigest : messageDigest) {
				// Masking with 0xFF maps a negative byte into the range 0 to 255, and the padding
				// forces two digits, so byte 10 becomes "0a" and the digest text is 32 characters
				// long.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();

		} catch (final NoSuchAlgorithmException e) {
			VtnLog.e(e.getLocalizedMessage());
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String formatHTML(String str) {
		// Turning the Spanned into a String drops the markup, so "<b>Hi</b>" becomes "Hi".
		return String.valueOf(formatHTML(str,Html.FROM_HTML_MODE_COMPACT));
	}
	public static Spanned formatHTML(String str, int htmlMode) {
		if(str == null){
			str = "";
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(str,htmlMode);
		}
		else {
			return Html.fromHtml(str);
		}
	}

	public static String getRandomString(int lengh) {
		String mstrChars = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";
		Random random = new Random();
		StringBuilder sb = new StringBuilder(lengh);
		// Each character is drawn on its own from the 62-symbol alphabet. A length of zero gives
		// an empty string, and a negative length throws when the StringBuilder is sized.
		for(int counter = 0 ; counter < lengh ; counter++) {
			sb.append(mstrChars.charAt(random.nextInt(mstrChars.length())));
		}
		return sb.toString();
	}
}
