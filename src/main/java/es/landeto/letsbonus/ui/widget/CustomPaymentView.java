/*
 * Draws a decorative scatter of ten white shapes at random spots inside the view, keeping them off
 * the parent's second child and off each other. onDraw captures that child's bounds once, then
 * paintBitmap picks random points with showRandomInteger. Each candidate box is checked against
 * the child's bounds and, through isOverlapping, against the rects list. Accepted points get
 * either the check bitmap or a circle, alternating. Because positions are random and rects is
 * cleared on every pass, each redraw produces a new layout.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class CustomPaymentView extends View {

  Paint paint;
  Path path;
  private Rect rectTextView;
  private View textCustom;
  private Random random = new Random();
  /**
   * Boxes of earlier candidates in the current paintBitmap pass, used by isOverlapping. Cleared at
   * the start of each pass.
   */
  private ArrayList<Rect> rects = new ArrayList<Rect>();
  /**
   * Inclusive bounds for random centers, recomputed on every paintBitmap call from the view's
   * position inset by paddingU.
   */
  int STARTX = 0;
  int ENDX = 0;
  int STARTY = 0;
  int ENDY = 0;
  private View textView;
  private int paddingU = 0;


  public CustomPaymentView(Context context) {
    super(context);
    initView(context);
  }

  public CustomPaymentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CustomPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /***
   * Initialize view
   */
  private void initView(Context context) {
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1f);
    paint.setStyle(Paint.Style.FILL);
    this.textView = findViewById(R.id.activity_shop_result_dynamic_background_text);
    paddingU = Utils.fromPxlToDpi(getContext(), 20);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }




  /**
   * Returns a uniform value in the inclusive range [aStart, aEnd]. For example, 10..14 gives a
   * range of 5, and nextDouble in [0,1) times 5 truncates to 0..4, so the result is 10..14. If
   * aStart is greater than aEnd, the method throws.
   */
  private int showRandomInteger(int aStart, int aEnd, Random aRandom) {
    if (aStart > aEnd) {
      throw new IllegalArgumentException("Start cannot exceed End.");
    }
    //get the range, casting to long to avoid overflow problems
    long range = (long) aEnd - (long) aStart + 1;
    // compute a fraction of the range, 0 <= frac < range
    long fraction = (long) (range * aRandom.nextDouble());
    int randomNumber = (int) (fraction + aStart);
    Log.d("CustomPaymentView", "Generated : " + randomNumber);
    return randomNumber;
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The bounds of the parent's child at index 1 are cached on the first draw only. Later layout
    // changes of that child are not picked up. This assumes the parent is a ViewGroup with at
    // least two children.
    if (rectTextView == null) {
      rectTextView = new Rect(((ViewGroup) getParent()).getChildAt(1).getLeft(),
          ((ViewGroup) getParent()).getChildAt(1).getTop(),
          ((ViewGroup) getParent()).getChildAt(1).getRight(),
          ((ViewGroup) getParent()).getChildAt(1).getBottom());
    }

    paintBitmap(canvas);
  }

  private void paintBitmap(Canvas canvas) {
    STARTX = (int) getX() + paddingU;
    ENDX = getRight() - paddingU;
    STARTY = (int) getY() + paddingU;
    ENDY = getBottom() - paddingU;

    int x;
    int y;

    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.check);

    rects.clear();
    boolean switchFlag = false;
    boolean radioChange = false;
    // The loop counts accepted placements. A rejected candidate undoes the increment, so the loop
    // only ends after ten points pass both checks.
    for (int i = 1; i <= 10; i++) {
      x = showRandomInteger(STARTX, ENDX, random);
      y = showRandomInteger(STARTY, ENDY, random);
      Rect rect = new Rect(x - bmp.getHeight() / 2, y - bmp.getHeight() / 2, (bmp.getWidth() / 2) + x, (bmp.getHeight() / 2) + y);

      if (rectTextView.contains(x, y) || isOverlapping(rect)) {
        i--;
      } else {
        if (switchFlag) {
          canvas.drawBitmap(bmp, x - bmp.getWidth() / 2, y - bmp.getHeight() / 2, paint);
        } else {
          canvas.drawCircle(x - bmp.getWidth() / 2, y - bmp.getHeight() / 2, (radioChange) ? bmp.getHeight() / 4 : bmp.getHeight() / 3, paint);

          if (!radioChange) {
            radioChange = true;
          } else {
            radioChange = false;
          }

        }
      }

      rects.add(rect);
      // switchFlag flips on every iteration, rejected ones included, so which shape an accepted
      // point gets depends on how many candidates came before it.
      if (switchFlag == false) {
        switchFlag = true;
      } else {
        switchFlag = false;
      }
    }
  }

  /**
   * Returns true as soon as the box intersects any box stored so far in this pass. With an empty
   * list it returns false.
   */
  private boolean isOverlapping(Rect rect) {
    boolean isOver = false;
    for (Rect r : rects) {
      if (Rect.intersects(r, rect)) {
        Log.d("CustomPaymentView", "IsOverlapping : YES" + "_______");
        return true;
      } else {
        Log.d("CustomPaymentView", "IsOverlapping : NO" + "--");
      }
    }
    Log.d("CustomPaymentView", "IsOverlapping : NO");
    return isOver;
  }

  public void hideTextView() {
    findViewById(R.id.activity_shop_result_dynamic_background_text).setVisibility(View.INVISIBLE);
  }


}
