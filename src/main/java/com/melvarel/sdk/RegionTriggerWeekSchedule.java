package com.melvarel.sdk;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

/**
 * Serialized by hand: writeExternal and readExternal must write and read the same fields in the
 * same order.
 */
class RegionTriggerWeekSchedule implements Externalizable
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * This value is written first in the stream but is never restored. readExternal reads it and
	 * throws it away, so a read object keeps 1.5.
	 */
	double smVersion = 1.5;

	/** The day of the week on which the triggers are valid (monday, tuesday...). */
	int dayOfWeek;
	/** The hour after which the region is active. */
	long startTime;
	/** The hour after which the region is inactive. */
	long endTime;

	/**
	 * Default Constructor.
	 */
	public RegionTriggerWeekSchedule()
	{
		
	}

	/**
	 * Constructor which takes a JSON object designed like is :
	 * 
	 * <pre>
	 * {   
	 * 	"DayOfWeek": "0",
		"StartTime": "8:30:00",
		"EndTime":"18:30:00"
	 * }
	 * </pre>
	 * 
	 * @param aSchedule
	 *            JSONObject.
	 */
	public RegionTriggerWeekSchedule(JSONObject aSchedule) {
		// A parse failure is only logged. Fields set before the failure keep their values and the
		// rest stay 0.
		try
		{
			DateHelper dateHelper = getDateHelper();
			if(!aSchedule.isNull("DayOfWeek"))
			{
				// The JSON day is shifted by one, so "0" is stored as 1. A missing or null
				// DayOfWeek leaves 0.
				this.dayOfWeek = aSchedule.getInt("DayOfWeek") + 1;
			}
			this.startTime = dateHelper.getTimeAsUnixTimestamp(aSchedule, "StartTime");
			this.endTime= dateHelper.getTimeAsUnixTimestamp(aSchedule, "EndTime");
		}
		catch(Exception exception)
		{
			SMLog.e("SM_SDK", "Error while parsing the schedule JSON", exception);
		}
	}

	/**
	 * Gets the DateHelper.
	 * @return the DateHelper.
	 */
    DateHelper getDateHelper() {
		return new DateHelper();
	}

	@Override
    public boolean equals(Object o)
	{
		if (this == o)
        {
	        return true;
        }
        if (o == null || getClass() != o.getClass())
        {
	        return false;
        }

		RegionTriggerWeekSchedule that = (RegionTriggerWeekSchedule) o;

        if (dayOfWeek != that.dayOfWeek)
        {
	        return false;
        }
        if (startTime != that.startTime)
        {
	        return false;
        }
        if (endTime != that.endTime)
        {
	        return false;
        }

		return true;
    }

	@Override
    public int hashCode()
	{
		int result = dayOfWeek;
        // Folds each 64-bit time into 32 bits, using the same fields that equals compares.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

	@Override
    public void readExternal(ObjectInput aInput) throws IOException, ClassNotFoundException {
		// Skips the version double so that the next reads line up with what writeExternal wrote.
		aInput.readDouble();
		this.dayOfWeek = aInput.readInt();
		this.startTime = aInput.readLong();
		this.endTime = aInput.readLong();
    }

	@Override
    public void writeExternal(ObjectOutput aOutput) throws IOException {
		aOutput.writeDouble(this.smVersion);
		aOutput.writeInt(this.dayOfWeek);
		aOutput.writeLong(this.startTime);
		aOutput.writeLong(this.endTime);		
    }

}
