/*
 * Feeds a RecyclerView from a list of Branch objects, showing each branch's name and photo in a
 * row inflated from branch_list_item. The adapter keeps a reference to the list it was given
 * rather than a copy, so getItemCount and getItem reflect whatever that list holds when they are
 * called. Taps on a row go to the supplied IRecyclerViewClickListener as the view plus an adapter
 * position, and callers use getItem to turn that position back into a Branch.
 */
package br.com.braritor.mpapp.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.util.IRecyclerViewClickListener;

import java.util.List;

public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.ViewHolder> {
    /**
     * Must be non-null, because the row click handler calls it without a check.
     */
    private final IRecyclerViewClickListener mClickListener;

    private List<Branch> mFilteredValues;

    public BranchListAdapter(List<Branch> items, IRecyclerViewClickListener clickListener) {
        mFilteredValues = items;
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.branch_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Branch item = mFilteredValues.get(position);
        // Records which Branch this recycled holder now shows; the click listener set below
        // replaces any one left from an earlier bind.
        holder.mItem = item;
        holder.mName.setText(item.nome);
        holder.mPhoto.setImageResource(item.fotoImg);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the reported index matches the row's
                // current place rather than the one it had when bound. While the row is being
                // removed it can be RecyclerView.NO_POSITION (-1).
                mClickListener.onSelection(v, holder.getAdapterPosition());
            }
        });
    }

    public Branch getItem(int selection){
        return mFilteredValues.get(selection);
    }

    @Override
    public int getItemCount() {
        return mFilteredValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mName;
        public final ImageView mPhoto;
        public Branch mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = (TextView) view.findViewById(R.id.lb_branch_list_item_name);
            mPhoto = (ImageView) view.findViewById(R.id.img_branch_list_item);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
