/*
 * Dialog showing a banner image loaded by AQuery from a URL. The URL is kept in the arguments
 * bundle, so a dialog the system rebuilds still has it. A tap on the image dismisses the dialog.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;

/**
 * The city's banner in a dialog; a tap on it closes the dialog.
 */
public class DialogLBFragmentPopUp extends DialogFragment {

	public static DialogLBFragmentPopUp newInstance(String bannerUrl) {
		DialogLBFragmentPopUp popup = new DialogLBFragmentPopUp();
		Bundle args = new Bundle();
		args.putString("bannerUrl", bannerUrl);
		popup.setArguments(args);
		return popup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is removed on the fragment's dialog before the content view returned below is
		// set on it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.dialog_popup, container, false);
		ImageView banner = (ImageView) rootView.findViewById(R.id.imageViewBanner);
		// The URL comes back from the arguments set by newInstance.
		new AQuery(banner).id(banner).image(getArguments().getString("bannerUrl"));
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return rootView;
	}
}
