/*
 * Shows the tickets held by the ControllerModelTickets singleton, reading them at construction and
 * again on every notifyDataSetChanged; to refresh, callers update the controller and then notify.
 * getView recycles rows through a TicketViewHolder, and each ticket's status sets its look: status
 * 1 shows the clock, the action arrow and the ReenviarEmail link in black text. Any other status
 * shows the consumed layout with red text. Only status-1 rows are enabled through isEnabled, and
 * the tracking-info and ReenviarEmail views carry the row position in their tag for the two
 * listeners passed in.
 */
package com.selralia.letsbonus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerModelTickets;
import com.selralia.letsbonus.model.ModelTicket;
import com.selralia.letsbonus.model.ModelTickets;
import com.selralia.letsbonus.service.ServiceTicket;

public class TicketsAdapter extends BaseAdapter {

	private Context mContext;
	private ModelTickets mTickets;
	private AQuery mAQuery;
	
	private View.OnClickListener onTicketInfo;
	
	private View.OnClickListener onTicketReenviarEmail;
	
	private ServiceTicket mService;

	public TicketsAdapter(Context context,ServiceTicket service, View.OnClickListener onTicketInfo, View.OnClickListener onTicketReenviarEmail) {
		super();
		mContext = context;
		mService = service;
		this.onTicketInfo = onTicketInfo;
		this.onTicketReenviarEmail = onTicketReenviarEmail;
		// Holds the controller's current ModelTickets; a new collection set on the controller is
		// only picked up by notifyDataSetChanged.
		mTickets = ControllerModelTickets.INSTANCE.getModelTickets();
		mAQuery = new AQuery(mContext);
	}

	public ModelTickets getData() {
		return mTickets;
	}

	@Override
	public void notifyDataSetChanged() {
		// The controller is re-read before the base class notifies observers, so the next getCount
		// and getView calls see the latest tickets.
		mTickets = ControllerModelTickets.INSTANCE.getModelTickets();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return (mTickets != null && mTickets.getTickets() != null) ? mTickets.getTickets().size() : 0;
	}

	public Object getItem(int pos) {
		return (mTickets != null) ? mTickets.get(pos) : null;
	}

	public long getItemId(int position) {
		return ((mTickets != null) ? Integer.valueOf(mTickets.get(position).getId()) : null).intValue();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows whose ticket status isn't 1 are still drawn but ignore taps.
		ModelTicket ticket = mTickets.get(position);
		return (ticket.getStatus() == 1);
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		TicketViewHolder holder = null;
		ModelTicket ticket = mTickets.get(pos);

		this.getItemViewType(pos);
		// With no recycled row, one is inflated and its views are cached in the tag so later binds
		// skip findViewById.
		if(convertView == null){
			holder = new TicketViewHolder();
			
			convertView = View.inflate(mContext, R.layout.layout_vertical_ticket_new, null);
			
			holder.mTextViewOfferCaducity = (TextView) convertView.findViewById(R.id.textViewOfferCaducity);
			holder.mTextViewOfferPrice = (TextView) convertView.findViewById(R.id.textViewOfferPrice);
			holder.mTextViewOfferTitle = (TextView) convertView.findViewById(R.id.textViewOfferTitle);
			holder.mLayoutConsumed = (LinearLayout) convertView.findViewById(R.id.layoutConsumed);
			holder.mImageViewGoToAction = (ImageView) convertView.findViewById(R.id.imageViewGoToAction);
			holder.mImageViewClock = (ImageView) convertView.findViewById(R.id.imageViewClock);
			holder.mTextTrackInfo = (TextView) convertView.findViewById(R.id.textViewTrackingInfo);
			holder.mTextReenviarEmail = (TextView) convertView.findViewById(R.id.textViewReenviarEmail);
			
			convertView.setTag(holder);
		}else{
			holder = (TicketViewHolder) convertView.getTag();
		}
		
		if(holder.mTextTrackInfo!=null){
			// Tagging with pos lets the shared onTicketInfo listener find the tapped ticket; this
			// runs on every bind because a recycled row may hold an older position.
			holder.mTextTrackInfo.setTag(pos);
			holder.mTextTrackInfo.setOnClickListener(onTicketInfo);
			
			// Visibility is set in both branches because a recycled row keeps the state left by
			// its previous ticket.
			if(!ticket.isTrackingInfo()){
				holder.mTextTrackInfo.setVisibility(View.GONE);	
			}else{
				holder.mTextTrackInfo.setVisibility(View.VISIBLE);
			}	
		}
		if(holder.mTextReenviarEmail!=null){
			holder.mTextReenviarEmail.setTag(pos);
			holder.mTextReenviarEmail.setOnClickListener(onTicketReenviarEmail);
		}
		
		// The expiration text set here is replaced below for any ticket whose status isn't 1.
		holder.mTextViewOfferCaducity.setText(String.format(mContext.getString(R.string.fragment_tickets_caducity),ticket.getFormatedExpirationEpoc()));

		holder.mTextViewOfferPrice.setText(ticket.getPriceWithCurrency());
		
		holder.mTextViewOfferTitle.setText(ticket.getTitle());
		
		// Example: status -1 gets red fragment_tickets_expired text, and status 0 or any other
		// non-1 value gets fragment_tickets_consumed; both show the consumed layout and hide the
		// ReenviarEmail link.
		if (ticket.getStatus() != 1) {
			if (holder.mImageViewClock != null) {
				holder.mImageViewClock.setVisibility(View.INVISIBLE);
			}
			holder.mTextViewOfferCaducity.setTextColor(mContext.getResources().getColor(R.color.lb_text_red));
			holder.mTextViewOfferCaducity.setText(
					(ticket.getStatus() == -1) ? mContext.getString(R.string.fragment_tickets_expired) : mContext.getString(R.string.fragment_tickets_consumed));
			holder.mLayoutConsumed.setVisibility(View.VISIBLE);
			if (holder.mImageViewGoToAction != null) {
				holder.mImageViewGoToAction.setVisibility(View.INVISIBLE);
			}
			holder.mTextReenviarEmail.setVisibility(View.GONE);
		}else{
			// Restores every view the other branch hid or recolored, since this row may be a
			// recycled one that showed an inactive ticket.
			holder.mImageViewClock.setVisibility(View.VISIBLE);

			holder.mTextViewOfferCaducity.setTextColor(mContext.getResources().getColor(R.color.lb_text_black));

			holder.mLayoutConsumed.setVisibility(View.GONE);
			holder.mImageViewGoToAction.setVisibility(View.VISIBLE);
			holder.mTextReenviarEmail.setVisibility(View.VISIBLE);
		}

		// Points AQuery at this row so that the imageViewOffer lookup below resolves inside it.
		mAQuery = mAQuery.recycle(convertView);

		// While the list is flinging and the picture is not cached, the image is cleared to
		// resource 0 instead of being downloaded.
		if(mAQuery.shouldDelay(pos, convertView, parent, ticket.getPictureUrl())){
			mAQuery.id(R.id.imageViewOffer).image(0);
		}else{
			mAQuery.id(R.id.imageViewOffer).image(ticket.getPictureUrl(), true, true, 0, 0, null, 0, Float.MAX_VALUE);
		}

		return convertView;
	}

	static class TicketViewHolder{
		TextView mTextTrackInfo;
		TextView mTextViewOfferCaducity;
		TextView mTextViewOfferPrice;
		TextView mTextViewOfferTitle;
		TextView mTextReenviarEmail;
		LinearLayout mLayoutConsumed;
		ImageView mImageViewGoToAction;
		ImageView mImageViewClock;
	}
}
