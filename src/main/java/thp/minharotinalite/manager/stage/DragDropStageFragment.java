/*
 * Builds the stage list panel: it inflates the layout, fills a vertical RecyclerView from
 * DragDrogStageAdapter, and attaches an ItemTouchHelper driven by StageItemTouchHelperCallback.
 * The fragment passes itself to the adapter as OnStartDragListener, so a row asks onStartDrag to
 * begin a drag, and that call is forwarded to the same helper. The close button hands control back
 * to the hosting StageActivity.
 */
package thp.minharotinalite.manager.stage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import thp.minharotinalite.R;
import thp.minharotinalite.adapters.DragDrogStageAdapter;
import thp.minharotinalite.interfaces.OnStartDragListener;

/**
 * StageActivity's panel with the stages in the list: drag by the handle to reorder, swipe to
 * remove, tap the photo to load the stage back into the form.
 */
public class DragDropStageFragment extends Fragment implements OnStartDragListener {

    ItemTouchHelper.Callback touchHelperCallback;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drag_drop_stage, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewEtapas);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DragDrogStageAdapter adapter = new DragDrogStageAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // The callback wraps the same adapter the list shows, so moves and swipes report positions
        // of the rows on screen.
        touchHelperCallback = new StageItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The cast assumes the host is StageActivity; any other host throws ClassCastException on
        // the click.
        view.findViewById(R.id.btnFecharEtapas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StageActivity) getActivity()).fecharFragment();
            }
        });

        return view;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper is only assigned in onCreateView, so a drag can start only after the
        // view has been created.
        itemTouchHelper.startDrag(viewHolder);
    }
}
