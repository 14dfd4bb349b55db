/*
 * A FrameLayout header that inflates a profile layout, binds its child views, colors them, and
 * shows the session user's avatar, a credit line and two menu items that highlight while pressed.
 * Every constructor runs initView before applyAttrs, because applyAttrs writes to views that only
 * exist after inflating and binding. setMiddleView shows or hides the credit text, and its hide
 * and show helpers share the textSize field to restore the font size after hiding. setProfileView
 * builds a Gravatar URL from the MD5 of the user's mail and loads it with Glide, falling back to a
 * gender-based drawable. updateProfilePicture runs it again.
 */
package es.landeto.letsbonus.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp.Session;
import es.landeto.letsbonus.utils.MD5Util;

public class ProfileView extends FrameLayout {

    /**
     * Filled by the generated binder during initView; each id must exist in the layout that
     * getViewToInflate returns.
     */
    @Bind(R.id.item_menu_header_name)
    TextView viewName;

    @Bind(R.id.item_menu_header_credit)
    TextView viewCredit;

    @Bind(R.id.item_menu_header_city)
    TextView viewCity;

    @Bind(R.id.item_menu_header_tickets)
    TextView viewTickets;

    @Bind(R.id.item_menu_header_messages)
    TextView viewMessages;

    @Bind(R.id.item_menu_header_horizontal_line)
    View viewHLine;

    @Bind(R.id.item_menu_header_vertical_line)
    View viewVLine;

    @Bind(R.id.item_menu_header_credit_number)
    TextView viewCreditNumber;

    @Bind(R.id.item_menu_header_settings)
    View viewSettings;

    @Bind(R.id.item_menu_header_logo)
    ImageView viewLogo;

    @Bind(R.id.navigation_header_container_profile)
    View background;

    /**
     * Last credit font size captured from viewCredit, or 0 before one has been seen. It is saved
     * in pixels and turned into sp only in showMiddleView.
     */
    private float textSize = 0;
    /**
     * Full avatar URL built in setProfileView, not just a digest.
     */
    private String hash;

