/*
 * Lists every sku of every item of the offer held by ControllerModelOffer and edits the shared
 * cart in ControllerCart directly, one unit per tap. After each change every row is rebuilt from
 * the cart. On accept it sums all cart quantities, pops itself off the back stack and passes the
 * total and the cart map to the activity.
 */
package com.selralia.letsbonus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelOffer;
import com.selralia.letsbonus.model.ModelItems;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelSkus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Choice of the products (skus) of ControllerModelOffer's offer: each tap adds one unit of that
 * sku to the cart, up to its per-user maximum. "Accept" hands the quantity and the cart to the
 * activity, which must be an OnProductsSelectedListener.
 */
public class FragmentDetailSelectedProduct extends Fragment {

	public interface OnProductsSelectedListener {
		void onItemsSelected(int quantity, HashMap<String, Integer> cartItems);
	}

	/**
	 * mSkus, mNames and mRows are parallel: index i holds a sku, the name of the item it came from
	 * and its list row, so a tapped position maps straight to its sku.
	 */
	private final List<ModelSkus> mSkus = new ArrayList<ModelSkus>();
	private final List<String> mRows = new ArrayList<String>();
	private final List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public FragmentDetailSelectedProduct() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_selected_product, container, false);
		ModelOffer offer = ControllerModelOffer.INSTANCE.getModelOffer();
		if (offer != null && offer.getItems() != null) {
			for (ModelItems item : offer.getItems()) {
				if (item.getSkus() != null) {
					for (ModelSkus sku : item.getSkus()) {
						mSkus.add(sku);
						mNames.add(item.getName());
					}
				}
			}
		}
		// The adapter keeps a reference to mRows, which refreshRows() refills in place, so this
		// same list must stay bound.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
		refreshRows();
		ListView listView = (ListView) rootView.findViewById(R.id.listViewSkus);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModelSkus sku = mSkus.get(position);
				HashMap<String, Integer> cart = ControllerCart.INSTANCE.getCart();
				Integer qty = cart.get(sku.getId());
				// A sku missing from the cart counts as zero.
				int next = (qty == null ? 0 : qty) + 1;
				// A maximum of zero or less means no limit. With a maximum of 2 and 2 already in
				// the cart, next is 3, so the tap is ignored and the cart is unchanged.
				if (sku.getMaxUserStock() <= 0 || next <= sku.getMaxUserStock()) {
					cart.put(sku.getId(), next);
					refreshRows();
				}
			}
		});
		((Button) rootView.findViewById(R.id.buttonAcceptProducts)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Integer> cart = ControllerCart.INSTANCE.getCart();
				int quantity = 0;
				// Counts units, not skus: a cart of {a=2, b=1} gives 3.
				for (Integer qty : cart.values()) {
					quantity += qty;
				}
				getFragmentManager().popBackStack();
				((OnProductsSelectedListener) getActivity()).onItemsSelected(quantity, cart);
			}
		});
		return rootView;
	}

	private void refreshRows() {
		mRows.clear();
		HashMap<String, Integer> cart = ControllerCart.INSTANCE.getCart();
		for (int i = 0; i < mSkus.size(); i++) {
			Integer qty = cart.get(mSkus.get(i).getId());
			// A row reads as item name, price and quantity, for example "name - 10 x 2" for a sku
			// costing 10 with two in the cart.
			mRows.add(mNames.get(i) + " - " + mSkus.get(i).getPrice() + " x " + (qty == null ? 0 : qty));
		}
		mAdapter.notifyDataSetChanged();
	}
}
