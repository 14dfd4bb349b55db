/*
 * Shows a searchable, sortable list of cities in a RecyclerView and reports the tapped city to the
 * hosting activity's presenter. The factory puts the city list and the sort choice in the fragment
 * arguments. onCreate reads the default city and the sort choice, and onCreateView builds the
 * adapter and runs its filter with the current text. The adapter's filter rebuilds the shown list
 * from the full argument list, sorts it with whichever comparator is current, and scrolls to the
 * selected city. Touch handling on each row styles the pressed row and, on release, hands the city
 * id to the presenter.
 */
package es.landeto.letsbonus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.ui.view.CityPickPresenterView;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

public class CityListFragment extends BaseFragment {

    public static final String CITY_TITLE_KEY = "base.fragment.titleKey";
    public static final String COUNTRY_ID_KEY = "base.fragment.countryIdKey";
    public static final String SORT_KEY = "base.fragment.sortKey";
    public static final String CITIES = "base.fragment.cities";

    @Bind(R.id.fragment_city_pick_list)
    RecyclerView listView;

    private String currentItemSelected;

    private CityPickerArrayAdapter adapter;
    /**
     * Active ordering, used by the adapter constructor and by each filter publish; defaults to
     * name order.
     */
    private Comparator comparator = new SortBasedOnName();
    /**
     * Kept apart from comparator so sortAz can switch back to name order after location order was
     * chosen.
     */
    private Comparator comparatorName= new SortBasedOnName();
    private Comparator locationComparator = new SortBasedLocation();

    private boolean isSortDistance;
    final Collator colator = Collator.getInstance();

    private String currentTextFilter = "";
    /**
     * Index of the selected city in the filtered list, or -1 when it is not among the current
     * results.
     */
    private int selectedPosition = -1;
    /**
     * Created once in onCreate, so it is reused if the view is recreated; setSelection scrolls
     * through it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Packs all inputs into the arguments Bundle; onCreate later reads SORT_KEY and getCities
     * reads CITIES from it.
     */
    public static Fragment getCityFragment(String title, String countryId, boolean sortByDistance, ArrayList<City> cities) {

        CityListFragment f = new CityListFragment();
        Bundle b = new Bundle();
        b.putString(CITY_TITLE_KEY, title);
        b.putString(COUNTRY_ID_KEY, countryId);
        b.putBoolean(SORT_KEY, sortByDistance);
        b.putParcelableArrayList(CITIES,cities);
        f.setArguments(b);
        return f;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Id of the city shown with a check mark; onBindViewHolder calls equalsIgnoreCase on it,
        // so it must be non-null before rows are bound.
        currentItemSelected =
                UtilsLocation.getDefaultCityId(getActivity());
        isSortDistance = getArguments().getBoolean(SORT_KEY);
        // Chosen before onCreateView so the adapter constructor's first sort already uses location
        // order.
        if (isSortDistance) comparator = locationComparator;
        layoutManager = new LinearLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_city_pick, null);
        ButterKnife.bind(this, v);
        adapter = new CityPickerArrayAdapter(getCities());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Filtering runs off the UI thread and publishResults then refills and sorts the list, so
        // rows appear only once it completes.
        adapter.getFilter().filter(currentTextFilter);

