/*
 * Holds build-time environment switches and reads app resources through the MainApp context. The
 * test flag decides whether the log, usage-report and crash-mail getters return their own
 * constants or fixed defaults, while the API key and channel id come from string and integer
 * resources.
 */
package com.dralarex.educationcph.common;

import android.content.res.Resources;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.R;

public class AppAssembly {
	
	private static final String BASE_PRODUCT_URL = null;
	
	
	/**
	 * Read once when the class loads, from the educationcph.url system property, with a fixed
	 * address as the fallback.
	 */
	private static final String TEST_URL = System.getProperty("educationcph.url", "http://203.0.113.10");
 	private static final String REPORT_URL = null;
 	private static final boolean IS_TEST_ENV = true;
 	
 	private static final boolean IS_PRINT_LOG = true;
	
	private static final boolean IS_REPORT_USAGE = true;

	private static final boolean IS_SEND_CRASH_MAIL = true;
	
	/**
	 * Private constructor, since only the static members are meant to be used.
	 */
	private AppAssembly() {
		super();
	}
	
	public static Resources getResources() {
		return MainApp.getContext().getResources();
	}
	
	public static String getApiKey() {
		return getResources().getString(R.string.server_protocol_key);
	}
	
	public static String getBaseUrl() {
		return BASE_PRODUCT_URL;
	}
	
	public static String getTestUrl() {
		return TEST_URL;
	}
	
	public static String getReportUrl() {
		if (isTestEnv()) {
			return REPORT_URL;
		}
		return null;
	}
	
	public static boolean isTestEnv() {
		return IS_TEST_ENV;
	}
	
	public static int getChannel() {
		return getResources().getInteger(R.integer.channel_id);
	}
	
	public static boolean isReportUsage() {
		if (isTestEnv()) {
			return IS_REPORT_USAGE;
		}	
		return true;
	}
	
	/**
	 * Outside test mode logging is off, while usage reporting and crash mail both stay on.
	 */
	public static boolean isPrintLog() {
		if (isTestEnv()) {
			return IS_PRINT_LOG;
		}
		return false;
	}

	public static boolean isSendCrashMail() {
		if (isTestEnv()) {
			return IS_SEND_CRASH_MAIL;
		}
		return true;
	}
}
