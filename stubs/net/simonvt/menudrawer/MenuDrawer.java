// Stand-in for net.simonvt.menudrawer.MenuDrawer (MenuDrawer: the served 3.0.x lack attach(Activity, int, Position)).
package net.simonvt.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content in a drawer: the menu lies under the content, and opening the drawer
 * slides the content aside by the menu's size to show it.
 */
public class MenuDrawer extends FrameLayout {

    /** The drawer is put in the activity's content view, under its title/action bar. */
    public static final int MENU_DRAG_CONTENT = 0;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int ANIMATION_MS = 250;

    private final Position position;
    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    private int menuSize;
    private int touchMode = TOUCH_MODE_BEZEL;
    private boolean menuVisible;

    MenuDrawer(Context context, Position position) {
        super(context);
        this.position = position;
        menuSize = (int) (240 * getResources().getDisplayMetrics().density);
        menuContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        addView(menuContainer, menuLayoutParams());
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuContainer.setVisibility(INVISIBLE);
    }

    /** Puts a new drawer in place of the activity's content; set the content with setContentView. */
    public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
        // The library's MenuDrawer also takes a window drag mode that puts the drawer over the
        // whole window. This stub takes only MENU_DRAG_CONTENT and throws for any other value.
        if (dragMode != MENU_DRAG_CONTENT) {
            throw new IllegalArgumentException("Unknown menu mode: " + dragMode);
        }
        MenuDrawer drawer = new MenuDrawer(activity, position);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(drawer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return drawer;
    }

    private LayoutParams menuLayoutParams() {
        boolean horizontal = position == Position.LEFT || position == Position.RIGHT;
        LayoutParams params = new LayoutParams(horizontal ? menuSize : LayoutParams.MATCH_PARENT,
                horizontal ? LayoutParams.MATCH_PARENT : menuSize);
        switch (position) {
            case RIGHT:
                params.gravity = Gravity.RIGHT;
                break;
            case TOP:
                params.gravity = Gravity.TOP;
                break;
            case BOTTOM:
                params.gravity = Gravity.BOTTOM;
                break;
            default:
                params.gravity = Gravity.LEFT;
        }
        return params;
    }

    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
    }

    public void setMenuSize(int size) {
        menuSize = size;
        menuContainer.setLayoutParams(menuLayoutParams());
        if (menuVisible) {
            slide(false);
        }
    }

    /** How the menu may be dragged open; the stand-in opens and closes it only when asked. */
    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void openMenu(boolean animate) {
        menuVisible = true;
        menuContainer.setVisibility(VISIBLE);
        slide(animate);
    }

    public void closeMenu(boolean animate) {
        menuVisible = false;
        slide(animate);
    }

    public void toggleMenu(boolean animate) {
        if (menuVisible) {
            closeMenu(animate);
        } else {
            openMenu(animate);
        }
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    private void slide(boolean animate) {
        int offset = menuVisible ? menuSize : 0;
        float x = position == Position.LEFT ? offset : position == Position.RIGHT ? -offset : 0;
        float y = position == Position.TOP ? offset : position == Position.BOTTOM ? -offset : 0;
        contentContainer.animate().cancel();
        if (animate) {
            contentContainer.animate().translationX(x).translationY(y).setDuration(ANIMATION_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideMenuIfClosed();
                        }
                    });
        } else {
            contentContainer.setTranslationX(x);
            contentContainer.setTranslationY(y);
            hideMenuIfClosed();
        }
    }

    private void hideMenuIfClosed() {
        if (!menuVisible) {
            menuContainer.setVisibility(INVISIBLE);
        }
    }
}
