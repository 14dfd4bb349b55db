package es.landeto.letsbonus.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvarel.sdk.SMContentType;
import com.melvarel.sdk.SMInAppContent;
import com.melvarel.sdk.SMInAppContentHtmlFragment;
import com.melvarel.sdk.SMManager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;

import java.util.ArrayList;

/**
 * Hosts the Melvarel HTML in-app content and records how many of the current messages have not
 * been seen before.
 */
public class MelvarelNewsFeedFragment extends Fragment {

	public static MelvarelNewsFeedFragment newInstance(String param1, String param2) {
		MelvarelNewsFeedFragment fragment = new MelvarelNewsFeedFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_appboy_news_feed, container, false);

        return v;
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category name must match the one passed to getInAppContents in
        // calculateUnreadMessages, so the shown content and the counted messages come from the
        // same set.
        SMInAppContentHtmlFragment smink = SMInAppContentHtmlFragment.newInstance("HTMLCategoryContent");
        // The child fragment is swapped in only when content exists; otherwise the inflated layout
        // stays as it is.
        if(smink.hasContent()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.appboy_news_feed_fragment_container, smink, "URL");
            fragmentTransaction.commit();
        }

        // Runs whether or not content was shown.
        calculateUnreadMessages(view);
    }

    /**
     * Appends ids not stored yet, counts them and saves both. Example: stored [a, b], incoming [b,
     * c, d] gives count 2 and list [a, b, c, d].
     */
    private void calculateUnreadMessages(View view) {
        ArrayList<String> ids = LetsbonusApp.Session.getCache().getMessagesIds(view.getContext());
        // With no stored list, every incoming message counts as unread.
        if(ids==null) ids = new ArrayList<>();
        ArrayList<SMInAppContent> msgs =  SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, MelvarelController.ALL_INAPP_MESSAGES_AVAILABLES);
        int count = 0;
        for (SMInAppContent m : msgs) {
            if(!ids.contains(m.getId())) {
                ids.add(m.getId());
                count++;
            }
        }
        releaseMemory(ids);

        LetsbonusApp.Session.getCache().setMessagesIds(view.getContext(), ids);
        LetsbonusApp.Session.getCache().setMessages(view.getContext(), String.valueOf(count));

    }

    /**
     * Trims the list to at most 99 entries, removing from the end; null is ignored. Example: 102
     * ids lose the last 3.
     */
    private void releaseMemory(ArrayList<String> ids) {
        if(ids!=null) {
            while(ids.size()>=100) {
                int size = ids.size();
                Log.d("ReleaseMemory", ids.get(size - 1));
                ids.remove(size - 1);
            }
        }

    }

    public ListView getListView() {
        return null;
    }

    public void onRefresh() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
