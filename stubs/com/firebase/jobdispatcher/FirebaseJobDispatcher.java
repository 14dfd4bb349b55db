// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

/** Hands jobs to its driver. */
public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    /**
     * This stub builds a Job.Builder with no validator, unlike the library, which passes in the
     * driver's job validator.
     */
    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        if (!driver.isAvailable()) {
            return SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        }
        return driver.schedule(job);
    }

    /** Schedules the job or throws ScheduleFailedException. */
    public void mustSchedule(Job job) {
        int result = schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException(result);
        }
    }

    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(int result) {
            super("Failed to schedule job (result " + result + ")");
        }
    }
}
