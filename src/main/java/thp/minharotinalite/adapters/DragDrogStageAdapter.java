/*
 * Shows the stages held in the shared CacheDragDropStage list as RecyclerView rows, each with a
 * photo, title, description and drag handle, and lets the user reorder them by dragging and remove
 * them by swiping. The adapter keeps no copy of the data: binding, counting, moving and dismissing
 * all read or change CacheDragDropStage.getList() directly, so any other code that edits that list
 * must notify this adapter. Touching a row's handle asks the OnStartDragListener to start a drag.
 * The touch helper then calls onItemMove and onItemDismiss, while the holder's onItemSelected and
 * onItemClear tint the row as it is held. Tapping the photo passes the stage to the hosting
 * StageActivity.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import thp.minharotinalite.R;
import thp.minharotinalite.interfaces.ItemTouchHelperAdapter;
import thp.minharotinalite.interfaces.ItemTouchHelperViewHolder;
import thp.minharotinalite.interfaces.OnStartDragListener;
import thp.minharotinalite.manager.stage.StageActivity;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.utils.CacheDragDropStage;
import thp.minharotinalite.utils.Imager;

public class DragDrogStageAdapter extends RecyclerView.Adapter<DragDrogStageAdapter.ItemViewHolder>
                                  implements ItemTouchHelperAdapter {

    private LayoutInflater inflater;
    private Context context;

    private final OnStartDragListener mDragStartListener;

    private Imager imager;

    /**
     * The context is kept for resource lookups and is cast to StageActivity when a photo is
     * clicked, so it must be that activity.
     */
    public DragDrogStageAdapter(Context context, OnStartDragListener dragListener) {
        mDragStartListener = dragListener;
        imager = new Imager();
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public DragDrogStageAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_etapa, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
       holder.txtTitulo.setText(CacheDragDropStage.getList().get(position).getTitle());
       holder.txtDescricao.setText(CacheDragDropStage.getList().get(position).getDescription());

        String fotoEtapa = CacheDragDropStage.getList().get(position).getPhoto();

        if(fotoEtapa.contains("drawable://")){
            String pathImagem = fotoEtapa.substring(11);
            int idImagem = context.getResources().getIdentifier(pathImagem, "drawable", context.getPackageName());
            Drawable image = ContextCompat.getDrawable(context, idImagem);
            holder.imageEtapa.setImageDrawable(image);
        }else {
            holder.imageEtapa.setImageBitmap(imager.convertPhotoToBitmap(fotoEtapa));
        }

        holder.imageEtapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host context must be a StageActivity; the click hands it the stage and its
                // current index (a drag or swipe may have moved it since binding), then closes the
                // fragment.
                Stage etapa = CacheDragDropStage.getList().get(holder.getAdapterPosition());
                ((StageActivity)context).editarEtapaSelecionada(etapa, holder.getAdapterPosition());
                ((StageActivity)context).fecharFragment();
            }
        });

        // Start a drag whenever the handle view is touched
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts the drag. Returning false leaves the touch
                // unconsumed, so the view still handles it normally.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return CacheDragDropStage.getList().size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the two entries in the shared list first and then notifies the view, so the
            // data and the display agree. Returning true reports the move as accepted.
            Collections.swap(CacheDragDropStage.getList(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the swiped stage from the shared list itself, so it disappears for every reader
        // of the cache, not only for this view.
        CacheDragDropStage.getList().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * View holder that implements {@link ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
                                                  ItemTouchHelperViewHolder {

        public ImageView imageEtapa;
        public ImageView handle;
        public TextView txtTitulo;
        public TextView txtDescricao;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageEtapa = (ImageView) itemView.findViewById(R.id.imageEtapa);
            handle =  (ImageView) itemView.findViewById(R.id.handle);
            txtTitulo = (TextView) itemView.findViewById(R.id.txtTitulo);
            txtDescricao = (TextView) itemView.findViewById(R.id.txtDescricao);
        }

        /**
         * Light gray marks the row being dragged or swiped. onItemClear resets it to color 0,
         * which is fully transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
