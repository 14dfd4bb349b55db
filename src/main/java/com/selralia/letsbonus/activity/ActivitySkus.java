/*
 * Shows FragmentDetailSelectedProduct inside a title-less, single-pane screen.
 */
package com.selralia.letsbonus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.fragment.FragmentDetailSelectedProduct;

public class ActivitySkus extends BaseActivity {

    @Override
    public boolean isMultiPane() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_skus);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                            .add(R.id.skus_container,
                                            Fragment.instantiate(this, FragmentDetailSelectedProduct.class.getCanonicalName()))
                            .commit();
        }

    }
}
