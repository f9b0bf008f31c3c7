/*
 * List row for a TimeSlot that shows only the slot's formatted end time. It follows the same
 * CustomRecyclerItem pattern as the reservation row: a resource id as the view type, a layout
 * resource, a shared stateless FACTORY that builds a ViewHolder caching the single TextView, and
 * bindView writing the text on each bind.
 */
package br.com.braritor.mpapp.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.TimeSlot;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;

public class TimeSlotRecyclerItem extends CustomRecyclerItem<TimeSlot, TimeSlotRecyclerItem, TimeSlotRecyclerItem.ViewHolder> {

    private static final ViewHolderFactory<? extends ViewHolder> FACTORY = new ItemFactory();

    public TimeSlotRecyclerItem(TimeSlot viewModel) {
        super(viewModel);
    }

    @Override
    public int getType() {
        return R.id.time_slot_recycler_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.time_slot_recycler_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        super.bindView(viewHolder);

        TimeSlot viewModel = getModel();
        // Only the end is shown. The text is set again on every bind, so a recycled row never
        // keeps an earlier slot's value.
        viewHolder.timeSlotText.setText(viewModel.getFormatedEnd());

    }

    @Override
    public ViewHolderFactory<? extends ViewHolder> getFactory() {
        return FACTORY;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeSlotText;

        public ViewHolder(View view) {
            super(view);

            timeSlotText = (TextView) view.findViewById(R.id.time_slot_text);
        }
    }

    protected static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }
}
