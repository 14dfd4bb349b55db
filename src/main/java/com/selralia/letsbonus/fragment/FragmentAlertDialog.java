/*
 * Update prompt dialog with accept, don't-remind, cancel buttons whose choices, and cancelling by
 * back or outside touch, are all forwarded to the host ActivityHome. The host must be an
 * ActivityHome, since onAttach casts to it and every handler calls it. Start and stop are reported
 * to ApplicationStateMonitor.
 */
package com.selralia.letsbonus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;

@Instrumented
@SuppressLint("InlinedApi")
public class FragmentAlertDialog extends DialogFragment  implements TraceFieldInterface { 

    private ActivityHome mActivity;
    
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not an ActivityHome.
		this.mActivity = (ActivityHome) activity;
	}

	/**
	 * No arguments bundle is set; all dialog text comes from string resources.
	 */
	public static FragmentAlertDialog newInstance() {
		FragmentAlertDialog frag = new FragmentAlertDialog();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;
		// The Builder constructor that takes a theme only exists from API 11, so older versions
		// apply the panel theme through a ContextThemeWrapper.
		if (Build.VERSION.SDK_INT < 11) {
			builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_Panel));
		}
		else {
			builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Panel);
		}	

				
		return builder
		.setTitle(R.string.dialog_update_title)
		.setMessage(R.string.dialog_update_message)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
					public void onCancel(DialogInterface dialog) {
			                mActivity.doDialogCancelClick();
			                FragmentAlertDialog.this.dismiss();
					}
				})
		.setPositiveButton(R.string.dialog_update_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
                mActivity.doDialogPositiveClick();
				
				FragmentAlertDialog.this.dismiss();
			}
		})
		.setNeutralButton(R.string.dialog_update_no_not_remind, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
                                // Only notifies the activity; as with the negative button, closing
                                // is left to AlertDialog's default handling of button clicks.
                                mActivity.doDialogNeutralClick();
			}
		})
		.setNegativeButton(R.string.dialog_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
			                mActivity.doDialogCancelClick();
					}
				})
		.create();
		
	}
	@Override
	public void onStart() {
		super.onStart();
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
