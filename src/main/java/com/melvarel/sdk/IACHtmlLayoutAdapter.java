/*
 * Shows each in-app content as an HTML card in a RecyclerView: a title, a body rendered from HTML,
 * and up to two link buttons whose clicks go to ButtonFactory. The button row is placed side by
 * side or stacked according to widths ButtonFactory measures against the parent width stored in
 * the holder. Each bind reports an open event to the fragment, so a card scrolled back into view
 * reports it again.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class IACHtmlLayoutAdapter extends RecyclerView.Adapter<IACHtmlLayoutAdapter.IACHtmlViewHolder>
{
    Activity activity;
    SMInAppContentFragment fragment;
    ArrayList<SMInAppContent> contents;
    private ButtonFactory buttonFactory;

    LayoutInflater getLayoutInflater(Context context)
    {
        return LayoutInflater.from(context);
    }

    /**
     * Created lazily from activity on the first card with links, then shared by all later binds.
     */
    ButtonFactory getButtonFactory()
    {
        if (buttonFactory == null)
        {
            buttonFactory = new ButtonFactory(activity);
        }
        return buttonFactory;
    }

    IACHtmlViewHolder getIACHtmlViewHolder(View view, int availableWidth)
    {
        return new IACHtmlViewHolder(view, availableWidth);
    }

    public IACHtmlLayoutAdapter(Activity activity, SMInAppContentFragment fragment, ArrayList<SMInAppContent> contents)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.contents = contents;
    }


    @Override
    public int getItemCount()
    {
        return contents.size();
    }

    /**
     * Holders are recycled, so both buttons are hidden first and shown again only for the links
     * present. The switch relies on fall-through: two or more links set up the second button and
     * then fall into case 1 for the first, and links beyond two are ignored. A null link array
     * skips the switch. Each path reports the open event exactly once.
     */
    @Override
    public void onBindViewHolder(IACHtmlViewHolder viewHolder, int i)
    {
        final SMInAppContent content;
        content = contents.get(i);

        viewHolder.title.setText(content.title);

        // Before Android N the single-argument fromHtml is used; from N on, the overload with the
        // legacy flag renders the same way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            viewHolder.body.setText(Html.fromHtml(content.body.toString()));
        }
        else
        {
            viewHolder.body.setText(Html.fromHtml(content.body.toString(), Html.FROM_HTML_MODE_LEGACY));
        }

        viewHolder.firstButton.setVisibility(View.GONE);
        viewHolder.secondButton.setVisibility(View.GONE);
        if (content.links != null)
        {
            final ButtonFactory buttonFactory = getButtonFactory();
            switch (content.links.length)
            {
                // Reached with two or more links; the labels are measured with the link styles so
                // the container can choose its orientation.
                default:
                    // Determine button layout (side-by-side, vertical)
                    float[] maxWidth = buttonFactory
                            .getButtonMaxWidths(R.layout.sm_iac_link, activity.getLayoutInflater(),
                                    viewHolder.availableWidth,
                                    content.links,
                                    R.style.Melvarel_InAppContents_Html_CardLinkContainer,
                                    R.style.Melvarel_InAppContents_Html_CardLink);
                    viewHolder.buttonContainer.setOrientation(maxWidth[1] > maxWidth[0] ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

                    viewHolder.secondButton.setVisibility(View.VISIBLE);
                    // The listeners capture this bind's content and replace any left from a card
                    // the holder showed earlier.
                    viewHolder.secondButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            buttonFactory.onButtonClick(content.links[1], content);
                        }
                    });
                    viewHolder.secondButton.setText(content.links[1].label);
                case 1:
                    viewHolder.firstButton.setVisibility(View.VISIBLE);
                    viewHolder.firstButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            buttonFactory.onButtonClick(content.links[0], content);
                        }
                    });
                    viewHolder.firstButton.setText(content.links[0].label);
                    break;
                // An empty array keeps both buttons hidden and returns right after reporting, so
                // the call after the switch is not reached.
                case 0:
                    fragment.sendOpenEvent(content);
                    return;
            }
        }
        fragment.sendOpenEvent(content);
    }


    @Override
    public IACHtmlViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = getLayoutInflater(viewGroup.getContext()).inflate(R.layout.iac_html_card_layout, viewGroup, false);
        // The parent's width at creation is stored in the holder and used for every later bind of
        // that holder.
        return getIACHtmlViewHolder(view, viewGroup.getWidth());
    }

    /**
     * Keeps the card's child views so binding does no lookups; the inflated root must be a
     * CardView.
     */
    static class IACHtmlViewHolder extends RecyclerView.ViewHolder
    {
        CardView view;
        TextView title;
        TextView body;
        int availableWidth;

        LinearLayout buttonContainer;
        Button firstButton;
        Button secondButton;

        public IACHtmlViewHolder(View view, int availableWidth)
        {
            super(view);
            this.view = (CardView) view;
            title = (TextView) view.findViewById(R.id.sm_iac_html_title);
            body = (TextView) view.findViewById(R.id.sm_iac_html_body);
            this.availableWidth = availableWidth;

            buttonContainer = (LinearLayout) view.findViewById(R.id.sm_iac_html_button_container);
            firstButton = (Button) view.findViewById(R.id.sm_iac_html_first_button);
            secondButton = (Button) view.findViewById(R.id.sm_iac_html_second_button);
        }
    }

}
