/*
 * Holds and fills one deal card in a RecyclerView. The caller first hands it the card through set,
 * which looks up the child views and wires the click listener. It then calls draw, which records
 * currentDeal and fills text, prices, rating and image from the Deal. Glide loads the image
 * through a transformation that shrinks and recompresses it. While the item view is attached, the
 * holder is registered on the bus. animateView compares an incoming event's deal id with
 * currentDeal and runs a short scale-up/scale-down bounce on the card, or on its parent when it
 * has one.
 */
package es.landeto.letsbonus.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.squareup.otto.Subscribe;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.utils.UtilsColor;
import es.landeto.letsbonus.utils.UtilsFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import me.grantland.widget.AutofitHelper;

/**
 * Is on the bus while its card is attached to a window, so animateView can receive events.
 * animateView reads currentDeal, so draw must have run before a matching event arrives.
 */
public class DealCardWidget extends RecyclerView.ViewHolder {

  // View's
  public CardView cardView = null;
  public TextView textview = null;
  public TextView oldPriceView = null;
  public ImageView imageView = null;
  public TextView sellerView = null;
  public TextView priceView = null;
  public TextView labelView = null;
  public TextView cornerLabelView = null;
  private Deal currentDeal;
  private RatingBar ratingView;
  private TextView ratingCountView;
  /**
   * Counts repeat bounces for this holder. Only the constructor sets it to zero, so the first
   * matching event bounces twice and later events bounce once.
   */
  private int count = 0;

