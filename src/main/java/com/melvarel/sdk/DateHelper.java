/*
 * Turns JSON string properties into millisecond values: a yyyy-MM-dd date into epoch milliseconds,
 * and an H:m:s time of day into milliseconds since midnight. A missing, null, empty or unparsable
 * value returns 0 after logging.
 */
package com.melvarel.sdk;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

class DateHelper
{

    /**
     * Created on first use and reused; the pattern is parsed in the default time zone, so a date
     * maps to local midnight.
     */
    private SimpleDateFormat dateFormat;

    SimpleDateFormat getDateFormat()
    {
        if (dateFormat == null)
        {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat;
    }

    /**
     * A null or empty property, or text the pattern rejects, leaves the result at 0.
     */
    long getDateAsUnixTimestamp(JSONObject jsonObject, String dateProperty)
    {
        SimpleDateFormat format = getDateFormat();

        long date = 0L;
        try
        {
            if (!jsonObject.isNull(dateProperty))
            {
                String dateString = jsonObject.getString(dateProperty);
                if (!dateString.equals(""))
                {
                    date = format.parse(dateString).getTime();
                }
            }
        }
        catch (Exception e)
        {
            SMLog.e("SM_SDK", "Error while parsing the property " + dateProperty, e);
        }
        return date;
    }

    /**
     * Splits on colons and sums the parts in milliseconds, so "10:30:15" gives 36,000,000 +
     * 1,800,000 + 15,000 = 37,815,000. Fewer than three parts, or non-numeric parts, throw before
     * the assignment, so 0 is returned.
     */
    long getTimeAsUnixTimestamp(JSONObject jsonObject, String dateProperty)
    {
        long time = 0L;

        try
        {
            if (!jsonObject.isNull(dateProperty))
            {
                String dateString = jsonObject.getString(dateProperty);
                if (!dateString.equals(""))
                {
                    String[] timeParts = dateString.split(":");
                    time = Integer.valueOf(timeParts[0]) * 60 * 60 * 1000 + Integer.valueOf(timeParts[1]) * 60 * 1000 + Integer.valueOf(timeParts[2]) * 1000;
                }
            }
        }
        catch (Exception e)
        {
            SMLog.e("SM_SDK", "Error while parsing the property " + dateProperty, e);
        }
        return time;
    }

    /**
     * Same sum from numeric parts; 1, 0, 5 gives 3,605,000.
     */
    long getTimeAsUnixTimestamp(int hours, int minutes, int seconds)
    {
        return ((hours * 60 * 60 * 1000) + minutes * 60 * 1000 + seconds * 1000);
    }
}
