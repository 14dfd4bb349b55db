/*
 * Lets the user fill in a shipping address and pick a region from a list fetched from the server,
 * then hands the address back to the caller as an activity result. One of two launchers chooses
 * the mode: a deal id loads PostalZone entries, while an iso code loads PostalZoneGeographic
 * entries, and whether dealId is non-null is what every later branch checks. When the list
 * arrives, initView prefills the form from the cached address if its geographic area matches an
 * entry; otherwise it starts a blank Address. pickRegion and selectPickedRegion write the chosen
 * region into that Address and idDeliveryZone, and acceptOnClick validates, caches and returns
 * both.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.Address;
import es.landeto.letsbonus.modelApiOld.data.PostalZone;
import es.landeto.letsbonus.modelApiOld.data.PostalZoneGeographic;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesGeographicResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesResponseApiOld;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopAddressActivity extends BaseActivity{

    /**
     * The two extras are alternatives: onCreate checks only for the deal id and otherwise reads
     * the iso code, so an Intent carrying neither lands in iso-code mode with a null code.
     */
    public static final String EXTRA_DEAL_ID = "extra_deal_id";

    public static final String EXTRA_ISO_CODE = "extra_iso_code";


    @Bind(R.id.activity_shop_address_field_name)
    public TextView nameTextView;

    @Bind(R.id.activity_shop_address_field_surname)
    public TextView surnameTextView;

    @Bind(R.id.activity_shop_address_field_address)
    public TextView addressTextView;

    @Bind(R.id.activity_shop_address_field_number)
    public TextView numberTextView;

    @Bind(R.id.activity_shop_address_field_floor)
    public TextView floorTextView;

    @Bind(R.id.activity_shop_address_field_door)
    public TextView doorTextView;

    @Bind(R.id.activity_shop_address_field_town)
    public TextView townTextView;

    @Bind(R.id.activity_shop_address_field_postal_code)
    public TextView postalCodeTextView;

    @Bind(R.id.activity_shop_address_field_phone)
    public TextView phoneTextView;

    @Bind(R.id.activity_shop_address_region_field)
    public TextView regionTextView;

    @Bind(R.id.tool_bar)
    Toolbar toolbar;

    /**
     * Kept so the anonymous Retrofit callbacks can pass this activity as a Context.
     */
    Activity activity = this;
    String dealId = null;
    String isoCode = null;
    /**
     * Filled only in deal-id mode and stays null until getPostalZones succeeds, which pickRegion
     * checks before opening its dialog.
     */
    ArrayList<PostalZone> postalZoneArrayList;
    /**
     * The iso-code-mode counterpart of postalZoneArrayList, null until getPostalIsoCode succeeds.
     */
    ArrayList<PostalZoneGeographic> postalZoneGeographicsArrayList;
    /**
     * Assigned by initView once a list has loaded, so it is non-null by the time
     * selectPickedRegion or acceptOnClick writes into it.
     */
    Address address;
    /**
     * Delivery zone of the chosen PostalZone in deal-id mode, null in iso-code mode; returned to
     * the caller alongside the address.
     */
    String idDeliveryZone;

    /**
     * Only the deal id is put on the Intent, so the screen starts in PostalZone mode.
     */
    public static void startWithDealIdForGeographicResult(Activity activity, int requestCode, String dealId) {
        Intent intent = new Intent(activity, ShopAddressActivity.class);
        intent.putExtra(EXTRA_DEAL_ID, dealId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the iso code is put on the Intent, so the screen starts in PostalZoneGeographic mode.
     */
    public static void startWithIsoCodeForPostalResult(Activity activity, int requestCode, String isoCode) {
        Intent intent = new Intent(activity, ShopAddressActivity.class);
        intent.putExtra(EXTRA_ISO_CODE, isoCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address);


        // Binding must come after setContentView so the views exist, and before
        // setSupportActionBar, which reads the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        if(getIntent().hasExtra(EXTRA_DEAL_ID)){
            dealId = getIntent().getStringExtra(EXTRA_DEAL_ID);
            requestWithOfferId();
        }else{
            isoCode = getIntent().getStringExtra(EXTRA_ISO_CODE);
            requestWithIsoCode();
        }

        GoogleTagManagerController.trackOpenScreenShippingAddress(this);

        // Runs before the request completes, since it touches only static labels and not the
        // loaded data.
        setUpRequiredFields();
    }

    /**
     * These are label ids, not input ids; setUpRequiredFields appends an asterisk to each listed
     * label to mark its input as required.
     */
    private int[] requiredFieldIds = {
            R.id.activity_shop_address_label_name,
            R.id.activity_shop_address_label_surname,
            R.id.activity_shop_address_label_address,
            R.id.activity_shop_address_label_town,
            R.id.activity_shop_address_label_postal_code,
            R.id.activity_shop_address_label_region_title,
            R.id.activity_shop_address_label_phone
    };

    private void setUpRequiredFields() {
        for (int fieldId : requiredFieldIds) {
            // A zero id ends the loop instead of skipping the entry, so any ids listed after it
            // would be left unmarked.
            if (fieldId == 0) {
                break;
            } else {
                View view = findViewById(fieldId);
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // Appends to the label's current text, so running this twice would add a
                    // second asterisk.
                    textView.setText(textView.getText() + "*");
                }
            }
        }
    }

    private void requestWithOfferId() {

        // The progress dialog stays up until one of the callbacks below dismisses it.
        Utils.showProgressDialog(this);
        LetsbonusRestClient.getInstance(this).getApiOld().getPostalZones(dealId, new Callback<PostalZonesResponseApiOld>() {

            @Override
            public void success(PostalZonesResponseApiOld postalZonesResponseApi, Response response) {

                // Skips view work once isFinished reports the activity as finished, so a late
                // response does not touch a screen that is closing.
                if (!isFinished()) {
                    // The raw cast assumes the response body is an ArrayList; initView then
                    // iterates this list.
                    postalZoneArrayList = (ArrayList) postalZonesResponseApi.getBody();
                    initView();
                    Utils.dismissProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (!isFinished()) {
                    // On failure the list stays null, so pickRegion does nothing, the region stays
                    // empty and validateAllFields rejects the form.
                    Utils.showToast(activity, LetsbonusRestErrorHandler.getGeneralErrorText(activity, error));

                    Utils.dismissProgressDialog();
                }
            }
        });
    }

    private void requestWithIsoCode() {

        Utils.showProgressDialog(this);
        LetsbonusRestClient.getInstance(this).getApiOld().getPostalIsoCode(isoCode, new Callback<PostalZonesGeographicResponseApiOld>() {

            @Override
            public void success(PostalZonesGeographicResponseApiOld postalZonesGeographicResponseApi, Response response) {

                if (!isFinished()) {
                    // The raw cast assumes the response body is an ArrayList of
                    // PostalZoneGeographic entries.
                    postalZoneGeographicsArrayList = (ArrayList) postalZonesGeographicResponseApi.getBody();
                    initView();
                    Utils.dismissProgressDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (!isFinished()) {
                    Utils.showToast(activity, LetsbonusRestErrorHandler.getGeneralErrorText(activity, error));

                    Utils.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        // The toolbar's up arrow behaves like back; since no result is set on that path, the
        // caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void initView() {

        // The cached address from an earlier save on this screen, used to prefill the form.
        address = LetsbonusApp.Session.getCache().getAddress(this);
        if (address != null) {

            boolean isValidAddress = false;

            if (dealId != null) {

                for (PostalZone postalZone : postalZoneArrayList) {

                    // In deal-id mode the cached geographic area is matched against
                    // PostalZone.getId; there is no break, so if two zones match, the last one's
                    // name and delivery zone win.
                    if (postalZone.getId().equalsIgnoreCase(address.getIdGeographicArea())) {
                        regionTextView.setText(postalZone.getName());
                        idDeliveryZone = postalZone.getIdDeliveryZone();
                        isValidAddress = true;
                    }
                }
            } else {

                for (PostalZoneGeographic postalZoneGeographic : postalZoneGeographicsArrayList) {

                    // In iso-code mode the match is on the entry's own geographic-area id, and no
                    // delivery zone applies.
                    if (postalZoneGeographic.getIdGeographicArea().equalsIgnoreCase(address.getIdGeographicArea())) {
                        regionTextView.setText(postalZoneGeographic.getName());
                        idDeliveryZone = null;
                        isValidAddress = true;
                    }
                }
            }

            // The text fields are prefilled only when the cached region exists in the freshly
            // loaded list; e.g. a cached area absent from this deal's zones leaves the form blank.
            if(isValidAddress) {
                nameTextView.setText(address.getName());
                surnameTextView.setText(address.getSurname());
                addressTextView.setText(address.getAddress());
                numberTextView.setText(address.getExtraAddress1());
                floorTextView.setText(address.getExtraAddress2());
                doorTextView.setText(address.getExtraAddress3());
                townTextView.setText(address.getTown());
                postalCodeTextView.setText(address.getPostalCode());
                phoneTextView.setText(address.getPhoneNumber());
            }else{
                // The cached address is replaced with an empty one, so its old values are not
                // carried into the result.
                address = new Address();
            }
        } else {
            address = new Address();
        }
    }

    @OnClick({R.id.activity_shop_address_region_field, R.id.activity_shop_address_region_picker})
    public void pickRegion(View view) {

        final ArrayList<String> stateString = new ArrayList<>();
        // The list for the current mode is null until its request succeeds, so taps before then,
        // or after a failed load, are ignored.
        if (dealId != null ? postalZoneArrayList == null : postalZoneGeographicsArrayList == null) {
            return;
        }
        // Names are added in list order, so a dialog position indexes the same list directly in
        // selectPickedRegion.
        if (dealId != null) {
            for (PostalZone postalZone : postalZoneArrayList) {
                stateString.add(postalZone.getName());
            }
        } else {
            for (PostalZoneGeographic postalZoneGeographic : postalZoneGeographicsArrayList) {
                stateString.add(postalZoneGeographic.getName());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(stateString.toArray(new CharSequence[stateString.size()]), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                // The position is the index of the tapped name, which matches the index in the
                // source list.
                selectPickedRegion(position);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * For example, tapping the third name gives position 2, which selects
     * postalZoneArrayList.get(2) or postalZoneGeographicsArrayList.get(2), depending on the mode.
     */
    private void selectPickedRegion(int position) {

        if (dealId != null) {
            PostalZone postalZone = postalZoneArrayList.get(position);
            regionTextView.setText(postalZone.getName());

            address.setIdGeographicArea(postalZone.getId());
            // The region's display name doubles as the address's province.
            address.setProvince(postalZone.getName());
            idDeliveryZone = postalZone.getIdDeliveryZone();
        } else {
            PostalZoneGeographic postalZoneGeographic = postalZoneGeographicsArrayList.get(position);
            regionTextView.setText(postalZoneGeographic.getName());

            address.setIdGeographicArea(postalZoneGeographic.getIdGeographicArea());
            address.setProvince(postalZoneGeographic.getName());
            idDeliveryZone = null;
        }
    }

    @OnClick(R.id.activity_shop_address_save)
    public void acceptOnClick(View view) {

        if (validateAllFields()) {

            // Number, floor and door are not checked by validateAllFields, so they are stored even
            // when empty.
            address.setName(nameTextView.getText().toString());
            address.setSurname(surnameTextView.getText().toString());
            address.setAddress(addressTextView.getText().toString());
            address.setExtraAddress1(numberTextView.getText().toString());
            address.setExtraAddress2(floorTextView.getText().toString());
            address.setExtraAddress3(doorTextView.getText().toString());
            address.setTown(townTextView.getText().toString());
            address.setPostalCode(postalCodeTextView.getText().toString());
            address.setPhoneNumber(phoneTextView.getText().toString());

            // Caching here is what lets initView prefill the form the next time this screen opens.
            LetsbonusApp.Session.getCache().setAddress(this, address);

            Intent intent = new Intent();
            // The caller must read these exact literal keys; putExtra with an Address compiles
            // only because Address is Serializable or Parcelable.
            intent.putExtra("extra_address_address", address);
            intent.putExtra("extra_address_id_delivery_zone", idDeliveryZone);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private boolean validateAllFields() {

        // Every check runs without returning early, so the user sees a single toast however many
        // fields are empty.
        boolean valid = true;

        // Trimming makes whitespace-only input count as empty; for example, "  " trims to length 0
        // and fails the check.
        if (nameTextView.getText().toString().trim().length() < 1)
            valid = false;
        if (surnameTextView.getText().toString().trim().length() < 1)
            valid = false;
        if (addressTextView.getText().toString().trim().length() < 1)
            valid = false;
        if (townTextView.getText().toString().trim().length() < 1)
            valid = false;
        if (postalCodeTextView.getText().toString().trim().length() < 1)
            valid = false;
        if (phoneTextView.getText().toString().trim().length() < 1)
            valid = false;
        // The region text is empty until a region is picked or initView prefills it, so this check
        // enforces that a region was chosen.
        if (regionTextView.getText().toString().trim().length() < 1)
            valid = false;

        if (!valid) {
            Utils.showToast(this, getString(R.string.shop_address_message_completa_all_fields));
        }
        return valid;
    }


}
