/*
 * Trigger-execution request tied to a region: it stores an event name and a trigger id beside the
 * inherited region id and sets TriggerExecutionRequest. Equality, hashing and serialization extend
 * the region transition's with these two strings.
 */
package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

class SMEventTriggerExecution extends SMEventRegionTransition {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;
    String event;
    String triggerId;

    public SMEventTriggerExecution() {
        super();
    }

    public SMEventTriggerExecution(String event, String regionId, String triggerId) {
        super(regionId);
        this.Action = SMEventActionEnum.TriggerExecutionRequest;
        this.event = event;
        this.triggerId = triggerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SMEventTriggerExecution that = (SMEventTriggerExecution) o;

        // By this point the parent has already matched regionId and its own fields, so all three
        // strings must agree.
        return event.equals(that.event) && triggerId.equals(that.triggerId);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + event.hashCode();
        result = 31 * result + triggerId.hashCode();
        return result;
    }

    @Override
    public void readExternal(ObjectInput serializedObject) throws IOException, ClassNotFoundException {
        super.readExternal(serializedObject);
        // The stream holds, in order, the base event's fields, the transition's version and
        // regionId, then this class's version, event and triggerId. Each readExternal in the chain
        // consumes its own segment.
        double smVersion = (Double) serializedObject.readObject();
        this.event = (String) serializedObject.readObject();
        this.triggerId = (String) serializedObject.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput serializedObject) throws IOException {
        super.writeExternal(serializedObject);

        serializedObject.writeObject(smVersion);
        serializedObject.writeObject(event);
        serializedObject.writeObject(triggerId);
    }
}
