/*
 * Shows the reviews of one product in a ListView, loaded page by page. The product id comes from
 * the arguments Bundle, page 1 is requested once the view exists, and each page fetched through
 * LetsbonusRestClient is appended to ReviewsAdapter. When the adapter renders its last row while
 * no request is running and the last page has not been reached, it requests the next page number
 * reported by the previous response, so scrolling to the end keeps loading. The shared flags
 * shouldStopLoading and isLoadingData control this.
 */
package es.landeto.letsbonus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.modelApiOld.data.Comment;
import es.landeto.letsbonus.modelApiOld.data.Reviews;
import es.landeto.letsbonus.modelApiOld.responseApiOld.ReviewsResponseApiOld;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewsListFragment extends BaseFragment {

    /**
     * Bundle key under which getReviewsFragment stores the product id.
     */
    public static final String PRODUCT_ID_KEY = "base.fragment.product.id";
    private String idProduct = "";
    @Bind(R.id.fragment_city_pick_list)
    ListView listView;
    /**
     * shouldStopLoading becomes true once the loaded page equals the response's page count.
     * isLoadingData is true while a request is in flight, so the last row cannot start a duplicate
     * request.
     */
    private boolean shouldStopLoading;
    private boolean isLoadingData;
    private ReviewsAdapter adapter;

    public static ReviewsListFragment getReviewsFragment(String idProduct){
        ReviewsListFragment fragment = new ReviewsListFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_ID_KEY, idProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Requires the fragment to be built through getReviewsFragment; without arguments,
        // getArguments() returns null here.
        idProduct = getArguments().getString(PRODUCT_ID_KEY);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_reviews, null);
        ButterKnife.bind(this, v);
        // The adapter must exist before onViewCreated calls loadData, because the success callback
        // appends to it.
        adapter = new ReviewsAdapter();
        listView.setAdapter(adapter);
        return v;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // The first page is number 1; later pages are requested from ReviewsAdapter.getView.
        loadData(1);
    }

    public class ReviewsAdapter extends BaseAdapter {

        public List<Comment> commentArrayList = new ArrayList<Comment>();
        /**
         * Holds the most recent page response; its pagination supplies the next page number.
         */
        private Reviews reviews;

        /**
         * Appends the page's comments to those already shown instead of replacing them, then
         * refreshes the list.
         */
        public void addData(Reviews body){
            reviews = body;
            commentArrayList.addAll(body.getComments());
            notifyDataSetChanged();
        }

        public void resetAdapter(){
            reviews = null;
            commentArrayList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolderItem viewHolder;

            // Rows are reused: a new row is inflated and its child views cached in a
            // ViewHolderItem tag only when ListView has no recycled view to offer.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ReviewsListFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_view_review_row, parent, false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                //init ViewHolder Pattern
                viewHolder = new ViewHolderItem();
                viewHolder.rowView = convertView;
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_list_view_row_name);
                viewHolder.date = (TextView) convertView.findViewById(R.id.item_list_view_row_date);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_list_view_row_title);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.item_list_view_row_comment);
                viewHolder.rating = (RatingBar) convertView.findViewById(R.id.item_list_view_row_rating);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }

            // get data
            Comment objectItem = commentArrayList.get(position);

            if (objectItem != null) {
                viewHolder.name.setText(objectItem.getName());
                viewHolder.date.setText(objectItem.getDate());
                viewHolder.title.setText(objectItem.getTitle());
                viewHolder.comment.setText(objectItem.getText());
                viewHolder.rating.setRating(objectItem.getRating());
            }

            // With 10 comments loaded, rendering position 9 while both flags are false requests
            // the next page. The flags stop repeated renders of that row from firing more
            // requests.
            if(position == commentArrayList.size() -1  && !shouldStopLoading && !isLoadingData){
                loadData(reviews.getPagination().getNextPage().getNumber());
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return commentArrayList.size();
        }

        @Override
        public Comment getItem(int position) {
            return commentArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        private class ViewHolderItem {
            View rowView;
            TextView name;
            TextView date;
            TextView title;
            TextView comment;
            RatingBar rating;
        }
    }

    /**
     * Shows a progress dialog and sets isLoadingData before the request. The page number is sent
     * as a string, together with the product id and the cached country code.
     */
    public void loadData(final int page){
        Utils.showProgressDialog(getActivity());

        isLoadingData = true;
        LetsbonusRestClient.getInstance(getContext()).getApiOld().getReviews(idProduct,LetsbonusApp.Session.getCache().getCityTypologies(getContext()).getCountryCode(), String.valueOf(page), new Callback<ReviewsResponseApiOld>() {
            @Override
            public void success(final ReviewsResponseApiOld reviewsResponseApiOld, Response response) {
                // Results are applied only if the host is not a BaseActivity that reports itself
                // finished. In that case the flags and dialog are left as they are.
                if(!(getActivity() instanceof BaseActivity) || !((BaseActivity) getActivity()).isFinished()){

                    // If the response reports 3 pages and page 3 was requested, loading stops for
                    // good.
                    shouldStopLoading = (reviewsResponseApiOld.getBody().getPagination().getNumberOfPages().intValue() == page);
                    adapter.addData(reviewsResponseApiOld.getBody());
                    isLoadingData = false;
                    Utils.dismissProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Clearing isLoadingData lets the next render of the last row retry.
                // shouldStopLoading keeps its old value.
                if(!(getActivity() instanceof BaseActivity) || !((BaseActivity) getActivity()).isFinished()){
                    isLoadingData = false;
                    Utils.dismissProgressDialog();
                }
            }
        });
    }
}
