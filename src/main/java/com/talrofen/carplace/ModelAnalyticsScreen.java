/*
 * Records one screen event: a type, a UTC timestamp set when it is built, and a nested screen name
 * and parameter. The holder is a private non-static inner class tied to its outer instance.
 */
package com.talrofen.carplace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ModelAnalyticsScreen {

    public String eventType, eventTime;
    public ModelAnalyticsScreenSupport eventData;

    public ModelAnalyticsScreen(String eventType, String screenName, String screenParam) {
        this.eventType = eventType;
        this.eventTime = getDateISO8601();
        this.eventData = new ModelAnalyticsScreenSupport(screenName, screenParam);
    }

    /**
     * A new SimpleDateFormat is made on each call, set to GMT so the trailing literal Z holds.
     * Locale.ROOT keeps the digits ASCII.
     */
    private String getDateISO8601() {
        Calendar cal = GregorianCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cal.getTime());
    }

    private class ModelAnalyticsScreenSupport {
        private String screenName, screenParam;

        public ModelAnalyticsScreenSupport(String screenName, String screenParam) {
            this.screenName = screenName;
            this.screenParam = screenParam;
        }
    }

}
