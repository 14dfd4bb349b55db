package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.PostalZoneGeographic;

import java.util.List;

/**
 * PostalZonesGeographicResponseApiOld is extend for {@link BaseResponseApiOld}<br/>
 * to represent Response meta for Postal Zones
 *
 */
public class PostalZonesGeographicResponseApiOld extends BaseResponseApiOld {

    /**
     * List of geographic postal zones. Callers must handle null, since no empty list is assigned
     * by default.
     */
    private List<PostalZoneGeographic> body;

    public List<PostalZoneGeographic> getBody() {
        return body;
    }

    public void setBody(List<PostalZoneGeographic> body) {
        this.body = body;
    }
}
