package com.melvarel.sdk;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Fragment which displays an Image (url)
 */
public class SMInAppContentImageFragment extends SMInAppContentFragment implements View.OnTouchListener {
    /**
     * Initializes a new instance of the SMInAppContentImageFragment class.
     * @param category category for which we download the in-app contents
     * @return New instance of SMInAppContentImageFragment class
     */
    public static SMInAppContentImageFragment newInstance(String category) {

        // Always requests a single Image content. Returns null if category is null or
        // initialisation throws.
        SMInAppContentImageFragment fragment = null;

        if(category == null)
            SMLog.d("SM_SDK", "Argument 'category' cannot be null");
        else {
            try {
                fragment = new SMInAppContentImageFragment();
                initialiseFragment(fragment, SMContentType.Image, category, 1);

            } catch (Exception err) {
                SMLog.e("SM_SDK", "An error occurred while initializing the fragment", err);
            }
        }

        return fragment;
    }

    @Override
    View getInitialisedView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sm_inappcontent_web_view, container, false);

        // Requires contents to hold at least one item. An empty list throws here.
        SMInAppContent content = this.contents.get(0);

        showContent(view, content);
        sendOpenEvent(content);

        return view;
    }

    /**
     * A downloaded bitmap is shown in the ImageView with the web view hidden. Otherwise body is
     * loaded as an image URL into the web view, which is shown.
     */
    private void showContent(View view, SMInAppContent content) {
        SMWebView wvContainer = (SMWebView) view.findViewById(R.id.sm_inappcontent_web_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.sm_inappcontent_image_view);
        if(content.image != null) {
            wvContainer.setVisibility(View.GONE);
            imageView.setImageBitmap(content.image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnTouchListener(this);
        }
        else {
            imageView.setVisibility(View.GONE);
            wvContainer.setVisibility(View.VISIBLE);
            wvContainer.loadImage(content.body.toString());
            wvContainer.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the finger-up action acts, so one tap yields one click. Returning true consumes
        // every touch event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            SMInAppContent currentContent = this.contents.get(0);
            // Only the first link is used. With no links, taps do nothing.
            if (currentContent.links != null && currentContent.links.length > 0) {
                getButtonFactory().onButtonClick(currentContent.links[0], currentContent);
            }
        }
        return true;
    }

    @Override
    void executeRefresh(View view) {
        // Refresh shows the content again as the first view does and sends another open event.
        showContent(view, this.contents.get(0));

        sendOpenEvent(this.contents.get(0));
    }
}
