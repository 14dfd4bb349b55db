/*
 * Holds a deal-card tag read from the API: its text and its text and background colours.
 */
package es.landeto.letsbonus.modelApiOld.data;

/**
 * Coloured tag shown on a deal card; colours are hex without '#'.
 */
public class Label {

    private String text;
    /**
     * Both colours are kept as received, so a caller that parses them must add the leading '#'
     * itself.
     */
    private String txtcolor;
    private String bgcolor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTxtcolor() {
        return txtcolor;
    }

    public void setTxtcolor(String txtcolor) {
        this.txtcolor = txtcolor;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

}
