/*
 * Callback asking that a drag begin for a given RecyclerView view holder.
 */
package thp.minharotinalite.interfaces;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
