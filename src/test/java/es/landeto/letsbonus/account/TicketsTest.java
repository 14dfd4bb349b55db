package es.landeto.letsbonus.account;

import static es.landeto.letsbonus.account.AccountTestSupport.click;
import static es.landeto.letsbonus.account.AccountTestSupport.startNavigation;
import static es.landeto.letsbonus.account.AccountTestSupport.startNext;
import static es.landeto.letsbonus.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.PdfViewerActivity;
import es.landeto.letsbonus.ui.activity.TicketsActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.TestServer;

/**
 * J28: the signed-in customer's tickets from the navigation screen's ticket button, and a ticket's
 * PDF downloaded with the customer's credentials and shown page by page (ShadowPdfRenderer stands
 * in for the platform's renderer, which Robolectric cannot run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestSupport.App.class, shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class TicketsTest {

    @After
    public void endTest() {
        AccountTestSupport.endTest();
    }

    @Test
    public void showsThePaidTicketAndItsPdf() throws Exception {
        TestServer.server().reset();
        String idUser = AccountTestSupport.registerOnServer("ana@example.com", "secreto1");
        AccountTestSupport.paidPurchase(idUser, "ana@example.com", "10011");
        AccountTestSupport.signedInBefore("ana@example.com", "secreto1");

        NavigationActivity nav = startNavigation().get();
        click(nav.findViewById(R.id.navigation_tickets));
        final TicketsActivity tickets = startNext(nav, TicketsActivity.class).get();
        assertEquals(TicketsActivity.INTENT_REQUEST_CODE_TICKETS, AccountTestSupport.lastRequestCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) tickets.findViewById(R.id.fragment_tickets_list_card_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView list = (RecyclerView) tickets.findViewById(R.id.fragment_tickets_list_card_list);
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.findViewHolderForAdapterPosition(0).itemView);

        final PdfViewerActivity pdf = startNext(tickets, PdfViewerActivity.class).get();
        assertEquals("Menú degustación para dos", pdf.getTitle().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) pdf.findViewById(R.id.activity_pdf_viewer_pages)).getChildCount() > 0;
            }
        });
        assertEquals(1, ((LinearLayout) pdf.findViewById(R.id.activity_pdf_viewer_pages)).getChildCount());
        java.io.File saved = new java.io.File(pdf.getCacheDir(), "ticket.pdf");
        String text = new String(java.nio.file.Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF-") && text.contains("(Ticket "));
    }
}
