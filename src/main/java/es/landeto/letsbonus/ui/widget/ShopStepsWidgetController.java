/*
 * Colors one of four step indicators inside a steps view black, picked by a step name constant.
 * drawSteps hides the whole view when there are no steps, reveals the optional step layouts for
 * three or four steps, then matches the step name ignoring case. An unknown name highlights
 * nothing, and no state is kept between calls.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import es.landeto.letsbonus.R;

/**
 * Highlights the current shop step
 */
public class ShopStepsWidgetController {

    public static final String STEP_START = "step_start";
    public static final String STEP_SECOND = "step_second";
    public static final String STEP_THIRD = "step_third";
    public static final String STEP_LAST = "step_last";

    /**
     * Layouts 2 and 3 are only ever made VISIBLE here, so a later call with fewer steps on the
     * same view does not hide them again.
     */
    public void drawSteps(Context context, View stepsView, int totalSetps, String actualStep) {
        View stepColor1 = ButterKnife.findById(stepsView, R.id.item_shop_steps_layout_color_1);
        View stepColor2 = ButterKnife.findById(stepsView, R.id.item_shop_steps_layout_color_2);
        View stepColor3 = ButterKnife.findById(stepsView, R.id.item_shop_steps_layout_color_3);
        View stepColor4 = ButterKnife.findById(stepsView, R.id.item_shop_steps_layout_color_4);

        if (totalSetps == 0) {
            stepsView.setVisibility(View.GONE);
        } else {
            if (totalSetps >= 3) {
                stepsView.findViewById(R.id.item_shop_steps_layout_2).setVisibility(View.VISIBLE);
            }

            if (totalSetps >= 4) {
                stepsView.findViewById(R.id.item_shop_steps_layout_3).setVisibility(View.VISIBLE);
            }

            if (actualStep.equalsIgnoreCase(STEP_START)) {
                activeView(context, stepColor1);
            } else if (actualStep.equalsIgnoreCase(STEP_SECOND)) {
                activeView(context, stepColor2);
            } else if (actualStep.equalsIgnoreCase(STEP_THIRD)) {
                activeView(context, stepColor3);
            } else if (actualStep.equalsIgnoreCase(STEP_LAST)) {
                activeView(context, stepColor4);
            }
        }
    }

    /**
     * Other indicators are not reset, so one made black by an earlier call stays black.
     */
    private void activeView(Context context, View view) {
        view.setBackgroundColor(context.getResources().getColor(android.R.color.black));
    }
}
