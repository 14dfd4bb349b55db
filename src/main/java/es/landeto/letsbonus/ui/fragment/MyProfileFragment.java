/*
 * Shows the signed-in user's profile screen: a header with name, city, messages and tickets, a
 * read-only form of personal details, a credit balance and a table of credit lines. Views are
 * bound in onCreateView, and then setData fills them from MyProfileGenericPresenter and the
 * session cache. setData runs again on each EventOnUserUpdate bus event or call to updateData.
 * onResume asks the presenter for tickets and credit lines, and the public showTickets and
 * showCreditLines are the entry points for those results; showCreditLines rebuilds the credit
 * table row by row. Header clicks, logout and the settings menu item are handed to the presenter.
 */
package es.landeto.letsbonus.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Credit;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.presenter.MyProfileGenericPresenter;
import es.landeto.letsbonus.ui.widget.ProfileScreenView;
import es.landeto.letsbonus.utils.DialogHelper;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;

public class MyProfileFragment extends BaseFragment {

    /**
     * Log tag used when setData fails.
     */
    private static final String TAG = MyProfileFragment.class.getSimpleName();

    /**
     * The bound fields are public or package-private because MyProfileFragment$$ViewBinder assigns
     * them directly; they are null before onCreateView and after unbind.
     */
    @Bind(R.id.navigation_header_container_profile)
    public View containerView;
    @Bind(R.id.item_menu_header_settings)
    View settingsView;
    @Bind(R.id.activity_edit_profile_name)
    public EditText editTextName;

    @Bind(R.id.activity_edit_profile_surname)
    public EditText editTextSurname;

    @Bind(R.id.activity_edit_profile_email)
    public EditText editTextEmail;

    @Bind(R.id.activity_edit_profile_date)
    public EditText editTextDate;

    @Bind(R.id.item_menu_header_name)
    public TextView viewName;

    @Bind(R.id.item_menu_header_city)
    public TextView viewCity;

    @Bind(R.id.item_menu_header_messages)
    public TextView viewMessages;

    @Bind(R.id.item_menu_header_tickets)
    public TextView viewTickets;
    @Bind(R.id.item_menu_header_logo)
    ImageView viewLogo;
    @Bind(R.id.fragment_my_profile_profile_view)
    ProfileScreenView profileView;
    @Bind(R.id.fragment_my_profile_credit_table)
    LinearLayout profileViewCreditLinesTable;

    /**
     * Created in onCreate, so it already exists when onCreateView calls setData.
     */
    private MyProfileGenericPresenter presenter;
    /**
     * headersView and titleView are inflated once, cached, and re-added each time the credit table
     * is rebuilt.
     */
    private View headersView;
    private View titleView;

    public MyProfileFragment(){
    }

    /**
     * The arguments Bundle is empty; the fragment needs no parameters.
     */
    public static MyProfileFragment newInstance(){
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        presenter = new MyProfileGenericPresenter(this);
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
        ((BaseActivity)getActivity()).setTitle(getActivity().getResources().getString(R.string.navigation_label_menu_my_profile));
        GoogleTagManagerController.trackOpenScreenUserProfile(getContext());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Binding must precede setData, which dereferences the bound fields.
        ButterKnife.bind(this, view);

        setData();

        setOnTouchListener();

        return view;
    }

