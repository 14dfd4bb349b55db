/*
 * Extends the offer detail for offers sold as products. It uses its own layout, shows how many
 * units were chosen, and opens the product chooser in place of itself on the back stack. The
 * chosen quantity and the cart come back through the arguments, and buying does nothing while the
 * quantity is zero.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerCart;

import java.util.HashMap;

/**
 * Detail of an offer of products (skus): the products are chosen in FragmentDetailSelectedProduct,
 * which hands the cart back to the activity; the activity opens this detail again with
 * "itemQuantity" and "cartItems". Buying needs at least one product in the cart.
 */
public class FragmentDetailProducts extends FragmentDetailOffer {

	/**
	 * Total units in the cart as summed by the chooser; it is zero when the argument is absent.
	 */
	private int mItemQuantity;
	private TextView mTextViewItemsSelected;

	public FragmentDetailProducts() {
	}

	public static FragmentDetailProducts newInstance(String offerId, String typologyId, String icon, boolean isSearch,
			int itemQuantity) {
		FragmentDetailProducts fragment = new FragmentDetailProducts();
		Bundle args = arguments(offerId, typologyId, icon, isSearch);
		args.putInt("itemQuantity", itemQuantity);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void readArguments(Bundle args) {
		super.readArguments(args);
		if (args != null) {
			mItemQuantity = args.getInt("itemQuantity");
			HashMap<String, Integer> cartItems = (HashMap<String, Integer>) args.getSerializable("cartItems");
			// The identity check matters: when the Bundle holds the very map the cart controller
			// keeps, clear() would empty it before putAll() could copy anything.
			if (cartItems != null && cartItems != ControllerCart.INSTANCE.getCart()) {
				ControllerCart.INSTANCE.getCart().clear();
				ControllerCart.INSTANCE.getCart().putAll(cartItems);
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_detail_products;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mTextViewItemsSelected = (TextView) rootView.findViewById(R.id.textViewItemsSelected);
		mTextViewItemsSelected.setText(getString(R.string.products_selected, mItemQuantity));
		((Button) rootView.findViewById(R.id.buttonSelectProducts)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces whatever fragment fills this view's container, found through the
				// parent's id. The change goes on the back stack so that back, or the chooser's
				// pop, returns to this detail.
				getFragmentManager().beginTransaction()
						.replace(((View) getView().getParent()).getId(), new FragmentDetailSelectedProduct())
						.addToBackStack(null)
						.commit();
			}
		});
		return rootView;
	}

	@Override
	protected void buy() {
		// With nothing chosen a tap does nothing; with one unit or more, the parent's login check
		// and purchase run.
		if (mItemQuantity > 0) {
			super.buy();
		}
	}
}
