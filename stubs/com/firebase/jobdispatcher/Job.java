// Stand-in for com.firebase.jobdispatcher.Job (Firebase JobDispatcher: not served).
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** A job: which JobService runs it, under which tag, when, and with which extras. */
public final class Job implements JobParameters {

    private final String service;
    private final String tag;
    private final JobTrigger trigger;
    private final boolean recurring;
    private final boolean replaceCurrent;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service.getName();
        tag = builder.tag;
        trigger = builder.trigger;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
        extras = builder.extras;
    }

    /** The class name of the JobService that runs it. */
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public JobTrigger getTrigger() {
        return trigger;
    }

    /**
     * The stub's GooglePlayDriver never reads this flag, so a recurring job runs only once unless
     * its service asks to reschedule it.
     */
    public boolean isRecurring() {
        return recurring;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        /**
         * A job with no trigger runs in a window of 0 to 30 seconds here, whereas the library's
         * builder starts with Trigger.NOW.
         */
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private boolean recurring;
        private boolean replaceCurrent;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /** Throws IllegalArgumentException when the job has no service or no tag. */
        public Job build() {
            // The library checks a job through its validator and throws ValidationException,
            // whereas this stub checks only the service and the tag and throws
            // IllegalArgumentException.
            if (service == null) {
                throw new IllegalArgumentException("Job has no service");
            }
            if (tag == null || tag.isEmpty() || tag.length() > 100) {
                throw new IllegalArgumentException("Job tag must be 1 to 100 characters");
            }
            return new Job(this);
        }
    }
}
