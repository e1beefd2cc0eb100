/*
 * Builds an analytics event from a type and an app status, stamping the time of construction in
 * UTC and nesting the status under eventData.
 */
package com.talrofen.carplace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Analytics event for the app's status, such as started or finished. eventTime is fixed when the
 * object is built.
 */
public class ModelAnalyticsStart {

    public String eventType, eventTime;
    public ModelAnalyticsStartSupport eventData;

    public ModelAnalyticsStart(String eventType, String status) {
        this.eventType = eventType;
        this.eventTime = getDateISO8601();
        this.eventData = new ModelAnalyticsStartSupport(status);
    }

    private String getDateISO8601() {
        Calendar cal = GregorianCalendar.getInstance();
        // Locale.ROOT keeps ASCII digits whatever the device locale is; the Z is a literal, and it
        // is correct only because of the GMT zone set next.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cal.getTime());
    }

    private class ModelAnalyticsStartSupport {

        private String status;

        public ModelAnalyticsStartSupport(String status) {
            this.status = status;
        }

    }

}
