/*
 * Describes one purchased ticket as text fields, including three epoch timestamps held as strings.
 * The only logic is turning the expiration epoch into a day/month/year string for display. All
 * other members store or return a field unchanged.
 */
package es.landeto.letsbonus.modelApiOld.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DealTicket {

    private String id;
    private String saleId;
    private String priceWithCurrency;
    private String pictureUrl;
    private String pictureUrlList;
    private String pictureUrlThumb;
    private String ticketPDF;
    private String trackingInfo;
    private String title;
    private String shortDescription;
    private String detailedTicketUrl;
    private String status;
    private String serverEpoch;
    /**
     * Each epoch field is kept as a string, and only expirationEpoch is ever parsed in this class.
     */
    private String purchaseEpoch;
    private String expirationEpoch;

    public DealTicket() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrlList() {
        return pictureUrlList;
    }

    public void setPictureUrlList(String pictureUrlList) {
        this.pictureUrlList = pictureUrlList;
    }

    public String getPictureUrlThumb() {
        return pictureUrlThumb;
    }

    public void setPictureUrlThumb(String pictureUrlThumb) {
        this.pictureUrlThumb = pictureUrlThumb;
    }

    public String getTicketPDF() {
        return ticketPDF;
    }

    public void setTicketPDF(String ticketPDF) {
        this.ticketPDF = ticketPDF;
    }

    public String getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(String trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDetailedTicketUrl() {
        return detailedTicketUrl;
    }

    public void setDetailedTicketUrl(String detailedTicketUrl) {
        this.detailedTicketUrl = detailedTicketUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServerEpoch() {
        return serverEpoch;
    }

    public void setServerEpoch(String serverEpoch) {
        this.serverEpoch = serverEpoch;
    }

    public String getPurchaseEpoch() {
        return purchaseEpoch;
    }

    public void setPurchaseEpoch(String purchaseEpoch) {
        this.purchaseEpoch = purchaseEpoch;
    }

    public String getExpirationEpoch() {
        return expirationEpoch;
    }

    public void setExpirationEpoch(String expirationEpoch) {
        this.expirationEpoch = expirationEpoch;
    }

    /**
     * Parses expirationEpoch as whole seconds and multiplies by 1000 to get the milliseconds Date
     * expects. For example, "86400" becomes 86400000 ms, which prints "02 / 01 / 1970" in UTC. A
     * null or non-numeric value throws NumberFormatException.
     */
    public String getFormatedExpirationEpoc() {

        Date expiry = new Date(Long.parseLong(expirationEpoch)*1000);
        // The formatter uses the device's default time zone, so the same epoch can print a
        // different day in another zone. The three-letter year pattern still prints the full year,
        // such as 1970.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd / MM / yyy");

        return simpleDateFormat.format(expiry);
    }
}
