/*
 * Collects a shipping address for a purchase and lets the user choose a province or delivery zone
 * loaded from the server. On every resume, a background task fetches either geographic areas or
 * delivery zones, depending on the "postalInfo" extra. When it finishes, it fills the spinner and
 * reselects the previously stored id. Meanwhile the text fields are pre-filled from the
 * ModelPurchase singleton's postal info, or from saved preferences when that is empty. Picking a
 * spinner entry stores the province name and ids. The save button validates the form, writes the
 * data into ModelPurchase and preferences, and returns deliveryZone and offerId to the caller with
 * RESULT_OK.
 */
package com.selralia.letsbonus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.ProvinceAdapter;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelDeliveryZone;
import com.selralia.letsbonus.model.ModelDeliveryZones;
import com.selralia.letsbonus.model.ModelGeographicArea;
import com.selralia.letsbonus.model.ModelGeographicAreas;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.service.ServicePostal;
import com.selralia.rest.WebServiceResponse;

import java.util.ArrayList;

public class ActivityShipment extends BaseActivity implements View.OnClickListener {

    // VISTAS
    private EditText mEditTextName;
    private EditText mEditTextSurname;
    private EditText mEditTextAddress;
    private EditText mEditTextNumber;
    private EditText mEditTextFloor;
    private EditText mEditTextDoor;
    private EditText mEditTextPopulation;
    private EditText mEditTextCP;
    private EditText mEditTextPhoneNumber;

    /**
     * Field labels that validateDatas turns red when their field is empty and back to black
     * otherwise.
     */
    private TextView mTextViewName;
    private TextView mTextViewSurname;
    private TextView mTextViewAddress;
    private TextView mTextViewNumber;
    private TextView mTextViewPopulation;
    private TextView mTextViewCP;
    private TextView mTextViewPhoneNumber;
    private TextView mTextViewProvince;

    /**
     * Spinner positions are one ahead of the list indices, because position 0 is the placeholder
     * entry; updateProvinces subtracts one and initialiceSpinner adds one.
     */
    private Spinner mSpinnerProvinces;

    private Button mButtonSaveDates;

    // DATOS

