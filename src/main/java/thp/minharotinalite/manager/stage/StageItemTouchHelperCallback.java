/*
 * Turns ItemTouchHelper gestures on the stage list into calls on an ItemTouchHelperAdapter.
 * Vertical drags become onItemMove with the source and target positions, and horizontal swipes
 * become onItemDismiss. Rows that implement ItemTouchHelperViewHolder are told when a gesture
 * picks them up and when it ends, so they can change their look.
 */
package thp.minharotinalite.manager.stage;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import thp.minharotinalite.interfaces.ItemTouchHelperAdapter;
import thp.minharotinalite.interfaces.ItemTouchHelperViewHolder;

/**
 * Joins ItemTouchHelper to the stage list: a drag up or down moves the stage, a swipe removes it,
 * and the row is told when it is picked up and let go.
 */
public class StageItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public StageItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The row's handle starts the drag, through OnStartDragListener.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags allow only up and down. The START and END swipe flags allow either horizontal
        // direction, and both reach the same onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The adapter's return value tells ItemTouchHelper whether the move took place; false
        // leaves the row where it was.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state means the gesture has ended, and clearView handles that case, so
        // onItemSelected fires only when a drag or swipe starts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super undoes the helper's own changes to the row before the holder's onItemClear runs.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
