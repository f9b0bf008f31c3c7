/*
 * Base for list items that hold their model, set once in the constructor and read back through
 * getModel.
 */
package br.com.braritor.mpapp.recycler;

import android.support.v7.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

/**
 * A FastAdapter item that carries the model it shows.
 */
public abstract class CustomRecyclerItem<Model, Item extends CustomRecyclerItem<Model, Item, VH>, VH extends RecyclerView.ViewHolder> extends AbstractItem<Item, VH> {

    private Model model;

    public CustomRecyclerItem(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }
}
