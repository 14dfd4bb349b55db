package com.melvarel.sdk;

import java.util.Hashtable;

/**
 * This class is only for internal usage,
 * you should never use it.
 */
class SMEventCancel extends SMEventButtonClick
{
    static final long serialVersionUID = 1L;

    public SMEventCancel()
	{
    }

	public SMEventCancel(String aButtonID, String aId, BaseMessage.LogicalType logicalType, Hashtable<String, String> data, Hashtable<String, String> aCustomData) {
		super(aButtonID, "Cancel", aId, logicalType, data, aCustomData);

		// Replaces whatever Action the parent constructor set, so this event reports
		// ClickButtonCancel.
		super.Action = SMEventActionEnum.ClickButtonCancel;
	}
}
