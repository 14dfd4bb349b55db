/*
 * Shows an in-app message as an alert dialog whose width is 75% of the screen. newInstance stores
 * the message in the fragment arguments. onCreateDialog reads it back, inflates the layout, and
 * fills in the title, body and buttons. Buttons are grouped into horizontal rows sized from
 * measured button widths. onResume sets the window width again, and onDismiss sends a local
 * SMEventWillDismissNotification broadcast.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SMDialogFragment extends DialogFragment {

    private static final String NOTIFICATION_ARGUMENT = "Notification";
	InternalInAppMessage notificationMessage;
	Activity activity;
	private final float SCREEN_WIDTH_PERCENTAGE = 0.75f;
	private ButtonFactory buttonFactory;

	/**
	 * Relies on the activity field, which is set only in onCreateDialog, so this must not be
	 * called earlier.
	 */
	AlertDialog.Builder getBuilder() {
		return new AlertDialog.Builder(this.activity);
	}
	
	ButtonFactory getButtonFactory() {
		if (this.buttonFactory == null) {
			buttonFactory = new ButtonFactory(this.getActivity());
		}
		return this.buttonFactory;
	}
	
	LinearLayout getTableRow() {
		return new LinearLayout(this.activity, null);
	}
	
    private LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(this.activity);
	}
	
	StyleHelper getStyleHelper() {
		return new StyleHelper();
	}

	public SMDialogFragment() {
		// Do nothing
	}
	
	public static SMDialogFragment newInstance(InternalInAppMessage message)
	{
		SMDialogFragment fragment = new SMDialogFragment();
		Bundle bundle = new Bundle();
        bundle.putSerializable(SMDialogFragment.NOTIFICATION_ARGUMENT, message);
        fragment.setArguments(bundle);
        return fragment;
	}
	
	@Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState)
    {
		// Valid only when the fragment was built through newInstance, which puts the message under
		// this key.
		this.notificationMessage = (InternalInAppMessage)getArguments().getSerializable(SMDialogFragment.NOTIFICATION_ARGUMENT);
		
		// Must be set before the builder, inflater, table rows or broadcast manager are used,
		// since each of them reads this field.
		this.activity = this.getActivity();

		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = this.getBuilder();

	    LayoutInflater inflater = this.activity.getLayoutInflater();
        View v = null;

        try
        {
	        v = inflater.inflate(R.layout.fragment_smdialog_material, null);
	        builder.setView(v);
        }
        catch(Exception ex)
        {
        	SMLog.e("SM_SDK", this.getString(R.string.sm_error_creating_fragment_layout), ex);
        }
        
        // This first dialog is used only to read the padding of its decor view. A second dialog is
        // built from the same builder at the end and returned.
        Dialog theDialog = builder.create();
        View dialogView = theDialog.getWindow().getDecorView();
        
        if(v!=null)
        {
            try
            {
	        	this.addTitle(v, this.notificationMessage);
	        	this.addContent(v, this.notificationMessage);
	            // Button space is 75% of the screen minus the decor padding. For example, a
	            // 1080-pixel screen with 24-pixel padding on each side gives 810 − 48 = 762.
	            float width = this.getScreenWidth() * SCREEN_WIDTH_PERCENTAGE - dialogView.getPaddingLeft() - dialogView.getPaddingRight();
	            this.addButtons(v, this.notificationMessage, width);
            } catch (Exception ex) {
	            SMLog.e("SM_SDK", this.getString(R.string.sm_error_creating_fragment_layout), ex);
            }
        }

	    // The view was attached to the builder before filling it, so the title, body and buttons
	    // added above appear in this dialog.
	    return builder.create();
    }

    @Override
    // This is the hack to be able to set the width of the AlertDialog.
    public void onResume() {
        Window window = this.getDialog().getWindow();
        float width = this.getScreenWidth() * SCREEN_WIDTH_PERCENTAGE;
        // The width is truncated to whole pixels. Height wraps the content.
        window.setLayout((int)width, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

	float getScreenWidth() {
		Point size = new Point();
		Display display = this.getActivity().getWindowManager().getDefaultDisplay();
		display.getSize(size);
		// The width is in pixels of the default display of the hosting activity.
		return size.x;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Intent aIntent = new Intent("SMEventWillDismissNotification");
		this.getLocalBroadcastManager().sendBroadcast(aIntent);
		super.onDismiss(dialog);
	}

	void addTitle(View v, InternalInAppMessage message) {
		TextView title = (TextView) v.findViewById(R.id.sm_dialog_title);
		
		// When the title is null or empty, the divider under it is hidden too, so no empty header
		// band remains.
		if(!TextUtils.isEmpty(message.title))
		{
			title.setText(message.title);
		} else 
		{
			title.setVisibility(View.GONE);
			View upperDivider = v.findViewById(R.id.sm_dialog_upper_divider);
			upperDivider.setVisibility(View.GONE);
		}
    }
	
	void addContent(View v, InternalInAppMessage message) {
		TextView messageTextView = (TextView) v.findViewById(R.id.sm_dialog_message);
		// The body is rendered through toString() and scrolls vertically when it is taller than
		// the view.
		messageTextView.setText(message.body.toString());
		messageTextView.setVerticalScrollBarEnabled(true);
		messageTextView.setMovementMethod(new ScrollingMovementMethod());
	}
	
	void addButtons(View v, InternalInAppMessage message, float aWidth) {
		
		Resources res = this.getResources();
		ButtonFactory butFactory = this.getButtonFactory();

		SMNotificationButton buttons[];
		// If the server didn't send us the buttons, we are going to do it
		if(message.buttons==null || message.buttons.length==0)
		{
			//We create the OK button
			buttons = new SMNotificationButton[1];
			buttons[0] = new SMNotificationButton();
			// The default OK button uses action 0 and the id "#".
			buttons[0].action = 0;
			buttons[0].id = "#";
			buttons[0].label = res.getString(R.string.button_ok);

		} else
		{
			buttons = message.buttons;
		}

		LinearLayout buttonContainer = (LinearLayout) v.findViewById(R.id.sm_dialog_button_container);

		// We add the buttons according to the number of characters
		LinearLayout tableRow = null;
		// The row width is read from the layout_width of the Melvarel_Dialog_ButtonRow style
		// through StyleHelper, with WRAP_CONTENT passed along.
		LinearLayout.LayoutParams rowParams =
				new LinearLayout.LayoutParams(this.getStyleHelper().getLayoutDimension(this.activity,
						android.R.attr.layout_width, R.style.Melvarel_Dialog_ButtonRow, ViewGroup.LayoutParams.WRAP_CONTENT)
						, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.weight = 1;

		int nbOfButtonsForTheWidth = this.getMaxButtonPerRow(butFactory, buttons, aWidth);
		for(int i = 0; i < buttons.length; ++i)
		{
			// A new row starts at every multiple of the per-row count. For example, 5 buttons at 3
			// per row open rows at i=0 and i=3, giving rows of 3 and 2. When the count is 1, no
			// row is made and each button goes straight into the container.
			if(i % nbOfButtonsForTheWidth == 0 && nbOfButtonsForTheWidth > 1)
			{
				tableRow = this.getTableRow();
				tableRow.setLayoutParams(rowParams);
				tableRow.setOrientation(LinearLayout.HORIZONTAL);
				tableRow.setGravity(Gravity.BOTTOM);
				buttonContainer.addView(tableRow);
			}
			// The fragment is passed in, so the button factory can link the button back to this
			// dialog.
			Button b = butFactory.createButton(R.layout.sm_dialog_button, this.activity.getLayoutInflater(), buttons[i], message, this);	

			b.setLayoutParams(params);
			b.setMaxLines(2);
			if(tableRow != null)
			{
				tableRow.addView(b);
			} else
			{
				buttonContainer.addView(b);
			}
		}

	}

	int getMaxButtonPerRow(ButtonFactory aButFactory, SMNotificationButton aButtons[], float aWidth) {
		// There is at least 1 button
		// Given the characters in the longest button, we determine how many buttons we can display per row
		float bMaxButtonWidth[] = aButFactory.getButtonMaxWidths(R.layout.sm_dialog_button, this.activity.getLayoutInflater(), aWidth, aButtons, R.style.Melvarel_Dialog_ButtonContainer, R.style.Melvarel_Dialog_Button);
		int nbOfButtonsForThisWidth;
		// One button per row when the second measured width exceeds the first. Otherwise, the
		// space is divided by the second width; for example, 762 / 200 = 3.81, which floors to 3
		// per row.
		if(bMaxButtonWidth[1] > bMaxButtonWidth[0]) {
            nbOfButtonsForThisWidth = 1;
        } else {
            nbOfButtonsForThisWidth = (int)Math.floor(aWidth/bMaxButtonWidth[1]);
        }
		return nbOfButtonsForThisWidth;
	}
}
