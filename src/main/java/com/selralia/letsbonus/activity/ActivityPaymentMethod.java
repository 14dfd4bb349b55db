/*
 * Lets the user choose how to pay (PayPal, a saved credit card or a new card) and returns the
 * choice to the caller as an activity result. On create it starts a background re-login with
 * stored credentials. When that finishes, the masked numbers of the user's saved cards are placed
 * in front of a "new card" entry that stays last in the list. The PayPal row clears card
 * parameters in the shared ModelPurchase and returns at once. List taps open
 * ActivityNewCreditcard, for a saved card with its masked number and id already recorded, and
 * onActivityResult forwards the outcome. Each choice also logs an analytics event through a Tag
 * Manager container.
 */
package com.selralia.letsbonus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelCreditCards;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.service.ServiceUser;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.rest.WebServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ActivityPaymentMethod.
 */
public class ActivityPaymentMethod extends BaseActivity{
    /** The adapter. */

    private ArrayAdapter<String> adapter;

    /** Basic context. */
    private Context mContext;

    /**
     * Used fields
     */
    private List<String> mCreditCardsPanMasked;

    /**
     * Shared purchase singleton where the chosen card id and CVV are stored as request parameters.
     */
    private ModelPurchase mModelPurchase;

    /**
     * Saved cards from the background login; null until that task finishes, which getCredidCardId
     * tolerates.
     */
    private ModelCreditCards mCreditCards;

    /**
     * Private fields
     */
    private ObscuredSharedPreferences mPrefs;

    /** The user. */
    private ModelUser mUser;

    /** The m list view credit cards. */
    private ListView mListViewCreditCards;

    /** The Constant NEW_CREDITCARD_CODE. */
    private final int NEW_CREDITCARD_CODE = 1;

    /** The Constant SAVED_CREDIT CARD. */
    private final int SAVED_CREDIT_CARD = 2;

    /** Used to inform the callbacks in our asynctasks whether the activity is paused or not. */
    boolean paused = false;

    /** The header title. */
    private TextView mTitleHeader;

    /**
     * Separate PayPal row outside the list, reusing the list item's text view id for its label.
     */
    private LinearLayout mLayoutPayPal;

    /**
     * Masked number of the saved card awaiting the CVV screen's result; reset to "" if that screen
     * is cancelled.
     */
    private String mSelectedPanMasked;
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContext must be set before bindViews, since the adapter is built with it.
        mContext = this;
        setContentView(R.layout.activity_payment_method);
        bindViews();
        // Preferences and user model exist before getUserCreditCardsAsync, whose background work
        // reads both.
        mPrefs = new ObscuredSharedPreferences(this);
        mUser = new ModelUser();
        mModelPurchase = ModelPurchase.getInstance();

