/*
 * Callbacks a row view holder receives when it becomes selected and when that selection is
 * cleared.
 */
package thp.minharotinalite.interfaces;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
