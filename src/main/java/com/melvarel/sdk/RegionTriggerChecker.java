package com.melvarel.sdk;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Decides whether a trigger may fire for a geofence by requiring a valid date window, a matching
 * weekly slot and unused execution limits. A zero in a bound or limit turns that check off, and
 * the current time comes from factory methods that a subclass can replace.
 */
class RegionTriggerChecker {
    /**
     * 86,400,000 milliseconds, which still fits in an int before it is widened.
     */
    final long FULL_DAY = 1000 * 60 * 60 * 24;

    Date getDate() {
        return new Date();
    }

    GregorianCalendar getCalendar() {
        return new GregorianCalendar();
    }

    DateHelper getDateHelper() {
        return new DateHelper();
    }

    boolean canTriggerBeActivated(RegionTrigger trigger, String geofenceId) {
        return isDateValid(trigger) && isScheduleOK(trigger) && isFrequencyOK(trigger, geofenceId);
    }

    boolean isDateValid(RegionTrigger trigger) {
        long now = getDate().getTime();
        // Example: a trigger with endDate T stays valid until T + 86,400,000 ms, so the end day is
        // still included.
        return (trigger.startDate == 0 || trigger.startDate <= now) && (trigger.endDate == 0 || trigger.endDate + FULL_DAY >= now);
    }

    boolean isScheduleOK(RegionTrigger trigger) {
        boolean isTimeSlotOK = false;

        if (trigger.schedule != null) {
            GregorianCalendar calendar = getCalendar();
            // Converts the current time of day through DateHelper, so it is in the same unit as
            // the slot bounds.
            long timeNow = getDateHelper().getTimeAsUnixTimestamp(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            for (RegionTriggerWeekSchedule schedule : trigger.schedule) {
                // A dayOfWeek of 0 matches any day, and any other value is compared with Calendar
                // numbering. The slot start is inclusive, the end exclusive, and an endTime of 0
                // leaves the slot open.
                if ((schedule.dayOfWeek == 0 || schedule.dayOfWeek == calendar.get(Calendar.DAY_OF_WEEK))
                        && schedule.startTime <= timeNow && (schedule.endTime == 0 || schedule.endTime > timeNow)) {
                    isTimeSlotOK = true; break;
                }
            }

        }

        else isTimeSlotOK = true;

        return isTimeSlotOK;
    }

    boolean isFrequencyOK(RegionTrigger trigger, String geofenceId) {
        long now = getDate().getTime();
        // Example: maxExecutions 3 with totalExecutionCount 3 fails. A region with no count yet
        // passes the per-area limit, and the minimum gap must be strictly exceeded.
        return (trigger.maxExecutions == 0 || trigger.totalExecutionCount < trigger.maxExecutions)
                && (trigger.maxExecutionByArea == 0 || !trigger.executionCountByArea.containsKey(geofenceId) || trigger.executionCountByArea.get(geofenceId) < trigger.maxExecutionByArea)
                && (trigger.minTimeBetweenExecutions == 0 || trigger.lastExecution + trigger.minTimeBetweenExecutions < now);

    }
}
