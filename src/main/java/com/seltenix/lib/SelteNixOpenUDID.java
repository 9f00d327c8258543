/*
 * Keeps one random device id per install and derives from it a separate id for each corp string.
 * syncContext loads the id from private shared preferences, or makes and stores it on first use.
 * getCorpUDID reads the static field that syncContext set, so it must be called after syncContext
 * in the same process.
 */
package com.seltenix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * This device's OpenUDID, made at random once and saved, and the per-corp ids derived from it.
 */
public class SelteNixOpenUDID {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String sOpenUDID;

	public static void syncContext(Context context, String packageName) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sOpenUDID = prefs.getString(PREF_KEY, null);
		if (null == sOpenUDID) {
			// 160 random bits printed as lowercase hex without leading zeros, so the id is at most
			// 40 characters and can be shorter.
			sOpenUDID = new BigInteger(160, new SecureRandom()).toString(16);
			// commit writes synchronously, so a later syncContext in any process reads this same
			// id.
			prefs.edit().putString(PREF_KEY, sOpenUDID).commit();
		}
	}

	/**
	 * The hex MD5 of corp + "." + the OpenUDID; syncContext must have run.
	 */
	public static String getCorpUDID(String corp) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((corp + "." + sOpenUDID).getBytes(StandardCharsets.UTF_8));
			// The digest is read as a positive number and zero-padded, so the result is always
			// exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
