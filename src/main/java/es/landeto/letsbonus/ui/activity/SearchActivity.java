/*
 * Shows deal search results: a SearchView in the toolbar sends submitted text to a
 * SearchPresenter, and the presenter's result list is shown through an inner ArrayAdapter, with
 * row taps passed back to the presenter to open a deal. refreshData and showEmptyMessage switch
 * between the list and an empty-state view, and hide or reopen the keyboard and search field
 * depending on whether results exist.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.DealSearch;
import es.landeto.letsbonus.ui.presenter.SearchPresenter;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
	public static String EXTRA_SEARCH = "extra_search";

    @Bind(R.id.tool_bar)
    Toolbar toolbar;
    @Bind(R.id.activity_search_listview)
    ListView listView;
    @Bind(R.id.activity_search_empty)
    View emptyView;

    SearchArrayAdapter adapter;
	private SearchPresenter presenter;
	SearchView searchView;
	final Collator colator = Collator.getInstance();

	public static void startWithData(final Activity activity, final String search) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(EXTRA_SEARCH, search);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before ButterKnife.bind, which looks views up in it, and
		// setSupportActionBar must run before getSupportActionBar is used.
		setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Created before initView, which builds the adapter from the presenter's result list.
        presenter = new SearchPresenter(this);

		initView();

		setTitle("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from being added twice when the menu is rebuilt.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_search, menu);

        searchView = (SearchView) menu.findItem(R.id.menu_search_search).getActionView();
        searchView.setQueryHint(getString(R.string.widget_label_search));
        // Opens the search field expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        // Returning true tells SearchView the close was handled, so it does not collapse to an
        // icon; only the keyboard and focus go.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Utils.hideKeyboard(SearchActivity.this);
                searchView.clearFocus();
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("");
            }
        });
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			handle = true;
			break;
		default:
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}
	
	
    public void initView() {
        if (emptyView.getVisibility() == View.VISIBLE){
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // ArrayAdapter keeps the list it is given, as does dealArrayList, so the adapter shares
        // the presenter's list object.
        adapter = new SearchArrayAdapter(this, presenter.getSearchArrayList());
        ifHasDealsToShowHideTheKeyboard();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                DealSearch selectedDeal = (DealSearch) listView.getAdapter().getItem(position);
                presenter.openDeal(selectedDeal);
            }
        });
    }

    private void ifHasDealsToShowHideTheKeyboard() {
        if (presenter != null && presenter.getSearchArrayList() != null && !presenter.getSearchArrayList().isEmpty()){
            // new Handler() uses the looper of the calling thread, the main thread when reached
            // from onCreate; the hide runs 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hide the soft keyboard and move the focus to the results list
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(listView.getApplicationWindowToken(), 0);
                    listView.requestFocus();
                }
            }, 500);
        }
    }

    private void ifHasntDealsToShowShowTheKeyboard() {
        // Only an empty, non-null list reopens the search field; searchView is set only in
        // onCreateOptionsMenu, so the menu must exist by then.
        if (presenter != null && presenter.getSearchArrayList() != null && presenter.getSearchArrayList().isEmpty()){
            searchView.setIconified(false);
        }
    }

    public void refreshData() {
        if (adapter != null){
            if (emptyView.getVisibility() == View.VISIBLE){
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // clear and addAll change the list ArrayAdapter holds, the same object dealArrayList
            // points to, so getCount and getItem see the new results.
            adapter.clear();
            adapter.addAll(presenter.getSearchArrayList());
            adapter.notifyDataSetChanged();
            ifHasDealsToShowHideTheKeyboard();
        }else {
            showEmptyMessage();
        }
	}

    public void showEmptyMessage() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        ifHasntDealsToShowShowTheKeyboard();
    }

    @Override
    public boolean onQueryTextSubmit(final String s) {
        presenter.newSearch(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Inner class so it can reach the activity's base context and collator; its bound fields are
     * rebound to each new row in getView.
     */
    public class SearchArrayAdapter extends ArrayAdapter<DealSearch> {

        @Bind(R.id.item_list_view_search_row_title)
        public TextView titleTextView;
        @Bind(R.id.item_list_view_search_row_image)
        public ImageView imageView;
        @Bind(R.id.item_list_view_search_row_price)
        public TextView priceTextView;

        public ArrayList<DealSearch> dealArrayList;

        /**
         * objects must be an ArrayList of DealSearch, as it is cast to ArrayList and kept as the
         * backing data; list rows come from getView's own layout, not the id given to super.
         */
        public SearchArrayAdapter(final Context context, final List objects) {
            super(context, R.layout.item_list_view_picker_row, objects);
            this.dealArrayList = (ArrayList<DealSearch>) objects;
            colator.setStrength(Collator.PRIMARY);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each call also
            // rebinds the adapter's fields to that row.
            DealSearch object = dealArrayList.get(position);

            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_list_view_search_row, parent, false);
            ButterKnife.bind(this, rowView);

            // Glide loads the image URL, cropped to fill, showing deals_background while loading
            // and if loading fails.
            Glide.with(getContext()).load(object.getImage().getImageUrl()).centerCrop().placeholder(R.drawable.deals_background).error(R.drawable.deals_background).crossFade().into(imageView);

            titleTextView.setText(object.getFrontTitle());
            priceTextView.setText(UtilsFormat.showPrice(object.getPvpLetsbonus()));

            return rowView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dealArrayList.size();
        }

        @Override
        public DealSearch getItem(final int position) {
            return dealArrayList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }
    }

}
