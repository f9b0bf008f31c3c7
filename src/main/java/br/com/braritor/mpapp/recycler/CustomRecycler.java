/*
 * A RecyclerView built in code around its own FastItemAdapter. The constructor makes it fill its
 * parent, stacks items vertically and forwards each tap to the listener. add and removeAll change
 * the items, and setViewLoaded changes visibility.
 */
package br.com.braritor.mpapp.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.FastItemAdapter;

import java.util.List;

/**
 * A vertical list of FastAdapter items; a tapped item goes to the listener.
 */
public class CustomRecycler<Item extends IItem> extends RecyclerView {

    private FastItemAdapter<Item> adapter = new FastItemAdapter<>();

    public CustomRecycler(Context context, final CustomRecyclerListener<Item> listener) {
        super(context);
        // Set here because the view is created in code, not inflated, so nothing else gives it
        // layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.withOnClickListener(new FastAdapter.OnClickListener<Item>() {
            @Override
            public boolean onClick(View v, IAdapter<Item> itemAdapter, Item item, int position) {
                // listener must be non-null; returning true marks the click as handled for
                // FastAdapter.
                listener.onItemClick(v, item, position);
                return true;
            }
        });
        setAdapter(adapter);
    }

    /**
     * The list shows only once its view is loaded.
     */
    public void setViewLoaded(boolean loaded) {
        // GONE also frees the list's layout space until it is shown.
        setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    public void add(List<Item> items) {
        // Appends after any current items; call removeAll first to replace them.
        adapter.add(items);
    }

    public void removeAll() {
        adapter.clear();
    }
}
