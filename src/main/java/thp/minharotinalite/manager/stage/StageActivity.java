/*
 * Builds a list of stages (title, description, photo path and audio path) for a task, kept through
 * static calls on CacheDragDropStage, and finally hands the task map to BridgeImportFuturamente
 * for storage. onCreate creates the Recorder, binds the views and then reads the intent. A
 * "hashMapTarefaEditada" extra means editing, and when the list is empty it is filled from
 * StageDao for the first task's id; otherwise the "hashMap" extra is kept. The add button
 * validates the form, appends a stage or replaces the one at positionAux, and resets the form.
 * Saving stores and clears the list, and the back key and a confirmed leave also clear it.
 * DragDropStageFragment is shown in a panel, while editarEtapaSelecionada and fecharFragment are
 * public entry points that load a listed stage into the form and remove that panel.
 */
package thp.minharotinalite.manager.stage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheDragDropStage;
import thp.minharotinalite.utils.Imager;
import thp.minharotinalite.utils.Recorder;

/**
 * Classe responsavel por etapas
 */
public class StageActivity extends AppCompatActivity {
    
    /**
     * Request codes passed to startActivityForResult. In onActivityResult any OK result whose code
     * is not REQUEST_CAMERA is handled as a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;

    /**
     * True means the next press of the record button starts recording. It is flipped after every
     * press, so presses alternate start, stop, start.
     */
    private boolean isGravando = true;
    /**
     * Whether a photo is chosen. Validation requires it, and it decides whether the photo dialog
     * offers a third, delete option.
     */
    private boolean isContemFoto;
    private boolean isEtapaEditada;
    private Button btnAdicionarEtapa, btnVisualizarEtapas;
    private FloatingActionButton btnGravar, btnOuvirGravacao, btnDeletarGravacao;
    private ImageView imagemEtapa;
    private MaterialEditText tilTituloDaEtapa, tilDescricaoDaEtapa;
    private MediaPlayer mediaPlayer;
    private MaterialDialog mMaterialDialog;
    private Recorder recorder;
    private TextView status;
    /**
     * Path of the stage photo, with an empty string meaning no photo. It is copied into each new
     * Stage and saved across recreation.
     */
    private String pathImage;
    private Imager imager;
    /**
     * Task map from the intent, read under the key "tarefas". It is passed whole to
     * BridgeImportFuturamente when saving.
     */
    private HashMap<String, ArrayList<Task>> hashMapDeTarefas;
    private DragDropStageFragment dragDropEtapasFragment;
    /**
     * Index in the cached list of the stage being edited, or -1 when the form adds a new stage.
     * editarEtapaSelecionada sets it and etapaNaLista resets it after the replace.
     */
    private int positionAux = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage);

        // The views must be bound before validarIntent runs, because the edit path may show
        // btnVisualizarEtapas.
        validarInstanciaRecording();
        hasMicrophone();
        inicializarObjetos();
        inicializarListeners();

        /** TRATAMENTO SE FOR EDICAO OU ADICAO */
        Intent intent = getIntent();
        if (intent != null) {
            validarIntent(intent);
        }
    }

    private void validarIntent(Intent intent) {
        // The extra's key tells edit from add. A map under "hashMapTarefaEditada" takes this edit
        // branch; otherwise the map is read from "hashMap", and it is null if neither extra is
        // present.
        hashMapDeTarefas = (HashMap<String, ArrayList<Task>>) intent.getSerializableExtra("hashMapTarefaEditada");
        /** AGORA TRATO O CASO DE SER ADICAO OU EDITANDO UMA TAREFA SO */
        if (hashMapDeTarefas != null) {
            ArrayList<Task> listaDeTarefas = hashMapDeTarefas.get("tarefas");
            // Stages are loaded from the database only when the list is empty, so stages already
            // in the list are not added a second time.
            if (CacheDragDropStage.getList().size() == 0) {
                CacheDragDropStage.removeAll();
                StageDao etapaDao = new StageDao(this);
                // The map must hold a non-empty list under "tarefas". Its first task's id selects
                // the stages to load.
                Task tarefa = listaDeTarefas.get(0);
                List<Stage> listaCompleta = etapaDao.getStageListForTheUser(tarefa.getId());
                if (listaCompleta.size() > 0) {
                    for (Stage etapa : listaCompleta) {
                        CacheDragDropStage.add(etapa);
                    }
                }
                // The view button is shown only when the database returned at least one stage.
                if (CacheDragDropStage.getList().size() > 0)
                    btnVisualizarEtapas.setVisibility(View.VISIBLE);
            }
            isEtapaEditada = true;
        } else {
            hashMapDeTarefas = (HashMap<String, ArrayList<Task>>) intent.getSerializableExtra("hashMap");
        }
    }

    /**
     * Metodo para inicializar os campos de "input"
     */
    private void inicializarListeners() {
        // Only binds the title and description fields; no listeners are set here.
        tilTituloDaEtapa = (MaterialEditText) findViewById(R.id.inputNomeDaEtapa);
        tilDescricaoDaEtapa = (MaterialEditText) findViewById(R.id.inputDescricaoDaEtapa);
    }

    /**
     * Metodo para configurar os objetos (imagem, botoes de audio e de etapas)
     */
    private void inicializarObjetos() {
        imagemEtapa = (ImageView) findViewById(R.id.thumbFotoEtapa);
        btnOuvirGravacao = (FloatingActionButton) findViewById(R.id.btnOuvirGravacao);
        // Listen and delete start disabled and half transparent until a recording exists.
        // ativarBotoesDeAudio and desativarBotoesDeAudio always switch both buttons together.
        btnOuvirGravacao.setEnabled(false);
        btnOuvirGravacao.setAlpha(0.5f);
        btnOuvirGravacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Plays whatever path the Recorder holds, which may come from a new recording,
                    // a restored state or an edited stage.
                    ouvirGravacao(recorder.getPathAudio());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        status = (TextView) findViewById(R.id.status);
        btnGravar = (FloatingActionButton) findViewById(R.id.btnGravar);
        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current flag and then flips it. The first press gets true and starts,
                // the second gets false and stops.
                onRecord(isGravando);
                isGravando = !isGravando;
            }
        });
        btnDeletarGravacao = (FloatingActionButton) findViewById(R.id.btnDeletarGravacao);
        btnDeletarGravacao.setEnabled(false);
        btnDeletarGravacao.setAlpha(0.5f);
        btnDeletarGravacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status.setText("");
                // The recording is deleted through Recorder and both audio buttons go back to
                // disabled.
                recorder.delete();
                desativarBotoesDeAudio();
            }
        });
        btnVisualizarEtapas = (Button) findViewById(R.id.btnVisualizarEtapas);
        btnAdicionarEtapa = (Button) findViewById(R.id.btnAdicionarEtapa);
        btnAdicionarEtapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etapaNaLista();
            }
        });
        // onActivityResult also creates Imager when the field is null.
        imager = new Imager();
    }

    /**
     * Builds a Stage only when validation passes. Title and description are upper-cased with the
     * default locale, so "lavar" becomes "LAVAR".
     */
    private void etapaNaLista() {
        if (validarEntradasDoUsuario()) {
            Stage etapa = new Stage();
            etapa.setTitle(tilTituloDaEtapa.getText().toString().toUpperCase());
            etapa.setDescription(tilDescricaoDaEtapa.getText().toString().toUpperCase());
            etapa.setPhoto(pathImage);
            // May be an empty string when nothing was recorded, because the path is reset to ""
            // after each stage is added.
            etapa.setRecord(recorder.getPathAudio());
            // -1 appends the stage. Otherwise the stage replaces the one at that index: editing
            // the third stage sets positionAux to 2, saving overwrites index 2, and positionAux
            // returns to -1 so the next save appends. The edit branch also re-enables the view
            // button and restores the button label that editarEtapaSelecionada changed.
            if (positionAux < 0) {
                CacheDragDropStage.add(etapa);
                btnVisualizarEtapas.setVisibility(View.VISIBLE);
            } else {
                CacheDragDropStage.setPosition(positionAux, etapa);
                positionAux = -1;
                btnVisualizarEtapas.setEnabled(true);
                btnAdicionarEtapa.setText(getString(R.string.adicionarEtapa));
            }
            // Clearing the path keeps the next stage from reusing this audio file.
            recorder.setPathAudio("");
            limparCampos();
            desativarBotoesDeAudio();
        }
    }

    /** METODOS PARA CONFIGURAR O MEDIA RECORDER */
    private void onRecord(boolean start) {

        // true starts recording and shows the pause icon. false stops, restores the mic icon and
        // enables listen and delete.
        if (start) {
            btnGravar.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);
            status.setText(getResources().getText(R.string.gravando));
            recorder.start();
        } else {
            btnGravar.setImageResource(R.drawable.ic_mic_white_36dp);
            status.setText(getResources().getText(R.string.gravacaoFinalizada));
            recorder.stop();
            // This clears the status text, so after stopping the status line is empty.
            pararTimerDaGravacao();
            ativarBotoesDeAudio();
        }
    }

    /** REPRODUZIR O AUDIO GRAVADO */
    public void ouvirGravacao(String caminhoDoAudio) throws IOException {
        status.setText(getResources().getText(R.string.ouvindo));
        // Record, listen and delete stay disabled during playback, so a second player or a new
        // recording is not started from these buttons meanwhile.
        bloquearAcoesButtons();
        // A new player is made on each call, and the field holds the latest one.
        mediaPlayer = new MediaPlayer();
        // prepare() runs synchronously, so playback starts only after the file is loaded. A
        // missing or unreadable file releases the player, turns the buttons back on and throws
        // IOException to the click handler.
        try {
            mediaPlayer.setDataSource(caminhoDoAudio);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaCompleted();
            status.setText("");
            throw e;
        }
        // When playback ends, the completion callback releases the player and turns the record,
        // listen and delete buttons back on.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                mediaCompleted();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Exibe as opcoes para tirar, importar ou remover a foto da etapa
     */
    public void obterFotoParaEtapa(View view) {
        // Items are added in a fixed order, so the callback's index maps to 0 camera, 1 gallery
        // and 2 delete. The delete item exists only when a photo is set.
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(R.string.tirarFoto)
                .icon(R.drawable.ic_camera_alt_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(R.string.importarFoto)
                .icon(R.drawable.ic_insert_photo_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());
        if (isContemFoto) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(R.string.deletarFoto)
                    .icon(R.drawable.ic_delete_black_36dp)
                    .backgroundColor(Color.WHITE)
                    .build());
        }
        mMaterialDialog = new MaterialDialog.Builder(this)
                .title(R.string.adicionarFoto)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                // The camera result returns with REQUEST_CAMERA, and
                                // Imager.takeAPicture reads the bitmap from the returned intent.
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(captureIntent, REQUEST_CAMERA);
                                break;
                            case 1:
                                // Gallery pick is limited to images and wrapped in a chooser; its
                                // result returns with SELECT_FILE.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.selecioneUmaImagem)), SELECT_FILE);
                                break;
                            case 2:
                                // Restores the camera placeholder and clears the path, so
                                // validation fails until a new photo is chosen.
                                imagemEtapa.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.camera));
                                isContemFoto = false;
                                pathImage = "";
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (imager == null)
            imager = new Imager();

        // A cancelled result leaves the photo state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = imager.takeAPicture(data);
                imagemEtapa.setImageBitmap(bitmap);
                pathImage = imager.getPathFile();
            } else {
                // Queries the DATA column of the picked content Uri, and Imager turns the cursor
                // into a filesystem path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                final String url = imager.getPathFile(cursor);
                //CONVERTER URI para FILE
                final File file = new File(url);
                // When the file is not found, pathImage keeps its previous value.
                if (file.exists()) {
                    // The copy keeps the source file name inside Imager.pathFolder:
                    // ".../DCIM/a.jpg" splits to a last segment "a.jpg", giving pathFolder +
                    // "/a.jpg".
                    String nomeArquivo[] = url.split("/");
                    String pathImagemTransferidaParaPastaDoAplicativo = Imager.pathFolder + "/" + nomeArquivo[nomeArquivo.length - 1];
                    File file_copy = new File(pathImagemTransferidaParaPastaDoAplicativo);
                    imager.transferirFotoParaDiretorioDoAplicativo(file, file_copy);
                    // The preview is decoded from the cursor, while the stored path points to the
                    // copy.
                    Bitmap bitmap = imager.importPicture(cursor);
                    imagemEtapa.setImageBitmap(bitmap);

                    pathImage = pathImagemTransferidaParaPastaDoAplicativo;
                }
            }
            // Recomputed for both sources, so a null or empty path leaves the photo marked absent.
            isContemFoto = pathImage != null && !pathImage.isEmpty();
        }
    }

    /**
     * @return true se o aparelho possui microfone
     */
    protected boolean hasMicrophone() {
        // Reports whether the device declares the microphone feature.
        PackageManager pmanager = this.getPackageManager();
        return pmanager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private void validarInstanciaRecording() {
        // Created once per activity instance and kept for every recording.
        if (recorder == null) {
            recorder = new Recorder();
        }
    }

    private void pararTimerDaGravacao() {
        status.setText("");
    }

    /**
     * desativarBotoesDeAudio clears the status text, so the "ouvindo" text is set again after it.
     */
    private void bloquearAcoesButtons() {
        btnGravar.setEnabled(false);
        btnGravar.setAlpha(0.5f);
        desativarBotoesDeAudio();
        status.setText(getResources().getText(R.string.ouvindo));
    }

    /**
     * Undoes bloquearAcoesButtons once playback ends or fails and shows the finished text.
     */
    private void mediaCompleted() {
        status.setText(getResources().getText(R.string.audioFinalizado));
        btnGravar.setEnabled(true);
        btnGravar.setAlpha(1f);
        ativarBotoesDeAudio();
    }

    private void ativarBotoesDeAudio() {
        btnOuvirGravacao.setEnabled(true);
        btnOuvirGravacao.setAlpha(1f);
        btnDeletarGravacao.setEnabled(true);
        btnDeletarGravacao.setAlpha(1f);
    }

    private void desativarBotoesDeAudio() {
        status.setText("");
        btnOuvirGravacao.setEnabled(false);
        btnOuvirGravacao.setAlpha(0.5f);
        btnDeletarGravacao.setEnabled(false);
        btnDeletarGravacao.setAlpha(0.5f);
    }

    public void adicionarEtapaNoBD() {
        // The list is cleared after the insert call returns.
        new BridgeImportFuturamente(this).inserirInformacoesNaBaseDeDados(hashMapDeTarefas);
        CacheDragDropStage.removeAll();
    }

    public void visualizarEtapas(View view) {
        // Looking up the tag first means a second press while the panel is open does not add
        // another fragment.
        dragDropEtapasFragment = (DragDropStageFragment) getSupportFragmentManager().findFragmentByTag("fragment_adicionar_etapas");
        if (dragDropEtapasFragment == null) {
            dragDropEtapasFragment = new DragDropStageFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Uses the same tag that visualizarEtapas and fecharFragment look up.
            fragmentTransaction.add(R.id.containerPainelFragmentAdicionarEtapa, dragDropEtapasFragment, "fragment_adicionar_etapas");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
    }

    /**
     * Validar os campos da etapa: titulo preenchido com ate 50 caracteres e foto escolhida
     *
     * @return boolean
     */
    private boolean validarEntradasDoUsuario() {
        // Returns true only for a non-blank title of at most 50 characters plus a photo. The blank
        // test trims but the length test does not: "   " fails, 50 letters pass, 51 fail. Only a
        // missing photo shows a dialog; the title failures return false silently.
        boolean isEntradsValida = false;
        if (tilTituloDaEtapa.getText().toString().trim().length() != 0) {
            if (tilTituloDaEtapa.getText().length() <= 50) {
                if (!isContemFoto) {
                    alertarUsuarioFaltandoInformacao(getResources().getString(R.string.tituloEtapaSemFoto), getResources().getString(R.string.etapaSemFoto));
                } else {
                    isEntradsValida = true;
                }
            }
        }
        return isEntradsValida;
    }

    private void alertarUsuarioFaltandoInformacao(String titulo, String mensagem) {
        new MaterialDialog.Builder(this)
                .title(titulo)
                .content(mensagem)
                .positiveText("OK")
                .show();
    }

    /**
     * Resets photo state and text fields only. Callers handle the audio path and buttons.
     */
    private void limparCampos() {
        isContemFoto = false;
        pathImage = "";
        tilTituloDaEtapa.setText("");
        tilTituloDaEtapa.setFocusable(true);
        tilDescricaoDaEtapa.setText("");
        imagemEtapa.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_stage, menu);
        return true;
    }

    /**
     * Returns true for every item, so each selection counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                alertarAoVoltar();
                break;

            case R.id.action_save_etapa:
                alertarUsuario();
                break;
        }
        return true;
    }

    private void alertarAoVoltar() {
        // The confirm dialog appears only when there are stages in the list. Answering yes
        // discards them, like the back key, and closes the screen; with none it just closes.
        if (CacheDragDropStage.getList().size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.tituloExisteEtapasNaLista))
                    .content(getString(R.string.mensagemExisteEtapasNaLista))
                    .positiveText(getString(R.string.sim))
                    .negativeText(getString(R.string.nao))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            CacheDragDropStage.removeAll();
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * Saving needs at least one stage. With an empty list a message is shown and the screen stays
     * open.
     */
    private void alertarUsuario() {
        if (CacheDragDropStage.getList().isEmpty()) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.nenhumaEtapaNaLista))
                    .positiveText(getString(R.string.ok))
                    .show();
        } else {
            adicionarEtapaNoBD();
            finish();
        }
    }

    /**
     * The back key clears the stage list without asking, unlike the home button, which asks first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CacheDragDropStage.removeAll();
        finish();
    }

    /**
     * Only a flag about the stage list is written to the bundle, not the stages. Title and
     * description are stored upper-cased, so "abc" comes back as "ABC".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (CacheDragDropStage.getList().size() > 0) {
            outState.putBoolean("contemEtapas", true);
        } else {
            outState.putBoolean("contemEtapas", false);
        }

        outState.putString("pathImage", pathImage);
        outState.putString("titulo", tilTituloDaEtapa.getText().toString().toUpperCase());
        outState.putString("descricao", tilDescricaoDaEtapa.getText().toString().toUpperCase());
        outState.putString("pathAudio", recorder.getPathAudio());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the views, Recorder and Imager already exist when the fields are
        // restored.
        if (savedInstanceState != null) {
            boolean contemEtapas = savedInstanceState.getBoolean("contemEtapas");
            if (contemEtapas)
                btnVisualizarEtapas.setVisibility(View.VISIBLE);
            String pathAudio = savedInstanceState.getString("pathAudio");
            // A saved recording path re-enables listen and delete; an empty one leaves them
            // disabled.
            if (pathAudio != null && !pathAudio.isEmpty()) {
                recorder.setPathAudio(pathAudio);
                ativarBotoesDeAudio();
            }
            String foto = savedInstanceState.getString("pathImage");
            if (foto != null && !foto.isEmpty()) {
                isContemFoto = true;
                pathImage = foto;
                // The saved photo is reloaded from its path through Imager.
                imagemEtapa.setImageBitmap(imager.convertPhotoToBitmap(pathImage));
            } else {
                isContemFoto = false;
                imagemEtapa.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.camera));
            }
            tilTituloDaEtapa.setText(savedInstanceState.getString("titulo"));
            tilDescricaoDaEtapa.setText(savedInstanceState.getString("descricao"));
        }
    }

    public void editarEtapaSelecionada(Stage etapa, int position) {
        isContemFoto = true;
        pathImage = etapa.getPhoto();
        if (etapa.getPhoto().contains("drawable://")) {
            String file = etapa.getPhoto().substring(11);
            int imageResource = getResources().getIdentifier(file, "drawable", getPackageName());
            Drawable image = ContextCompat.getDrawable(this, imageResource);
            imagemEtapa.setImageDrawable(image);
        } else {
            imagemEtapa.setImageBitmap(imager.convertPhotoToBitmap(pathImage));
        }
        tilTituloDaEtapa.setText(etapa.getTitle());
        tilDescricaoDaEtapa.setText(etapa.getDescription());
        // The audio buttons are enabled only when the stage has a recording path; otherwise an
        // unsaved recording is let go, so it does not pass to this stage.
        if(!etapa.getRecord().isEmpty()) {
            ativarBotoesDeAudio();
            recorder.setPathAudio(etapa.getRecord());
        } else {
            recorder.setPathAudio("");
            desativarBotoesDeAudio();
        }
        // The view button stays disabled while editing and is re-enabled in etapaNaLista when the
        // edited stage is saved.
        btnVisualizarEtapas.setEnabled(false);
        btnAdicionarEtapa.setText(getString(R.string.salvarEtapa));
        positionAux = position;
    }

    public void fecharFragment() {
        // Looked up by tag, as in visualizarEtapas, since a recreated activity gets the panel back
        // from the fragment manager and not through that field.
        dragDropEtapasFragment = (DragDropStageFragment) getSupportFragmentManager().findFragmentByTag("fragment_adicionar_etapas");
        // Removes the panel found by its tag and commits the transaction.
        getSupportFragmentManager().beginTransaction().remove(dragDropEtapasFragment).commit();
    }
}
