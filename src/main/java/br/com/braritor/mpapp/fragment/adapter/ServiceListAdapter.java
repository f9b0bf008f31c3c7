/*
 * Shows Service entries in a RecyclerView, using row_service rows that give each service's name
 * and formatted duration. The adapter holds the list passed in, not a copy, and uses it for both
 * counting and lookup. Taps on a row's container go to the IRecyclerViewClickListener as the view
 * and adapter position, and getItem maps that position back to a Service.
 */
package br.com.braritor.mpapp.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.util.IRecyclerViewClickListener;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    /**
     * Must be non-null, because each row's click handler calls it without checking.
     */
    private final IRecyclerViewClickListener mClickListener;

    private List<Service> mFilteredValues;

    public ServiceListAdapter(List<Service> items, IRecyclerViewClickListener clickListener) {
        mFilteredValues = items;
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        Service service = mFilteredValues.get(position);

        viewHolder.labelName.setText(service.nome);
        // The duration text comes from the Service's own formattedDuration.
        viewHolder.labelDuration.setText(service.formattedDuration());

        // A new listener is set on each bind, replacing the one left by this holder's previous
        // item.
        viewHolder.row_service_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time, so moves and removals since binding
                // are reflected; it can be NO_POSITION (-1) while the row is being removed.
                mClickListener.onSelection(v, viewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Expects a position from 0 to getItemCount() - 1, such as one reported by the click listener.
     */
    public Service getItem(int selection){
        return mFilteredValues.get(selection);
    }

    @Override
    public int getItemCount() {
        return mFilteredValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View row_service_container;
        TextView labelName;
        TextView labelDuration;
        ImageView imagePhoto;

        public ViewHolder(View view) {
            super(view);

            row_service_container = view.findViewById(R.id.row_service_container);
            labelName = (TextView) view.findViewById(R.id.lb_service_list_item_name);
            labelDuration = (TextView) view.findViewById(R.id.lb_service_list_item_duration);
            imagePhoto = (ImageView) view.findViewById(R.id.img_service_list_item);
        }

        @Override
        public String toString() {
            return super.toString();
        }


    }
}
