/*
 * Static helpers for an Android UI: swapping fragments into a container with guards against
 * finished or destroyed activities, one shared loading dialog, toasts, icon tinting, dp
 * conversion, a user agent string built from package and device data, a Play services check, small
 * view animations, store links, email checks and keyboard hiding. The loading dialog state lives
 * in two static fields shared by every caller, so showProgressDialog and dismissProgressDialog
 * must be paired. The fragment loaders commit allowing state loss, so they do not throw after
 * onSaveInstanceState, but the change can be lost if the activity is recreated.
 */
package es.landeto.letsbonus.utils;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.widget.LandetoLoadingDialog;

import java.util.Date;
import java.util.Locale;

public class Utils
{

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * One dialog instance shared by all activities; it keeps pointing to the last dialog shown
     * even after dismissal.
     */
    private static LandetoLoadingDialog loaderDialog;
    /**
     * True from a successful show until the next dismiss; while true, no second dialog is added.
     */
    private static boolean loading = false;

    public static void loadFragment(Fragment    newFragment,
                                    int         fragmentContainerResId,
                                    FragmentActivity fragmentActivity)
    {
        // A BaseActivity that reports isFinished gets nothing loaded; any other FragmentActivity,
        // or null (instanceof is false for null), passes this test, and null is then rejected by
        // the next check.
        if (!(fragmentActivity instanceof BaseActivity) || !((BaseActivity)fragmentActivity).isFinished())
        {
            // The load needs a non-null activity. isDestroyed is consulted from API 17
            // (JELLY_BEAN_MR1); on older versions a destroyed activity is not detected here.
            if (fragmentActivity != null && (fragmentActivity == null || (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !fragmentActivity.isDestroyed())))
            {
                // The container must be a FrameLayout or the cast throws; removeAllViews drops any
                // views placed in it directly, not only fragment views, before the replace.
                final FrameLayout lyt = (FrameLayout) fragmentActivity.findViewById(fragmentContainerResId);
                lyt.removeAllViews();
                // replace removes every fragment already in this container and adds newFragment;
                // with no tag it can later be found only by container id.
                final FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(fragmentContainerResId, newFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Because of the short-circuit below, isDestroyed only runs when SDK_INT is 17 or higher.
     */
    @TargetApi(17)
    public static void loadFragment(Fragment    newFragment,
                                    int         fragmentContainerResId,
                                    FragmentActivity fragmentActivity,
                                    String fragmentTAG)
    {
        // Same guards as the overload above, but the container's views are not cleared and the
        // fragment is registered under fragmentTAG, so findFragmentByTag can return it.
        if (!(fragmentActivity instanceof BaseActivity) || !((BaseActivity)fragmentActivity).isFinished())
        {
        if (fragmentActivity != null && (fragmentActivity == null || (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !fragmentActivity.isDestroyed())))
        {
            final FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(fragmentContainerResId, newFragment, fragmentTAG);
            transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void changeTabsFont(TabLayout tabLayout, boolean allCap)
    {
        // The font is read from assets on every call; the walk expects child 0 of the TabLayout to
        // be the tab strip and each of its children to be a ViewGroup, else a cast throws.
        Typeface typeTF = Typeface.createFromAsset(tabLayout.getContext().getAssets(), "fonts/Signika-Regular.ttf");

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++)
            {
                View tabViewChild = vgTab.getChildAt(i);
                // Only direct TextView children of each tab change; icons and nested views are
                // skipped.
                if (tabViewChild instanceof TextView)
                {
                    ((TextView) tabViewChild).setTypeface(typeTF);
                    ((TextView) tabViewChild).setAllCaps(allCap);
                }
            }
        }
    }
    public static void loadFragmentInFragment(Fragment    newFragment,
                                              int         fragmentContainerResId,
                                              Fragment fragmentParent)
    {
        // The guards use the parent's activity; a detached parent has a null activity, so nothing
        // is loaded.
        if (!(fragmentParent.getActivity() instanceof BaseActivity) || !((BaseActivity)fragmentParent.getActivity()).isFinished())
        {
            if (fragmentParent.getActivity() != null && (fragmentParent.getActivity() == null || (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !fragmentParent.getActivity().isDestroyed())))
            {
                // The child manager nests newFragment inside fragmentParent, so it goes away with
                // the parent and the container id must be in the parent's view hierarchy.
                final FragmentManager childFragMan = fragmentParent.getChildFragmentManager();
                final FragmentTransaction childFragTrans = childFragMan.beginTransaction();
                childFragTrans.replace(fragmentContainerResId, newFragment);
                childFragTrans.commitAllowingStateLoss();
            }
        }
    }

    public static void loadFragmentNew(android.app.Fragment    newFragment,
                                       int         fragmentContainerResId,
                                       Activity fragmentActivity,
                                       String fragmentTAG)
    {
        // The checks use fragmentActivity, the host the fragment is loaded into, so a fragment
        // that is not yet attached can still be loaded.
        if (!(fragmentActivity instanceof BaseActivity) || !((BaseActivity)fragmentActivity).isFinished())
        {
            if (    fragmentActivity != null &&
                    (fragmentActivity == null || (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !fragmentActivity.isDestroyed())) )
            {
                // Same as loadFragment but for platform android.app fragments, which live in
                // getFragmentManager, not the support manager.
                final FrameLayout lyt = (FrameLayout) fragmentActivity.findViewById(fragmentContainerResId);
                lyt.removeAllViews();
                final android.app.FragmentTransaction transaction = fragmentActivity.getFragmentManager().beginTransaction();
                transaction.replace(fragmentContainerResId, newFragment, fragmentTAG);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void showToast( Context context, String message)
    {
        // A null context is ignored silently rather than throwing.
        if(context != null)
            showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast( Context context, String message, int duration)
    {
        if(context != null)
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Add color to a drawable icon
     *
     * @param c
     * @param colorId
     * @param drawableId
     * @param imageView
     */
    public static void setIconColor(Context c, int colorId, int drawableId, ImageView imageView)
    {
        if (c != null)
        {
            Drawable d = c.getResources().getDrawable(drawableId);
            // SRC_ATOP keeps the icon's alpha shape and paints the color over every visible pixel,
            // so the icon becomes a one-colour silhouette.
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            d.setColorFilter(c.getResources().getColor(colorId), mMode);
            imageView.setImageDrawable(d);
        }
    }

    /**
     * Add color to a drawable icon
     *
     * @param c
     * @param colorId
     * @param drawableId
     */
    public static Drawable setIconColor(Context c, int colorId, int drawableId)
    {
        // Stays null when the context is null, so callers must check the result before using it.
        Drawable d = null;
        if (c != null)
        {
            d = c.getResources().getDrawable(drawableId);
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            d.setColorFilter(c.getResources().getColor(colorId), mMode);
        }
        return d;
    }

    // Shows the loading dialog
    public static void showProgressDialog(FragmentActivity activity) {
        try{
            // A call made while loading is true is ignored, so only one dialog shows at a time,
            // even across activities.
            if(activity != null && !loading){
                loaderDialog = LandetoLoadingDialog.newInstance();
                final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                // Added without a container, as a dialog fragment, under a fixed tag.
                ft.add(loaderDialog, "InformationAlertDialogFragment");
                ft.commitAllowingStateLoss();
                // Set only after the commit, so an exception thrown above leaves it false and the
                // catch below runs the dismiss.
                loading = true;
                Log.d(TAG, "showing dialog");
            }
        }catch(IllegalStateException i){
            Log.e(TAG, i.getLocalizedMessage());
            // Clears the flag and dismisses any earlier dialog so a later call can try again.
            dismissProgressDialog();
        }
    }

    public static void dismissProgressDialog(){
        // Cleared first, so even with no dialog yet the next show can proceed; the reference is
        // kept, so a second dismiss reaches the same instance again.
        loading = false;
        if(loaderDialog != null){
            Log.d(TAG, "dismissing dialog");
            loaderDialog.dismissAllowingStateLoss();
        }
    }

    public static String formatDate(int year, int monthOfYear, int dayOfMonth) {
        String date = "";
        // Day and month are zero padded to two digits and the year is not: day 7, month 3 give
        // "07/03/" plus the year. The month is printed exactly as passed, with no offset added.
        date = String.format(Locale.getDefault(), "%02d", dayOfMonth) + "/" + String.format(Locale.getDefault(), "%02d", monthOfYear) + "/" + String.valueOf(year);
        return date;
    }


    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model already starting with the manufacturer text is used alone: manufacturer "abc"
        // with model "abc 1" gives "Abc 1", with model "Z2" gives "Abc Z2". The match is case
        // sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty yields ""; only the first character changes, the rest stays as given.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static int fromPxlToDpi(Context c, float value) {
        if(c == null){
            return 0;
        }
        // Multiplies by the screen density, so it turns a dp value into pixels: 14 at density 2.0
        // gives 28, and 10.5 at 1.5 gives 15.75, rounded to 16. A null context gives 0.
        final float DP = c.getResources().getDisplayMetrics().density;
        return Math.round(value * DP);
    }

    public static float fromPxlToDpi(Context c) {
        if(c == null){
            return 0;
        }

        // Pixel size of 14 dp on this screen, as an unrounded float; 0 for a null context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, c.getResources().getDisplayMetrics());
    }


    // Get the build number using the last update time of the installed
    // package
    private static String Build(Context c) {
        String buildTimeStamp = "";
        if(c == null){
            return buildTimeStamp;
        }

        try {
            final PackageInfo pInfo = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0);
            // Starts as the version code; on API 9 and higher it is replaced by "Build/" plus the
            // package's last update time as yyyyMMdd, so the version code survives only below API
            // 9.
            buildTimeStamp = "" + pInfo.versionCode;
            if (android.os.Build.VERSION.SDK_INT >= 9) {

                final long lu = pInfo.lastUpdateTime;

                final String dateString = DateFormat.format("yyyyMMdd",
                        new Date(lu)).toString();
                buildTimeStamp = "Build/" + dateString;

            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found the value stays "".
            e.printStackTrace();
        }
        return buildTimeStamp;

    }

    // Get a string with the user agent data
    public static String UserAgent(Context c) {
        if(c == null){
            return "";
        }
        String userAgent = null;
        try {
            final PackageInfo pInfo = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0);
            final String version = pInfo.versionName;

            final String OsVersion = android.os.Build.VERSION.RELEASE;
            final Locale Loc = Locale.getDefault();
            // Yields "LetsBonus/<versionName> (Linux; U; Android <release>; <locale>; <device
            // name>) <build>", where the locale prints in its toString form, such as en_US.
            userAgent = "LetsBonus/" + version + " (Linux; U; Android "
                    + OsVersion + "; " + Loc + "; "
                    + getDeviceName() + ") " + Build(c);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves userAgent null, while a null context returned ""; callers
            // see two different failure values.
            e.printStackTrace();
        }
        return userAgent;
    }

    /** Check if Google Play services are available, offering a resolution dialog if possible */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // 2404 is the request code the error dialog reports back to the activity's
                // onActivityResult. Any non-success status returns false, even when a dialog is
                // offered, so callers must check again after the user acts.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    public static void accelerationAnimation(ImageView bottomArrow, boolean inverse, Animator.AnimatorListener listener) {

        if (inverse) {
            // translationY sets an absolute offset, not a relative move: inverse true ends 10
            // pixels below the layout position and false 10 above, and repeating one direction has
            // no further effect.
            bottomArrow.animate().setInterpolator(new AccelerateInterpolator()).setDuration(500)
                    .translationY(10).setListener(listener).start();
        } else {
            bottomArrow.animate().setInterpolator(new AccelerateInterpolator()).setDuration(500)
                    .translationY(-10).setListener(listener).start();
        }
    }

    public static void scaleDeAnimation(ImageView bottomArrow, boolean inverse, Animator.AnimatorListener listener) {

        if (inverse) {
            // scaleXBy and scaleYBy add to the current scale, so one inverse and one normal call
            // return to the start, while repeated calls of one kind keep growing or shrinking by
            // 0.05.
            bottomArrow.animate().setInterpolator(new AccelerateInterpolator()).setDuration(500)
                    .scaleXBy((float) 0.05).scaleYBy((float) 0.05).setListener(listener).start();
        } else {
            bottomArrow.animate().setInterpolator(new AccelerateInterpolator()).setDuration(500)
                    .scaleXBy((float) -0.05).scaleYBy((float) -0.05).setListener(listener).start();
        }
    }

    public static void openStore(Context context, String packageName) {
        try {
            // ".debug" is removed anywhere in the name, so debug builds open the release listing;
            // the market scheme is tried first and the web address only when no activity handles
            // it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName.replace(".debug", ""))));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName.replace(".debug", ""))));
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Empty text fails the pattern too, so only a non-empty address matching the
            // platform's email pattern returns true.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static final void hideKeyboard(AppCompatActivity context) {
        // The keyboard is hidden through the focused view's window token, so with nothing focused
        // it is left open.
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
