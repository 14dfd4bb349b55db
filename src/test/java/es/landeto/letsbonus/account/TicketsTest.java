/*
 * The tests register a customer with a paid purchase on the test server, store their sign-in and
 * open the navigation screen. From there they tap through to the tickets list and the PDF viewer,
 * running the main looper until the answers arrive. One test follows the path to a shown page and
 * the saved file. Another checks that the list still opens a ticket after its activity is
 * recreated. The third closes the list while the server's answers are held back and passes if
 * nothing throws.
 */
package es.landeto.letsbonus.account;

import static es.landeto.letsbonus.account.AccountTestSupport.click;
import static es.landeto.letsbonus.account.AccountTestSupport.startNavigation;
import static es.landeto.letsbonus.account.AccountTestSupport.startNext;
import static es.landeto.letsbonus.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.ui.HeldAnswers;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.PdfViewerActivity;
import es.landeto.letsbonus.ui.activity.TicketsActivity;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/**
 * The signed-in customer's tickets from the navigation screen's ticket button, and a ticket's
 * PDF downloaded with the customer's credentials and shown page by page (ShadowPdfRenderer stands
 * in for the platform's renderer, which Robolectric cannot run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestSupport.App.class, shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class TicketsTest {

    // Runs after every test, even a failing one.
    @After
    public void endTest() {
        AccountTestSupport.endTest();
    }

    @Test
    public void showsThePaidTicketAndItsPdf() throws Exception {
        NavigationActivity nav = navigationOfACustomerWithATicket();
        click(nav.findViewById(R.id.navigation_tickets));
        final TicketsActivity tickets = startNext(nav, TicketsActivity.class).get();
        // The navigation screen must start the list for a result under this request code.
        assertEquals(TicketsActivity.INTENT_REQUEST_CODE_TICKETS, AccountTestSupport.lastRequestCode);
        // The list is filled from the server's answer, so it is empty until the looper has
        // delivered it.
        waitFor(listShown(tickets));
        RecyclerView list = (RecyclerView) tickets.findViewById(R.id.fragment_tickets_list_card_list);
        // The customer has one paid purchase, hence one ticket.
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.findViewHolderForAdapterPosition(0).itemView);

        final PdfViewerActivity pdf = startNext(tickets, PdfViewerActivity.class).get();
        assertEquals("Menú degustación para dos", pdf.getTitle().toString());
        // Page views are added only after the download and rendering finish.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) pdf.findViewById(R.id.activity_pdf_viewer_pages)).getChildCount() > 0;
            }
        });
        // One view per page the renderer counted.
        assertEquals(1, ((LinearLayout) pdf.findViewById(R.id.activity_pdf_viewer_pages)).getChildCount());
        // The viewer keeps the download as ticket.pdf in its cache; the header and text check show
        // the stored bytes are the PDF itself.
        java.io.File saved = new java.io.File(pdf.getCacheDir(), "ticket.pdf");
        String text = new String(java.nio.file.Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF-") && text.contains("(Ticket "));
    }

    private static NavigationActivity navigationOfACustomerWithATicket() throws Exception {
        // Order matters: the server is emptied, the user registered, a paid purchase added under
        // the returned user id, and the sign-in stored before the navigation screen starts.
        TestServer.server().reset();
        String idUser = AccountTestSupport.registerOnServer("ana@example.com", "secreto1");
        AccountTestSupport.paidPurchase(idUser, "ana@example.com", "10011");
        AccountTestSupport.signedInBefore("ana@example.com", "secreto1");
        return startNavigation().get();
    }

    private static Callable<Boolean> listShown(final TicketsActivity tickets) {
        return () -> {
            RecyclerView list = (RecyclerView) tickets.findViewById(R.id.fragment_tickets_list_card_list);
            // The view or its adapter may not exist yet when polled, so each is checked for null.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        };
    }

    @Test
    public void aTicketStillOpensAfterTheScreenIsMadeAgain() throws Exception {
        NavigationActivity nav = navigationOfACustomerWithATicket();
        click(nav.findViewById(R.id.navigation_tickets));
        ActivityController<TicketsActivity> screen = startNext(nav, TicketsActivity.class);
        waitFor(listShown(screen.get()));
        // Recreating replaces the activity instance; the new one must be fetched and its list
        // waited for again.
        screen.recreate();
        TicketsActivity tickets = screen.get();
        waitFor(listShown(tickets));
        RecyclerView list = (RecyclerView) tickets.findViewById(R.id.fragment_tickets_list_card_list);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent next;
        do { // the recreate is recorded first
            // Each call pops one recorded intent; the loop ends at the viewer's intent or, when
            // none is left, at null, which fails below.
            next = shadowOf(tickets).getNextStartedActivity();
        } while (next != null && !PdfViewerActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("tapping the ticket opened nothing", next);
    }

    @Test
    public void leavingTheTicketsBeforeTheyArrive() throws Exception {
        NavigationActivity nav = navigationOfACustomerWithATicket();
        // Routes the app through HeldAnswers so its answers can be delayed.
        UtilsPreferences.setStringInPreferences(nav, HeldAnswers.baseUrl(), LetsbonusRestClient.PREFERENCE_API_HOST);
        // Held before the tap, so the tickets request cannot be answered before the screen is
        // gone.
        HeldAnswers.hold();
        click(nav.findViewById(R.id.navigation_tickets));
        ActivityController<TicketsActivity> tickets = startNext(nav, TicketsActivity.class);
        // The activity is finished and driven to destroyed while its request is still unanswered.
        tickets.get().finish();
        tickets.pause().stop().destroy();
        // Releasing lets the answer reach a destroyed screen; finishing the requests and idling
        // the looper run its callbacks.
        HeldAnswers.release();
        TestServer.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