        getUserCreditCardsAsync();
    }

    /**
     * Bind views.
     */
    private void bindViews() {
        // The list starts with only the "new card" entry; loaded cards are inserted in front of it
        // so it always stays last, which onItemClick relies on.
        mCreditCardsPanMasked = new ArrayList<String>();
        mCreditCardsPanMasked.add(getResources().getString(R.string.activity_payment_method_new_cc));
        // The adapter wraps this same list object, so later inserts appear once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<String>(mContext, R.layout.simple_creditcard_list_item, R.id.textViewSimpleList, mCreditCardsPanMasked);
        mLayoutPayPal = (LinearLayout) findViewById(R.id.layoutPayPal);
        TextView textViewPaypal = (TextView) mLayoutPayPal.findViewById(R.id.textViewSimpleList);
        textViewPaypal.setText(getString(R.string.activity_payment_method_paypal));
        mLayoutPayPal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Card parameters are cleared so a saved card chosen earlier is not sent along
                // with a PayPal payment.
                mModelPurchase.resetCreditCardParameters();
                // The "creditCard" extra carries a display label; for saved cards the same key
                // carries the masked number.
                returnIntent.putExtra("creditCard", ActivityPaymentMethod.this.getResources().getString(R.string.activity_payment_method_paypal));
                ActivityPaymentMethod.this.setResult(RESULT_OK, returnIntent);
                ActivityPaymentMethod.this.finish();

                // Logging runs after finish because finish only schedules closing. The container
                // opens asynchronously with no timeout, and the event's category and action come
                // from container values with an empty label.
                TagManager tagManager = TagManager.getInstance(ActivityPaymentMethod.this);
                ContainerOpener.openContainer(
                    tagManager,                             // TagManager instance.
                    "GTM-XXXXXX",                   // Tag Container ID.
                    ContainerOpener.OpenType.PREFER_NON_DEFAULT, // Prefer non-default, if available.
                    null,                                        // No timeout for container loading.
                    new ContainerOpener.Notifier() {

                        @Override
                        public void containerAvailable(Container paramContainer) {
                            String category = paramContainer.getString("cat_ev_payment");
                            String action = paramContainer.getString("action_ev_payment_paypal");
                            String label = "";
                            trackGoogleAnalyticsEvent(category, action, label);
                        }
                    });
            }
        });
        // Set header
        mTitleHeader = (TextView) findViewById(R.id.textViewHeaderPurchaseTitle);
        mListViewCreditCards = (ListView) findViewById(R.id.listViewCreditCards);
        mListViewCreditCards.setAdapter(adapter);

        // Now define onclick listener.
        mListViewCreditCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is always the "new credit card" option
                if (position == mCreditCardsPanMasked.size() - 1) {
                    Intent intentNewCreditcard = getNewCreditCardIntent();
                    startActivityForResult(intentNewCreditcard, NEW_CREDITCARD_CODE);
                } else {
                    // startActivityForResult returns immediately and the result arrives later on
                    // the main thread, so the selection set below is in place before
                    // onActivityResult runs.
                    Intent intentNewCreditcard = getNewCreditCardIntent();
                    intentNewCreditcard.putExtra("panMasked", mCreditCardsPanMasked.get(position));
                    startActivityForResult(intentNewCreditcard, SAVED_CREDIT_CARD);
                    mSelectedPanMasked = mCreditCardsPanMasked.get(position);
                    mModelPurchase.resetCreditCardParameters();
                    // The request carries the stored card id, looked up from the tapped masked
                    // number.
                    mModelPurchase.addCreditCardRequestParameter("creditCardId", getCredidCardId(mCreditCardsPanMasked.get(position)));
                }
                TagManager tagManager = TagManager.getInstance(ActivityPaymentMethod.this);
                ContainerOpener.openContainer(
                    tagManager,                             // TagManager instance.
                    "GTM-XXXXXX",                   // Tag Container ID.
                    ContainerOpener.OpenType.PREFER_NON_DEFAULT, // Prefer non-default, if available.
                    null,                                        // No timeout for container loading.
                    new ContainerOpener.Notifier() {

                        @Override
                        public void containerAvailable(Container paramContainer) {
                            String category = paramContainer.getString("cat_ev_payment");
                            // The same action key is logged for both new and saved cards.
                            String action = paramContainer.getString("action_ev_payment_visa");
                            String label = "";
                            trackGoogleAnalyticsEvent(category, action, label);
                        }
                    });
            }
        });
        mTitleHeader.setText(getResources().getString(R.string.activity_payment_method_title));
    }

    /**
     * Linear, case-insensitive search by masked number; the first match wins. It returns "" when
     * nothing matches or the cards have not loaded yet.
     */
    private String getCredidCardId(String panMasked) {
        if (mCreditCards != null) {
            for (int i = 0; i < mCreditCards.size(); i++) {
                if (mCreditCards.get(i).getPanMasked().equalsIgnoreCase(panMasked)) {
                    return mCreditCards.get(i).getId();
                }
            }
        }
        return "";
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Read by the background task's callback to skip list refreshes while the screen is not
        // visible.
        paused = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Catches up on any inserts whose refresh was skipped while paused.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports cancellation to the caller with an empty intent.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Gets the user credit cards async.
     */
    public void getUserCreditCardsAsync() {

        ((LinearLayout) (findViewById(R.id.layoutProgress))).setVisibility(View.VISIBLE);

        DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {

            @Override
            public LetsBonusWebServiceResponse doInBackground(String... params) {
                // The login response is returned only so the task framework can pass it on; the
                // post step reads the cards from mUser instead.
                return getUserCreditCards();
            }
        };

        OnPostExecuteDelegate post = new OnPostExecuteDelegate() {

            @Override
            public void onPostExecute(WebServiceResponse response) {
                // Cards come from mUser, which the login filled in. Each is inserted at index 0,
                // so the order is reversed: A then B gives [B, A, new].
                mCreditCards = mUser.getCreditCards();
                for (int i = 0; i < mCreditCards.getCreditCards().size(); i++) {
                    mCreditCardsPanMasked.add(0, mCreditCards.get(i).getPanMasked());
                }

                // buscar los que te devuelva el user y meter en el array de strings
                if (!paused) {
                    adapter.notifyDataSetChanged();
                }
                ((LinearLayout) (findViewById(R.id.layoutProgress))).setVisibility(View.GONE);
            }
        };
        new BaseAsyncActivity.BasicAsyncTask(bg, post).execute();
    }

    /*
     * Logs the stored user in again so that the user model gets its saved credit cards.
     */
    private LetsBonusWebServiceResponse getUserCreditCards() {
        LetsBonusWebServiceResponse response;
        try {
            ServiceUser mService = new ServiceUser();
            // Logs in with the stored email and password-hash preferences, each defaulting to "".
            response = mService.login(mContext, mUser, mPrefs.getString("userMail", ""), mPrefs.getString("userPasswdMD5", ""));
        } catch (ServiceException e) {
            // A ServiceException becomes an error response instead of propagating out of the
            // background task.
            response = LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
        }
        return response;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intentNewCreditCard = new Intent();
        // The request code tells which screen returned; any other code is ignored.
        switch (requestCode) {
        case NEW_CREDITCARD_CODE: // New Credit Card
            if (resultCode == RESULT_OK) {
                // New card: all extras from the card screen are forwarded unchanged. A cancelled
                // new-card screen leaves this list open.
                intentNewCreditCard.putExtras(data);
                setResult(RESULT_OK, intentNewCreditCard);
                finish();
            }
            break;

        case SAVED_CREDIT_CARD: // Saved Credit Card
            if (resultCode == RESULT_OK) {
                // Saved card: the CVV returned by the card screen is added as "creditCardVV", and
                // the caller gets the masked number.
                mModelPurchase.addCreditCardRequestParameter("creditCardVV", data.getStringExtra("cvv"));
                intentNewCreditCard.putExtra("creditCard", mSelectedPanMasked);
                setResult(RESULT_OK, intentNewCreditCard);
                finish();
            } else {
                // Cancelled: the stored card id is dropped and the selection cleared so another
                // choice starts fresh.
                mModelPurchase.resetCreditCardParameters();
                mSelectedPanMasked = "";
            }
            break;
        }
    }

    protected Intent getNewCreditCardIntent() {
        // Single place that builds the card-screen intent; both list branches use it.
        return new Intent(this, ActivityNewCreditcard.class);
    }

    @Override
    public boolean isMultiPane() {
        return false;
    }
}
