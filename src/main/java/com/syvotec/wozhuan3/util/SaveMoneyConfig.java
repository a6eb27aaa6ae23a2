/*
 * Keeps the save-money interval in seconds under DB_SAVEMONEY_SECONDS, defaulting to 15 when unset
 * or blank.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class SaveMoneyConfig {
	
	public static int getSaveMoneySeconds(Context context) {
		String saveMoneySeconds = KeyValueStore.getInstance(context).getValue("DB_SAVEMONEY_SECONDS");
		if(StringUtil.isBlank(saveMoneySeconds)) return 15;
		else return Integer.parseInt(saveMoneySeconds);
	}

	/**
	 * The value is stored as text without checks, so a non-numeric value makes getSaveMoneySeconds
	 * throw NumberFormatException.
	 */
	public static void setSaveMoneySeconds(Context context, String saveMoneySeconds) {
		KeyValueStore.getInstance(context).putValue("DB_SAVEMONEY_SECONDS", saveMoneySeconds);
	}
}
