/*
 * Supplies the profile_screen layout as the content of a ProfileView. Each constructor passes
 * straight through to ProfileView.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import es.landeto.letsbonus.R;

public class ProfileScreenView extends ProfileView {
  public ProfileScreenView(Context context) {
    super(context);
  }

  public ProfileScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ProfileScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ProfileScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Chooses the layout resource that ProfileView inflates.
   */
  @Override
  protected int getViewToInflate() {
    return R.layout.profile_screen;
  }
}
