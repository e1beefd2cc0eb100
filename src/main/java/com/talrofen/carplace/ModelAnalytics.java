/*
 * Gathers device and account details into public string fields when built with a Context: language
 * code, a readable device name, ANDROID_ID, OS release, SDK level, time zone display name and
 * Google account names. The no-argument constructor leaves every field null.
 */
package com.talrofen.carplace;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class ModelAnalytics {

    public String deviceId, deviceOS, deviceOSVersion, deviceSDKLevel, language, timeZone, deviceName;
    public String[] gmailAccounts;

    public ModelAnalytics() {
    }

    public ModelAnalytics(Context context) {
        language = Locale.getDefault().getLanguage();
        deviceName = getDeviceName();
        deviceId = getDeviceID(context);
        deviceOS = "Android";
        deviceOSVersion = String.valueOf(Build.VERSION.RELEASE);
        deviceSDKLevel = String.valueOf(Build.VERSION.SDK_INT);
        timeZone = TimeZone.getDefault().getDisplayName();
        gmailAccounts = getGoogleAccounts(context);
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker. With manufacturer "maker" and model "maker Z1" the
        // result is "Maker Z1", and with model "Z1" it is "Maker Z1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character is uppercased and the rest is left as
     * it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String getDeviceID(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    private String[] getGoogleAccounts(Context context) {
        ArrayList<String> accounts = new ArrayList<String>();
        Account[] accs = AccountManager.get(context).getAccounts();
        // Only accounts of type "com.google" are kept, and their names are collected in the order
        // AccountManager returns them.
        for (Account ac : accs) {
            if (ac.type.equals("com.google")) accounts.add(ac.name);
        }

        // The array is sized to the matching count, so it is empty rather than null when there is
        // none.
        String[] accs2 = new String[accounts.size()];
        accounts.toArray(accs2);
        return accs2;
    }


}
