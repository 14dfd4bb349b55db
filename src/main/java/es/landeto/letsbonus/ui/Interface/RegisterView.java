package es.landeto.letsbonus.ui.Interface;

/**
 * The register screen: shows the picked city and birth date and opens the date picker.
 */
public interface RegisterView extends RegisterLoginView {

    void setCityText(String city);

    void setDateText(String date);

    void showCalendar(String year, String month, String day);
}
