/*
 * Holds one review comment as Gson reads it: author name, date kept as a string, title, text and a
 * numeric rating.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class Comment {

    private String name;
    private String date;
    private String title;
    private String text;
    /**
     * A float, so fractional ratings such as 4.5 are kept; Gson leaves 0 when the field is absent.
     */
    private float rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

}
