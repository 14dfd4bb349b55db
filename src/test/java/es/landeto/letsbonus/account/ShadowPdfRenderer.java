/*
 * Replaces the platform PDF renderer under Robolectric without native code. The constructor reads
 * the whole file and refuses data without the PDF header. It then counts page objects and keeps
 * the first MediaBox size. openPage builds a real Page object and copies that size into the page's
 * shadow, so every page reports the size found at construction.
 */
package es.landeto.letsbonus.account;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test stand-in for the platform's PDF renderer, whose native library Robolectric lacks and has
 * no shadow for: it opens a file only if it is a PDF, counts its pages and gives each the size of
 * its MediaBox; drawing leaves the bitmap as it is.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * The lookahead rejects any word character after "Page", so "/Type /Page" counts and
     * "/Type/Pages" (the page tree) does not.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    /**
     * Matches only boxes starting at 0 0 with whole-number sizes, e.g. "[0 0 595 842]" gives 595
     * by 842; "[0 0 612.0 792.0]" is not matched and the defaults stay.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)\\s*\\]");

    @RealObject
    private PdfRenderer real;
    private int pages;
    /**
     * Used when no MediaBox matches.
     */
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        // ISO-8859-1 maps each byte to exactly one char, so binary stream data cannot break the
        // decoding before the regex scan.
        String text = bytes.toString("ISO-8859-1");
        // Refusing with an IOException lets callers' error path for a bad download run under test.
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format");
        }
        Matcher page = PAGE.matcher(text);
        // Each match adds one page, so a file with no page objects reports zero pages.
        while (page.find()) {
            pages++;
        }
        Matcher box = MEDIA_BOX.matcher(text);
        // Only the first box is read, so all pages share its size.
        if (box.find()) {
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Under Robolectric this reaches ShadowPage's empty constructor, so nothing native runs.
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        // The size fields are package-private, so they are set on the shadow directly.
        ShadowPage shadow = org.robolectric.shadow.api.Shadow.extract(page);
        shadow.width = width;
        shadow.height = height;
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /**
         * The bitmap is left as passed, so tests can see page views added but not their pixels.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
