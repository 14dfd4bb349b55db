package es.landeto.letsbonus.modelApiOld.data;

/**
 * A country of the country picker: its name and its ISO code (the code cities carry as
 * countryCode).
 */
public class Country {

    private String name;
    private String code;
    private boolean selected;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
