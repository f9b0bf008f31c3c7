/*
 * Wraps a single Branch as an item for the FastAdapter-based CustomRecyclerItem base, which
 * receives the model in the constructor and hands it back through getModel. getLayoutRes and
 * getFactory tell the adapter which layout to inflate and how to wrap it in a ViewHolder. bindView
 * then fills in the name, address and photo. Every instance returns the same static ItemFactory,
 * so creating a holder carries no per-item state.
 */
package br.com.braritor.mpapp.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.helpers.MockHelper;
import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.recycler.CustomRecyclerItem;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;

public class BranchRecyclerItem extends CustomRecyclerItem<Branch, BranchRecyclerItem, BranchRecyclerItem.ViewHolder>{

    private static final ViewHolderFactory<? extends ViewHolder> FACTORY = new ItemFactory();

    public BranchRecyclerItem(Branch viewModel) {
        super(viewModel);
    }

    @Override
    public int getType() {
        // The adapter uses this id to tell item kinds apart, so items that return the same value
        // share view holders.
        return R.id.reservation_recycler_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.branch_recycler_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        // The base binding runs first, and then the three views are set from the current model.
        super.bindView(viewHolder);

        Branch viewModel = getModel();
        viewHolder.labelName.setText(viewModel.nome);
        // The address text does not come from the Branch; it comes from
        // MockHelper.getMockAddress().
        viewHolder.labelAddress.setText(MockHelper.getMockAddress());
        viewHolder.imagePhoto.setImageResource(viewModel.fotoImg);
    }

    @Override
    public ViewHolderFactory<? extends ViewHolder> getFactory() {
        return FACTORY;
    }

    protected static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        @Override
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView labelName;
        ImageView imagePhoto;
        TextView labelAddress;

        public ViewHolder(View view) {
            super(view);
            labelName = (TextView) view.findViewById(R.id.lb_branch_list_item_name);
            labelAddress = (TextView) view.findViewById(R.id.lb_branch_list_item_address);
            imagePhoto = (ImageView) view.findViewById(R.id.img_branch_list_item);
        }
    }
}
