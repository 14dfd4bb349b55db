package es.landeto.letsbonus.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.landeto.letsbonus.R;

/**
 * Full-screen variant of the photo pager, laid over the deal screen. It does not advance by itself
 * and takes every touch, so nothing under it reacts. The host closes it with close(Activity), and
 * must implement GalleryStateListener to take it away and restore its own views.
 */
public class PhotoGalleryViewPagerFragment extends PhotoViewPagerFragment {

    public interface GalleryStateListener {
        void onGalleryClose();
    }

    private boolean open;

    public PhotoGalleryViewPagerFragment() {
        // Required empty public construct
        setCanPlayGallery(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        open = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundResource(R.color.deals_gallery_background);
        view.setClickable(true);
        return view;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Marks the gallery closed before telling the host, so the host's back handling then leaves
     * the gallery instead of closing it again.
     */
    public void close(Activity activity) {
        open = false;
        ((GalleryStateListener) activity).onGalleryClose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        open = false;
    }
}
