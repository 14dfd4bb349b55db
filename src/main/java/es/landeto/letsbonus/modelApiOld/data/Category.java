package es.landeto.letsbonus.modelApiOld.data;

/**
 * A category of a typology. Id "0" is the all-categories row that the picker adds; selected is
 * kept on the device only.
 */
public class Category {

    private String id;
    private String name;
    private String slug;
    private boolean selected;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
