/*
 * Lists Reservation entries in a RecyclerView using row_reservation rows that show the service
 * name, the start date and hour, and the formatted status. Each row offers two actions. Tapping
 * the container calls OnItemClickListener with the layout position and its Reservation. The
 * actions icon opens a popup menu whose remark and delete choices go to
 * IReservationAdapterContextMenuOptions. Every listener is a plain field that is checked for null
 * when an event arrives, so it can be set before or after the list is shown.
 */
package br.com.braritor.mpapp.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.util.Utils;

import java.util.List;

public class ReservationListAdapter extends RecyclerView.Adapter<ReservationListAdapter.ViewHolder> {

    /**
     * Needed by the PopupMenu constructor in showOptionMenu.
     */
    private Context context = null;
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener itemLongClickListener;
    private IReservationAdapterContextMenuOptions reservationAdapterContextMenuOptions = null;

    /**
     * The caller's list itself, not a copy; changes to it appear once the RecyclerView is
     * notified.
     */
    private List<Reservation> mFilteredValues;

    public ReservationListAdapter(Context context, List<Reservation> items) {
        this.context = context;
        this.mFilteredValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reservation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        Reservation reservation = mFilteredValues.get(position);

        // reservation.servico must be non-null, since its name is read directly.
        viewHolder.labelName.setText(reservation.servico.nome);
        // Joins Utils.humanDate of dataInicial and Utils.humanHour of horaInicial with " às "
        // between them.
        viewHolder.labelDuration.setText(Utils.humanDate(reservation.dataInicial) + " às " + Utils.humanHour(reservation.horaInicial));
        viewHolder.labelStatus.setText(reservation.formmatedStatus());

        // The menu acts on the holder's position when it opens, not the one from bind time.
        viewHolder.row_reservation__imageview_actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionMenu(viewHolder.row_reservation__imageview_actions, viewHolder.getAdapterPosition());
            }
        });
    }

    public Reservation getItem(int selection){
        return mFilteredValues.get(selection);
    }

    @Override
    public int getItemCount() {
        return mFilteredValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView row_reservation__imageview_actions;
        View row_reservation_container;
        TextView labelName;
        ImageView imagePhoto;
        TextView labelDuration;
        TextView labelStatus;

        public ViewHolder(View view) {
            super(view);

            row_reservation_container = view.findViewById(R.id.row_reservation_container);
            labelName = (TextView) view.findViewById(R.id.lb_service_list_item_name);
            labelDuration = (TextView) view.findViewById(R.id.lb_service_list_item_duration);
            labelStatus = (TextView) view.findViewById(R.id.lb_service_list_item_status);
            imagePhoto = (ImageView) view.findViewById(R.id.img_service_list_item);
            row_reservation__imageview_actions = (ImageView) view.findViewById(R.id.row_reservation__imageview_actions);

            // Only the container uses this holder as its click listener; the actions icon gets its
            // own listener in onBindViewHolder.
            row_reservation_container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position as currently laid out is used both for the reported index and for
                // fetching the Reservation from the list.
                itemClickListener.onItemClick(view, getLayoutPosition(), mFilteredValues.get(getLayoutPosition()));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onLongClick(view);
            }
            // Returning false marks the long press as not consumed.
            return false;
        }

        @Override
        public String toString() {
            return super.toString();
        }


    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Builds a new popup anchored to the actions icon each time it is called. It captures the
     * Reservation at the given position before showing the menu, and sends the chosen item to the
     * context-menu callbacks.
     */
    private void showOptionMenu(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_context_reservation);

        // Fetched once when the menu opens, so the callback receives this Reservation even if the
        // list changes before an item is picked.
        final Reservation reservation = mFilteredValues.get(position);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Menu items other than remark and delete do nothing, and both of those do nothing
                // when no options handler is set.
                if (menuItem.getItemId() == R.id.menu_reservations_item_remark) {
                    if (reservationAdapterContextMenuOptions != null) {
                        reservationAdapterContextMenuOptions.onSelectRemark(reservation);
                    }
                } else if (menuItem.getItemId() == R.id.menu_reservations_item_delete) {
                    if (reservationAdapterContextMenuOptions != null) {
                        reservationAdapterContextMenuOptions.onSelectDelete(reservation);
                    }
                }

                // Returning false tells PopupMenu that the click was not consumed here.
                return false;
            }
        });

        popupMenu.show();
    }

    public IReservationAdapterContextMenuOptions getReservationAdapterContextMenuOptions() {
        return reservationAdapterContextMenuOptions;
    }

    public void setReservationAdapterContextMenuOptions(IReservationAdapterContextMenuOptions reservationAdapterContextMenuOptions) {
        this.reservationAdapterContextMenuOptions = reservationAdapterContextMenuOptions;
    }

    public interface OnLongItemClickListener {
        void onLongClick(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Reservation reservation);
    }

    /**
     * Receives the popup menu choices; each method gets the Reservation the menu was opened for.
     */
    public interface IReservationAdapterContextMenuOptions {
        void onSelectRemark(Reservation reservation);
        void onSelectDelete(Reservation reservation);
    }



}
