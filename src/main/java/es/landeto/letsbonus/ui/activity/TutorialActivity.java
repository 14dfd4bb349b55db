/*
 * Reads the page texts from a string array resource and has an inline PagerAdapter inflate one
 * text page per entry. Whether the current page is the last decides both the button's label and
 * its action: before the last page it moves forward one page, and on the last it opens the
 * navigation screen. Skip opens the navigation screen from any page, and the screen-open event is
 * tracked once per onCreate.
 */
package es.landeto.letsbonus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;

/**
 * Introduction shown on the first launch: a few pages that tell what the app offers, then the
 * navigation screen (which asks for the city first).
 */
public class TutorialActivity extends BaseActivity {

    private ViewPager pager;
    private Button next;

    /**
     * Starts the tutorial as the root of a fresh task and finishes the caller, so back from the
     * tutorial cannot return to the old screens.
     */
    public static void startAndClear(Activity activity) {
        Intent intent = new Intent(activity, TutorialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Declared final so the adapter and listeners below can use the same array for the page
        // count and the texts.
        final String[] pages = getResources().getStringArray(R.array.tutorial_pages);

        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own view, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.item_tutorial_page, container, false);
                ((TextView) page.findViewById(R.id.item_tutorial_page_text)).setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This pairs with the addView in instantiateItem and removes pages the pager no
                // longer keeps.
                container.removeView((View) object);
            }
        });

        next = (Button) findViewById(R.id.tutorial_next);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 pages, selecting position 2 shows the start label, and going back to 0 or
                // 1 restores the next label.
                next.setText(position == pages.length - 1 ? R.string.tutorial_start : R.string.tutorial_next);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, a click on page 0 or 1 moves forward one page, and a click on page
                // 2 opens the navigation screen.
                if (pager.getCurrentItem() < pages.length - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    NavigationActivity.startAndClear(TutorialActivity.this);
                }
            }
        });
        findViewById(R.id.tutorial_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivity.startAndClear(TutorialActivity.this);
            }
        });

        GoogleTagManagerController.trackOpenScreenInit(this);
    }
}
