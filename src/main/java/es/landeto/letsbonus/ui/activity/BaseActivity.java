package es.landeto.letsbonus.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.melvarel.sdk.SMBaseActivity;

import es.landeto.letsbonus.R;

/**
 * Base of the app's screens: the SDK's base activity (pushes shown in the foreground, device
 * registered), a toolbar action bar and the state checks that network callbacks make before they
 * touch a screen.
 */
public class BaseActivity extends SMBaseActivity {

    /**
     * The screen's toolbar; deal screens bind it from R.id.tool_bar, others keep their own field.
     */
    Toolbar toolbar;

    private boolean stateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * True once the screen is finishing or destroyed: a late callback must leave it alone.
     */
    public boolean isFinished() {
        return isFinishing() || isDestroyed();
    }

    /**
     * True when the screen can no longer change its fragments: finished, or its state already
     * saved.
     */
    public boolean isUnusufullActivity() {
        return isFinished() || stateSaved;
    }

    /**
     * Height of the action bar in pixels, from the theme.
     */
    protected int getActionBarSize() {
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int size = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return size;
    }
}
