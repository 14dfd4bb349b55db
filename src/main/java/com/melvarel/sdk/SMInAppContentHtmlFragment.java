/*
 * Shows the HTML in-app contents of one category as a vertical RecyclerView list. newInstance
 * checks its arguments and passes setup to initialiseFragment. The base class then calls
 * getInitialisedView to build the list and executeRefresh to rebind it to the current contents.
 * Small factory helpers create the layout manager and adapter.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * In-app content fragment for Html display (in a RecyclerView)
 */
public class SMInAppContentHtmlFragment extends SMInAppContentFragment {

    LinearLayoutManager getLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        return new LinearLayoutManager(context, orientation, reverseLayout);
    }

    IACHtmlLayoutAdapter getIACHtmlLayoutAdapter(Activity activity, SMInAppContentHtmlFragment fragment, ArrayList<SMInAppContent> contents) {
        return new IACHtmlLayoutAdapter(activity, fragment, contents);
    }

    public static SMInAppContentHtmlFragment newInstance(String category)
    {
        // A count of -1 is passed when the caller gives none.
        return newInstance(category, -1);
    }

    public static SMInAppContentHtmlFragment newInstance(String category, int count)
    {
        SMInAppContentHtmlFragment fragment = null;

        // Invalid arguments return null. A null category, a count of 0 or a count below -1 is
        // rejected, while -1 and positive counts pass.
        if(category == null)
            SMLog.d("SM_SDK", "Argument 'category' cannot be null");
        else if(count<-1 || count==0)
            SMLog.d("SM_SDK", "Argument 'count' is invalid");
        else {
            // Any exception during setup is logged and also yields null, so callers must check the
            // result.
            try {
                fragment = new SMInAppContentHtmlFragment();
                initialiseFragment(fragment, SMContentType.Html, category, count);
            } catch (Exception err) {
                SMLog.e("SM_SDK", "An error occurred while initializing the fragment", err);
            }
        }
        return fragment;
    }

    @Override
    View getInitialisedView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sm_inappcontent_recycler_view, container, false);

        RecyclerView rvContainer = (RecyclerView) view.findViewById(R.id.sm_inappcontent_recycler_view);

        RecyclerView.LayoutManager layoutManager = getLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets this fragment and the contents list inherited from the base class.
        IACHtmlLayoutAdapter adapter = getIACHtmlLayoutAdapter(getActivity(), this, contents);

        rvContainer.setLayoutManager(layoutManager);
        rvContainer.setAdapter(adapter);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size,
        // which saves relayouts.
        rvContainer.setHasFixedSize(true);

        return view;
    }

    @Override
    void executeRefresh(View view) {
        RecyclerView rvContainer = (RecyclerView) view.findViewById(R.id.sm_inappcontent_recycler_view);
        // Refresh replaces the adapter with a new one over the current contents instead of
        // notifying the old one, so every row is bound again.
        IACHtmlLayoutAdapter adapter = getIACHtmlLayoutAdapter(getActivity(), this, contents);
        rvContainer.setAdapter(adapter);
    }
}