        return v;
    }

    public CityPickerArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only swaps the comparator; the order changes at the next filter publish or adapter creation.
     */
    public void sortAz(){
        comparator = comparatorName;
    }

    public void sortLocation(){
        comparator = locationComparator;
    }

    /**
     * Only stored here; it is applied when onCreateView runs the filter.
     */
    public void setCurrentTextFilter(String currentTextFilter) {
        this.currentTextFilter = currentTextFilter;
    }

    public List<City> getCities() {
        return getArguments().getParcelableArrayList(CITIES);
    }

    public class SortBasedLocation implements Comparator {
        public int compare(Object o1, Object o2) {
            int result = -1;
            City city1 = (City) o1;
            City city2 = (City) o2;
            try {
                // Parses the first space-separated word of each distance, with a comma read as a
                // decimal point: "3,5 km" becomes 3.5. If either distance is null or not a number,
                // the comparison yields -1.
                result = Double.compare(Double.valueOf(city1.getDistance().split(" ")[0].trim().replaceAll(",",".")), Double.valueOf(city2.getDistance().split(" ")[0].trim().replaceAll(",",".")));
            }
            catch (Exception ignored){}
            return result;
        }
    }

    public class SortBasedOnName implements Comparator {
        public int compare(Object o1, Object o2) {
            City city1 = (City) o1;
            City city2 = (City) o2;
            // NFD splits accented letters into base plus mark, and dropping non-ASCII removes the
            // marks, so "Málaga" compares as "Malaga", ignoring case.
            return Normalizer.normalize(city1.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").compareToIgnoreCase(Normalizer.normalize(city2.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
        }
    }


    /**
     * Keeps two lists: orig, the unfiltered cities from the arguments that the filter reads, and
     * cityArrayList, the rows currently shown. It also serves as the touch listener of every row.
     */
    public class CityPickerArrayAdapter extends RecyclerView.Adapter<ViewHolderItem> implements Filterable, View.OnTouchListener {

        List<City> orig = getCities();
        List<City> cityArrayList = new ArrayList<>();
        private Filter filter;

        CityPickerArrayAdapter(List<City> objects) {
            cityArrayList.clear();

            if (objects != null) {
                cityArrayList.addAll(objects);
            }

            // Calculate the distance of each city from the current location
            if(UtilsLocation.getMylocation(getContext())!=null) {
                for (City c : cityArrayList) {
                    c.setDistance(UtilsLocation.getDistance(c.getLocation().getLatLng().latitude, c.getLocation().getLatLng().longitude, UtilsLocation.getMylocation(getContext())));
                }
            }
            Collections.sort(cityArrayList, comparator);

            colator.setStrength(Collator.NO_DECOMPOSITION);
        }

        @Override
        public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passes this adapter so each row's touches reach onTouch.
            return new ViewHolderItem(inflater.inflate(R.layout.item_list_view_picker_row, parent, false), this);
        }

        @Override
        public void onBindViewHolder(ViewHolderItem viewHolder, int position) {
            City objectItem = cityArrayList.get(position);
            if (objectItem != null) {
                viewHolder.isSelected = currentItemSelected.equalsIgnoreCase(objectItem.getIdCity());
                // onTouch reads this tag to find which city was released.
                viewHolder.rowView.setTag(position);
                // Resets the row to the unpressed look, because a recycled view may still carry
                // the red pressed styling.
                setSelectedItem(currentItemSelected.equalsIgnoreCase(objectItem.getIdCity()), viewHolder.rowView, position);
                viewHolder.img.setVisibility(currentItemSelected.equalsIgnoreCase(objectItem.getIdCity()) ? View.VISIBLE : View.INVISIBLE);
                viewHolder.textKm.setText(objectItem.getDistance());
                // The distance icon shows only when the city has a distance text.
                viewHolder.imgKm.setVisibility(!TextUtils.isEmpty(objectItem.getDistance()) ? View.VISIBLE : View.INVISIBLE);
                viewHolder.text.setText(objectItem.getName());
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return cityArrayList.size();
        }


        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        FilterResults oReturn = new FilterResults();
                        ArrayList<City> results = new ArrayList<>();
                        if (constraint != null) {
                            String constraintString = constraint.toString().toLowerCase(Locale.getDefault());
                            if (orig != null && orig.size() > 0) {
                                for (int i = 0; i < orig.size(); i++) {
                                    City g = orig.get(i);
                                    String compareCity = g.getName();
                                    compareCity = Normalizer.normalize(compareCity, Normalizer.Form.NFD);
                                    compareCity = compareCity.replaceAll("[^\\p{ASCII}]", "");
                                    if (constraintString.equalsIgnoreCase("") || compareCity.toLowerCase(Locale.getDefault()).contains(constraintString))  results.add(g);

                                }
                            }
                            oReturn.values = results;
                        }
                        return oReturn;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Rebuilt in place rather than replaced, since orig and the constructor
                        // refer to this list object.
                        cityArrayList.clear();
                        if (results.values != null) {
                            cityArrayList.addAll((Collection<City>) results.values);
                        }
                        Collections.sort(cityArrayList, comparator);

                        if (!cityArrayList.isEmpty()) {
                            // Stops at the first match; each earlier non-matching row resets the
                            // index to -1, so it ends as -1 when nothing matches.
                            for (int i = 0; i < cityArrayList.size(); i++) {
                                City h = cityArrayList.get(i);
                                if (h.getIdCity().equalsIgnoreCase(currentItemSelected)) {
                                    selectedPosition = i;
                                    break;
                                } else {
                                    selectedPosition = -1;
                                }
                            }
                        } else {
                            selectedPosition = -1;
                        }
                        notifyDataSetChanged();
                        // Scrolls to the selected city, or to the top when it is filtered out.
                        setSelection(selectedPosition != -1 ? selectedPosition : 0);
                    }
                };
            }
            return filter;
        }

        private void setSelection(int position) {
            layoutManager.scrollToPosition(position);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Position comes from the tag set in onBindViewHolder, so it indexes the current
            // cityArrayList.
            int position = (int) v.getTag();
            boolean consumed = false;
            // click or drag
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressedItem(true, v);
                    // Consuming ACTION_DOWN makes the view keep receiving the rest of the gesture,
                    // including ACTION_UP.
                    consumed = true;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    setPressedItem(false, v);
                    consumed = true;
                    break;

                case MotionEvent.ACTION_UP:
                    setPressedItem(false, v);
                    // The host activity must implement CityPickPresenterView, or this cast throws.
                    City city = cityArrayList.get(position);
                    ((CityPickPresenterView)getActivity()).getPresenter().pick(city.getIdCity());
                    break;
            }
            return consumed;
        }

        /**
         * Pressed look: red background, white texts, filled check icon and white distance icon.
         * Unpressed look: white background, black texts, plain check icon and red distance icon.
         */
        private void setPressedItem(boolean isSelected, View v) {
            v.findViewById(R.id.item_list_view_picker_row_img).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            v.setBackgroundColor(isSelected ? getResources().getColor(R.color.lb_red_primary) : getResources().getColor(R.color.lb_white));
            ((TextView) v.findViewById(R.id.item_list_view_picker_row_text)).setTextColor(isSelected ? getResources().getColor(R.color.lb_white) : getResources().getColor(android.R.color.black));
            ((TextView) v.findViewById(R.id.item_list_view_picker_row_text_km)).setTextColor(isSelected ? getResources().getColor(R.color.lb_white) : getResources().getColor(android.R.color.black));
            ((ImageView) v.findViewById(R.id.item_list_view_picker_row_img)).setImageResource(isSelected ? R.drawable.ic_check_on : R.drawable.checkon);
            Utils.setIconColor(getContext(),!isSelected?R.color.lb_red_primary: R.color.lb_white, R.drawable.ic_ciudad, (ImageView) v.findViewById(R.id.item_list_view_picker_row_img_km));
        }

        /**
         * Always restores the unpressed colours; only the check icon's visibility depends on
         * isSelected. The position argument is not read.
         */
        private void setSelectedItem(boolean isSelected, View v, int position) {
            v.findViewById(R.id.item_list_view_picker_row_img).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            v.setBackgroundColor(getResources().getColor(R.color.lb_white));
            ((TextView) v.findViewById(R.id.item_list_view_picker_row_text_km)).setTextColor(getResources().getColor(android.R.color.black));
            ((TextView) v.findViewById(R.id.item_list_view_picker_row_text)).setTextColor(getResources().getColor(android.R.color.black));
            ((ImageView) v.findViewById(R.id.item_list_view_picker_row_img)).setImageResource(R.drawable.checkon);
            Utils.setIconColor(getContext(),R.color.lb_red_primary, R.drawable.ic_ciudad, (ImageView) v.findViewById(R.id.item_list_view_picker_row_img_km));
        }
    }

    /**
     * Caches the row's subviews once so binding does no repeated lookups.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;
        TextView textKm;
        ImageView imgKm;
        View rowView;
        boolean isSelected;

        public ViewHolderItem(View itemView, View.OnTouchListener listener) {
            super(itemView);
            rowView = itemView;
            textKm = (TextView) itemView.findViewById(R.id.item_list_view_picker_row_text_km);
            text = ((TextView) itemView.findViewById(R.id.item_list_view_picker_row_text));
            imgKm = (ImageView) itemView.findViewById(R.id.item_list_view_picker_row_img_km);
            img = ((ImageView) itemView.findViewById(R.id.item_list_view_picker_row_img));
            // Lets the distance text shrink to fit its view.
            AutofitHelper.create(textKm);
            // Every row shares the adapter's single listener, which identifies the row through the
            // view tag.
            itemView.setOnTouchListener(listener);
        }
    }
}
