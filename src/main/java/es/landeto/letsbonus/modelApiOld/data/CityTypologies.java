package es.landeto.letsbonus.modelApiOld.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The typologies (verticals) offered in one city, with the city's country.
 */
public class CityTypologies {

    private String idCountry;
    private String countryCode;
    private List<Typology> offerTypologies = new ArrayList<>();

    /**
     * Returns the typology with that id, or null when the city has none such.
     */
    public Typology getTypologyById(String id) {
        for (Typology typology : offerTypologies) {
            if (typology.getId() != null && typology.getId().equals(id)) {
                return typology;
            }
        }
        return null;
    }

    public String getIdCountry() {
        return idCountry;
    }

    public void setIdCountry(String idCountry) {
        this.idCountry = idCountry;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<Typology> getOfferTypologies() {
        return offerTypologies;
    }

    public void setOfferTypologies(List<Typology> offerTypologies) {
        this.offerTypologies = offerTypologies;
    }
}
