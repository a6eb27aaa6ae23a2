/*
 * Decides whether the app's paid features may run by combining three things read from
 * KeyValueStore: a stored license, the age of a newer server version, and the time since the last
 * registration. saveLicense and resetLicense write the license code and its hash under LC and
 * LC_HASH. getLicense decodes LC on every call and refreshes the shared currentLicense. A license
 * counts only with status 6 and type 3 (by day) or 4 (lifetime). When no valid license remains,
 * the lock, forwarding and remote-control switches are turned off in the store.
 */
package com.syvotec.wozhuan3.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.util.Hasher;
import com.syvotec.wozhuan3.domain.CheckLicenseResult;
import com.syvotec.wozhuan3.domain.VersionInfo;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class LicenseManager {
	
	/**
	 * Filled only by getLicense and emptied by clearLicense. Methods that read it directly see
	 * null until getLicense has run at least once.
	 */
	static ILicense currentLicense = null;
	
	static Gson gson = new Gson();
	
	public static CheckLicenseResult checkStatus(Context context) {
		CheckLicenseResult checkLicenseResult = new CheckLicenseResult();
		String versionInfo = KeyValueStore.getInstance(context).getValue("SERVER_VERSION");
		if (versionInfo!=null) {
			VersionInfo versionInfoObj = gson.fromJson(versionInfo, VersionInfo.class);
			if (versionInfoObj != null) {
				String localVer = App.getVersionCode(context);
				boolean newerVersion = UpdateChecker.isNewerVersion(context, localVer, versionInfoObj.getVersion());
				if (newerVersion) {
					// Whole days since the newer version's release date. For example, 20 days
					// gives a warning showing 30 - 20 = 10 days left; more than 30 days makes the
					// result invalid.
					long gap = (System.currentTimeMillis() - versionInfoObj.getReleaseDate()) / (1000*60*60*24L);
					if (gap > 30) {
						checkLicenseResult.setValid(false);
						String msg = String.format(context.getString(R.string.update_overtime), versionInfoObj.getVersion());
						checkLicenseResult.setMessage(msg);
					} else if (gap == 30) {
						checkLicenseResult.setWarning(true);
						String msg = String.format(context.getString(R.string.update_warning_final), versionInfoObj.getVersion());
						checkLicenseResult.setMessage(msg);
					} else if (gap>15) {
						checkLicenseResult.setWarning(true);
						String msg = String.format(context.getString(R.string.update_warning), versionInfoObj.getVersion()
								, String.valueOf(30-gap));
						checkLicenseResult.setMessage(msg);
					}
				}	
			}
		}
		// A valid license overrides the update checks above, clearing both the invalid state and
		// any warning.
		if (isLicenseValid(context)) {
			checkLicenseResult.setValid(true);
			checkLicenseResult.setWarning(false);
		}
		// Registration age is checked only when nothing above left a warning or an invalid result.
		// A non-numeric REGISTER_LAST_TIME throws NumberFormatException out of this method.
		if (checkLicenseResult.isValid() == true && checkLicenseResult.isWarning() == false) {
			String lastRegTimeStr = KeyValueStore.getInstance(context).getValue("REGISTER_LAST_TIME");
			if (lastRegTimeStr!=null) {
				long gap = (System.currentTimeMillis() - Long.parseLong(lastRegTimeStr)) / (1000*60*60*24L);
				if (gap > 12) {
					checkLicenseResult.setValid(false);
					String msg = context.getString(R.string.reg_overtime);
					checkLicenseResult.setMessage(msg);
				} else if (gap == 12) {
					checkLicenseResult.setWarning(true);
					String msg = String.format(context.getString(R.string.reg_warning_final));
					checkLicenseResult.setMessage(msg);
				} else if (gap>6) {
					checkLicenseResult.setWarning(true);
					String msg = String.format(context.getString(R.string.reg_warning), String.valueOf(12-gap));
					checkLicenseResult.setMessage(msg);
				}	
				// Lifetime licenses undo the 6- and 12-day limits. They warn only after 24 days
				// and become invalid after 48; for example, 30 days warns but stays valid.
				if (isLifetimeLicense(context)) {
					checkLicenseResult.setValid(true);			
					checkLicenseResult.setWarning(false);
					if (gap > 24) {
						checkLicenseResult.setWarning(true);
						String msg = context.getString(R.string.reg_overtime);
						checkLicenseResult.setMessage(msg);
					}
					if (gap > 48) {
						checkLicenseResult.setValid(false);			
						String msg = context.getString(R.string.reg_overtime);
						checkLicenseResult.setMessage(msg);
					}
				}
			}
		}
		
		return checkLicenseResult;
		
	}

	private static void clearLicense() {
		currentLicense = null;
	}

	public static void saveLicense(Context context, String licenseCode) {
		// A null or blank code clears both stored values and the cache, and switches the protected
		// features off.
		if (licenseCode == null || licenseCode.trim().equals("")) {
			KeyValueStore.getInstance(context).putValue("LC", "");
			KeyValueStore.getInstance(context).putValue("LC_HASH", "");
			clearLicense();
			disableSecuritySettings(context);
			return;
		}
		try {
			AppLogger.log("got lc");
			String decode = SmsQueue.decode(licenseCode);
			AppLogger.log("got lc bd");
			ILicense lic = gson.fromJson(decode, DefaultLicense.class);
			if (lic!=null) {
				KeyValueStore.getInstance(context).putValue("LC", licenseCode);
				// Dropping the stored remaining-days cap keeps an old value from limiting the new
				// license in getRemainDays.
				KeyValueStore.getInstance(context).removeValue("DB_LC_REMAIN_DAYS");
				String hash = Hasher.getInstance().hash(decode);
				KeyValueStore.getInstance(context).putValue("LC_HASH", hash);
				AppLogger.logInfo( "got lc info " + lic.getStatus() + "," + lic.getType());
				// The hash is taken over the decoded text. Any decode or parse failure is only
				// logged, and the previously stored license stays in place.
				if (!isLicenseValid(context)) {
					disableSecuritySettings(context);
				}
			}
		} catch (Exception e) {
			Log.e("WoZhuan2", "", e);
		}
	}

	private static void disableAutoSwitch(Context ctx) {
		KeyValueStore.getInstance(ctx).putValue("autoswitch", Boolean.toString(false));
		KeyValueStore.getInstance(ctx).putValue("db_popup_switch", Boolean.toString(false));
	}

	/*
	Turns off auto forwarding and the popup switch, marks the app invalid and shows a notice.
	*/
	public static void showDisabledDialog(Context context) {
		// The switches and INVALID are written before the dialog is built. They therefore take
		// effect even when showing the dialog throws and the exception is swallowed.
		disableAutoSwitch(context);
		KeyValueStore.getInstance(context).putValue("INVALID", "true");
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.title_alert)
				.setMessage(R.string.app_disabled);
			builder.setPositiveButton(com.brirodor.wozhuans.R.string.confirm_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming only zeroes UpdateChecker.lastCheckTime.
					UpdateChecker.lastCheckTime = 0L;
				}
			});

			builder.show();
		} catch (Exception e) {
		}
	}

	private static void disableSecuritySettings(Context context){
		/*
		 * 禁用短信加锁开关
		 */
		KeyValueStore.getInstance(context).putValue("DB_LOCK_SWITCH", Boolean.toString(false));
		/*
		 * 禁用短信转发开关
		 */
		KeyValueStore.getInstance(context).putMapValue("FWD_SECURITY_SETTINGS_MAP", "autoControlSwitch", String.valueOf(false));
		KeyValueStore.getInstance(context).putMapValue("FWD_SECURITY_SETTINGS_MAP", "notifySwitch", String.valueOf(false));
		/*
		 * 禁用远程控制开关
		 */
		KeyValueStore.getInstance(context).putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "switchOn", String.valueOf(false));
	}
	
	private static void enableAutoSwitch(Context ctx) {
		KeyValueStore.getInstance(ctx).putValue("autoswitch", Boolean.toString(true));
	}
	
	/**
	 * Reverses only autoswitch and INVALID. db_popup_switch and the settings cleared by
	 * disableSecuritySettings stay off.
	 */
	public static void markValid(Context context) {
		enableAutoSwitch(context);
		KeyValueStore.getInstance(context).putValue("INVALID", "false");
	}
	
	public static String getVipLevelName(Context context) {
		// 3 - 限期  ，4 - 永久
		int vipLevel = 0;
		// Reads the cache instead of calling getLicense, so it returns null until a license has
		// been loaded. Types other than 3 and 4 also give null.
		if (currentLicense==null) return null;
		vipLevel = currentLicense.getType();
		
		if (vipLevel == 3) {
			return context.getString(R.string.vip_L1);
		} else if (vipLevel == 4) {
			return context.getString(R.string.vip_L2);
		} 
		return null;
	}
	
	/**
	 * Each call re-decodes LC and replaces the cache. When LC is absent, the previous cached
	 * license, possibly null, is returned unchanged.
	 */
	public static ILicense getLicense(Context context) {
		String licenseCode = KeyValueStore.getInstance(context).getValue("LC");
		if (licenseCode!=null) {
			String decode = SmsQueue.decode(licenseCode);
			currentLicense = gson.fromJson(decode, DefaultLicense.class);
		}
		return currentLicense;
	}
	
	/**
	 * A valid license gives 1000 on pro or enterprise builds and 2 otherwise; without one the
	 * quota is 1.
	 */
	public static int getSendQuota(Context context) {
		if (isLicenseValid(context)) {
			if (AppHelper.isProEnFamily(context) || AppHelper.isEnterpriseChannel(context)) {
				return 1000;
			} else {
				return 2;
			}
		}
		return 1;
	}

	/**
	 * The number of distinct net-forward targets allowed: the same quota as the other targets.
	 */
	public static int getMaxNetPushTargets(Context context) {
		return getSendQuota(context);
	}
	
	/**
	 * Example: a type 3 license with 30 validate days, activated 10 days ago, gives 20; a stored
	 * DB_LC_REMAIN_DAYS of 5 then lowers it to 5. Lifetime starts at Integer.MAX_VALUE, no valid
	 * license starts at 0, and an expired day license goes negative. Unparseable stored values are
	 * ignored.
	 */
	public static int getRemainDays(Context context) {
		int remain = 0;
		ILicense lic = LicenseManager.getLicense(context);
		if (lic != null && lic.getStatus() == 6) {
			if (lic.getType() == 4) { // lifetime
				remain =  Integer.MAX_VALUE;
			} else if (lic.getType() == 3) { // by day
				long d = (System.currentTimeMillis() - lic.getActivateTime()) / (1000* 60*60*24L);
				remain = (int) lic.getValidateDays() - (int)d;
			}
		}
		try {
			String dbRemain = KeyValueStore.getInstance(context).getValue("DB_LC_REMAIN_DAYS");
			if (StringUtil.hasText(dbRemain)) {
				remain = Math.min(Integer.parseInt(dbRemain), remain);
			}
		} catch (Exception ignored) {
		}
		return remain;
	}
	
	/**
	 * True only when there is no valid license and StatCollector reports more than 30 forwards
	 * this month.
	 */
	public static boolean isLongUnregistered(Context context) {
		int monthFwdCount = StatCollector.getMonthFwdCount(context);
		return (!isLicenseValid(context)) && monthFwdCount > 30;
	}
	
	public static boolean isLifetimeLicense(Context context) {
		ILicense lic = LicenseManager.getLicense(context);
		if (lic==null || lic.getStatus() != 6) return false;
		if (lic.getType() == 4) { // lifetime
			return true;
		}
		return false;
	}
	
	public static boolean isLicenseValid(Context context) {
		ILicense lic = LicenseManager.getLicense(context);
		if (lic==null || lic.getStatus() != 6) return false;
		if (lic.getType() == 3) { // by day
			// Counts whole elapsed days, and the last day still counts. So 30 validate days stays
			// valid through d = 30 and fails at 31.
			int d = (int) ((System.currentTimeMillis() - lic.getActivateTime()) / (1000* 60*60*24L));
			if (d<=lic.getValidateDays()) return true;
			else return false;
		} else if (lic.getType() == 4) { // lifetime
			return true;
		}
		return false;
	}


	/**
	 * Looks up the fixed package name and checks that the returned name matches it. Any exception
	 * from the lookup, including a package that is not installed, falls through to true.
	 */
	public static boolean isPackageIntact(Context context) {
		boolean means = true;
		try {
			ApplicationInfo packageInfo = null;
			packageInfo = context.getPackageManager()
					.getApplicationInfo("com.syvotec.wozhuan3", 0);
			if (packageInfo != null && packageInfo.packageName.equals("com.syvotec.wozhuan3")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ignored) {
		}
		return means;
	}

	public static boolean isMarkedInvalid(Context context){
		String invalid = KeyValueStore.getInstance(context).getValue("INVALID");
		// Only the exact string "true" counts; an absent key or any other value reads as not
		// invalid.
		if (invalid!=null&&invalid.equals("true")) {
			return true;
		} 
		return false;
	}

	/**
	 * Does the same clearing as saveLicense does with a blank code.
	 */
	public static void resetLicense(Context context) {
		KeyValueStore.getInstance(context).putValue("LC", "");
		KeyValueStore.getInstance(context).putValue("LC_HASH", "");
		clearLicense();
		disableSecuritySettings(context);
	}
}
