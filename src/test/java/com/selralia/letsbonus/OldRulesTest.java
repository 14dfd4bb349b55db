/*
 * Holds two Robolectric checks on the rules that the app's screens use. CityAdapter's filter must
 * match city names regardless of case and accents, and must report each match's city id.
 * JSONParserModelTypology must fill a ModelTypology from an offers JSON body, and must accept
 * offers that lack the optional fields.
 */
package com.selralia.letsbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selralia.letsbonus.adapter.CityAdapter;
import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.parse.JSONParserModelTypology;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules the old version's jobs rest on: city search, the offers of a typology. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OldRulesTest {

    /**
     * Only the id and the name are set, since the filter and getItemId are all the search test
     * reads.
     */
    private static ModelCity city(int id, String name) {
        ModelCity city = new ModelCity();
        city.setIdCity(id);
        city.setName(name);
        return city;
    }

    /** Filters and waits (bounded) for the filter thread to publish the expected count. */
    private static int filter(CityAdapter adapter, String text, int expected) throws InterruptedException {
        // The Filter works on its own thread and publishes on the main looper, so the loop sleeps
        // and idles in turn. It gives up after 100 rounds, about 2 s, and returns the count it
        // has. If the count already equals expected before the filter publishes, it returns at
        // once, which is why each call here expects a count different from the one before.
        adapter.getFilter().filter(text);
        for (int i = 0; i < 100 && adapter.getCount() != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter.getCount();
    }

    @Test
    public void citySearchIgnoresCaseAndAccents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CityAdapter adapter = new CityAdapter(context);
        ModelCities cities = new ModelCities();
        // The escapes are an accented a and an accented o, so the lowercase "malaga" and the
        // uppercase "CORDOBA" only match if both case and accents are ignored.
        cities.getCities().add(city(1, "M\u00e1laga"));
        cities.getCities().add(city(2, "C\u00f3rdoba"));
        cities.getCities().add(city(3, "Madrid"));
        adapter.setCities(cities);

        assertEquals(1, filter(adapter, "malaga", 1));
        // getItemId gives the matched city's id, here 1, rather than its row.
        assertEquals(1, adapter.getItemId(0));
        assertEquals(1, filter(adapter, "CORDOBA", 1));
        assertEquals(2, adapter.getItemId(0));
        assertEquals(0, filter(adapter, "sevilla", 0));
    }

    @Test
    public void typologyOffersAreParsedWithLocationCategoriesAndLabel() throws Exception {
        // The second offer has no location, categories, label or price, so parsing must tolerate
        // missing optional fields.
        JSONObject body = new JSONObject("{\"offers\":["
                + "{\"id\":11,\"title\":\"-50%\",\"shortDescription\":\"Cena para dos\",\"priceWithCurrency\":\"20 \u20ac\","
                + "\"flow\":\"deal\",\"location\":{\"latitude\":40.4,\"longitude\":-3.7},"
                + "\"categoryMenu\":[\"7\",\"9\"],\"label\":{\"bgcolor\":\"FF336699\",\"text\":\"Nuevo\",\"txtcolor\":\"FFFFFFFF\"}},"
                + "{\"id\":12,\"title\":\"-30%\",\"shortDescription\":\"Spa\",\"flow\":\"skuproduct\"}]}");
        ModelTypology typology = new ModelTypology();
        JSONParserModelTypology.parseTypologyOffers(RuntimeEnvironment.getApplication(), typology, body);

        assertEquals(2, typology.getOffers().size());
        ModelOffer first = typology.getOffers().getOffer(11);
        assertEquals("Cena para dos", first.getShortDescription());
        assertEquals(40.4, first.getLatitude(), 1e-9);
        assertEquals(2, first.getCategories().size());
        assertEquals("9", first.getCategories().get(1).getId());
        // The label colour string "FF336699" becomes the ARGB int 0xFF336699, which is negative in
        // Java because its top bit is set.
        assertEquals(0xFF336699, first.getLabelBackgroundColorAsInt());
        // The flow value decides the type: "deal" is not a skuproduct, while "skuproduct" is.
        assertFalse(first.isSkuproduct());
        assertTrue(typology.getOffers().getOffer(12).isSkuproduct());
    }
}
