/*
 * List row that shows a Reservation's slot start and end times and whether that slot is free. It
 * plugs into CustomRecyclerItem: getType and getLayoutRes identify the row kind and its layout,
 * the shared FACTORY builds a ViewHolder that finds the four views once, and bindView fills them
 * from the model on each bind. The model's horario must be non-null, because bindView reads it
 * without a check.
 */
package br.com.braritor.mpapp.recycler;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.util.Utils;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;

public class ReservationScheduleRecyclerItem extends CustomRecyclerItem<Reservation, ReservationScheduleRecyclerItem, ReservationScheduleRecyclerItem.ViewHolder> {

    /**
     * One static factory serves every item of this type; it holds no state, so sharing it is
     * enough.
     */
    private static final ViewHolderFactory<? extends ViewHolder> FACTORY = new ItemFactory();

    public ReservationScheduleRecyclerItem(Reservation viewModel) {
        super(viewModel);
    }

    @Override
    public int getType() {
        return R.id.reservation_schedule_recycler_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.reservation_schedule_recycler_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        super.bindView(viewHolder);

        Reservation viewModel = getModel();
        viewHolder.horaInicio.setText(Utils.humanHour(viewModel.horario.getHoraInicio()));
        viewHolder.horaFim.setText(Utils.humanHour(viewModel.horario.getHoraFinal()));

        // Available slots stay white and hide the label. Taken ones turn red and read "Reservado".
        // Both states are set, as a reused row may come from the other state.
        if (viewModel.horario.isDisponivel()) {
            viewHolder.mainView.setCardBackgroundColor(Color.WHITE);
            viewHolder.disponivel.setVisibility(View.GONE);
        } else {
            viewHolder.mainView.setCardBackgroundColor(Color.RED);
            viewHolder.disponivel.setVisibility(View.VISIBLE);
            viewHolder.disponivel.setText("Reservado");
        }

    }

    @Override
    public ViewHolderFactory<? extends ViewHolder> getFactory() {
        return FACTORY;
    }

    /**
     * Views are looked up once per created row, so later binds only set text, color and
     * visibility.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        CardView mainView;
        TextView horaInicio;
        TextView horaFim;
        TextView disponivel;

        public ViewHolder(View view) {
            super(view);

            mainView = (CardView) view.findViewById(R.id.main_view);
            horaInicio = (TextView) view.findViewById(R.id.hora_inicio);
            horaFim = (TextView) view.findViewById(R.id.hora_fim);
            disponivel = (TextView) view.findViewById(R.id.disponivel);
        }
    }

    /**
     * Builds a ViewHolder from the inflated row view when the adapter needs a new one.
     */
    protected static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }
}
