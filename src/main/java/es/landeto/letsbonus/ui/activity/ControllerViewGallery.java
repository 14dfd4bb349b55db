package es.landeto.letsbonus.ui.activity;

import java.util.ArrayList;

/**
 * Implemented by the screen that can show a deal's photos in a full-screen gallery. The photo
 * pagers call it when a photo is tapped.
 */
public interface ControllerViewGallery {

    void launchPhotoGallery(ArrayList<String> imageList);
}
