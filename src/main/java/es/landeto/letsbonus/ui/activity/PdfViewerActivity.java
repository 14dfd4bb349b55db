package es.landeto.letsbonus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows a ticket's PDF: downloads it from its address with the user's Authentication header (the
 * file is the endpoint itself, LetsbonusApiOld.downloadFile) and draws its pages one under another.
 */
public class PdfViewerActivity extends BaseActivity {

    public static final String EXTRA_PDF_URL = "extra_pdf_url";
    public static final String EXTRA_PDF_TITLE = "extra_pdf_title";

    private LinearLayout pagesView;
    private TextView messageView;

    public static void startActivityWithUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(EXTRA_PDF_URL, url);
        intent.putExtra(EXTRA_PDF_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        if (getIntent().getStringExtra(EXTRA_PDF_TITLE) != null) {
            setTitle(getIntent().getStringExtra(EXTRA_PDF_TITLE));
        }
        pagesView = (LinearLayout) findViewById(R.id.activity_pdf_viewer_pages);
        messageView = (TextView) findViewById(R.id.activity_pdf_viewer_message);

        download(getIntent().getStringExtra(EXTRA_PDF_URL));
    }

    private void download(String url) {
        UserCredentials credentials = LetsbonusApp.Session.getCache().getUserCredentials(this);
        String auth = credentials != null ? credentials.getAuthentication() : "";
        Utils.showProgressDialog(this);
        LetsbonusRestClient.getInstance(this, url).getApiOldDynamic().downloadFile(auth, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (isFinished()) {
                    return;
                }
                Utils.dismissProgressDialog();
                try {
                    showPdf(save(result));
                } catch (IOException e) {
                    messageView.setText(R.string.pdf_viewer_message_error);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinished()) {
                    return;
                }
                Utils.dismissProgressDialog();
                messageView.setText(LetsbonusRestErrorHandler.getGeneralErrorText(PdfViewerActivity.this, error));
            }
        });
    }

    /**
     * The downloaded ticket, kept in the cache folder (PdfRenderer reads a file).
     */
    private File save(Response result) throws IOException {
        File file = new File(getCacheDir(), "ticket.pdf");
        InputStream in = result.getBody().in();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void showPdf(File file) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(descriptor);
        } finally {
            if (renderer == null) {
                descriptor.close();
            }
        }
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView pageView = new ImageView(this);
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pagesView.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } finally {
            renderer.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
