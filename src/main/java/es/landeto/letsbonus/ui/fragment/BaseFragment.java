package es.landeto.letsbonus.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (support library fragments hosted by BaseActivity screens).
 */
public class BaseFragment extends Fragment {
}