  public DealCardWidget(View itemView) {
    super(itemView);
    this.count = 0;
    // Tying registration to attach and detach keeps only visible cards on the bus, so recycled,
    // off-screen holders stop receiving animate events.
    itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        BusHelper.register(DealCardWidget.this);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        BusHelper.unRegister(DealCardWidget.this);
      }
    });
  }

  /**
   * Must run before draw, because draw writes into these views without null checks on imageView,
   * textview, sellerView, priceView, ratingView and ratingCountView. The click listener goes on
   * the image and, if the layout has one, on the extra click area.
   */
  public void set(CardView v, View.OnClickListener onClickListener) {
    cardView = v;
    imageView = (ImageView) cardView.findViewById(R.id.item_card_offer_image);
    textview = (TextView) cardView.findViewById(R.id.item_card_offer_description);
    cornerLabelView = (TextView) cardView.findViewById(R.id.item_card_offer_corner_indicator);
    oldPriceView = (TextView) cardView.findViewById(R.id.item_card_offer_old_price);
    sellerView = (TextView) cardView.findViewById(R.id.item_card_offer_seller);
    priceView = (TextView) cardView.findViewById(R.id.item_card_offer_price);
    ratingView = (RatingBar) cardView.findViewById(R.id.item_card_offer_rating);
    ratingCountView = (TextView) cardView.findViewById(R.id.item_card_offer_rating_count);
    labelView = (TextView) cardView.findViewById(R.id.item_card_offer_label);
    if (onClickListener != null) {
      imageView.setOnClickListener(onClickListener);
    }
    if (cardView.findViewById(R.id.item_card_offer_relative_layout_click) != null) {
      if (onClickListener != null) {
        cardView.findViewById(R.id.item_card_offer_relative_layout_click).setOnClickListener(onClickListener);
      }
    }
  }

  public static final int[] colors = {R.color.lb_placeholder_1, R.color.lb_placeholder_2, R.color.lb_placeholder_3, R.color.lb_placeholder_4, R.color.lb_placeholder_5};

  @Subscribe
  public void animateView(BusEvents.EventOnAnimateViewMap eventOnAnimateViewMap) {
    // Only the card whose deal matches the event animates. This dereferences currentDeal, so it
    // relies on draw having run.
    if (currentDeal.getId().equalsIgnoreCase(eventOnAnimateViewMap.getDealId())) {
      View viewAnimate;
      if (cardView.getParent() != null) {
        viewAnimate = (ViewGroup) cardView.getParent();
      } else
        viewAnimate = cardView;
      BounceInterpolator bounceInterpolator = new BounceInterpolator();
      // The first step grows the view by 0.025 of its scale over 70 ms. When it ends, the deal id
      // is checked again and the same amount is taken back. The shrink's end handler may call
      // animateView again while count is below 1.
      viewAnimate.animate().scaleXBy(0.025f).scaleYBy(0.025f).setDuration(70).setInterpolator(bounceInterpolator).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (currentDeal.getId().equalsIgnoreCase(eventOnAnimateViewMap.getDealId())) {
            viewAnimate.animate().scaleXBy(-0.025f).scaleYBy(-0.025f).setListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {
                if (count < 1) {
                  count++;
                  animateView(eventOnAnimateViewMap);
                }
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            }).setDuration(70).start();
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      }).start();
    }
  }

  public void draw(final Context context, final Deal deal, int width, String cornerIndicator) {
    currentDeal = deal;


    // The image height is tied to the card width at 3:4. For example, a width of 400 gives 300.
    int aproxHeight = (int) (width * 0.75);
    imageView.setMinimumHeight(aproxHeight);
    imageView.setMaxHeight(aproxHeight);
    int i = (int) (Math.random() * colors.length) + 0;
    imageView.setBackgroundColor(context.getResources().getColor(R.color.lb_gray_background_place_holder));
    Transformation<Bitmap> transformation = new Transformation<Bitmap>() {


      // Scales the decoded bitmap to a fixed 512 px width while keeping its aspect ratio. For
      // example, 1024x768 becomes 512x384. The result is wrapped so that each get() JPEG-encodes
      // the scaled bitmap at quality 40 and decodes a fresh bitmap from those bytes.
      @Override
      public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        // Scale to a fixed width and recompress as low quality JPEG
        final int minimumImageWidth = 512;
        int minImageHeight = (int) (resource.get().getHeight() * (minimumImageWidth / (double) resource.get().getWidth()));
        final Bitmap scaled = Bitmap.createScaledBitmap(resource.get(), minimumImageWidth, minImageHeight, true);
        Resource<Bitmap> scaledResource = new Resource<Bitmap>() {
          @Override
          public Bitmap get() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 40, out);
            Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            return decoded;
          }

          @Override
          public int getSize() {
            int size;
            // getByteCount exists only from API 12. Older devices compute the size as row bytes
            // times height.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
              size = scaled.getRowBytes() * scaled.getHeight();
            } else {
              size = scaled.getByteCount();
            }
            return size;
          }

          @Override
          public void recycle() {
            scaled.recycle();
          }
        };
        return scaledResource;
      }

      // Glide uses the transformation id as part of its cache key, so keying by the image URL
      // keeps transformed results for different deals apart.
      @Override
      public String getId() {
        return deal.getImageUrl();
      }
    };


    Glide.with(context)
        .load(deal.getImageUrl())
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .bitmapTransform(transformation)
        .centerCrop()
        .placeholder(R.drawable.deals_background)
        .error(R.drawable.deals_background)
        .crossFade()
        .into(imageView);

    // Special indicator of corner label
    if (cornerLabelView != null) {
      // An empty or null indicator hides the label with INVISIBLE, so the card keeps its layout
      // space.
      if (!TextUtils.isEmpty(cornerIndicator)) {
        cornerLabelView.setText(cornerIndicator);
        cornerLabelView.setVisibility(View.VISIBLE);
      } else {
        cornerLabelView.setText("");
        cornerLabelView.setVisibility(View.INVISIBLE);
      }
    }

    if (deal.getLabel() != null && labelView != null) {
      labelView.setText(deal.getLabel().getText());
      labelView.setTextColor(UtilsColor.parseColorFromHexWithoutNumeral(deal.getLabel().getTxtcolor()));
      labelView.setBackgroundColor(UtilsColor.parseColorFromHexWithoutNumeral(deal.getLabel().getBgcolor()));
    }

    // PERCENT AND DESCRIPTION
    if (deal.getDiscount() != null && !deal.getDiscount().equalsIgnoreCase("0")) {
      String price = UtilsFormat.getDiscountWithFormat(deal.getDiscount());
      String description = deal.getShortDescription();
      SpannableString text = new SpannableString(price + description);
      int color = context.getResources().getColor(R.color.lb_red_button_primary);
      text.setSpan(new ForegroundColorSpan(color), 0, price.length(), 0);
      textview.setText(text);
    } else {
      String description = deal.getShortDescription();
      SpannableString text = new SpannableString(description);
      textview.setText(text);
    }
    // OLD PRICE AND CURRENCY
    if (oldPriceView != null) {
      // The old price is derived from the current price and the discount, then drawn with
      // strike-through added to the existing paint flags.
      oldPriceView.setText(UtilsFormat.showPrice(UtilsFormat.getOldPrice(deal.getPriceWithCurrency(), deal.getDiscount())));
      oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // SHOP NAME
    if (deal.getShopDisplayName() == null) {
      sellerView.setVisibility(View.INVISIBLE);
    } else {
      sellerView.setText(deal.getShopDisplayName());
      sellerView.setVisibility(View.VISIBLE);
    }

    // PRICE
    priceView.setText(UtilsFormat.showPrice(deal.getPriceWithCurrency()));
    AutofitHelper.create(priceView);

    // RATING
    if (!TextUtils.isEmpty(deal.getAvgRating())) {
      ratingView.setRating(Float.parseFloat(deal.getAvgRating()));
      ratingView.setVisibility(View.VISIBLE);
    } else {
      ratingView.setVisibility(View.INVISIBLE);
    }

    // RATING COUNT
    if (!TextUtils.isEmpty(deal.getCountRating())) {
      // The count is shown in parentheses, for example "12" becomes "(12)".
      ratingCountView.setText("(" + deal.getCountRating() + ")");
      ratingCountView.setVisibility(View.VISIBLE);
    } else {
      ratingCountView.setVisibility(View.INVISIBLE);
    }
  }
}
