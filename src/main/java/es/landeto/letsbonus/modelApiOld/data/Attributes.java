package es.landeto.letsbonus.modelApiOld.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One attribute of a SKU (for example "Talla"), with its values by key.
 */
public class Attributes {

    private String label;
    private HashMap<String, String> value;

    /**
     * The entry the value map iterates first, or null when it has none.
     */
    public Map.Entry<String, String> getFirstValue() {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return value.entrySet().iterator().next();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public HashMap<String, String> getValue() {
        return value;
    }

    public void setValue(HashMap<String, String> value) {
        this.value = value;
    }
}
