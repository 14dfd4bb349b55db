package com.melvarel.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Activity that will be the super class of all the activities in
 * the application. In order to use Melvarel SDK properly,
 * You need to make sure that all the activities of your application
 * inherits from this one
 *
 */
public class SMBaseActivity extends AppCompatActivity
{
	private SMForegroundGcmBroadcastReceiver foregroundGcmBroadcastReceiver;
	private WebServiceManager webServiceManager;
	
	WebServiceManager getWebServiceManager() {
		if (this.webServiceManager == null) {
			this.webServiceManager = new WebServiceManager(this);
		}
		return this.webServiceManager;
	}
	
	SMForegroundGcmBroadcastReceiver getSMForegroundGcmBroadcastReceiver() {
		if (this.foregroundGcmBroadcastReceiver == null) {
			this.foregroundGcmBroadcastReceiver = new SMForegroundGcmBroadcastReceiver(this);
		}
		return this.foregroundGcmBroadcastReceiver;
	}
	
	SMManager getSMManager() {
		return SMManager.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every subclass gets this layout unless it calls setContentView again.
		setContentView(R.layout.activity_sell_base);

		this.executeBaseOperationsOnCreate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sell_base, menu);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		this.executeBaseOperationsOnStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		this.executeBaseOperationsOnStop();
	}

	@Override
	public void onNewIntent(Intent value)
	{
		super.onNewIntent(value);
		// A message arriving while the activity already exists comes through here, because
		// onCreate only sees the launch intent.
		getSMManager().checkAndDisplayMessage(value, this);
	}


	/**
	 * Executes the base operations on the onCreate method
	 */
	void executeBaseOperationsOnCreate() {
		// Displays the message carried by the launching intent, if any
		getSMManager().checkAndDisplayMessage(getIntent(), SMBaseActivity.this);
	}

	/**
	 * Executes the base operations on the onStart method
	 */
	void executeBaseOperationsOnStart() {
		// Start receiving Broadcast
		SMForegroundGcmBroadcastReceiver receiver = this.getSMForegroundGcmBroadcastReceiver();
		// Registered in onStart and unregistered in onStop. The lazy getter returns the same
		// instance, so unregisterReceiver removes the one registered here. Keep the two calls
		// paired, or Android throws IllegalArgumentException on unregister.
		this.registerReceiver(receiver, receiver.getIntentFilter());

		// Registers the device
		getSMManager().registerDevice(SMBaseActivity.this);
	}

	/**
	 * Executes the base operations on the onStop method
	 */
	void executeBaseOperationsOnStop() {
		//To stop receiving broadcast
		this.unregisterReceiver(this.getSMForegroundGcmBroadcastReceiver());
	}
}
