/*
 * Holds one postal zone of a delivery choice: its own id, the id of the delivery zone it belongs
 * to, and its display name, all as strings.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class PostalZone {

    private String id;
    private String idDeliveryZone;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdDeliveryZone() {
        return idDeliveryZone;
    }

    public void setIdDeliveryZone(String idDeliveryZone) {
        this.idDeliveryZone = idDeliveryZone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