    /**
     * The listener returns true for every event, so the four edit texts swallow all touches and
     * never take focus or open the keyboard; they act as display fields filled by setData.
     */
    private void setOnTouchListener() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        editTextName.setOnTouchListener(touchListener);
        editTextSurname.setOnTouchListener(touchListener);
        editTextEmail.setOnTouchListener(touchListener);
        editTextDate.setOnTouchListener(touchListener);
    }

    private void openCreditLine(Credit credit) {
        // The dialog shows the credit's group description, not its name or amount.
        DialogHelper.showInfoDialog(getContext(), credit.getCreditGroupDescription());
    }

    @OnClick(R.id.fragment_my_profile_logout)
    public void logoutClick(View view) {
        presenter.logout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Clears any items already in the menu, then posts two bus events asking other components
        // to hide their bubbles.
        menu.clear();
        BusHelper.post(new BusEvents.EventHideBubbles());
        BusHelper.post(new BusEvents.EventHideBubbleShadow());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){
        // Starts as true so the settings item counts as handled; any other id takes super's
        // result.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_profile_settings:
                presenter.openSettingsActivity();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so tickets and credit lines are refreshed each time the screen
        // returns to the foreground.
        presenter.updateTickets(getActivity());
        presenter.fetchCreditLines();
    }

    /**
     * Otto calls this for each posted EventOnUserUpdate while the fragment is registered on the
     * bus.
     */
    @Subscribe
    public void EventOnUserUpdate(BusEvents.EventOnUserUpdate e){
        setData();
    }

    private void setData(){
        // Any exception, for example from a missing cached user, is logged, and the steps after
        // the failing line are skipped, so those views keep their previous content.
        try {
            profileView.updateProfilePicture();
            viewName.setText(presenter.getUserName());
            settingsView.setVisibility(View.GONE);
            presenter.showTickets();
            viewCity.setText(presenter.getCity());
            viewMessages.setText(Html.fromHtml(presenter.getMessages()));
            // An empty credit or exactly "0.00" clears the middle view; "12.50" is shown as "12.50
            // €". Other zero spellings such as "0" are still shown.
            if(!TextUtils.isEmpty(presenter.getCredit()) && !presenter.getCredit().equalsIgnoreCase("0.00")){
                profileView.setMiddleView(getString(R.string.navigation_label_menu_credit), presenter.getCredit() + " \u20ac");
            }else{
                profileView.setMiddleView(null, null);
            }
            profileView.updateProfilePicture();

            User user = LetsbonusApp.Session.getCache().getUser(getActivity()).getBody();
            editTextName.setText(user.getName());
            editTextSurname.setText(user.getSurname());
            editTextEmail.setText(user.getMail());


            // A date of more than six characters in year-month-day form is reversed: "1985-03-21"
            // becomes "21-03-1985". Text that does not split into three parts, like "1985/03/21",
            // is shown unchanged. A null or short value leaves the field untouched.
            String birth = user.getBirthDate();
            if(birth != null && birth.length() > 6) {
                String[] birthArray = birth.split("-");
                if(birthArray.length == 3)
                    editTextDate.setText(birthArray[2] + "-" + birthArray[1] + "-" + birthArray[0]);
                else {
                    editTextDate.setText(birth);
                }
            }
        }catch(Exception e){
            // String.valueOf turns a null message into the text "null" for the log.
            Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
        }
    }

    /**
     * Builds a Credit from the three strings and appends it as a single row, without title, header
     * or clearing.
     */
    private void addFakeCredit(String credit, String desc, String endDate){
        Credit c = new Credit();
        c.setCreditAvailable(credit);
        c.setName(desc);
        c.setEndDate(endDate);

        addCreditLinesToViewRow(c);
    }

    /**
     * true empties the table. false empties it and then adds the title and header rows. The cached
     * title and header views must be detached by removeAllViews before addView, because a view
     * that already has a parent cannot be added again.
     */
    private void setUpCreditLinesTable(boolean shouldJustCleanTable){
        if(shouldJustCleanTable){
            profileViewCreditLinesTable.removeAllViews();
        }else{
            profileViewCreditLinesTable.removeAllViews();
            profileViewCreditLinesTable.addView(getTitleView());
            profileViewCreditLinesTable.addView(getHeadersView());
        }
    }

    private void addCreditLinesToViewRow(Credit credit){
        // With no context, such as while detached, or a null credit, no row is added.
        if(getContext() == null || credit == null){
            return;
        }
        View itemCreditLine = (View) LayoutInflater.from(getContext()).inflate(R.layout.item_credit_line_fragment_my_profile_row, null);
        // The Credit is stored as the row's tag so the click listener can get it back without a
        // lookup.
        itemCreditLine.setTag(credit);
        // AutofitHelper shrinks the amount and description text to fit the row width.
        AutofitHelper.create((TextView)itemCreditLine.findViewById(R.id.item_credit_line_fragment_my_profile_credit_row));
        ((TextView)itemCreditLine.findViewById(R.id.item_credit_line_fragment_my_profile_credit_row)).setText(credit.getCreditAvailable());
        ((TextView)itemCreditLine.findViewById(R.id.item_credit_line_fragment_my_profile_desc_row)).setText(credit.getName());
        AutofitHelper.create((TextView)itemCreditLine.findViewById(R.id.item_credit_line_fragment_my_profile_desc_row));
        ((TextView)itemCreditLine.findViewById(R.id.item_credit_line_fragment_my_profile_exp_row)).setText(credit.getEndDate());
        itemCreditLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() != null && v.getTag() instanceof Credit){
                    openCreditLine((Credit)v.getTag());
                }
            }
        });
        // Swaps the info icon to its pressed image on touch down and back on up or cancel. Because
        // ACTION_DOWN is consumed here, the click is fired by hand with callOnClick on ACTION_UP.
        itemCreditLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        ((ImageView)v.findViewById(R.id.item_credit_line_fragment_my_profile_info_row)).setImageResource(R.drawable.ic_info_on);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:{
                        ((ImageView)v.findViewById(R.id.item_credit_line_fragment_my_profile_info_row)).setImageResource(R.drawable.ic_info_off);
                        v.callOnClick();
                        return false;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        ((ImageView)v.findViewById(R.id.item_credit_line_fragment_my_profile_info_row)).setImageResource(R.drawable.ic_info_off);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // Every row is followed by its own separator, so n credits add 2n children after the title
        // and header.
        profileViewCreditLinesTable.addView(itemCreditLine);
        profileViewCreditLinesTable.addView(getLineSeparator());
    }

    /**
     * Builds a full-width separator line; its height and side margins come from Utils.fromPxlToDpi
     * applied to 0.5 and 15.
     */
    private View getLineSeparator(){
        View v = new View(getContext());
        v.setBackgroundColor(getResources().getColor(R.color.lb_profile_credit_separator));
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.fromPxlToDpi(getContext(), 0.5f));
        params.setMargins(Utils.fromPxlToDpi(getContext(), 15), 0, Utils.fromPxlToDpi(getContext(), 15), 0);
        v.setLayoutParams(params);
        return v;
    }

    /**
     * Inflated on first use and cached; returns null if it was never inflated and there is no
     * context yet.
     */
    public View getTitleView() {
        if(titleView == null && getContext() != null) {
            View itemCreditLine = (View) LayoutInflater.from(getContext()).inflate(R.layout.item_credit_line_fragment_my_profile_title, null);
            titleView = itemCreditLine;
        }
        return titleView;
    }

    /**
     * Same lazy caching as getTitleView, for the column header row.
     */
    public View getHeadersView() {
        if(headersView == null && getContext() != null) {
            View itemCreditLine = (View) LayoutInflater.from(getContext()).inflate(R.layout.item_credit_line_fragment_my_profile_header, null);
            headersView = itemCreditLine;
        }
        return headersView;
    }

    @OnClick(R.id.item_menu_header_city)
    public void onNavigationCityPicker() {
        presenter.showCityPicker();
    }

    @OnClick(R.id.item_menu_header_messages)
    public void onMessagesHeaderClicked(View view) {
        presenter.openMyMessages();
    }

    @OnClick(R.id.item_menu_header_tickets)
    public void onTicketsHeaderClicked(View view) {
        presenter.openMyTickets();
    }

    /**
     * Public way for the presenter or others to refill all views from current data.
     */
    public void updateData(){
        setData();
    }

    /**
     * The tickets text is rendered as HTML.
     */
    public void showTickets(String tickets){
        viewTickets.setText(Html.fromHtml(tickets));
    }

    /**
     * A null list leaves the table as it is. An empty list clears it with no title or header. Two
     * credits give title, header and then two rows, each with a separator, so six children in all.
     */
    public void showCreditLines(ArrayList<Credit> credits) {
        if(credits != null){
            setUpCreditLinesTable(credits.isEmpty());
            for(Credit credit : credits){
                addCreditLinesToViewRow(credit);
            }
        }
    }
}
