/*
 * Backs a ListView of time strings, one row per entry, each showing the time and a delete button.
 * Deleting first passes the row's index to the hosting TaskActivity, then removes the entry from
 * this list and redraws. The delete button is disabled while only one entry is left, so these
 * buttons can never empty the list.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.manager.task.TaskActivity;

public class SheduleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> listaDeTarefa;

    public SheduleAdapter(Context context, List<String> listaDeTarefa) {
        this.context = context;
        this.listaDeTarefa = listaDeTarefa;
        layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listaDeTarefa.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDeTarefa.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.row_shedule, null);

        TextView txtHorario = (TextView) view.findViewById(R.id.txtHorario);
        txtHorario.setText(listaDeTarefa.get(position));

        ImageButton btnAlterar = (ImageButton) view.findViewById(R.id.btnAlterarHorario);

        btnAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageButton btnDeletar = (ImageButton) view.findViewById(R.id.btnDeletarHorario);

        // With one entry left, the button is disabled and dimmed to 20% opacity. Otherwise it is
        // enabled at full opacity, and the position passed to this getView call is the index that
        // gets removed.
        if(listaDeTarefa.size() == 1){
            btnDeletar.setEnabled(false);
            btnDeletar.setAlpha(0.2f);

        }else{
            btnDeletar.setEnabled(true);
            btnDeletar.setAlpha(1.0f);
            btnDeletar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TaskActivity)context).removerItemListaDeHorarios(position);
                    listaDeTarefa.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }
}
