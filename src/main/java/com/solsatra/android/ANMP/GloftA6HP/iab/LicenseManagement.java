/*
 * Stores licence and unlock-code values in the GLGameBInfo preferences through SUtils and checks
 * an unlock code given as text. readUnlockCode parses the number between parentheses, compares it
 * with the stored random code through isValidCode, and keeps it only on a match.
 * ContainsUnlockCode parses the same way but only reports whether a number is present.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.XPlayer;

import java.util.Date;

public class LicenseManagement {

	/**
	 * Payment types recorded under PREFERENCES_USER_LAST_PAYMENT.
	 */
	public static final int CARRIER_PAYMENT = 0;
	public static final int PAYPAL_PAYMENT = 1;
	public static final int CREDIT_CARD_PAYMENT = 2;
	
	public static final String PREFERENCES_NAME = "GLGameBInfo";
	
	public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	
	// validation on server PREFERENCES
	public static final String PREFERENCES_USER_ISVALID = "PREFERENCES_USER_IDVALID";
	public static final String PREFERENCES_USER_EMAIL = "PREFERENCES_USER_EMAIL";
	public static final String PREFERENCES_USER_CC = "PREFERENCES_USER_CC";
	public static final String PREFERENCES_USER_CC_LAST_NUMBERS = "PREFERENCES_USER_CC_LAST_NUMBERS";
	public static final String PREFERENCES_USER_PASSWORD = "PREFERENCES_USER_PASSWORD";
	public static final String PREFERENCES_USER_LAST_PAYMENT = "PREFERENCES_USER_LAST_PAYMENT"; // 0 - carrier, 1 - paypal, 2 - credit card
	
	// validation on device PREFERENCES
	public static final String PREFERENCES_NEED_VALIDATION_ON_SERVER = "PREFERENCES_NEED_VALIDATION_ON_SERVER";	
	public static final String PREFERENCES_GAME_MESSAGE_SEND = "PREFERENCES_GAME_MESSAGE_SEND";
	public static final String PREFERENCES_GAME_UNLOCKED = "PREFERENCES_GAME_UNLOCKED";
	public static final String PREFERENCES_GAME_SERVER_NUMBER = "PREFERENCES_GAME_SERVER_NUMBER";
	public static final String PREFERENCES_GAME_RANDOM_CODE = "PREFERENCES_GAME_RANDOM_CODE";
	public static final String PREFERENCES_GAME_UNLOCK_CODE = "PREFERENCES_GAME_UNLOCK_CODE";
	
	static StringEncrypter mEncrypter = null;
	public static boolean isUsingTracking = false;
	
	static Device mDevice;
	static XPlayer mXPlayer;
	
	
	/**
	 * Current time in milliseconds since the epoch.
	 */
	public static long today()
	{
		return (new Date()).getTime();
	}
	
	public static void setServerNumber(String value)
	{
		SUtils.setPreference(PREFERENCES_GAME_SERVER_NUMBER,value, PREFERENCES_NAME);
	}
	
	public static String  getServerNumber()
	{
			return SUtils.getPreferenceString(PREFERENCES_GAME_SERVER_NUMBER,PREFERENCES_NAME);
	}
	
	public static void setRandomCodeNumber(int value)
	{
		SUtils.setPreference(PREFERENCES_GAME_RANDOM_CODE,value,PREFERENCES_NAME);
	}
	
	public static int getRandomCodeNumber()
	{
		// Returns -1 when no random code has been stored; the unlock code getter uses the same
		// default.
		return SUtils.getPreferenceInt(PREFERENCES_GAME_RANDOM_CODE, -1, PREFERENCES_NAME);
	}
	
	public static void setUnlockCodeNumber(int value)
	{
		SUtils.setPreference(PREFERENCES_GAME_UNLOCK_CODE,value, PREFERENCES_NAME);
	}
	
	public static int getUnlockCodeNumber()
	{
		return SUtils.getPreferenceInt(PREFERENCES_GAME_UNLOCK_CODE, -1, PREFERENCES_NAME);
	}
	
	// The unlock code is the stored random code XOR a fixed mask
	public static boolean isValidCode(int unlock_code)
	{
		// Only equality with the derived value matters; the stored unlock code is not consulted.
		return unlock_code == (getRandomCodeNumber()^0xd0a4);
	}
	
	public static boolean readUnlockCode(String unlock_string)
	{
		boolean result=false;
	
		int unlock_code;
		try
		{
			// Takes the text between the first "(" and the first ")", so "Code (1234) ok" gives
			// 1234. With no "(" the text before ")" is used. A missing ")", a ")" before "(",
			// non-digits or a null string throw an exception and the method returns false.
			int start_code = unlock_string.indexOf("(");
			int end_code = unlock_string.indexOf(")");				
			String unlock_strCode = unlock_string.substring(start_code+1,end_code);
			unlock_code = Integer.parseInt(unlock_strCode);
		}
		catch(Exception e)
		{
			return result;
		}
		
		// The code is stored only when it matches.
		if(isValidCode(unlock_code))
		{
			setUnlockCodeNumber(unlock_code);
			result = true;
		}
		return result;
	}
	
	public static boolean ContainsUnlockCode(String unlock_string)
	{
		boolean result=false;
	
		int unlock_code;
		try
		{
			// Parses as readUnlockCode does, but any integer other than -1 counts, without
			// checking it against the random code or storing it.
			int start_code = unlock_string.indexOf("(");
			int end_code = unlock_string.indexOf(")");				
			String unlock_strCode = unlock_string.substring(start_code+1,end_code);
			unlock_code = Integer.parseInt(unlock_strCode);
			
			if(unlock_code != -1){
				result = true;
			}
		}
		catch(Exception e)
		{
			return result;
		}
		
		return result;
	}

}
