/*
 * Shows the navigation menu as a RecyclerView whose row layout is picked from each MenuRow's
 * style, with position 0 always drawn as the header. The host Activity must implement
 * OnClickNavigationItemListener: the constructor casts it, and each row click flows from
 * ViewHolder.onClick through clickMenuOption to onNavigationItemSelected with the position and its
 * MenuRow. On binding, only header and standard (type 4) rows get text, and standard rows also
 * change colors and the arrow icon while pressed.
 */
package es.landeto.letsbonus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.data.MenuRow;

import java.util.ArrayList;

/**
 * Adapter para la lista de opciones de menu
 */
public class NavigatorRowAdapter extends RecyclerView.Adapter<NavigatorRowAdapter.ViewHolder> {

    /**
     * Indexed directly by adapter position through realPosition, header included.
     */
    ArrayList<MenuRow> menu_items;
    String city;
    Context context;
    /**
     * The host Activity cast to the listener interface; it receives every row click.
     */
    OnClickNavigationItemListener navigationItemListenerCallback;

    /**
     * Se define el contenedor para los parametros necesarios en el menu
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        View backgroundRow;
        /**
         * The view type given at creation; onBindViewHolder reads it to decide what to fill.
         */
        int holderType;
        ImageView rightImage;
        TextView special;
        Context contxt;

        NavigatorRowAdapter navigatorRowAdapter;

        /**
         * Asigna los atributos necesarios al contenedor segun su tipo de vista
         */
        public ViewHolder(View itemView, int ViewType, Context context, NavigatorRowAdapter navigatorRowAdapter) {
            super(itemView);
            contxt = context;
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            this.navigatorRowAdapter = navigatorRowAdapter;
            holderType = ViewType;
            name = (TextView) itemView.findViewById(R.id.item_menu_row_text);
            // All five known types look up the same three views; a layout lacking one of these ids
            // leaves that field null.
            if ((holderType == 3) || (holderType == 2) || (holderType == 1) || (holderType == 0) || (holderType == 4)) {
                rightImage = (ImageView) itemView.findViewById(R.id.item_menu_row_right_icon);
                backgroundRow = (View) itemView.findViewById(R.id.item_menu_row_standard);
                special = (TextView) itemView.findViewById(R.id.item_menu_row_especial);
            }
        }

        /**
         * Click en la fila para notificar a la aplicacion
         */
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while an update is still waiting for
            // layout; such a click is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                navigatorRowAdapter.clickMenuOption(position);
            }
        }
    }

    /**
     * Constructor
     */
    public NavigatorRowAdapter(ArrayList<MenuRow> menu_items, String city, Activity activity) {
        this.menu_items = menu_items;
        this.city = city;
        context = activity;
        try {
            // A failed cast is rethrown with the Activity's description, so construction fails at
            // once rather than on the first click.
            navigationItemListenerCallback = (OnClickNavigationItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Genera el tipo de vista dependiendo del tipo de opcion en el menu
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        // Types outside 0 to 4 leave v null, so this method then returns a null holder.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row_header, parent, false);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row_semibold, parent, false);
                // Type 1 reuses the semibold layout of type 3 with a translucent secondary
                // background.
                v.setBackgroundResource(R.color.lb_menu_transparent_secondary);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row_light, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row_semibold, parent, false);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row_standard, parent, false);
                break;
        }

        ViewHolder myMenuItemsViewHolder = null;
        if (v != null) {
            myMenuItemsViewHolder = new ViewHolder(v, viewType, context, this);
        }
        return myMenuItemsViewHolder;
    }

    /**
     * Rellena con la informacion al contendor segun su tipo de vista
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Types 1 to 3 are not filled here and keep whatever the inflated layout shows.
        if (holder.holderType == 4) {
            holder.name.setText(menu_items.get(realPosition(position)).getName());

            // Putting the literal first keeps a null getEspecial from throwing; the badge shows
            // only for exactly "1".
            if ("1".equals(menu_items.get(realPosition(position)).getEspecial())) {
                holder.special.setVisibility(View.VISIBLE);
            } else {
                holder.special.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one from the previous row this
            // holder showed; each branch returns false so the touch is not consumed and normal
            // click handling still runs.
            holder.backgroundRow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = MotionEventCompat.getActionMasked(event);
                    switch (action) {
                        case (MotionEvent.ACTION_DOWN):
                            holder.backgroundRow.setBackgroundColor(v.getContext().getResources().getColor(R.color.lb_red));
                            holder.name.setTextColor(v.getContext().getResources().getColor(R.color.lb_white));
                            holder.rightImage.setImageResource(R.drawable.ic_flecha_on);
                            return false;
                        // Release and cancel both restore the idle colors and arrow, so a touch
                        // that is cancelled does not leave the row highlighted.
                        case (MotionEvent.ACTION_UP):
                            holder.backgroundRow.setBackgroundColor(v.getContext().getResources().getColor(R.color.lb_white));
                            holder.name.setTextColor(v.getContext().getResources().getColor(R.color.lb_menu_standard_font));
                            holder.rightImage.setImageResource(R.drawable.ic_flecha);
                            return false;
                        case (MotionEvent.ACTION_CANCEL):
                            holder.backgroundRow.setBackgroundColor(v.getContext().getResources().getColor(R.color.lb_white));
                            holder.name.setTextColor(v.getContext().getResources().getColor(R.color.lb_menu_standard_font));
                            holder.rightImage.setImageResource(R.drawable.ic_flecha);
                            return false;
                        default:
                            return false;
                    }
                }
            });
        } else if (holder.holderType == 0) {
            holder.name.setText(menu_items.get(realPosition(position)).getName());
        }
    }

    public int getItemCount() {
        return menu_items.size();
    }

    /**
     * Devuelve el tipo de opcion de menu segun su posicion actual
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the style of the first MenuRow.
        if (isPositionHeader(position))
            return 0;

        // Other rows use the MenuRow's style directly as the view type, which must be 1 to 4 for
        // onCreateViewHolder to inflate a layout.
        return menu_items.get(realPosition(position)).getStyle();
    }

    /**
     * Asigna la lista de opciones de menu
     */
    public void replaceMenuRowList(ArrayList<MenuRow> list) {
        // Swaps the reference only; the caller must notify the adapter before the RecyclerView
        // redraws.
        menu_items = list;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Identity mapping: the header occupies index 0 of menu_items rather than being added before
     * it, so getItemCount is just the list size.
     */
    private int realPosition(int position) {
        return position;
    }


    /**
     * Interfaz para que el activity que controla el adaptador sea notificado de los click en el menu
     */
    public interface OnClickNavigationItemListener {
        public void onNavigationItemSelected(int position, MenuRow row);

        public void onNavigationCityPicker();

        public void onNavigationLogo();
    }

    /**
     * Notifica al activity que ha sucedido un click en una opcion
     */
    public void clickMenuOption(int position) {
        // A click on the header also arrives here, as position 0 with the first MenuRow.
        navigationItemListenerCallback.onNavigationItemSelected(position, menu_items.get(realPosition(position)));
    }

    /**
     * Notifica al activity que ha sucedido un click en el logo
     */
    public void logoClick() {
        navigationItemListenerCallback.onNavigationLogo();
    }
}
