/*
 * Holds one location rule parsed from server JSON: its validity window, the region events it
 * reacts to, the regions it covers, its weekly time slots and its execution limits, together with
 * counters of how often it has run. equals and hashCode compare only the definition, so
 * storeTriggers can keep the counters of a trigger that has not changed between fetches.
 * Externalizable writes and reads the definition and the counters in one fixed order.
 */
package com.melvarel.sdk;

import com.google.gson.Gson;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class RegionTrigger implements Externalizable{
    private static final long serialVersionUID = 1L;
    /**
     * Written first by writeExternal; readExternal reads this value and discards it without
     * checking it.
     */
    double smVersion = 1.5; //Used to serialize properly

    String id;
    long startDate;
    long endDate;
    boolean onEnter;
    boolean onExit;
    int onEnterDelay; //in seconds
    String[] regions;
    RegionTriggerWeekSchedule[] schedule;

    int maxExecutions;
    int maxExecutionByArea;
    long minTimeBetweenExecutions;

    int totalExecutionCount;
    /**
     * Execution counts keyed by region id, increased by RegionManager.executeTrigger.
     */
    HashMap<String, Integer> executionCountByArea = new HashMap<>();
    long lastExecution;

    public RegionTrigger() {
    }

    /**
     * Any parse error is logged, and the fields assigned before the failure keep their values,
     * while the rest stay at their defaults.
     */
    public RegionTrigger(String JSonTrigger) {
        try {
            JSONObject triggerObject = new JSONObject(JSonTrigger);
            DateHelper dateHelper = getDateHelper();
            Gson gson = new Gson();

            this.id = triggerObject.getString("Id");
            // In RegionTriggerChecker, a zero start or end date means that bound is not applied.
            this.startDate = dateHelper.getDateAsUnixTimestamp(triggerObject, "StartDate");
            this.endDate = dateHelper.getDateAsUnixTimestamp(triggerObject, "EndDate");

            // Without a subscription object, onEnter and onExit stay false and onEnterDelay stays
            // 0.
            if (!triggerObject.isNull("RegionEventSubscription")) {
                JSONObject subscriptionObject = triggerObject.getJSONObject("RegionEventSubscription");

                if (!subscriptionObject.isNull("OnEnter")) {
                    this.onEnter = subscriptionObject.getBoolean("OnEnter");
                }

                if (!subscriptionObject.isNull("OnLeave")) {
                    this.onExit = subscriptionObject.getBoolean("OnLeave");
                }

                // Converts milliseconds to whole seconds with truncation, so 90000 gives 90 and
                // 1500 gives 1.
                this.onEnterDelay = (int) (dateHelper.getTimeAsUnixTimestamp(subscriptionObject, "OnEnterDelay") / 1000);
            }

            // getString returns the JSON text of the array, which Gson then parses into a String
            // array.
            this.regions = gson.fromJson(triggerObject.getString("Regions"), String[].class);

            // With no WeekSchedule, schedule stays null, which RegionTriggerChecker treats as
            // allowing any time.
            if (!triggerObject.isNull("WeekSchedule")) {
                JSONArray scheduleObject = triggerObject.getJSONArray("WeekSchedule");
                this.schedule = new RegionTriggerWeekSchedule[scheduleObject.length()];
                for (int i = 0; i < scheduleObject.length(); i++) {
                    // An element that is not a JSON object fails the cast and lands in the catch,
                    // leaving the schedule partly filled.
                    this.schedule[i] = new RegionTriggerWeekSchedule((JSONObject) scheduleObject.get(i));
                }
            }

            if (!triggerObject.isNull("Frequency")) {
                JSONObject frequenceObject = triggerObject.getJSONObject("Frequency");

                if (!frequenceObject.isNull("MaxExecutions")) {
                    this.maxExecutions = frequenceObject.getInt("MaxExecutions");
                }

                if (!frequenceObject.isNull("MaxExecutionByArea")) {
                    this.maxExecutionByArea = frequenceObject.getInt("MaxExecutionByArea");
                }

                this.minTimeBetweenExecutions = dateHelper.getTimeAsUnixTimestamp(frequenceObject, "MinTimeBetweenExecutions");
            }

        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while parsing the trigger JSON", e);
        }
    }

    private DateHelper getDateHelper() {
        return new DateHelper();
    }

    /**
     * Compares only definition fields; smVersion, totalExecutionCount, executionCountByArea and
     * lastExecution are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        RegionTrigger trigger = (RegionTrigger) object;

        if (startDate != trigger.startDate) return false;
        if (endDate != trigger.endDate) return false;
        if (onEnter != trigger.onEnter) return false;
        if (onExit != trigger.onExit) return false;
        if (onEnterDelay != trigger.onEnterDelay) return false;
        if (maxExecutions != trigger.maxExecutions) return false;
        if (maxExecutionByArea != trigger.maxExecutionByArea) return false;
        if (minTimeBetweenExecutions != trigger.minTimeBetweenExecutions) return false;
        if (!id.equals(trigger.id)) return false;
        if (!Arrays.equals(regions, trigger.regions)) return false;
        // Compares the arrays element by element using RegionTriggerWeekSchedule's own equals.
        return Arrays.equals(schedule, trigger.schedule);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal triggers get equal hashes. Each long is
        // folded into an int by XOR-ing its high and low halves.
        int result = id.hashCode();
        result = 31 * result + (int) (startDate ^ (startDate >>> 32));
        result = 31 * result + (int) (endDate ^ (endDate >>> 32));
        result = 31 * result + (onEnter ? 1 : 0);
        result = 31 * result + (onExit ? 1 : 0);
        result = 31 * result + onEnterDelay;
        result = 31 * result + Arrays.hashCode(regions);
        result = 31 * result + Arrays.hashCode(schedule);
        result = 31 * result + maxExecutions;
        result = 31 * result + maxExecutionByArea;
        result = 31 * result + (int) (minTimeBetweenExecutions ^ (minTimeBetweenExecutions >>> 32));
        return result;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {

        // The version value is read only to skip over it.
        in.readDouble();

        // Must read in exactly the order writeExternal writes. Adding or moving a field means
        // changing both methods, and bytes saved in the old layout would then be read as the wrong
        // fields.
        id = (String) in.readObject();
        startDate = (long) in.readLong();
        endDate = (long) in.readLong();
        onEnter = (boolean) in.readBoolean();
        onExit = (boolean) in.readBoolean();
        onEnterDelay = (int) in.readInt();
        regions = (String []) in.readObject();
        schedule = (RegionTriggerWeekSchedule []) in.readObject();
        maxExecutions = (int) in.readInt();
        maxExecutionByArea = (int) in.readInt();
        minTimeBetweenExecutions = (long) in.readLong();

        totalExecutionCount = (int) in.readInt();
        executionCountByArea = (HashMap<String, Integer>) in.readObject();
        lastExecution = (long) in.readLong();
    }

    @Override public void writeExternal(ObjectOutput out) throws IOException {
        out.writeDouble(smVersion);

        out.writeObject(id);
        out.writeLong(startDate);
        out.writeLong(endDate);
        out.writeBoolean(onEnter);
        out.writeBoolean(onExit);
        out.writeInt(onEnterDelay);
        out.writeObject(regions);
        out.writeObject(schedule);
        out.writeInt(maxExecutions);
        out.writeInt(maxExecutionByArea);
        out.writeLong(minTimeBetweenExecutions);

        out.writeInt(totalExecutionCount);
        out.writeObject(executionCountByArea);
        out.writeLong(lastExecution);
    }
}
