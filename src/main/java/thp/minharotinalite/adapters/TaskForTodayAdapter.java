/*
 * Shows a day's tasks as numbered cards in a RecyclerView. The constructor parses the selected day
 * and keeps the caller's list, onCreateViewHolder inflates a card and MyTarefaUsuarioAdapter
 * caches its views, and onBindViewHolder fills the card from the task at that position. Each bind
 * resets the buttons, alpha values and listeners it touches, because cards are recycled between
 * tasks. Finished tasks go through bloquearTarefaFinalizada, and open ones get a click that starts
 * StageForTodayActivity. Audio plays through a fresh MediaPlayer on each tap, and a task's
 * description opens in a dialog.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.dayswork.StageForTodayActivity;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.Icons;
import thp.minharotinalite.utils.Imager;

public class TaskForTodayAdapter extends RecyclerView.Adapter<TaskForTodayAdapter.MyTarefaUsuarioAdapter> {

    /**
     * Holds a card's views, found once per inflated card so binding never searches the view tree
     * again.
     */
    public class MyTarefaUsuarioAdapter extends RecyclerView.ViewHolder {
        public TextView nomeDaTarefa, numeroDeTarefa;
        public ImageView thumbFoto, imageTarefaFinalizada, bordaNumero;

        public ImageButton infoTarefa, audioDaTarefa;

        public MyTarefaUsuarioAdapter(View view) {
            super(view);

            thumbFoto = (ImageView) view.findViewById(R.id.thumbFotoTarefaUsuario);
            imageTarefaFinalizada = (ImageView) view.findViewById(R.id.imageTarefaFinalizada);
            bordaNumero = (ImageView) view.findViewById(R.id.bordaNumero);

            nomeDaTarefa = (TextView) view.findViewById(R.id.nomeDaTarefa);
            numeroDeTarefa = (TextView) view.findViewById(R.id.numeroDeTarefa);

            infoTarefa = (ImageButton) view.findViewById(R.id.infoTarefa);
            audioDaTarefa = (ImageButton) view.findViewById(R.id.audioDaTarefa);
        }
    }

    private List<Task> listaDeTarefas;
    private Context context;
    private Imager imagerService;
    /**
     * Day number passed in as text; it picks the play and info icons and is sent back as text when
     * a card is opened.
     */
    private int diaSelecionado;
    private LayoutInflater layoutInflater;

    public TaskForTodayAdapter(Context context, List<Task> list, String dia) {
        this.context = context;
        // Throws NumberFormatException if dia is not a whole number such as "3".
        diaSelecionado = Integer.parseInt(dia);
        imagerService = new Imager();

        // Only the reference is stored, so getItemCount and binding read the caller's current list
        // contents.
        listaDeTarefas = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyTarefaUsuarioAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView adds the card to itself.
        View itemView = layoutInflater.inflate(R.layout.item_tarefa_card_usuario, parent, false);

        MyTarefaUsuarioAdapter myTarefaUsuarioAdapter = new MyTarefaUsuarioAdapter(itemView);
        return myTarefaUsuarioAdapter;
    }

    @Override
    public void onBindViewHolder(MyTarefaUsuarioAdapter holder, final int position) {
        // Cards are numbered from 1, so position 0 shows "1".
        holder.numeroDeTarefa.setText(position + 1 + "");
        holder.nomeDaTarefa.setText(listaDeTarefas.get(position).getTitle());
        String fotoTarefa = listaDeTarefas.get(position).getPhoto();

        if (fotoTarefa.contains("drawable://")){
            String file = fotoTarefa.substring(11);
            int imageResource = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
            holder.thumbFoto.setImageResource(imageResource);
        }
        else{
            holder.thumbFoto.setImageBitmap(getFotoTarefa(fotoTarefa));
        }

        //ajusta o icone de audio
        holder.audioDaTarefa.setImageResource(Icons.play(diaSelecionado, context));

        // An empty record string means the task has no audio, so the button is dimmed to 0.3 and
        // disabled instead of getting a listener. A recycled card is enabled again otherwise.
        final String audio = listaDeTarefas.get(position).getRecord();
        //se não existe audio desabilita o botão
        if(audio.length() > 0) {
            holder.audioDaTarefa.setEnabled(true);
            holder.audioDaTarefa.setAlpha(1F);
            holder.audioDaTarefa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ouvirAudio(audio);
                }
            });
        }else {
            holder.audioDaTarefa.setEnabled(false);
            holder.audioDaTarefa.setAlpha(0.3F);
        }

        //ajusta o icone de informação
        holder.infoTarefa.setImageResource(Icons.info(diaSelecionado, context));

        // Works like the audio button: an empty description dims and disables the button, and
        // otherwise a tap shows a dialog with the task title and the description.
        final String descricao = listaDeTarefas.get(position).getDescription();
        //se não existe descricao desabilita o botão
        if (!descricao.isEmpty()){
            holder.infoTarefa.setEnabled(true);
            holder.infoTarefa.setAlpha(1F);
            holder.infoTarefa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(context)
                            .title(listaDeTarefas.get(position).getTitle())
                            .content(descricao)
                            .positiveText(R.string.ok)
                            .show();
                }
            });
        }else {
            holder.infoTarefa.setEnabled(false);
            holder.infoTarefa.setAlpha(0.3F);
        }

        //se a tarefa já foi finalizada desaque o numero e coloca ícone de checado
        if (listaDeTarefas.get(position).isFinished())
        {
            bloquearTarefaFinalizada(holder);
        }
        else
        {
            // A recycled card may still show a finished task's lock.
            holder.nomeDaTarefa.setAlpha(1F);
            holder.numeroDeTarefa.setAlpha(1F);
            holder.bordaNumero.setAlpha(1F);
            holder.thumbFoto.setAlpha(1F);
            holder.itemView.setEnabled(true);
            holder.imageTarefaFinalizada.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the stage screen for this task. The day goes as a string extra and the
                    // task as a Serializable extra, so Task must implement Serializable or the
                    // cast throws.
                    Intent intent = new Intent(context.getApplicationContext(), StageForTodayActivity.class);
                    intent.putExtra("diaSelecionado", String.valueOf(diaSelecionado));
                    intent.putExtra("tarefa", (Serializable) listaDeTarefas.get(position));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Plays from a path or URI. A file that cannot be read only logs the IOException, so the tap
     * does nothing. The player is released when it completes or fails.
     */
    private void ouvirAudio(String audio) {
        // A new player is made on every tap, so tapping again while audio plays starts a second,
        // overlapping playback.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio);
            // prepare() blocks until the source is ready, and it is called from a click handler,
            // so the loading runs on the UI thread.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer.release();
            e.printStackTrace();
        }
    }

    /**
     * Locks a finished card. The info and audio buttons are disabled and faded to 0.10, the
     * number, border, title and photo drop to 0.5, the whole card is disabled so a tap does not
     * start a stage, and the check image is shown. For open tasks the button code and the else
     * branch in onBindViewHolder undo each of these.
     */
    private void bloquearTarefaFinalizada(MyTarefaUsuarioAdapter holder) {

        holder.infoTarefa.setEnabled(false);
        holder.infoTarefa.setAlpha(0.10F);

        holder.audioDaTarefa.setEnabled(false);
        holder.audioDaTarefa.setAlpha(0.10F);

        holder.nomeDaTarefa.setAlpha(0.5F);
        holder.numeroDeTarefa.setAlpha(0.5F);
        holder.bordaNumero.setAlpha(0.5F);
        holder.thumbFoto.setAlpha(0.5F);
        holder.itemView.setEnabled(false);

        holder.imageTarefaFinalizada.setVisibility(View.VISIBLE);
    }

    private Bitmap getFotoTarefa(String pathImage){
        return imagerService.convertPhotoToBitmap(pathImage);
    }


    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no cards.
        return listaDeTarefas.size();
    }

}
