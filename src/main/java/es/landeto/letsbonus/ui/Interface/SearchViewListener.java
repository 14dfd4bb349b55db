package es.landeto.letsbonus.ui.Interface;

/**
 * Marks the activity that hosts the toolbar search view of the deal lists.
 */
public interface SearchViewListener {
}
