/*
 * Shows search results in a list through the adapter and click listener handed to newInstance().
 * On each resume it asks ControllerModelSearchOffer whether a new download is needed. If so,
 * search() fetches offers for the kept filter in the background, stores any answer in the
 * controller and clears the flag; otherwise the controller's last result is shown. An optional
 * listener hears when each download ends, whatever its outcome.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.OffersSearchAdapter;
import com.selralia.letsbonus.controller.ControllerModelSearchOffer;
import com.selralia.letsbonus.interfaces.OnLoadSearchOfferListener;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.rest.WebServiceResponse;

/**
 * Offers of the current city found by a search word. The search is downloaded when
 * ControllerModelSearchOffer asks for it; otherwise its last result is shown again.
 */
public class FragmentSearch extends BaseFragment {

	private String mFilter;
	private ModelOffers mOffers;
	private OffersSearchAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private OnLoadSearchOfferListener mOnLoadSearchOfferListener;
	private ListView mListView;
	private TextView mTextViewEmpty;

	public static FragmentSearch newInstance(String filter, ModelOffers offers, OffersSearchAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		return newInstance(filter, offers, adapter, listener, null);
	}

	/**
	 * The values go straight into fields rather than into arguments; the load listener may be
	 * null, which is what the shorter overload passes.
	 */
	public static FragmentSearch newInstance(String filter, ModelOffers offers, OffersSearchAdapter adapter,
			AdapterView.OnItemClickListener listener, OnLoadSearchOfferListener loadListener) {
		FragmentSearch fragment = new FragmentSearch();
		fragment.mFilter = filter;
		fragment.mOffers = offers;
		fragment.mAdapter = adapter;
		fragment.mOnItemClickListener = listener;
		fragment.mOnLoadSearchOfferListener = loadListener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		bindViews(rootView, PROPERTIES.SEARCH_OFFER);
		mListView = (ListView) rootView.findViewById(R.id.listViewSearch);
		mTextViewEmpty = (TextView) rootView.findViewById(R.id.textViewSearchEmpty);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ControllerModelSearchOffer.INSTANCE.isDownloadRequired()) {
			search();
		} else if (ControllerModelSearchOffer.INSTANCE.getModelOffer() != null) {
			showOffers(ControllerModelSearchOffer.INSTANCE.getModelOffer());
		}
	}

	private void search() {
		mActivity.showProgressDialog(getString(R.string.searching));
		// Filled in the background by downloadSearch(). It is shown even after a failure, when it
		// may hold no offers, so the empty text appears.
		final ModelOffers found = new ModelOffers();
		new BaseAsyncActivity.BasicAsyncTask(new DoInBackgroundDelegate() {
			@Override
			public WebServiceResponse doInBackground(String... params) {
				return mActivity.downloadSearch(mFilter, found);
			}
		}, new OnPostExecuteDelegate() {
			@Override
			public void onPostExecute(WebServiceResponse response) {
				mActivity.hideProgressDialog();
				// Only an answer, found or not found, is kept; after a failure the search runs again.
				if (response.isOKResponse() || HttpStatus.isRecordNotFound(response.getStatus())) {
					ControllerModelSearchOffer.INSTANCE.setModelOffer(found);
					ControllerModelSearchOffer.INSTANCE.setDownloadRequired(false);
				} else {
					// The download flag stays set after a failure, so the next onResume() searches
					// again.
					Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_LONG).show();
				}
				// Views are touched only while the fragment is attached; storing the result and
				// calling the listener happen either way.
				if (isAdded()) {
					showOffers(found);
				}
				if (mOnLoadSearchOfferListener != null) {
					mOnLoadSearchOfferListener.downloadFinished();
				}
			}
		}).execute();
	}

	private void showOffers(ModelOffers offers) {
		mOffers = offers;
		mAdapter.setDataSet(offers);
		mAdapter.notifyDataSetChanged();
		// The empty text appears only when the offer list has no entries.
		mTextViewEmpty.setVisibility(offers.getOffers().isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the last set shown, or the set passed to newInstance() if nothing has been shown
	 * since.
	 */
	public ModelOffers getOffers() {
		return mOffers;
	}

	public void hideMenuButtons() {
		hideButtons();
	}
}
