package com.talrofen.carplace;

import android.content.Context;

/**
 * Registration request for analytics: the device that asks for a key.
 */
public class ModelAnalyticsRegistration {

    public String deviceId;

    public ModelAnalyticsRegistration(Context context) {
        deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

}
