/*
 * A non-cancelable dialog fragment that shows a rotating loader icon on a transparent, untitled
 * window, sized to a 100dp square each time it starts.
 */
package es.landeto.letsbonus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import es.landeto.letsbonus.R;

public class LandetoLoadingDialog extends DialogFragment {

    public static LandetoLoadingDialog newInstance() {
        LandetoLoadingDialog frag = new LandetoLoadingDialog();
        // With cancelable off, back presses and outside taps do not dismiss it; the caller has to
        // dismiss it.
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_loading_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // View.setBackground only exists from API level 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, or the dialog framework
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // transparent background and layout
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This full-size layout is replaced by the 100dp square in onStart.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View loadingIcon = view.findViewById(R.id.icon_loader);
        // The rotation from R.anim.rotate360loader starts as soon as the dialog is built.
        loadingIcon.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate360loader));

        return dialog;
    }

    /**
     * Resize the dialog to a 100dp square
     */
    @Override
    public void onStart() {

        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, so resizing is
        // skipped then.
        if (getDialog() != null) {
            Context context = getActivity().getApplicationContext();
            // convert 100dp to pixels
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts dp to pixels and rounds by adding 0.5 before truncating: at density 2.0,
            // 100 × 2.0 + 0.5 = 200.5, which gives 200 px.
            int width = (int) (100f * scale + 0.5f);
            int height = (int) (100f * scale + 0.5f);
            // A zero size, which happens only if density is 0, falls back to WRAP_CONTENT instead
            // of a window with no area.
            if (width == 0)
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == 0)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
