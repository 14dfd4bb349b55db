/*
 * Shows a list of image URLs in a ViewPager that advances on its own every two seconds until the
 * user touches it. The URL list comes from the fragment arguments in onCreateView. The adapter,
 * created in onCreate, reads that same list, so its count and pages depend on onCreateView having
 * set images. onViewCreated starts the self-rescheduling timer, and onDestroyView clears it.
 * Tapping a page passes the full list to the gallery controller, if one was set.
 */
package es.landeto.letsbonus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.activity.ControllerViewGallery;
import es.landeto.letsbonus.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing an auto-advancing photo pager
 */
public class PhotoViewPagerFragment extends BaseFragment {

  protected List<String> images;
  protected ViewPager viewPager;
  protected CustomPageProductDetailPhotoAdapter adapter;
  protected OnFragmentInteractionListener mListener;
  boolean clickable;
  private boolean canPlayGallery = true;
  private ControllerViewGallery controller;
  private Handler handler;

  /**
   * Shared construct
   *
   * @return PhotoViewPagerFragment
   */
  public static PhotoViewPagerFragment newInstance(String param1, String param2) {
    // Both parameters are unused, and the arguments bundle is left empty.
    PhotoViewPagerFragment fragment = new PhotoViewPagerFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public PhotoViewPagerFragment() {
    // Required empty public construct
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ArrayList<Integer> pages = new ArrayList<>();
    // The pages list passed here is not used for paging. The adapter takes its count and URLs from
    // the fragment's images field.
    adapter = new CustomPageProductDetailPhotoAdapter(getActivity().getApplicationContext(), pages);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_photo_view_pager, container, false);
    if (getArguments() != null) {
      images = getArguments().getStringArrayList("com.letsbonus.letsbonus.FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST");
    } else {
      images = new ArrayList<>();

    }
    viewPager = (ViewPager) view.findViewById(R.id.fragment_photo_view_pager_container);
    viewPager.setAdapter(adapter);
    // The dot indicator is attached only when there are at least two images.
    if (images.size() > 1) {
      PageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.fragment_photo_view_pager_indicator);
      indicator.setViewPager(viewPager);
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handler = new Handler();

    changePage();
  }

  /**
   * Each run posts a task that moves to the next page with animation after 2000 ms and then calls
   * changePage again. The chain stops once canPlayGallery is false or there are fewer than two
   * images.
   */
  private void changePage() {
    if (canPlayGallery && images.size() >1) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
          changePage();
        }
      }, 2000);

      // Any touch on the pager turns off auto-advance. Returning false leaves the touch for the
      // pager, so swiping still works.
      viewPager.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          canPlayGallery = false;
          return false;
        }
      });
    }
  }

  public void setCanPlayGallery(boolean canPlayGallery) {
    this.canPlayGallery = canPlayGallery;
  }

  @Override
  public void onDestroyView() {
    // Dropping every pending callback prevents the timer from touching the pager after its view is
    // gone.
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(Uri uri);
  }

  public void setController(ControllerViewGallery controller) {
    this.controller = controller;
  }

  /**
   * The outer fragment's images list supplies both the page count and each page's URL.
   */
  public final class CustomPageProductDetailPhotoAdapter extends PagerAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList<Integer> pages;
    Context context;

    public CustomPageProductDetailPhotoAdapter(Context context, ArrayList<Integer> pages) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.context = context;
      this.pages = pages;
    }

    @Override
    public int getCount() {
      return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key, so identity here is a plain view
      // comparison.
      return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ImageView image = (ImageView) inflater.inflate(R.layout.item_photo_view_pager, container, false);
      image.setOnClickListener(this);
      // Both memory policies make Picasso skip reading from and writing to its memory cache for
      // these images.
      Picasso.with(context).load(images.get(position)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.deals_detail_background).error(R.drawable.deals_detail_background).into(image);
      container.addView(image);
      return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }


    @Override
    public void onClick(View v) {
      DisplayMetrics dm = getResources().getDisplayMetrics();
      float dpWidth = dm.widthPixels / dm.density;
      if (controller != null) {
        controller.launchPhotoGallery((ArrayList<String>) images);
      }
    }
  }
}