    /**
     * Without attributes applyAttrs never runs, so the colors stay as the inflated layout defines
     * them.
     */
    public ProfileView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttrs(attrs, context, 0);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttrs(attrs, context, defStyleAttr);
    }

    /**
     * This four-argument FrameLayout constructor exists only on API 21 and up.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        applyAttrs(attrs, context, defStyleAttr, defStyleRes);
    }

    private void applyAttrs(AttributeSet attributeSet, Context context, int defStyle) {
        applyAttrs(attributeSet, context, defStyle, 0);
    }

    private void applyAttrs(AttributeSet attributeSet, Context context, int defStyle, int defStyleRes) {
        // Indexes 0 and 1 are positions in the R.styleable.ProfileView array, text color then
        // background color, and both default to white. The array is recycled right away because
        // both values are already copied into ints.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProfileView, defStyle, defStyleRes);
        int colorText = typedArray.getColor(0, Color.WHITE);
        int colorBackground = typedArray.getColor(1, Color.WHITE);
        typedArray.recycle();

        // viewCreditNumber is not recolored here, and setMiddleView later replaces the viewCredit
        // color.
        viewMessages.setTextColor(colorText);
        viewTickets.setTextColor(colorText);
        viewCity.setTextColor(colorText);
        viewCredit.setTextColor(colorText);
        viewName.setTextColor(colorText);
        background.setBackgroundColor(colorBackground);
    }

    /**
     * A non-empty creditNumber gives the label the lb_brow_edit_text color and shows the number. A
     * null or empty one turns the label lb_red and removes the number with GONE. An empty text
     * hides the label whatever the number does.
     */
    public void setMiddleView(String text, String creditNumber) {

        if (!TextUtils.isEmpty(creditNumber)) {
            viewCredit.setTextColor(getResources().getColor(R.color.lb_brow_edit_text));
            viewCreditNumber.setText(creditNumber);
            viewCreditNumber.setVisibility(VISIBLE);
        } else {
            viewCredit.setTextColor(getResources().getColor(R.color.lb_red));
            viewCreditNumber.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(text)) {
            hideMiddleView();
        } else {
            viewCredit.setText(text);
            showMiddleView();
        }
    }

    /**
     * Saves the current size before setting it to 0. The nonzero check matters because a second
     * hide would otherwise store 0 and lose the size.
     */
    private void hideMiddleView() {
        if (viewCredit.getTextSize() != 0) {
            textSize = viewCredit.getTextSize();
        }
        viewCredit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
        viewCredit.setVisibility(INVISIBLE);
    }

    /**
     * getTextSize returns pixels but setTextSize is called with SP, so the size is divided by
     * scaledDensity. For example, 42 px at a scaledDensity of 3.0 becomes 14 sp, the same size on
     * screen. If no nonzero size was ever captured, the label stays hidden.
     */
    private void showMiddleView() {
        if (viewCredit.getTextSize() != 0) {
            textSize = viewCredit.getTextSize();
        }
        if (textSize != 0) {
            final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            textSize = textSize / scaledDensity;
            viewCredit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            viewCredit.setVisibility(VISIBLE);
        }
    }

    /**
     * Order matters: inflating adds the children to this view, binding fills the fields, and only
     * then can setProfileView and the listeners use viewLogo, viewTickets and viewMessages.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(getViewToInflate(), this);
        ButterKnife.bind(this);
        setProfileView();

        // possible listeners to menu objects
        setListenerDrawableTopState(viewTickets, R.drawable.ic_tickets_on, R.drawable.ic_tickets_off);
        setListenerDrawableTopState(viewMessages, R.drawable.ic_mensajes_on, R.drawable.ic_mensajes_off);

        viewCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ciudad, 0, R.drawable.ic_flecha, 0);
    }

    /**
     * The item starts with the off icon above its text and a normal typeface. A press swaps in the
     * on icon and bold, and release or cancel restores both.
     */
    private void setListenerDrawableTopState(final TextView component, final int srcOn, final int srcOff) {
        component.setTypeface(null, Typeface.BOLD);
        component.setTypeface(null, Typeface.NORMAL);
        component.setCompoundDrawablesWithIntrinsicBounds(0, srcOff, 0, 0);
        component.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        component.setCompoundDrawablesWithIntrinsicBounds(0, srcOn, 0, 0);
                        component.setTypeface(null, Typeface.BOLD);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        component.setCompoundDrawablesWithIntrinsicBounds(0, srcOff, 0, 0);
                        component.setTypeface(null, Typeface.NORMAL);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        component.setCompoundDrawablesWithIntrinsicBounds(0, srcOff, 0, 0);
                        component.setTypeface(null, Typeface.NORMAL);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view still gets its normal
                // click handling.
                return false;
            }
        });
    }

    /**
     * Subclasses can override this to inflate another layout, but it must contain every id the
     * binder requires.
     */
    protected int getViewToInflate() {
        return R.layout.profile_header;
    }

    /**
     * In a layout editor preview the method returns at once, so it never touches the session cache
     * or the network.
     */
    private void setProfileView() {
        if (isInEditMode()) return;

        // A logged-out user gets the digest of a fixed string. With d=404, Gravatar answers 404
        // when no image exists, and Glide then shows the error drawable.
        if (!Session.getCache().isUserLoggedIn(getContext())) {
            hash = "https://www.gravatar.com/avatar/" + MD5Util.md5Hex("--") + "?d=404";
        } else {
            hash = "https://www.gravatar.com/avatar/" + MD5Util.md5Hex(Session.getCache().getUser(getContext()).getBody().getMail()) + "?d=404";
        }

        // The fallback is the undefined avatar. A gender of "h" picks the boy avatar and "m" the
        // girl avatar, both ignoring case, and any other value keeps the fallback.
        int rscProfile = R.drawable.ic_undefined_avatar;

        if (Session.getCache().getUser(getContext()) != null
                && Session.getCache().getUser(getContext()).getBody() != null
                && !TextUtils.isEmpty(Session.getCache().getUser(getContext()).getBody().getGender())) {
            if (Session.getCache().getUser(getContext()).getBody().getGender().equalsIgnoreCase("h")) {
                rscProfile = R.drawable.ic_boy_avatar;
            } else if (Session.getCache().getUser(getContext()).getBody().getGender().equalsIgnoreCase("m")) {
                rscProfile = R.drawable.ic_girl_avatar;
            }
        }

        // The current logo stays as placeholder while the image loads. Disk caching is off, so
        // each call fetches again. An IllegalArgumentException while starting the load is ignored
        // and leaves the current image.
        try {
            Glide.with(getContext())
                    .load(hash)
                    .placeholder(viewLogo.getDrawable())
                    .error(rscProfile)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewLogo);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Rebuilds the URL and fallback from the current session, for example after the logged-in user
     * changes.
     */
    public void updateProfilePicture() {
        setProfileView();
    }

}
