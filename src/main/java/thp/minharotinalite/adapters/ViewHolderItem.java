/*
 * Caches a task row's title, start and duration labels, redo button and visibility switch, so
 * binding code can set them without repeated lookups.
 */
package thp.minharotinalite.adapters;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import thp.minharotinalite.R;

public class ViewHolderItem extends RecyclerView.ViewHolder{

    public TextView lblTituloDaTarefa;
    public TextView lblInicioTarefa;
    public TextView lblDuracaoTarefa;

    public AppCompatButton btnRefazerTarefa;
    public SwitchCompat switchVisualizarTarefa;

    public ViewHolderItem(View view){
        super(view);
        // itemView is the view given to super, so these lookups search the row passed to the
        // constructor.
        lblTituloDaTarefa = (TextView) itemView.findViewById(R.id.lblTituloDaTarefa);
        lblInicioTarefa = (TextView) itemView.findViewById(R.id.lblInicioTarefa);
        lblDuracaoTarefa = (TextView) itemView.findViewById(R.id.lblDuracaoTarefa);
        switchVisualizarTarefa = (SwitchCompat) itemView.findViewById(R.id.switchVisualizarTarefa);
        btnRefazerTarefa = (AppCompatButton) itemView.findViewById(R.id.btnRefazerTarefa);
    }
}
