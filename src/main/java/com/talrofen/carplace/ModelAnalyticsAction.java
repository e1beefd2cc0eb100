/*
 * Records one action event: a type, a UTC timestamp taken when it is built, and a nested action
 * name and parameter. The nested holder class is private, so outside code can reach eventData only
 * as a reference.
 */
package com.talrofen.carplace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ModelAnalyticsAction {

    public String eventType, eventTime;
    public ModelAnalyticsActionSupport eventData;

    public ModelAnalyticsAction(String eventType, String actionName, String actionParam) {
        this.eventType = eventType;
        this.eventTime = getDateISO8601();
        this.eventData = new ModelAnalyticsActionSupport(actionName, actionParam);
    }

    /**
     * The pattern gives second precision with a literal Z. Setting the zone to GMT makes that Z
     * true, and Locale.ROOT keeps the digits ASCII on any device.
     */
    private String getDateISO8601() {
        Calendar cal = GregorianCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cal.getTime());
    }

    /**
     * This inner class is not static, so each instance keeps a reference to its outer event
     * object.
     */
    private class ModelAnalyticsActionSupport {

        private String actionName, actionParam;

        public ModelAnalyticsActionSupport(String actionName, String actionParam) {
            this.actionName = actionName;
            this.actionParam = actionParam;
        }

    }

}
