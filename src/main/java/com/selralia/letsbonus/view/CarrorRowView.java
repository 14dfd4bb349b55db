/*
 * Builds one cart row for an ActivityPurchase screen. It inflates the item layout, shows the row's
 * name, quantity, unit price and line total, and loads the product image. The trash, minus and
 * plus buttons change the shared ModelSkuCarro row in place, refresh the quantity and total texts,
 * and report each change to the activity through UpadateCarro with an action code. The SKU's
 * multiple flag sets the quantity step, and its minimum, maximum and stock fields bound the
 * quantity.
 */
package com.selralia.letsbonus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityPurchase;
import com.selralia.letsbonus.model.ModelSkuCarro;
import com.selralia.letsbonus.model.ModelSkus;
import com.selralia.letsbonus.util.Validations;

public class CarrorRowView extends LinearLayout {

	private ImageView imgSku;
	private TextView txtTitle;
	private Context mContext;
	private ModelSkus mSku;
	private TextView txtQty, txtPriceToMultiplicate, txtPriceToPurchase;
	private Button btnPlus, btnMinus;
	private ImageButton btnPapelera;
	private ModelSkuCarro mRow;
	/**
	 * Keeps a reference to this row so the inner dialog listener can hide it.
	 */
	private ViewGroup mViewGroup = this;
	private ActivityPurchase mActivity;

	/**
	 * The context must be an ActivityPurchase because it is cast to one; any other context throws
	 * ClassCastException here.
	 */
	public CarrorRowView(Context context, ModelSkuCarro ilRow) {
		super(context, null);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.simple_purchase_sku_item, this, true);

		mContext = context;
		mActivity = (ActivityPurchase) context;
		mRow = ilRow;
		mSku = mRow.getSku();

		// getViews must run after inflating, and init after getViews, because init uses the views
		// that getViews finds.
		getViews();
		init();
	}

	private void getViews() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtQty = (TextView) findViewById(R.id.textViewNumberOfPurchase);
		btnPapelera = (ImageButton) findViewById(R.id.imageViewTrash);
		imgSku = (ImageView) findViewById(R.id.imageViewModelOfferImage);
		btnMinus = (Button) findViewById(R.id.buttonMinus);
		btnPlus = (Button) findViewById(R.id.buttonPlus);
		txtPriceToMultiplicate = (TextView) findViewById(R.id.textViewPriceToMultiplicate);
		txtPriceToPurchase = (TextView) findViewById(R.id.textViewPriceToPurchase);

	}

	private void init() {

		txtTitle.setText(mRow.getName());
		txtQty.setText(mRow.getQty() + "");
		// The SKU price is a string parsed as a double, so a non-numeric price throws
		// NumberFormatException.
		String priceText = " x" + Validations.separeDouble(Double.parseDouble(mSku.getPrice())) + " \u20ac =";
		txtPriceToMultiplicate.setText(priceText);
		// The line total is quantity times unit price; for example qty 3 and price "2.5" give 7.5
		// before separeDouble formats it.
		txtPriceToPurchase.setText(Validations.separeDouble(mRow.getQty() * Double.parseDouble(mSku.getPrice())) + " \u20ac");

		AQuery aq = new AQuery(imgSku);
		ImageOptions imgOp = new ImageOptions();
		imgOp.ratio = 0;
		aq.id(R.id.imageViewModelOfferImage).progress(R.id.progress).image(mRow.getImage(), imgOp);

		btnPapelera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog = null;
				// On Honeycomb and later the builder gets a Holo light dialog theme through a
				// ContextThemeWrapper; older releases use the plain context.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

					dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
				} else {
					dialog = new AlertDialog.Builder(mContext);
				}

				dialog.create();
				dialog.setPositiveButton(mContext.getString(R.string.accept), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is hidden rather than removed from its parent, and then the
						// activity receives code 1 with this row.
						mViewGroup.setVisibility(View.GONE);
						mActivity.UpadateCarro(1, mRow);
						
					}
				});
				dialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				dialog.setMessage(mContext.getString(R.string.remove_cart_item));
				dialog.show();

			}
		});

		btnMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Multiple SKUs step by 2 and others by 1. For example, with step 2, qty 4 and
				// minimum 2 the qty becomes 2; a further press would reach 0, which is below the
				// minimum, so nothing happens.
				int stockInterval = 1;
				if (mSku.getIsMultiple() == 1) {
					stockInterval = 2;
				}
				int qty = mRow.getQty();
				if ((qty - stockInterval) >= mSku.getMinUserStock()) {
					mRow.setQty(qty - stockInterval);
					txtQty.setText(mRow.getQty() + "");
					txtPriceToPurchase.setText(Validations.separeDouble(mRow.getQty() * Double.parseDouble(mSku.getPrice())) + " \u20ac");
					// Code 3 reports a decrease; code 2 on the plus button reports an increase,
					// and both pass the same row object that was just changed.
					mActivity.UpadateCarro(3, mRow);
				}

			}
		});
		btnPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int stockInterval = 1;
				if (mSku.getIsMultiple() == 1) {
					stockInterval = 2;
				}
				int qty = mRow.getQty();
				// The upper bound is the smaller of the per-user maximum and the stock; with
				// maximum 10 and stock 6, qty 5 can rise to 6 but no further.
				if ((qty + stockInterval) <= Math.min(mSku.getMaxUserStock(), mSku.getStock())) {
					mRow.setQty(qty + stockInterval);
					txtQty.setText(mRow.getQty() + "");
					txtPriceToPurchase.setText(Validations.separeDouble(mRow.getQty() * Double.parseDouble(mSku.getPrice())) + " \u20ac");
					mActivity.UpadateCarro(2, mRow);

				}

			}
		});
	}

}
