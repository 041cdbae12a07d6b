/*
 * Shows a day's stages as numbered cards, each with a thumbnail, a title, a play button for the
 * stage's recording and an info button for its description. The day index chosen at construction
 * picks the icon set for both buttons through Icons. Playing builds a new MediaPlayer for each tap
 * and releases it when playback completes or loading fails. The info button opens a dialog with
 * the stage's title and description.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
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
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.utils.Icons;
import thp.minharotinalite.utils.Imager;

public class StageForTodayAdapter extends RecyclerView.Adapter<StageForTodayAdapter.MyEtapaUsuarioAdapter>{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Stage> listaDeEtapa;
    private Imager imager;

    private int diaSelecionado;

    public StageForTodayAdapter(Context context, List<Stage> listaDeEtapa, String dia) {
        this.context = context;
        this.listaDeEtapa = listaDeEtapa;

        // The day arrives as a string and must parse as an integer; otherwise construction throws
        // a NumberFormatException.
        this.diaSelecionado = Integer.parseInt(dia);

        imager = new Imager();

        layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyEtapaUsuarioAdapter onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_etapa_card_usuario, parent, false);

        MyEtapaUsuarioAdapter myEtapaUsuarioAdapter = new MyEtapaUsuarioAdapter(view);

        return myEtapaUsuarioAdapter;
    }

    @Override
    public void onBindViewHolder(MyEtapaUsuarioAdapter holder, final int position) {

        holder.numeroDeEtapa.setText(""+(position + 1)); // +1, pois começaria a etapa 0 e não 1.
        holder.nomeDaEtapa.setText(listaDeEtapa.get(position).getTitle());

        String fotoEtapa = listaDeEtapa.get(position).getPhoto();

        if(fotoEtapa.contains("drawable://")){
            String pathImagem = fotoEtapa.substring(11);
            int idImagem = context.getResources().getIdentifier(pathImagem, "drawable", context.getPackageName());
            holder.thumbFoto.setImageResource(idImagem);
        }else {
            holder.thumbFoto.setImageBitmap(getFotoEtapa(fotoEtapa));
        }

        // Icons.play returns a drawable id for the selected day and is set on every bind, whether
        // or not a recording exists.
        holder.audioDaEtapa.setImageResource(Icons.play(diaSelecionado, context));
        // getRecord() and, below, getDescription() must not return null, because isEmpty() is
        // called on both.
        final String audio = listaDeEtapa.get(position).getRecord();

        // An empty recording leaves the button disabled and dimmed to 30% opacity instead of
        // playing nothing. A recycled card is enabled again otherwise.
        if(!audio.isEmpty()){
            holder.audioDaEtapa.setEnabled(true);
            holder.audioDaEtapa.setAlpha(1f);
            holder.audioDaEtapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ouvirAudio(audio);
                }
            });
        } else {
            holder.audioDaEtapa.setEnabled(false);
            holder.audioDaEtapa.setAlpha(0.3f);
        }

        holder.infoEtapa.setImageResource(Icons.info(diaSelecionado, context));
        final String descricao = listaDeEtapa.get(position).getDescription();

        // Follows the audio rule: an empty description disables and dims the info button, and
        // recycled cards are enabled again otherwise.
        if(!descricao.isEmpty()){
            holder.infoEtapa.setEnabled(true);
            holder.infoEtapa.setAlpha(1f);
            holder.infoEtapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog reads the title at click time, using the position captured when
                    // the card was bound.
                    new MaterialDialog.Builder(context)
                                      .title(listaDeEtapa.get(position).getTitle())
                                      .content(descricao)
                                      .positiveText(R.string.ok)
                                      .show();
                }
            });
        } else {
            holder.infoEtapa.setEnabled(false);
            holder.infoEtapa.setAlpha(0.3f);
        }

    }

    /**
     * Plays a recording from the given path or URL string. prepare() loads synchronously, so the
     * tap waits until the source is ready. If loading throws an IOException, the player is
     * released at once and nothing plays.
     */
    private void ouvirAudio(String audio) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio);
            mediaPlayer.prepare();
            // The player is released once it has played.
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

    private Bitmap getFotoEtapa(String pathImage){
       return imager.convertPhotoToBitmap(pathImage);
    }

    @Override
    public int getItemCount() {
        return listaDeEtapa.size();
    }

    /**
     * Holds the card's five views, looked up once per inflated card so that binding only sets
     * their contents.
     */
    public class MyEtapaUsuarioAdapter extends RecyclerView.ViewHolder {

        public TextView numeroDeEtapa;
        public TextView nomeDaEtapa;
        public ImageView thumbFoto;
        public ImageButton audioDaEtapa;
        public ImageButton infoEtapa;

        public MyEtapaUsuarioAdapter(View itemView) {
            super(itemView);

            thumbFoto = (ImageView) itemView.findViewById(R.id.thumbFotoEtapaUsuario);
            nomeDaEtapa = (TextView) itemView.findViewById(R.id.nomeDaEtapa);
            numeroDeEtapa = (TextView) itemView.findViewById(R.id.numeroDeEtapa);
            infoEtapa = (ImageButton) itemView.findViewById(R.id.infoEtapa);
            audioDaEtapa = (ImageButton) itemView.findViewById(R.id.audioDaEtapa);
        }
    }
}
