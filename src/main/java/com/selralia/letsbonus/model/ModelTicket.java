package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Esta clase modela un ticket.
 * 
 */
public class ModelTicket extends BaseEntity {

    /**
     * Identificador del ticket.
     */
    private int id;

    /**
     * Nombre de la oferta a la que pertenece el ticket.
     */
    private String title;

    /**
     * Descripcion de la oferta a la que pertenece el ticket.
     */
    private String shortDescription;

    /**
     * Url de la imagen de la oferta.
     */
    private String pictureUrl;
    private String pictureUrlList;
    private String pictureUrlThumb;

    /**
     * Url con la informacion detallada del ticket.
     */
    private String detailedTicketUrl;

    /**
     * Estado del ticket.
     */
    private int status;

    /**
     * Fecha en la que se realizo la solicitud.
     */
    private long serverEpoch;

    /**
     * Fecha en la que se compro el ticket.
     */
    private long purchaseEpoch;

    /**
     * Fecha en la que expira el ticket.
     */
    private long expirationEpoch;

    /**
     * Codigo para identificar el ticket cuando se entrega.
     */
    private String consumerCode;

    /**
     * Codigo para identificar el ticket.
     */
    private String locatorCode;

    /**
     * Descripcion de la oferta.
     */
    private String description;

    /**
     * Latitud de la oferta.
     */
    private double latitude;

    /**
     * Longitud de la oferta.
     */
    private double longitude;

    /**
     * Importe del ticket pagado.
     */
    private String priceWithCurrency;

    /**
     * Identificador de la venta.
     */
    private String saleId;

    /**
     * Url del codigo QR asociado a esta oferta
     */
    private String qrCodeUrl;

    /**
     * Cantidad de entradas contenidas en este ticket.
     */
    private int quantity;

    /**
     * Codigo externo de la venta.
     */
    private String externalCode;

    /**
     * Nivel de zoom de google maps para el ticket.
     */
    private int googleMapZoom;

    /**
     * Direccion de la oferta.
     */
    private String address;

    /**
     * Telefono de la oferta.
     */
    private String phoneNumber;

    /**
     * Instrucciones del ticket.
     */
    private String instructions;

    private String ticketPDF;

    private String statusMessage;

    private String statusTitle;

    private boolean trackingInfo;

    /**
     * Getters-Setters
     */

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPictureUrlList() {
        return pictureUrlList;
    }

    public String getPictureUrlThumb() {
        return pictureUrlThumb;
    }

    public String getDetailedTicketUrl() {
        return detailedTicketUrl;
    }

    /**
     * Raw status code. Nothing here maps it to statusTitle or statusMessage.
     */
    public int getStatus() {
        return status;
    }

    public long getServerEpoch() {
        return serverEpoch;
    }

    public long getPurchaseEpoch() {
        return purchaseEpoch;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public long getExpirationEpoch() {
        return expirationEpoch;
    }

    public String getConsumerCode() {
        return consumerCode;
    }

    public String getLocatorCode() {
        return locatorCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(final int quantity) {
        this.quantity = quantity;
    }

    /**
     * Latitude and longitude are 0.0 when never set, so an unset coordinate cannot be told apart
     * from zero here.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setShortDescription(final String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setPictureUrl(final String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPictureUrlList(final String pictureUrlList) {
        this.pictureUrlList = pictureUrlList;
    }

    public void setPictureUrlThumb(final String pictureUrlThumb) {
        this.pictureUrlThumb = pictureUrlThumb;
    }

    public void setDetailedTicketUrl(final String detailedTicketUrl) {
        this.detailedTicketUrl = detailedTicketUrl;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setServerEpoch(final long serverEpoch) {
        this.serverEpoch = serverEpoch;
    }

    public void setPurchaseEpoch(final long purchaseEpoch) {
        this.purchaseEpoch = purchaseEpoch;
    }

    public void setExpirationEpoch(final long expirationEpoch) {
        this.expirationEpoch = expirationEpoch;
    }

    public void setConsumerCode(final String consumerCode) {
        this.consumerCode = consumerCode;
    }

    public void setLocatorCode(final String locatorCode) {
        this.locatorCode = locatorCode;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setPriceWithCurrency(final String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public String getQrCodeUrl() {
        // Requires qrCodeUrl to be set, since contains is called on it directly. Every occurrence
        // of ".preprod" is removed, so "a.preprod.b" becomes "a.b". Other values come back
        // unchanged.
        if (qrCodeUrl.contains(".preprod"))
            return qrCodeUrl.replace(".preprod", "");
        return qrCodeUrl;
    }

    public void setQrCodeUrl(final String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(final String externalCode) {
        this.externalCode = externalCode;
    }

    /**
     * 0 when never set.
     */
    public int getGoogleMapZoom() {
        return googleMapZoom;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setGoogleMapZoom(final int googleMapZoom) {
        this.googleMapZoom = googleMapZoom;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(final String instructions) {
        this.instructions = instructions;
    }

    public String getFormatedExpirationEpoc() {
        // Epochs are stored in seconds. The multiplication is done in long, so it cannot overflow
        // int. Example: 1000 seconds becomes 1 000 000 ms.
        final Date expiry = new Date(expirationEpoch * 1000);
        // Any year letter count other than two prints the year in full, so "yyy" gives all four
        // digits. Formatting uses the device's default locale and time zone, so the same epoch can
        // show a different day on different devices.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd / MM / yyy");
        return simpleDateFormat.format(expiry);
    }

    public String getFormatedPurchaseEpoc() {
        // Same seconds-to-milliseconds conversion and the same pattern as
        // getFormatedExpirationEpoc.
        final Date expiry = new Date(purchaseEpoch * 1000);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd / MM / yyy");
        return simpleDateFormat.format(expiry);
    }

    public String getTicketPDF() {
        return ticketPDF;
    }

    public void setTicketPDF(final String ticketPDF) {
        this.ticketPDF = ticketPDF;
    }

    public String getSaleId() {
        return this.saleId;
    }

    public void setSaleId(final String saleId) {
        this.saleId = saleId;
    }

    /**
     * FUNCION Recupera el mensaje de estado del ticket.
     * 
     * @return Mensaje del estado del ticket.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * FUNCION Mofifica el mensaje de estado del ticket.
     * 
     * @param statusMessage
     *            Mensaje del estado del ticket.
     */
    public void setStatusMessage(final String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * FUNCION Obtiene el titulo del estado.
     * 
     * @return Titulo del estado.
     */
    public String getStatusTitle() {
        return this.statusTitle;
    }

    /**
     * FUNCION Modifica el titulo del estado.
     * 
     * @param statusTitle
     */
    public void setStatusTitle(final String statusTitle) {
        this.statusTitle = statusTitle;
    }

    /**
     * FUNCION Obtienne la informacion de si el ticket es trackeado.
     * 
     * @return True si se traquea el ticket.
     */
    public boolean isTrackingInfo() {
        return this.trackingInfo;
    }

    /**
     * FUNCION Establece la informacion de si se trackea el ticket.
     * 
     * @param track
     */
    public void setTrackingInfo(final boolean track) {
        // Defaults to false until set.
        this.trackingInfo = track;
    }
}
