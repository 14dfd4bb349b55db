/*
 * Base event sent to the server, holding an action (by default UserCustomEvent), a creation
 * timestamp in milliseconds, string data, a callback and a retry count. It externalizes itself as
 * a sequence of objects tagged with its format version. Equality and hash use only the time,
 * action and data.
 */
package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * All the events that are sent to the server or mobile
 * inherit from this type.
 */
public class SMEvent implements Externalizable
{
	static final long serialVersionUID = 1L;

	double smVersion = 1.43;

	/**
	 * The retry count. It starts at 1 and is serialized only by format version 1.43 and later.
	 */
	int tryCount = 1;
	
	SMEventActionEnum Action = SMEventActionEnum.UserCustomEvent;
	long Time;
	public Hashtable<String, String> Data;
	public SMCallback Callback;

	public SMEvent()
	{
		// The creation time is overwritten by readExternal when the event is deserialized.
		this.Time = this.getCalendar().getTimeInMillis();
	}

	// Creates an event with the given data and callback
	public SMEvent(Hashtable<String, String> aData, SMCallback aCallback) {
		this.Data = aData;
		this.Callback = aCallback;
		this.Time = this.getCalendar().getTimeInMillis();
	}

	Calendar getCalendar() {
		return new GregorianCalendar();
	}

	/**
	 * Gets the action of the event.
	 * @return the action of the event.
	 */
	protected SMEventActionEnum getAction()
	{
	    return this.Action;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SMEvent smEvent = (SMEvent) o;

		if (this.Time != smEvent.Time) return false;
		if (this.Action != smEvent.Action) return false;
		if (this.Data != null ? !this.Data.equals(smEvent.Data) : smEvent.Data != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (int) (this.Time ^ (this.Time >>> 32));
		result = 31 * result + this.Action.hashCode();
		result = 31 * result + (this.Data != null ? this.Data.hashCode() : 0);
		return result;
	}

	@Override
	public void readExternal(ObjectInput aInput) throws IOException, ClassNotFoundException
	{
		// Fields are read in the same order writeExternal writes them. Streams older than 1.43
		// lack tryCount, so it keeps the initializer value of 1 that was set when the no-arg
		// constructor ran.
		double version = (Double)aInput.readObject();
		this.Action = (SMEventActionEnum)aInput.readObject();
		this.Data = (Hashtable<String, String>)aInput.readObject();
		this.Time = (Long)aInput.readObject();
		if(version >= 1.43)
		{
			this.tryCount = (Integer)aInput.readObject();
		}
	}

	@Override
	public void writeExternal(ObjectOutput aOutput) throws IOException
	{
		aOutput.writeObject(this.smVersion);
		aOutput.writeObject(this.Action);
		aOutput.writeObject(this.Data);
		aOutput.writeObject(this.Time);
		// The callback is never written, so a deserialized event always has a null Callback.
		aOutput.writeObject(this.tryCount);
	}
}
