/*
 * Holds one geographic area of the postal-zone picker: the area id as a string and its name, as
 * Gson reads them from the reply.
 */
package es.landeto.letsbonus.modelApiOld.data;

public class PostalZoneGeographic {

    private String idGeographicArea;
    private String name;

    public String getIdGeographicArea() {
        return idGeographicArea;
    }

    public void setIdGeographicArea(String idGeographicArea) {
        this.idGeographicArea = idGeographicArea;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
