/*
 * Drives the push-open path end to end. hubOpenedBy broadcasts the opened-push intent with a link,
 * checks that it starts NavigationActivity and builds that activity from the started intent.
 * dealScreenOpenedBy then drains the activities that screen starts until one carries the complete
 * deal. Deal links and converted web addresses are checked by the id of the deal they open. An
 * address that fails conversion is checked by the progress dialog closing with nothing started,
 * and a list link by the home pager's current page.
 */
package es.landeto.letsbonus.ui.activity;

import static es.landeto.letsbonus.ui.DealsTestSupport.app;
import static es.landeto.letsbonus.ui.DealsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.DealsTestSupport;
import es.landeto.letsbonus.ui.HeldAnswers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Links in opened pushes reach the navigation screen, which opens what they point to; web
 * addresses are converted by the server first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinksTest {

    @Before
    public void setUp() {
        // Puts every test in the Madrid starting state that DealsTestSupport prepares, before any
        // push is opened.
        DealsTestSupport.startInMadrid();
        // A new process shows no progress dialog; Utils keeps its flag in a static.
        es.landeto.letsbonus.utils.Utils.dismissProgressDialog();
    }

    /** Opens a push with the link, as the push library announces it; returns the screen it opens. */
    private Activity hubOpenedBy(String link) {
        // The action is the package name plus a fixed suffix, and setPackage limits delivery to
        // receivers of this app.
        Intent opened = new Intent(app().getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED");
        opened.setPackage(app().getPackageName());
        opened.putExtra("uri", link);
        app().sendBroadcast(opened);
        // Idling the main looper delivers the broadcast and runs what it posts, so the start is
        // recorded before it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver has no activity of its own, so the started intent is read from the
        // application's shadow.
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the push opened no screen", navigation);
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());

        // Answers are held while the hub is created, and release sits in finally so it runs even
        // when setup throws.
        HeldAnswers.hold();
        try {
            return Robolectric.buildActivity(NavigationActivity.class, navigation).setup().get();
        } finally {
            HeldAnswers.release();
        }
    }

    /**
     * Opens the link and waits until the hub has started an activity carrying EXTRA_DEAL_COMPLETE,
     * then returns that intent.
     */
    private Intent dealScreenOpenedBy(String link) {
        final Activity hub = hubOpenedBy(link);
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                Intent next;
                // Each poll drains every start recorded since the last one and skips screens
                // without the complete deal; if several carry it, the last one drained wins.
                while ((next = shadowOf(hub).getNextStartedActivity()) != null) {
                    if (next.hasExtra(DealBaseActivity.EXTRA_DEAL_COMPLETE)) {
                        started.set(next);
                    }
                }
                return started.get() != null;
            }
        });
        return started.get();
    }

    @Test
    public void aDealLinkOpensTheCompleteDeal() {
        // A custom-scheme deal link must open DealOfferActivity holding the full deal whose id
        // appears in the link.
        Intent deal = dealScreenOpenedBy("letsbonus://deal/1002/10");
        assertEquals(DealOfferActivity.class.getName(), deal.getComponent().getClassName());
        Deal complete = deal.getParcelableExtra(DealBaseActivity.EXTRA_DEAL_COMPLETE);
        assertEquals("1002", complete.getId());
    }

    @Test
    public void aWebAddressIsConvertedToTheDealItShows() {
        // The query string rides along with the address, and the deal opened is the one the server
        // maps this path to.
        Intent deal = dealScreenOpenedBy("https://m.shop.example/madrid/ofertas/entrada-doble-al-musical?utm_source=push");
        Deal complete = deal.getParcelableExtra(DealBaseActivity.EXTRA_DEAL_COMPLETE);
        assertEquals("1003", complete.getId());
    }

    @Test
    public void anAddressTheServerCannotConvertIsDropped() {
        // Right after setup the fragment with this tag, the progress dialog, is showing while the
        // conversion is pending.
        final android.support.v4.app.FragmentManager fragments =
                ((android.support.v4.app.FragmentActivity) hubOpenedBy("https://m.shop.example/madrid/ofertas/no-existe")).getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag("InformationAlertDialogFragment"));
        // The progress dialog closes and no deal opens.
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return fragments.findFragmentByTag("InformationAlertDialogFragment") == null;
            }
        });
        // hubOpenedBy already took the navigation intent, so null means no later screen, and so no
        // deal, was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aListLinkShowsTheDealsOfItsTypology() {
        // The wait below passes only once the pager exists, has its adapter and shows page 2.
        final Activity hub = hubOpenedBy("letsbonus://list/viajes/0");
        // Home is page 0, then one page per typology: ofertas, viajes, productos.
        waitUntil(new DealsTestSupport.Condition() {
            @Override
            public boolean holds() {
                ViewPager pages = (ViewPager) hub.findViewById(R.id.home_pager_fragment_pager);
                // The pager and its adapter appear after the hub's setup, so early polls can find
                // neither and must not fail on null.
                return pages != null && pages.getAdapter() != null && pages.getCurrentItem() == 2;
            }
        });
    }
}
