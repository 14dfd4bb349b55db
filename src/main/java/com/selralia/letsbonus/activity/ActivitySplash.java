/*
 * Splash screen that picks the city the app shows and loads that city's data before opening the
 * home screen. On a first launch, or when no city id is stored, it downloads the city list and
 * lets the user pick a city in an autocomplete field. Otherwise it hides that field, reads a GPS
 * fix and loads data for the stored, pushed, newsletter-linked or geolocated city. The chosen city
 * is written to the shared preferences and sent to the push installation through updateCity.
 * downloadAsynchronously runs the network work on a background task, and its post-execute step
 * either fills the autocomplete adapter or starts the home activity, whose return finishes the
 * splash.
 */
package com.selralia.letsbonus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.parse.ParseInstallation;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.adapter.CityAdapter;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerParsePush;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.GPSTracker;
import com.selralia.letsbonus.util.MyGeoCoder;
import com.selralia.rest.WebServiceResponse;
import com.velrator.sdk.MobileSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivitySplash extends BaseActivity{

	private static final String TAG = ActivitySplash.class.getSimpleName();
	/**
	 * Request code for the home activity; onActivityResult finishes the splash only for this code.
	 */
	private static final int REQUEST_HOME = 100;

	private Context cx=this;
	private AutoCompleteTextView mAutocompleteTextView;
	/**
	 * Filters the city list for the autocomplete field; it receives its cities only after a
	 * city-list download completes in onPostExecute.
	 */
	private CityAdapter mCityAdapter = new CityAdapter(this);
	/**
	 * True after typing or focus; touches, resume and back reset it, so Enter picks a suggestion
	 * only right after input.
	 */
	private boolean mAutocompleteShowing = false;
	private boolean bNewsLetter=false;
	private boolean bPushNotif=false;
	/**
	 * Lets the newsletter branch of onPostExecute call launchMainView at most once per activity
	 * instance.
	 */
	private boolean bUnaVez=true;
	/**
	 * City id parsed from a newsletter link; stays -1 when there is none, and onPostExecute acts
	 * on it only when it is greater than zero.
	 */
	private int mNewsLetterCityId=-1;
	private GPSTracker mGPSTracker;
	/**
	 * Read once in checkFirstLaunch and later handed to the geocoder on the background thread;
	 * both stay 0.0 when no fix was available.
	 */
	private double mLat,mLong;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//RemoveTitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		// Views must be bound first because checkFirstLaunch hides the autocomplete field on the
		// stored-city path.
		bindViews();
		bindContentLoader(R.id.layout_loader, R.id.layout_content);
		checkFirstLaunch();
		if (!isMultiPane()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		NewRelic.withApplicationToken("YOUR_NEWRELIC_APPLICATION_TOKEN").start(this.getApplication());

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		mAutocompleteShowing=false;
		return super.onTouchEvent(event);
	}


	@Override
	protected void onResume() {

		super.onResume();
		mAutocompleteShowing=false;
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
		mAutocompleteShowing=false;
	}

	private void bindViews() {

		mAutocompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);

		// Suggestions start after three typed characters.
		mAutocompleteTextView.setThreshold(3);

		mAutocompleteTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				boolean enter = false;
				// Enter on key-up selects the first filtered suggestion, and only when the adapter
				// has results and the field was recently edited or focused.
				if (keyEvent.getAction() == KeyEvent.ACTION_UP &&
						mCityAdapter.getCount() > 0 &&
						keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& mAutocompleteShowing){

					launchMainView(mCityAdapter.getItemId(0), enter);

					enter = true;

				}
				// The key is consumed only when a city was launched; other keys fall through to
				// default handling.
				return enter;
			}
		});

		mAutocompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit refilters the adapter with the full text, which drives the suggestion
				// list.
				mCityAdapter.getFilter().filter(s.toString());
				mAutocompleteShowing=true;
			}

		});

		mAutocompleteTextView.setOnFocusChangeListener( new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus){
				if (hasFocus){
					// Refiltering on focus shows suggestions for text already in the field.
					mCityAdapter.getFilter().filter(mAutocompleteTextView.getText().toString());
					mAutocompleteShowing=true;
				}
			}
		});
		mAutocompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter item id is used as the city id when looking up the city in
				// ControllerModelCity.
				launchMainView(id, false);
			}
		});

	}


	/**
	 * Stores the city id with the country code and country id looked up in ControllerModelCity,
	 * reports the city for push targeting and shows the download dialog. With enter false it
	 * starts a city download (no city list, no geolocation), and that download's post-execute
	 * opens home when typologies exist.
	 */
	private void launchMainView(long id, boolean enter){

		mPrefs.edit().putString("cityId", String.valueOf(id)).commit();
		mPrefs.edit().putString("countryIsoCode", ControllerModelCity.INSTANCE
				.getCity(String.valueOf(id)).getCountryCode()).commit();
		mPrefs.edit().putString("countryId", String.valueOf(ControllerModelCity.INSTANCE
				.getCity(String.valueOf(id)).getIdCountry())).commit();
		showProgressDialog(getString(R.string.downloading));
		ControllerParsePush.getInstance().updateCity(
				mPrefs.getString("cityId", "-1"),
				mPrefs.getString("countryIsoCode", "es"));
		// Descarga city hecha en donload cities si no enter=true
		if(!enter)
			downloadAsynchronously(false, false);
	}


	/**
	 * Same preference writes as launchMainView, but from an already resolved ModelCity and without
	 * a download; later reads of cityId in the background task see the new city.
	 */
	private void updateCurrentCity(ModelCity city){

		mPrefs.edit().putString("cityId", String.valueOf(city.getIdCity())).commit();
		mPrefs.edit().putString("countryIsoCode", city.getCountryCode()).commit();
		mPrefs.edit().putString("countryId", String.valueOf(city.getIdCountry())).commit();
		ControllerParsePush.getInstance().updateCity(
				mPrefs.getString("cityId", "-1"),
				mPrefs.getString("countryIsoCode", "es"));
	}

	/**
	 * Reports the download to the tracking SDK, then chooses between the city-picker path and the
	 * stored-city path.
	 */
	private void checkFirstLaunch() {

		MobileSDK mobileSDK = MobileSDK.getInstance(this);

		String organizationId = this.getString(R.string.LB_VELRATOR_ORGANIZATION);
		String eventId = this.getString(R.string.LB_VELRATOR_EVENT_INI);
		String secretCode = this.getString(R.string.LB_VELRATOR_SECRETCODE);

		mobileSDK.trackDownloadAsLead(organizationId, eventId, secretCode, false, 10, 30);

		// A missing firstLaunch flag counts as a first launch, and a stored city id of -1 means no
		// city has been chosen yet.
		if (mPrefs.getBoolean("firstLaunch", true) || mPrefs.getString("cityId", "-1").equalsIgnoreCase("-1")) {
			// Descarga cities porque no hay ninguna en preferences
			downloadAsynchronously(true, false);
			// Clearing wipes every preference, including lastDownload and any stale cityId, so the
			// two flags are written again right after.
			mPrefs.edit().clear().commit();
			mPrefs.edit().putBoolean("firstLaunch", false).commit();
			mPrefs.edit().putBoolean("receiveNotifications", true).commit();

			Map<String, Object> conversionData = new HashMap<String, Object>();
			conversionData.put("label", "YOUR_ADWORDS_CONVERSION_LABEL");
			conversionData.put("screen_name", "android");
			AdWordsRemarketingReporter.reportWithConversionId(getApplicationContext(), "YOUR_ADWORDS_CONVERSION_ID", conversionData);

		} else {
			// Descarga y muestra city por geolocalizacion
            mAutocompleteTextView.setVisibility(View.GONE);

            TextView textView = (TextView) findViewById(R.id.textViewSelectCity);
            textView.setVisibility(View.GONE);

            // The tracker is created here so its fix can feed geolocation in the background task;
            // without a location a settings prompt is shown and mLat and mLong stay 0.
            mGPSTracker = new GPSTracker(this);
            if (mGPSTracker.canGetLocation()) {
                mLat = mGPSTracker.getLatitude();
                mLong = mGPSTracker.getLongitude();
            } else {
                mGPSTracker.showSettingsAlert();
            }

			// autolocCity true lets the background task replace the stored city with the
			// geolocated one.
			downloadAsynchronously(false, true);
		}
	}

	/**
	 * downloadCities true fetches the city list, but only when none is persisted. Otherwise the
	 * current city and each of its typologies are fetched unless recent data exists. autolocCity
	 * lets geolocation override the stored city when no push or newsletter intent applies.
	 */
	protected void downloadAsynchronously(final boolean downloadCities, final boolean autolocCity) {

		DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
			@Override
			public LetsBonusWebServiceResponse doInBackground(String... params) {
				LetsBonusWebServiceResponse response;
				String city_ant;
				boolean bCityChange=false;

				// Reset on each run because onPostExecute reads these flags to choose between
				// newsletter and normal handling.
				bNewsLetter=false;
				bPushNotif=false;

				Intent localIntent = getIntent();

				if (localIntent!=null) {
					if (localIntent.getExtras() != null) {

						// Current city before any override, used to skip the update when the
						// pushed or linked city is already selected.
						ModelCity mc=ControllerModelCity.INSTANCE.getCurrentCity();

						// Intents carrying the push extra hold the city id as a string extra; any
						// other intent with extras is handled as a newsletter link.
						if (localIntent.getExtras().containsKey("com.selralia.letsbonus.EXTRA_FROM_PUSH")) {
							//Si viene de un push
							bPushNotif = true;

							String idcity = localIntent.getStringExtra("com.selralia.letsbonus.EXTRA_ID_CITY");

							if (idcity != null) {
								// The city is switched only when the id differs from the current
								// one and is found in the persisted city list.
								int cityId = Integer.parseInt(idcity);
								if (mc.getIdCity() != cityId) {
									ModelCity city_noti = getModelCityById(cityId);

									if (city_noti != null) {
											updateCurrentCity(city_noti);
						                    city_ant = mPrefs.getString("cityId", null);

											bCityChange = true;
									}
								}
							}
						} else {
			                //Si viene de un NEWSLETTER
							bNewsLetter = true;
							Uri uriNotif = localIntent.getData();

							if (uriNotif != null) {
								List<String> par = uriNotif.getPathSegments();
			                    // The city id is the second path segment: a path /a/42 gives
			                    // segments [a, 42] and id 42.
			                    if ((par != null)&&(par.size() > 1)) {
									String idcity = par.get(1);
			                        try {
			                            mNewsLetterCityId = Integer.parseInt(idcity);
			                        } catch (NumberFormatException e) {
			                            idcity = null;
			                        }

	                        		if (idcity != null) {

			                            if (mc.getIdCity() != mNewsLetterCityId) {
											ModelCity city_news = getModelCityById(mNewsLetterCityId);

			                                if (city_news != null) {

				                                //Si esta ciudad ya es la que tengo seleccionada no actualizo nada
				                                updateCurrentCity(city_news);
                                                city_ant = mPrefs.getString("cityId", null);

												bCityChange = true;
			                                }
			                            }
			                        }
			                    }
			                }
			            }
					}
				}

				// Descarga y muestra city por geolocalizacion si no viene de un PUSH, LINK de noticia y
				// el flag automaticGeolocation del preference esta activado
				if ((autolocCity)&&(!bNewsLetter)&&(!bPushNotif)&&(mPrefs.getBoolean("automaticGeolocation", true))) {

					// Reverse-geocodes the stored coordinates into a city name, which is then
					// matched case-insensitively against the persisted cities.
					String ct=MyGeoCoder.GeoLocCity(cx, mLat, mLong);

		    		ModelCity modelCityGeolocation =new ModelCity();

		    		if (ct!=null) {

						// Obtener el id de la ciudad por geolocalizacion
						ModelCity mcity = getModelCityByName(ct);

						if (mcity != null) {

							city_ant = mPrefs.getString("cityId", null);
							// Si la ciudad geolocalizada es distinta a la de preferences descarga
							if ((city_ant != null) && (!city_ant.equals(String.valueOf(mcity.getIdCity())))) {
								bCityChange = true;
							}
							updateCurrentCity(mcity);
						}
					}
				}

				// Loads the persisted city list into the shared controller when the controller
				// holds none yet.
				if (ControllerModelCity.INSTANCE.getModelCities() == null) {
					//Obtener la lista de ciudades de la persistencia
					ControllerModelCity.INSTANCE.setModelCities(mDataHelperModelCity.retrieveCities());
				}

		        // Si es la primera vez y no hay city data descarga todas las ciudades
				if (downloadCities) {
					// The city list is fetched from the network only when persistence held no
					// cities; otherwise an OK response is built locally.
					if (ControllerModelCity.INSTANCE.getModelCities().size() == 0) {
						response = downloadCities();
					} else {
						response = LetsBonusWebServiceResponse.createOKResponse();
					}
				} else {
				    // No descarga la ciudad por tiempo
					if ((!needUpdateFromLastDownload()) && (!bCityChange) && (ControllerModelCity.INSTANCE.getCurrentCity() != null) && (ControllerModelCity.INSTANCE.getCurrentCity().getTypologies() != null)) {
						//Forzamos OK
						response = LetsBonusWebServiceResponse.createOKResponse();
					} else {
						// Reached when data is older than three hours, the city changed, or the
						// current city or its typologies are missing.
						response = downloadCity();

			            int counter = 0;
			            Location mLoc=null;
			            if (mGPSTracker!=null) {
							mLoc = mGPSTracker.getLocation();
						}
			            if (response.isOKResponse()) {
							ArrayList<ModelTypology> typos = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies();

		                    if ((typos != null)&&(typos.size() > 0)) {
				                // Each typology is downloaded with the last GPS location, passing
				                // null if the tracker gives none; the loop stops at the first
				                // failed response, which becomes the task result.
				                do {
									response = downloadTypology(typos.get(counter), String.valueOf(typos.get(counter).getId()), mLoc);

									counter++;

								} while (counter < ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size() &&
										response.isOKResponse());

	                            // This timestamp is written only when every typology download succeeded.
	                            if (response.isOKResponse()) {
	                                saveLastCityDownload();
	                            }
		                    } else{
								Log.e(TAG, "No hay tipologias");
							}
						}
					}
				}

				// The result decides in onPostExecute whether lastDownload is refreshed.
				return response;
			}
		};

		OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
			@Override
			public void onPostExecute(WebServiceResponse response) {
				// Gardamos la hora de la descarga
	            if (((LetsBonusWebServiceResponse) response).isOKResponse()) {
	                // Any OK result, including one built locally, refreshes lastDownload, so the
	                // three-hour window restarts even when nothing was fetched.
	                mPrefs.edit().putLong("lastDownload", Calendar.getInstance().getTimeInMillis()).commit();
	            }

				// launchMainView starts a second download with the same intent, which sets
				// bNewsLetter again; clearing bUnaVez sends that second post-execute to the else
				// branch and on to home instead of back here.
				if ((bNewsLetter)&&(mNewsLetterCityId > 0)&&(bUnaVez)) {

					bUnaVez=false;
					// La descarga de la noticia ha terminado y muestra la galeria de cupones
					launchMainView(mNewsLetterCityId, false);

		            mAutocompleteTextView.setVisibility(View.GONE);

					TextView textView = (TextView) findViewById(R.id.textViewSelectCity);
		            textView.setVisibility(View.GONE);

				} else {
					// After a city download, home opens only if the current city has typologies;
					// otherwise the dialog closes and a generic error is shown.
					if (!downloadCities) {
						//Comprobar si tiene tipologias
						ArrayList<ModelTypology> typos = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies();

						if ((typos != null)&&(typos.size() > 0)) {
							launchMainFromNotification();
						} else {
				            hideProgressDialog();
							Toast.makeText(cx, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
						}
					} else {
						// After a city-list run the adapter gets the cities, so the autocomplete
						// field can offer them.
						mCityAdapter.setCities(ControllerModelCity.INSTANCE.getModelCities());
						mAutocompleteTextView.setAdapter(mCityAdapter);
					}
				}
			}
		};

		// On the first-launch path no tracker exists yet, and the background task's getLocation
		// call needs one.
		if(mGPSTracker==null) {
			mGPSTracker = new GPSTracker(this);
		}

		BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
		String[] ss=new String[0];
		// An AsyncTask goes through the instrumentation wrapper, anything else executes directly;
		// both get an empty parameter array.
		if (!(task instanceof AsyncTask)) {
			task.execute(ss);
		} else {
			AsyncTaskInstrumentation.execute( (AsyncTask) task, ss);
		}
	}

	private void saveLastCityDownload() {

		mPrefs.edit().putLong("lastDownload", Calendar.getInstance().getTimeInMillis()).commit();
	}

	// Data older than three hours must be downloaded again
	private boolean needUpdateFromLastDownload() {

		// 10800000 ms is 3 × 60 × 60 × 1000, three hours; a missing timestamp defaults to 0, so it
		// always needs an update.
		return mPrefs.getLong("lastDownload", 0) < Calendar.getInstance().getTimeInMillis() - 10800000L;
	}

	/**
	 * Sends the stored mail and, when the installation lacks a country code or city id, the stored
	 * city to the push installation, then opens home passing on the splash intent's extras and
	 * data URI.
	 */
	private void launchMainFromNotification(){
		//Update of the user of the user mail
		if (!mPrefs.getString("userMail", "").equalsIgnoreCase("")) {
			ControllerParsePush.getInstance().updateUsername(mPrefs.getString("userMail", ""));
		}
		//Update of the user's city when it is necessary
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		if((installation != null)&&(installation.getString("countryCode")==null||installation.getString("idCity")==null)){
			// We save the city updated in the parseinstalaltion
			ControllerParsePush.getInstance().updateCity(
					mPrefs.getString("cityId", "-1"),
					mPrefs.getString("countryIsoCode", "es"));
		}

		Intent intentActivityHome=new Intent(this, ActivityHome.class);
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				intentActivityHome.putExtras(getIntent().getExtras());
				// The data URI is copied only when extras exist as well.
				if (getIntent().getData() != null) {
					intentActivityHome.setData(getIntent().getData());
				}
			}
		}

		startActivityForResult(intentActivityHome, REQUEST_HOME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from home closes the splash, so leaving home does not return here.
		if (requestCode == REQUEST_HOME) {
			finish();
		}
	}

	@Override
	public boolean isMultiPane() {
        // Multi-pane when the inflated layout contains the multiPaneView view.
        return findViewById(R.id.multiPaneView) != null;
	}

	/** Obtains the city filtering by a specific city name
	 * @param name
	 * @return
	 */
	public ModelCity getModelCityByName(String name) {

		// Reads the persisted list on every call rather than the controller's cached list; returns
		// the first case-insensitive name match, or null.
		ModelCity modelCity = null;

		List<ModelCity> cyties = mDataHelperModelCity.retrieveCities().getCities();

		for (ModelCity city: cyties) {

			if (city.getName().toLowerCase(Locale.US).equals(name.toLowerCase(Locale.US))) {

				modelCity = city;
				break;
			}
		}
		return modelCity;
	}

	/** Obtains the city filtering by an specific city id
	 * @param id
	 * @return
	 */
	public ModelCity getModelCityById(int id) {

		// Reads the persisted list on every call and returns the first city whose id matches, or
		// null.
		ModelCity modelCity = null;

		List<ModelCity> cyties = mDataHelperModelCity.retrieveCities().getCities();

		for (ModelCity city: cyties) {

			if (city.getIdCity() == id) {

				modelCity = city;
				break;
			}
		}
		return modelCity;
	}

}
