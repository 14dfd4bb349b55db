/*
 * Holds one vertical of a city as Gson reads it: its id, name, slug and url, two display flags,
 * and the categories its deals are filtered by.
 */
package es.landeto.letsbonus.modelApiOld.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical (typology) of a city, with the categories its deals are filtered by.
 */
public class Typology {

    private String id;
    private String name;
    private String slug;
    private String url;
    /**
     * Both flags are primitive booleans, so they default to false when the API omits them.
     */
    private boolean displayMap;
    private boolean displayNearToMe;
    /**
     * Starts as an empty list, so a reply without a categories field still gives an empty list
     * rather than null; setCategories(null) undoes that.
     */
    private List<Category> categories = new ArrayList<>();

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDisplayMap() {
        return displayMap;
    }

    public void setDisplayMap(boolean displayMap) {
        this.displayMap = displayMap;
    }

    public boolean isDisplayNearToMe() {
        return displayNearToMe;
    }

    public void setDisplayNearToMe(boolean displayNearToMe) {
        this.displayNearToMe = displayNearToMe;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it, such as adding a row, stay
     * in this typology.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
