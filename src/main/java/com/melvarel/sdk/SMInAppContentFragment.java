/*
 * Keeps a list of in-app contents chosen by the category, type and count stored in the fragment's
 * arguments, and shows them inside a FrameLayout root. Subclasses build the view with
 * getInitialisedView and update it with executeRefresh. Between onStart and onStop a local
 * broadcast receiver reloads the list on each SMReceivedInAppContent and either refreshes the
 * existing view or, if the root was left empty, builds the view and adds it.
 */
package com.melvarel.sdk;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Base of the fragments that show the in-app contents of one category and type. The contents are
 * read from the SDK when the fragment is initialised, and again whenever new contents arrive.
 */
public abstract class SMInAppContentFragment extends Fragment {

    static final String ARGUMENT_TYPE = "SMContentType";
    static final String ARGUMENT_CATEGORY = "SMCategory";
    static final String ARGUMENT_COUNT = "SMCount";

    ArrayList<SMInAppContent> contents;

    private View contentView;
    private ButtonFactory buttonFactory;

    /**
     * getView() is the FrameLayout root from onCreateView, so a view that could not be built
     * earlier for lack of content is added into it here.
     */
    private final BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadContents();
            if (contentView != null) {
                executeRefresh(contentView);
            } else if (hasContent() && getView() != null) {
                contentView = getInitialisedView(LayoutInflater.from(getActivity()), (ViewGroup) getView());
                ((ViewGroup) getView()).addView(contentView);
            }
        }
    };

    /**
     * Arguments must be set before loadContents runs, since it reads them through getArguments.
     */
    static void initialiseFragment(SMInAppContentFragment fragment, SMContentType type, String category, int count) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TYPE, type);
        arguments.putString(ARGUMENT_CATEGORY, category);
        arguments.putInt(ARGUMENT_COUNT, count);
        fragment.setArguments(arguments);
        fragment.loadContents();
    }

    void loadContents() {
        Bundle arguments = getArguments();
        contents = SMManager.getInstance().getInAppContents(arguments.getString(ARGUMENT_CATEGORY),
                (SMContentType) arguments.getSerializable(ARGUMENT_TYPE), arguments.getInt(ARGUMENT_COUNT));
    }

    /**
     * Whether there is at least one content to show.
     */
    public boolean hasContent() {
        return contents != null && !contents.isEmpty();
    }

    abstract View getInitialisedView(LayoutInflater inflater, ViewGroup container);

    abstract void executeRefresh(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the list when loadContents has not yet run on this instance.
        if (contents == null)
            loadContents();
        FrameLayout root = new FrameLayout(getActivity());
        // With no content the root stays empty, leaving the receiver to add the view once contents
        // arrive.
        contentView = hasContent() ? getInitialisedView(inflater, root) : null;
        if (contentView != null)
            root.addView(contentView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contentReceiver, new IntentFilter("SMReceivedInAppContent"));
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so no broadcast reaches the fragment once it is
        // stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contentReceiver);
        super.onStop();
    }

    /**
     * Marks the content as seen, which tells the server it was opened.
     */
    void sendOpenEvent(SMInAppContent content) {
        SMManager.getInstance().setInAppContentAsSeen(content);
    }

    /**
     * Created on first use because getActivity() only returns the activity once the fragment is
     * attached.
     */
    ButtonFactory getButtonFactory() {
        if (buttonFactory == null)
            buttonFactory = new ButtonFactory(getActivity());
        return buttonFactory;
    }
}