    private Context mContext;
    /**
     * Id sent as "idGeographicArea" and saved to preferences: the area id in area mode, or the
     * zone's getId() in zone mode.
     */
    private String mIdProvince;
    private String mName;
    private String mSurname;
    private String mAddress;
    private String mNumber;
    private String mFloor;
    private String mDoor;
    private String mPopulation;
    private String mCP;
    private String mPhoneNumber;
    private String mProvince;
    /**
     * Returned to the caller as "deliveryZone"; in area mode it holds the same area id as
     * mIdProvince.
     */
    private String mDeliveryZone;
    private String mOfferId;
    /**
     * "SEND_BY_POSTAL" makes getProvinces fetch geographic areas; any other value fetches delivery
     * zones for mOfferId.
     */
    private String mPostalInfoRequired;
    private ModelPurchase mModelPurchase;
    /**
     * Each names list is parallel to its model, so index i in mAreasNames or mZonesNames is entry
     * i of mAreas or mZones; both lists are rebuilt by initialiceSpinner.
     */
    private ModelGeographicAreas mAreas;
    private ArrayList<String> mAreasNames;
    private ModelDeliveryZones mZones;
    private ArrayList<String> mZonesNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shipment);

        // The launching intent must carry extras with "offerId" and "postalInfo"; getProvinces
        // later calls equals on mPostalInfoRequired, so that value must not be null.
        Bundle extras = getIntent().getExtras();
        mOfferId = extras.getString("offerId");
        mPostalInfoRequired = extras.getString("postalInfo");
        // Starts as an empty string rather than null, because validateDatas calls mProvince.equals
        // before the user has chosen anything.
        mProvince = "";
        setupViews();
    }

    /**
     * Binds the views once, from onCreate, so they exist before onResume calls loadDatas and the
     * download fills the spinner.
     */
    public void setupViews() {
        mEditTextName = (EditText) findViewById(R.id.editTextName);
        mEditTextSurname = (EditText) findViewById(R.id.editTextSurname);
        mEditTextAddress = (EditText) findViewById(R.id.editTextAddress);
        mEditTextNumber = (EditText) findViewById(R.id.editTextNumber);
        mEditTextFloor = (EditText) findViewById(R.id.editTextFloor);
        mEditTextDoor = (EditText) findViewById(R.id.editTextDoor);
        mEditTextPopulation = (EditText) findViewById(R.id.editTextPopulation);
        mEditTextCP = (EditText) findViewById(R.id.editTextCP);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);

        mTextViewName = (TextView) findViewById(R.id.textViewName);
        mTextViewSurname = (TextView) findViewById(R.id.textViewSurname);
        mTextViewAddress = (TextView) findViewById(R.id.textViewAddress);
        mTextViewNumber = (TextView) findViewById(R.id.textViewNumber);
        mTextViewPopulation = (TextView) findViewById(R.id.textViewPopulation);
        mTextViewCP = (TextView) findViewById(R.id.textViewCP);
        mTextViewPhoneNumber = (TextView) findViewById(R.id.textViewPhoneNumber);
        mTextViewProvince = (TextView) findViewById(R.id.textViewProvince);


        mSpinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);

        TextView title =
                        (TextView) findViewById(R.id.textViewHeaderPurchaseTitle);
        title.setText(getResources().getString(R.string.activity_shipment_title));

        mButtonSaveDates = (Button) findViewById(R.id.buttonSaveDates);
        mButtonSaveDates.setOnClickListener(this);

        // Selections made by initialiceSpinner's setSelection also reach this listener, which is
        // how a restored province fills mProvince and the ids without user input.
        mSpinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {

                // The first spinner entry is a placeholder, not a province
                if (position > 0) {
                    updateProvinces(position - 1);
                } else {
                    mProvince = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download runs asynchronously, so loadDatas fills the text fields right away and the
        // spinner is populated later in onPostExecute; each resume refetches and rebuilds the
        // spinner.
        downloadProvincesForVariation();
        loadDatas();
    }

    /**
     * The model stores keys in the form "postal[name]", while preferences use "postalname"; the
     * two branches must stay in step with the keys written by onClick and saveDataToPreferences.
     */
    private void loadDatas() {

        mModelPurchase = ModelPurchase.getInstance();

        // In-memory postal info from the current purchase takes priority; preferences default to
        // "", so the fields stay blank on first use.
        if (mModelPurchase.getPostalInfo() != null
                        && mModelPurchase.getPostalInfo().size() > 0) {

            mEditTextName.setText(mModelPurchase.getPostalInfo().get(
                            "postal[name]"));
            mEditTextSurname.setText(mModelPurchase.getPostalInfo().get(
                            "postal[surname]"));
            mEditTextAddress.setText(mModelPurchase.getPostalInfo().get(
                            "postal[address]"));
            mEditTextNumber.setText(mModelPurchase.getPostalInfo().get(
                            "postal[extraAddress1]"));
            mEditTextFloor.setText(mModelPurchase.getPostalInfo().get(
                            "postal[extraAddress2]"));
            mEditTextDoor.setText(mModelPurchase.getPostalInfo().get(
                            "postal[extraAddress3]"));
            mEditTextPopulation.setText(mModelPurchase.getPostalInfo()
                            .get("postal[town]"));
            mEditTextCP.setText(mModelPurchase.getPostalInfo().get(
                            "postal[postalCode]"));
            mEditTextPhoneNumber.setText(mModelPurchase.getPostalInfo().get(
                            "postal[phoneNumber]"));
        } else {
            mEditTextName.setText(mPrefs.getString("postalname", ""));
            mEditTextSurname.setText(mPrefs.getString("postalsurname", ""));
            mEditTextAddress.setText(mPrefs.getString("postaladdress", ""));
            mEditTextNumber.setText(mPrefs.getString("postalextraAddress1", ""));
            mEditTextFloor.setText(mPrefs.getString("postalextraAddress2", ""));
            mEditTextDoor.setText(mPrefs.getString("postalextraAddress3", ""));
            mEditTextPopulation.setText(mPrefs.getString("postaltown", ""));
            mEditTextCP.setText(mPrefs.getString("postalpostalCode", ""));
            mEditTextPhoneNumber.setText(mPrefs.getString("postalphoneNumber",
                            ""));
        }
    }

    /**
     * Builds a message that starts with the error_empty_fields header and appends a label for each
     * empty field; it returns true only when nothing was appended, and otherwise shows the message
     * as a toast.
     */
    public boolean validateDatas() {
        boolean res = false;
        StringBuilder resultError = new StringBuilder();
        resultError.append(getResources()
                        .getString(R.string.error_empty_fields));

        // Copies every field into the member strings, which onClick and saveDataToPreferences read
        // afterwards, so this method must run before either of them.
        mName = mEditTextName.getText().toString();
        mSurname = mEditTextSurname.getText().toString();
        mAddress = mEditTextAddress.getText().toString();
        mNumber = mEditTextNumber.getText().toString();
        mFloor = mEditTextFloor.getText().toString();
        mDoor = mEditTextDoor.getText().toString();
        mPopulation = mEditTextPopulation.getText().toString();
        mCP = mEditTextCP.getText().toString();
        mPhoneNumber = mEditTextPhoneNumber.getText().toString();

        // The trim check also rejects whitespace-only input such as "   ".
        if (mName.equals("") || mName.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_name)).append("\n");
            mTextViewName.setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewName.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mSurname.equals("") || mSurname.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_surname)).append("\n");
            mTextViewSurname.setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewSurname.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mAddress.equals("") || mAddress.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_address)).append("\n");
            mTextViewAddress.setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewAddress.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mNumber.equals("") || mNumber.trim().equalsIgnoreCase("")) {
            // This label is followed by ", " rather than a line break, so the next label in the
            // toast continues on the same line.
            resultError.append(getResources().getString(R.string.activity_shipment_number)).append(", ");
            mTextViewNumber.setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewNumber.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mPopulation.equals("") || mPopulation.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_population)).append("\n");
            mTextViewPopulation
                            .setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewPopulation.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mCP.equals("") || mCP.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_cp)).append("\n");
            mTextViewCP.setTextColor(getResources().getColor(R.color.red));
        } else {
            mTextViewCP.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        if (mPhoneNumber.equals("") || mPhoneNumber.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_phone_number)).append("\n");
            mTextViewPhoneNumber.setTextColor(getResources().getColor(
                            R.color.red));
        } else {
            mTextViewPhoneNumber.setTextColor(getResources().getColor(
                            android.R.color.black));
        }
        // mProvince is "" whenever the placeholder entry is selected or no province has been set
        // yet.
        if (mProvince.equals("") || mProvince.trim().equalsIgnoreCase("")) {
            resultError.append(getResources().getString(R.string.activity_shipment_province)).append("\n");
            mTextViewProvince.setTextColor(getResources().getColor(
                            R.color.red));
        } else {
            mTextViewProvince.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        // This also marks the label red when the spinner sits on the placeholder; the return value
        // is still decided only by the message comparison below.
        if (mSpinnerProvinces.getSelectedItemPosition() == 0) {
            mTextViewProvince.setTextColor(getResources().getColor(
                            R.color.red));
            res = false;
        } else {

            mTextViewProvince.setTextColor(getResources().getColor(
                            android.R.color.black));
        }

        // Example: if only the surname is empty, the message is the header plus the surname label
        // and "\n", which no longer equals the header, so a toast is shown and false is returned.
        if (resultError.toString().equals(
                        getResources().getString(R.string.error_empty_fields))) {
            res = true;
        } else {
            Toast.makeText(mContext, resultError.toString(), Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    /**
     * Takes a list index, which is the spinner position minus one; the branch test matches
     * initialiceSpinner's, so the index refers to the list the spinner is showing. Example:
     * spinner position 3 gives index 2, the third entry.
     */
    public void updateProvinces(int position) {

        // In area mode, both mDeliveryZone and mIdProvince receive the geographic area id.
        if (mAreas.getGeographicAreas() == null || mAreas.getGeographicAreas().size() > 0) {
            mProvince = mAreasNames.get(position);
            mDeliveryZone =
                            mAreas.getGeographicAreas().get(position)
                                            .getIdGeographicArea();
            mIdProvince =
                            mAreas.getGeographicAreas().get(position)
                                            .getIdGeographicArea();
        } else {
            // In zone mode, mDeliveryZone receives getIdDeliveryZone() and mIdProvince receives
            // getId(), so the id returned to the caller and the id saved can differ.
            mProvince = mZonesNames.get(position);
            mDeliveryZone =
                            mZones.getDeliveryZones().get(position).getIdDeliveryZone();
            mIdProvince =
                            mZones.getDeliveryZones().get(position).getId();

        }
    }

    /**
     * Rebuilds both name lists and picks the spinner entry whose id matches idProvince, ignoring
     * case; when nothing matches or idProvince is null, selectedPosition stays -1 and no selection
     * is forced.
     */
    private void initialiceSpinner(String idProvince) {
        mAreasNames = new ArrayList<String>();
        mZonesNames = new ArrayList<String>();

        int selectedPosition = -1;
        // Areas are shown when the fetched area list is non-empty; otherwise the delivery zones
        // fill the spinner.
        if (mAreas.getGeographicAreas() == null || mAreas.getGeographicAreas().size() > 0) {
            for (int i = 0; i < mAreas.getGeographicAreas()
                            .size(); i++) {
                mAreasNames.add(mAreas.get(i).getName());
                if (idProvince != null &&
                                mAreas.get(i)
                                                .getIdGeographicArea()
                                                .equalsIgnoreCase(idProvince)) {
                    // One is added for the placeholder, so a match at index 0 selects spinner
                    // position 1; because the loop keeps going, the last matching entry wins if
                    // ids repeat.
                    selectedPosition = i + 1;
                }
            }
            ProvinceAdapter adapter =
                            new ProvinceAdapter(mContext, mAreasNames);
            mSpinnerProvinces.setAdapter(adapter);
            if (selectedPosition != -1) {
                mSpinnerProvinces.setSelection(selectedPosition);
            }
        } else {
            for (int i = 0; i < mZones.getDeliveryZones().size(); i++) {
                mZonesNames.add(mZones.get(i).getName());
                // Zones are matched on getId(), the same value updateProvinces stores in
                // mIdProvince and saveDataToPreferences saves.
                if (idProvince != null &&
                                mZones.get(i)
                                                .getId()
                                                .equalsIgnoreCase(idProvince)) {
                    selectedPosition = i + 1;
                }
            }
            ProvinceAdapter adapter =
                            new ProvinceAdapter(mContext, mZonesNames);
            mSpinnerProvinces.setAdapter(adapter);
            if (selectedPosition != -1) {
                mSpinnerProvinces.setSelection(selectedPosition);
            }
        }
    }

    /**
     * Only the save button is handled; nothing happens until validateDatas returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSaveDates:

                if (validateDatas()) {
                    Intent returnIntent = new Intent();

                    // Writes the values captured by validateDatas into the shared purchase model,
                    // where loadDatas and the download's post step will find them on the next
                    // visit.
                    mModelPurchase = ModelPurchase.getInstance();
                    mModelPurchase.addPostalRequestParameter("name",
                                    mName);
                    mModelPurchase.addPostalRequestParameter("surname",
                                    mSurname);
                    mModelPurchase.addPostalRequestParameter("address",
                                    mAddress);
                    mModelPurchase.addPostalRequestParameter(
                                    "extraAddress1", mNumber);
                    mModelPurchase.addPostalRequestParameter(
                                    "extraAddress2", mFloor);
                    mModelPurchase.addPostalRequestParameter(
                                    "extraAddress3", mDoor);
                    mModelPurchase.addPostalRequestParameter("town",
                                    mPopulation);
                    mModelPurchase.addPostalRequestParameter("postalCode", mCP);
                    mModelPurchase.addPostalRequestParameter("phoneNumber",
                                    mPhoneNumber);
                    mModelPurchase.addPostalRequestParameter("province",
                                    mProvince);
                    mModelPurchase.addPostalRequestParameter(
                                    "idGeographicArea", mIdProvince);

                    // The caller receives the chosen delivery zone and the offer id passed in at
                    // launch.
                    returnIntent.putExtra("deliveryZone", mDeliveryZone);
                    returnIntent.putExtra("offerId", mOfferId);

                    // The result is set before finish() so that it reaches the caller.
                    setResult(Activity.RESULT_OK, returnIntent);
                    saveDataToPreferences();
                    finish();
                }
                break;
        }
    }

    /**
     * These keys are read back by loadDatas and downloadProvincesForVariation; commit() writes
     * synchronously, before the activity finishes.
     */
    private void saveDataToPreferences() {

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("postalname", mName);
        editor.putString("postalsurname", mSurname);
        editor.putString("postaladdress", mAddress);
        editor.putString("postalextraAddress1", mNumber);
        editor.putString("postalextraAddress2", mFloor);
        editor.putString("postalextraAddress3", mDoor);
        editor.putString("postaltown", mPopulation);
        editor.putString("postalpostalCode", mCP);
        editor.putString("postalphoneNumber", mPhoneNumber);
        editor.putString("postalprovince", mProvince);
        editor.putString("postalidGeographicArea", mIdProvince);
        editor.commit();

    }

    /**
     * Shows a progress dialog, fetches the list off the main thread and fills the spinner in
     * onPostExecute, which also hides the dialog.
     */
    public void downloadProvincesForVariation() {
        showProgressDialog(getString(R.string.activity_shipment_load_provinces));
        DoInBackgroundDelegate bg =
                        new DoInBackgroundDelegate() {

                            @Override
                            public LetsBonusWebServiceResponse doInBackground(String... params) {
                                return getProvinces();
                            }
                        };
        OnPostExecuteDelegate post =
                        new OnPostExecuteDelegate() {

                            @Override
                            public void onPostExecute(WebServiceResponse response) {
                                String idGeographicArea;
                                mModelPurchase = ModelPurchase.getInstance();

                                // Uses the same source order as loadDatas: the purchase model's
                                // "postal[idGeographicArea]" first, then the saved preference.
                                if (mModelPurchase.getPostalInfo() != null
                                                &&
                                                mModelPurchase.getPostalInfo()
                                                                .size() > 0) {
                                    idGeographicArea = mModelPurchase.getPostalInfo()
                                                    .get("postal[idGeographicArea]");
                                } else {
                                    idGeographicArea = mPrefs.getString("postalidGeographicArea", "");
                                }
                                initialiceSpinner(idGeographicArea);
                                hideProgressDialog();
                            }
                        };

        BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
        task.execute();

    }

    /**
     * Creates fresh models on each call for the service to fill; a ServiceException becomes an
     * error response, so onPostExecute still runs and the dialog is hidden.
     */
    private LetsBonusWebServiceResponse getProvinces() {
        try {
            mAreas = new ModelGeographicAreas();
            mZones = new ModelDeliveryZones();
            if (mPostalInfoRequired.equals("SEND_BY_POSTAL")) {
                ServicePostal mService = new ServicePostal();
                return mService.retrieveGeographicAreas(mContext, mAreas);
            } else {
                ServicePostal mService = new ServicePostal();
                return mService.retrieveDeliveryZones(mContext, mZones, mOfferId);
            }
        } catch (ServiceException e) {
            return LetsBonusWebServiceResponse.buildServiceErrorResponse(e);
        }
    }

    /**
     * This screen always reports a single pane.
     */
    @Override
    public boolean isMultiPane() {
        return false;
    }
}
