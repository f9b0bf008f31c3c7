/*
 * Declares one callback taking the selected View and its int position.
 */
package br.com.braritor.mpapp.util;

import android.view.View;

public interface IRecyclerViewClickListener {
    void onSelection(View view, int position);
}
