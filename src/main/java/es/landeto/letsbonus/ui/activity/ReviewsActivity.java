/*
 * Shows the reviews for one product. A header holds the title, star rating and review count, and
 * the reviews list sits in a ReviewsListFragment. startActivityWithProductId passes all four
 * values as string extras. onCreate loads the fragment for the product id and then fills the
 * header from the same extras. The up arrow behaves like back.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.ui.fragment.ReviewsListFragment;
import es.landeto.letsbonus.ui.presenter.CityPickPresenter;
import es.landeto.letsbonus.utils.Utils;

public class ReviewsActivity extends BaseActivity {
    /**
     * Only the product id key is public; the other keys are used just by
     * startActivityWithProductId and setView.
     */
    public static final String ID_PRODUCT_KEY = "id.product.key";
    private static final String ID_PRODUCT_RATING_KEY = "rating.product.key";
    private static final String ID_PRODUCT_RATING_NUMBER_KEY = "number.product.key";
    private static final String ID_PRODUCT_TITLE_KEY = "title.product.key";
    /**
     * Toolbar holder
     */
    @Bind(R.id.tool_bar)
    Toolbar toolbar;
    @Bind(R.id.item_list_view_title)
    TextView title;
    @Bind(R.id.item_list_view_rating)
    RatingBar rating;
    @Bind(R.id.item_list_view_number)
    TextView number;
    CityPickPresenter presenter;

    /**
     * The rating must be a string that Float.parseFloat accepts, such as "4.5", because setView
     * converts it when the screen opens.
     */
    public static void startActivityWithProductId(Activity activity, String idProduct, String title, String rating, String number) {
        Intent intent = new Intent(activity, ReviewsActivity.class);
        intent.putExtra(ID_PRODUCT_KEY, idProduct);
        intent.putExtra(ID_PRODUCT_TITLE_KEY, title);
        intent.putExtra(ID_PRODUCT_RATING_KEY, rating);
        intent.putExtra(ID_PRODUCT_RATING_NUMBER_KEY, number);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        //Setup toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        GoogleTagManagerController.trackOpenScreenDealreviews(this);
        // Expects the intent to carry extras, as startActivityWithProductId always does.
        Bundle bundle = getIntent().getExtras();

        // A missing product id becomes an empty string, which is passed on to the fragment.
        ReviewsListFragment reviewsFragment = ReviewsListFragment.getReviewsFragment(bundle.getString(ID_PRODUCT_KEY, ""));
        // The fragment is tagged with its simple class name, which lets it be found later by that
        // tag.
        Utils.loadFragment(reviewsFragment, R.id.activity_review_container, this, ReviewsListFragment.class.getSimpleName());

        setView();
    }

    private void setView() {
        title.setText(getIntent().getExtras().getString(ID_PRODUCT_TITLE_KEY, ""));
        // The count is shown after a leading space and in parentheses, so "12" becomes " (12)",
        // and a missing count gives " ()".
        number.setText(" " + "(" + getIntent().getExtras().getString(ID_PRODUCT_RATING_NUMBER_KEY, "") + ")");

        // A missing rating defaults to "0", which means no stars. A rating of "3.5" fills three
        // and a half stars, and a non-numeric string throws NumberFormatException.
        rating.setRating(Float.parseFloat(getIntent().getExtras().getString(ID_PRODUCT_RATING_KEY, "0")));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the home arrow is handled here; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
