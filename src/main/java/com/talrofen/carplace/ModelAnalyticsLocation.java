/*
 * Records one location event: a type, a UTC timestamp taken when it is built, and a nested
 * latitude and longitude pair held in a private inner class.
 */
package com.talrofen.carplace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ModelAnalyticsLocation {

    public String eventType, eventTime;
    public ModelAnalyticsLocationSupport eventData;

    public ModelAnalyticsLocation(String eventType, double lat, double lng) {
        this.eventType = eventType;
        this.eventTime = getDateISO8601();
        this.eventData = new ModelAnalyticsLocationSupport(lat, lng);
    }

    /**
     * The formatter is forced to GMT so the literal Z in the pattern is correct. Locale.ROOT keeps
     * the digits ASCII whatever the device language is.
     */
    private String getDateISO8601() {
        Calendar cal = GregorianCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cal.getTime());
    }

    private class ModelAnalyticsLocationSupport {

        /**
         * The coordinates are stored exactly as given, with no range check.
         */
        private double lat, lng;

        public ModelAnalyticsLocationSupport(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

    }
}
