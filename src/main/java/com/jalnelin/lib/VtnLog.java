/*
 * Wraps android.util.Log with level flags and a tag prefix that carries the current date and epoch
 * milliseconds. Every method drops null messages. d, i, e, v, verbose and poll log only when
 * BuildConfig.DEBUG and ENABLE_LOG are both true, while trace and logger ignore those flags and
 * log whenever the message is non-null.
 */
package com.jalnelin.lib;

import android.util.Log;

import java.util.Date;

public class VtnLog {
	public static boolean ENABLE_LOG=false;
	/**
	 * These flags are computed once, when the class is initialized, so setting ENABLE_LOG later
	 * does not change them.
	 */
	private static final boolean DEBUG=BuildConfig.DEBUG & ENABLE_LOG;
	private static final boolean VERBOSE=BuildConfig.DEBUG & ENABLE_LOG;
	private static final boolean INFO=BuildConfig.DEBUG & ENABLE_LOG;
	/**
	 * Errors follow the verbose flag, which holds the same value as the other flags.
	 */
	private static final boolean ERROR=VERBOSE;
	private static final boolean POLL=BuildConfig.DEBUG & ENABLE_LOG;

	public static void d(String msg) {
		if(msg==null) return;
		if(DEBUG) {
			Log.d(formatTag("VTN "),msg);
		}
	}

	public static void d(String tag, String msg) {
		if (msg == null) return;
		if (DEBUG) {
			Log.d(formatTag("VTN "+tag), msg);
		}
	}
  
	public static void i(String tag, String msg) {
		if(msg==null) return;
		if(INFO) {
			Log.i(formatTag("VTN "+tag), msg);
		}
	}


	public static void e(String msg) {
		if(msg==null) return;
		if(ERROR) {
			Log.e(formatTag("VTN "), msg);
		}
	}

	public static void e(String tag, String msg) {
		if(msg==null) return;
		if(ERROR) {
			Log.e(formatTag("VTN "+tag), msg);
		}
	}

	public static void v(String tag, String msg) {
		if(msg==null) return;
		if(VERBOSE) {
			Log.v(formatTag("VTN "+tag), msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if(msg==null) return;
		if(POLL) {
			Log.v(formatTag("VENTUN0_VERBOSE: "+tag+": "), msg);
		}
	}
	public static void poll(String msg) {
		if(msg==null) return;
		if(POLL) {
			Log.v(formatTag("JALNELIN_POLL: "), msg);
		}
	}
  
	public static void trace(String msg) {
		if(msg==null) return;

		Log.d(formatTag("VTN_TRACE"), msg);

	}

	public static void trace(String tag, String msg) {
		if(msg==null) return;

		Log.d(formatTag("VTN_TRACE: "+tag+": "), msg);
	}

	public static void logger(String msg) {
		if(msg==null) return;

		Log.v(formatTag("JALNELIN_LOG: "), msg);
	}

	public static void logger(String tag, String msg) {
		if(msg==null) return;

		Log.v(formatTag("JALNELIN_LOG: "+tag+": "), msg);
	}
  
	/**
	 * Builds the date text, then ": ms: ", the current millisecond count, ": " and s, so the tag
	 * differs from call to call.
	 */
	private static String formatTag(String s) {
		return new Date() + ": ms: " + System.currentTimeMillis() + ": " + s;
	}
}
