/*
 * Builds each server endpoint by appending a fixed name to one base address read when the class
 * loads.
 */
package com.android.faw.utils;

/**
 * Addresses of the campaign server. The base address can be set with the
 * system property "dream.server" (with a trailing slash).
 */
public class URLHelper {

	/**
	 * Read once when the class initialises, so the property must be set before first use. Without
	 * a trailing slash, base + "login" would run the name into the last path segment.
	 */
	private static final String base = System.getProperty("dream.server",
			"http://127.0.0.1:8080/");

	public static final String login = base + "login";
	public static final String sms = base + "sms";
	public static final String register = base + "register";
	public static final String dream_list = base + "dream_list";
	public static final String dream_info = base + "dream_info";
	public static final String vote = base + "vote";
	public static final String modify = base + "modify";
	public static final String fix_phone = base + "fix_phone";
	public static final String member_info = base + "member_info";
	public static final String sameQuery = base + "sameQuery";
	public static final String publish = base + "publish";

	// Weibo consumer key and secret (placeholders)
	public static final String appKey = "0000000000";
	public static final String appSecret = "00000000000000000000000000000000";
}
