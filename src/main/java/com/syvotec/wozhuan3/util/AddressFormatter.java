package com.syvotec.wozhuan3.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Phone numbers as shown to the user, formatted for the SIM's country.
 */
public final class AddressFormatter {
    private static String countryIso = Locale.getDefault().getCountry();

    private AddressFormatter() {
    }

    public static void init(Application app, Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (iso != null && iso.length() > 0) {
            countryIso = iso.toUpperCase(Locale.US);
        }
    }

    public static String formatAddress(String address) {
        if (address == null) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber(address, countryIso);
        return formatted == null ? address : formatted;
    }

    /**
     * A phone number of 5 to 15 digits, with an optional leading "+".
     */
    public static boolean isMobile(String number) {
        return number != null && number.trim().matches("\\+?[0-9]{5,15}");
    }

    public static void callNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
