/*
 * Models one menu entry: an action string, an integer style, an id, an especial value and a
 * typology id, labelled either by a plain name or by a User. Each constructor fills only one of
 * name or user, so the other stays null.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class MenuRow {

    /**
     * Only the second constructor sets this field, and no getter or setter exposes it here.
     */
    private User user;
    private String name;
    private String action;
    private int style;
    private String id;
    private String especial;
    private String typologyId;

    /**
     * Builds a named entry and leaves user null.
     */
    public MenuRow(String name, String action, int style, String id, String especial, String typologyId){
        this.name = name;
        this.action = action;
        this.style = style;
        this.id = id;
        this.especial = especial;
        this.typologyId = typologyId;
    }

    /**
     * Builds an entry tied to a User and leaves name null, so getName returns null for rows
     * created this way.
     */
    public MenuRow(User user, String action, int style, String id, String especial, String typologyId){
        this.user = user;
        this.action = action;
        this.style = style;
        this.id = id;
        this.especial = especial;
        this.typologyId = typologyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEspecial() {
        return especial;
    }

    public void setEspecial(String especial) {
        this.especial = especial;
    }

    public String getTypologyId() {
        return typologyId;
    }

    public void setTypologyId(String typologyId) {
        this.typologyId = typologyId;
    }
}
