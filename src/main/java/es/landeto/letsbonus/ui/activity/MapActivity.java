/*
 * Shows one location on a map. Callers pass a LatLng and a zoom level through startWithLatLng as
 * intent extras. onCreate embeds a MapDealFragment, turns the toolbar into an action bar with a
 * back arrow, then reads the extras and moves the fragment to that position. The fragment has to
 * exist before setLocation runs, because setLocation calls it directly.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.fragment.MapDealFragment;
import es.landeto.letsbonus.utils.Utils;

public class MapActivity extends AppCompatActivity {

    public static final String EXTRA_LATLNG = "extra_latlng";
    public static final String EXTRA_ZOOM = "extra_zoom";

    @Bind(R.id.tool_bar)
    Toolbar toolbar;

    MapDealFragment mapFragment;

    public static void startWithLatLng(Activity activity, LatLng latLng, int zoom) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(EXTRA_LATLNG, latLng);
        intent.putExtra(EXTRA_ZOOM, zoom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Using the library to bind views
         */
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        // initMap has to run before setLocation at the end of onCreate, or mapFragment is still
        // null when updatePosition is called.
        initMap();

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        LatLng latLng = getIntent().getParcelableExtra(EXTRA_LATLNG);
        // If the zoom extra is missing the zoom is 0, and if the LatLng extra is missing null is
        // passed on to updatePosition.
        int zoom = getIntent().getIntExtra(EXTRA_ZOOM, 0);

        setLocation(latLng, zoom);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow in the toolbar behaves the same as the system back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initMap(){
        mapFragment = (MapDealFragment) MapDealFragment.newInstance(false, true, true, 1);
        Utils.loadFragment(mapFragment, R.id.activity_map_map, this);
    }

    /**
     * Public so that the position can be changed after creation, but it works only once initMap
     * has assigned mapFragment.
     */
    public void setLocation(LatLng latLng, int zoom) {
        mapFragment.updatePosition(latLng, zoom);
    }
}
