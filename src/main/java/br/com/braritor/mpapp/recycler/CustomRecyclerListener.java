/*
 * Click callback that passes the clicked view, the item's model and its adapter position.
 */
package br.com.braritor.mpapp.recycler;

import android.view.View;

public interface CustomRecyclerListener<T> {

    public void onItemClick(View v, T model, int position);

}
