/*
 * Callbacks for moving a list item between two positions and for dismissing the item at one
 * position.
 */
package thp.minharotinalite.interfaces;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
