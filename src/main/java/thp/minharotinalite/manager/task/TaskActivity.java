/*
 * Screen for creating a new task or editing an existing one. It collects a photo, title,
 * description, an optional audio recording, a start time, either a fixed duration or the
 * R.string.livre text, and weekdays, then hands these values to BridgeTED to insert or update the
 * task. onCreate finds the views and attaches listeners before it loads the Task passed under
 * "TarefaSerAlterada", so every view field is set by the time edit data is written into it. The
 * chosen days are kept in step across diasSelecionados (keys "1".."5"), map (key to day name) and
 * diaDaTarefa (the names shown), and atualizarListaDeDiasDaTarefa rebuilds the display from map.
 * Saving validates the input, asks a yes/no question, writes to the database, may open
 * StageActivity, and then finishes.
 */
package thp.minharotinalite.manager.task;

import android.content.DialogInterface;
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
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import thp.minharotinalite.R;
import thp.minharotinalite.controllers.ViewController;
import thp.minharotinalite.manager.stage.StageActivity;
import thp.minharotinalite.models.dao.BridgeTED;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheDragDropStage;
import thp.minharotinalite.utils.Formatter;
import thp.minharotinalite.utils.Imager;
import thp.minharotinalite.utils.Recorder;
import thp.minharotinalite.utils.StateTF;

/**
 * Implements OnTimeSetListener so that one onTimeSet callback serves both the start picker and the
 * duration picker. Each field's click listener sets isTimerInicioDaTarefa just before it shows its
 * picker, which tells onTimeSet which field to fill.
 */
public class TaskActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Seeds the duration picker for a new task with 0 hours and 5 minutes, shown as the initial
     * duration text.
     */
    private static final int HORA_DURACAO_TAREFA = 0;
    private static final int MINUTO_DURACAO_TAREFA = 5;
    /**
     * Request codes matched in onActivityResult; any result code other than REQUEST_CAMERA is
     * handled as a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private static final String TIMEPICKER_TAG_INICIO = "TIMEPICKER_TAG_INICIO";
    private static final String TIMEPICKER_TAG_DURACAO = "TIMEPICKER_TAG_DURACAO";
    /**
     * True when the start field opened the picker and false when the duration field did; onTimeSet
     * reads it to choose which field gets the chosen time.
     */
    private boolean isTimerInicioDaTarefa;
    /**
     * When true, the day dialog allows a single choice, the import menu item is hidden, validation
     * skips the day-count check and saving updates the task instead of inserting one.
     */
    private boolean isTarefaSendoEditada;
    /**
     * Validation refuses to save while this is false; it is set by loading an edited task, by a
     * successful picture result and by state restore, and it is cleared by the delete-photo
     * option.
     */
    private boolean isContemFoto;
    private boolean isTarefaImportada;
    /**
     * True means the next tap on the record button starts a recording and false means it stops
     * one; it flips after every tap.
     */
    private boolean isGravando = true;

    /**
     * When true, the duration field can be clicked and its text is saved as the duration; when
     * false, the R.string.livre text is saved instead. inicializarListeners sets it to true and
     * the switch handlers change it.
     */
    private boolean isDuracaoTarefaLivre;

    /**
     * Numeric day keys "1".."5" ticked in the multi-select dialog; its size is capped at
     * numberOfTasks, validation requires it to be non-empty for a new task, and it goes to
     * inserirTarefa.
     */
    private ArrayList<String> diasSelecionados;
    /**
     * Snapshot targets that the day dialogs' OK callbacks assign and the radio dialog's cancel
     * callback restores from.
     */
    private ArrayList<String> cacheDiasSelecionados;
    /**
     * Localized day names currently shown; atualizarListaDeDiasDaTarefa refills it from map each
     * time.
     */
    private ArrayList<String> diaDaTarefa;
    private ArrayList<String> cacheDiaDaTarefa;
    /**
     * Single day index 1..5 used in edit mode and saved as "dia"; -1 means not yet chosen.
     */
    private int diaAtual = -1;
    private int cacheDiaAtual = -1;
    private String pathImage = "";
    private ImageView imagemTarefa;
    private MaterialDialog materialDialog;
    private MediaPlayer mediaPlayer;
    private FloatingActionButton btnOuvirGravacao;
    private FloatingActionButton btnGravar;
    private FloatingActionButton btnDeletarGravacao;
    private Button btnSelecionarDia;
    private TextView status;
    private MaterialEditText tilTituloDaTarefa;
    private MaterialEditText tilDescricaoDaTarefa;
    private MaterialEditText tilInicioDaTarefa;
    private MaterialEditText tilDuracaoDaTarefa;
    private SwitchCompat switchCompat;
    private TextView tvDiasSelecionados;
    private Formatter formatarHorario;
    private ViewController viewFragment;
    private Recorder recordingService;
    private Imager imagerService;

    /**
     * Maps a day key such as "3" to its localized name; atualizarListaDeDiasDaTarefa sorts its
     * keys, so {"3"→day 3 name, "1"→day 1 name} is shown as day 1 name then day 3 name.
     */
    private HashMap<String, String> map;

    /**
     * Each entry is a two-element list [start text, duration text]; adicionarHorarioNaLista
     * appends one per insert.
     */
    private ArrayList<List<String>> listaDeHorariosDaTarefa;

    private Task tarefa = null;

    private BridgeTED bridgeTE;

    /**
     * Read from the "numberOfTasks" extra; it is the maximum number of checkboxes that can stay
     * ticked and appears in the multi-select title. Without the extra it stays 0, and every tick
     * is reverted.
     */
    private int numberOfTasks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before any view or listener work, because the checkbox listeners,
        // the edit loader and onRestoreInstanceState all read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        map = new HashMap<>();

        if (diasSelecionados == null) {
            diasSelecionados = new ArrayList<>();
        }

        if (cacheDiaDaTarefa == null) {
            cacheDiaDaTarefa = new ArrayList<>();
        }

        if (cacheDiasSelecionados == null) {
            cacheDiasSelecionados = new ArrayList<>();
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            numberOfTasks = bundle.getInt("numberOfTasks");
        }

        // The recorder must exist before the edit loader calls setPathAudio on it and before any
        // button listener uses it.
        validarInstanciaRecording();
        hasMicrophone();

        // Order matters: inicializarObjetos finds the text fields that inicializarListeners writes
        // initial times into, and inicializarListeners finds imagemTarefa, which the edit loader
        // draws into.
        inicializarObjetos();
        inicializarListeners();
        
        verificarSeEstaTarefaEstaSendoAlterada();

    }


    /**
     * Loads an existing Task from the intent extras into every field, switching the screen to edit
     * mode; with no "TarefaSerAlterada" extra nothing changes and the screen stays in create mode.
     */
    private void verificarSeEstaTarefaEstaSendoAlterada() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("TarefaSerAlterada")) {

            tarefa = (Task) bundle.getSerializable("TarefaSerAlterada");

            setTitle(getResources().getString(R.string.alterarTarefaEdicao));

            isTarefaSendoEditada = true;
            // Set to true without looking at the photo value, so an edited task passes the photo
            // check unless the user deletes its photo.
            isContemFoto = true;

            pathImage = tarefa.getPhoto();
            
            if (tarefa.getPhoto().contains("drawable://")) {

                // strip the "drawable://" prefix to get the resource name
                String file = tarefa.getPhoto().substring(11);
                int imageResource = getResources().getIdentifier(file, "drawable", getPackageName());
                Drawable image = ContextCompat.getDrawable(this, imageResource);

                imagemTarefa.setImageDrawable(image);

            } else {

                // Any other photo value is treated as a file path and decoded by Imager from
                // pathImage, which was set just above.
                adicionarImagemDaTarefa();
            }


            tilTituloDaTarefa.setText(tarefa.getTitle());
            tilDescricaoDaTarefa.setText(tarefa.getDescription());

            // A non-empty record path enables play and delete and gives the path to the recorder,
            // so playback, delete and save all use the stored audio.
            if (tarefa.getRecord().length() > 0) {
                ativarBotoesDeAudio();
                validarInstanciaRecording();
                recordingService.setPathAudio(tarefa.getRecord());
            }

            if (tarefa.getStartTask() != null) {
                setIniciarTarefaEmEdicao(tarefa);
            }

            // tarefa.getDay() is used directly as an index into R.array.items; an index outside
            // that array throws.
            CharSequence[] diaSequence = getResources().getTextArray(R.array.items);

            String dia = (String) Arrays.asList(diaSequence).get(tarefa.getDay());

            diaDaTarefa.add(dia);
            diaAtual = tarefa.getDay();
            cacheDiaAtual = diaAtual;

            // setDay clears diaDaTarefa and map and puts back only this day, so both the display
            // and the radio dialog start from the stored day.
            setDay(getDay(diaAtual), diaAtual);

            atualizarListaDeDiasDaTarefa();

            setIniciarTarefaEmEdicao(tarefa);


            // A duration equal to the R.string.livre text, ignoring case, means no fixed duration:
            // the switch is turned off and the field is dimmed; otherwise the duration is parsed
            // as HH:MM.
            if (tarefa.getDurationTask().equalsIgnoreCase(getResources().getString(R.string.livre))) {

                switchCompat.setChecked(false);
                switchDesabilitado();

            } else {

                setDuracaoDaTarefaEmEdicao(tarefa);

                switchHabilitado();

            }

        }

    }

    /**
     * Expects text that starts with "HH:MM": characters 0-1 give the hour and 3-4 the minute, so
     * "08:30" gives 8 and 30. Shorter text throws StringIndexOutOfBoundsException and non-digits
     * throw NumberFormatException. It then re-seeds the start picker with that time.
     */
    private void setIniciarTarefaEmEdicao(Task tarefa) {
        String strHora = tarefa.getStartTask().substring(0, 2);
        String strMinuto = tarefa.getStartTask().substring(3, 5);

        String horaEMinuto = strHora + ":" + strMinuto;

        tilInicioDaTarefa.setText(horaEMinuto);
        setCalendarioInicioDaTarefaAlterado(Integer.valueOf(strHora), Integer.valueOf(strMinuto));
    }

    /**
     * Same HH:MM parsing as the start time, applied to the duration, which must not be the
     * R.string.livre text; it re-seeds the duration picker.
     */
    private void setDuracaoDaTarefaEmEdicao(Task tarefa) {
        String strHora = tarefa.getDurationTask().substring(0, 2);
        String strMinuto = tarefa.getDurationTask().substring(3, 5);

        String horaEMinuto = strHora + ":" + strMinuto;

        tilDuracaoDaTarefa.setText(horaEMinuto);
        setCalendarioDuracaoDaTarefa(Integer.valueOf(strHora), Integer.valueOf(strMinuto));
    }

    /**
     * Seeds the start picker with the current time and the duration picker with 00:05. The edit
     * loader later overwrites both for an existing task.
     */
    private void inicializarListeners() {
        setCalendarioInicioDaTarefa();
        setCalendarioDuracaoDaTarefa(HORA_DURACAO_TAREFA, MINUTO_DURACAO_TAREFA);

        imagemTarefa = (ImageView) findViewById(R.id.thumbFotoTarefa);

        isDuracaoTarefaLivre = true;

        switchCompat = (SwitchCompat) findViewById(R.id.switch1);
        // The handler runs after the click has toggled the switch, so isChecked already holds the
        // new state.
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchCompat.isChecked()) {
                    switchHabilitado();
                } else {
                    switchDesabilitado();
                }
            }
        });

    }

    /**
     * Rebuilds diaDaTarefa from map in ascending key order and shows it with the brackets replaced
     * by spaces, so "[A, B]" is displayed as " A, B ". Keys are single digits, so the string sort
     * matches numeric order.
     */
    private void atualizarListaDeDiasDaTarefa() {
        tvDiasSelecionados.setTextColor(ContextCompat.getColor(this, R.color.colorBlue));

        diaDaTarefa.clear();

        SortedSet<String> keys = new TreeSet<String>(map.keySet());

        for (String key : keys) {
            diaDaTarefa.add(map.get(key));
        }

        tvDiasSelecionados.setText(diaDaTarefa.toString().replace('[', ' ').replace(']', ' '));

        btnSelecionarDia.setText(getResources().getString(R.string.toqueAquiParaEditar));
    }


    /**
     * Fixed-duration mode: the duration text is used on save and the field is fully visible and
     * clickable. The description field is also re-enabled here.
     */
    private void switchHabilitado() {
        isDuracaoTarefaLivre = true;

        tilDescricaoDaTarefa.setEnabled(true);
        tilDuracaoDaTarefa.setAlpha(1.0f);
        tilDuracaoDaTarefa.setClickable(true);
    }

    /**
     * The R.string.livre text is used on save; the duration field is dimmed to 0.3 alpha and stops
     * responding to clicks.
     */
    private void switchDesabilitado() {
        isDuracaoTarefaLivre = false;

        tilDuracaoDaTarefa.setAlpha(0.3f);
        tilDuracaoDaTarefa.setClickable(false);
    }

    /**
     * Returns whether the device declares the microphone system feature.
     */
    protected boolean hasMicrophone() {
        PackageManager pmanager = this.getPackageManager();

        return pmanager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Finds the form views, wires the audio and day buttons, and creates diaDaTarefa, the time
     * list and the Imager; diaDaTarefa is always a fresh empty list when this returns.
     */
    private void inicializarObjetos() {

        tvDiasSelecionados = (TextView) findViewById(R.id.tvDiasSelecionados);
        tilTituloDaTarefa = (MaterialEditText) findViewById(R.id.inputTituloDaTarefa);
        tilDescricaoDaTarefa = (MaterialEditText) findViewById(R.id.inputDescricaoDaTarefa);
        tilInicioDaTarefa = (MaterialEditText) findViewById(R.id.tilInicioDaTarefa);
        tilDuracaoDaTarefa = (MaterialEditText) findViewById(R.id.tilDuracaoDaTarefa);

        status = (TextView) findViewById(R.id.status);

        btnOuvirGravacao = (FloatingActionButton) findViewById(R.id.btnOuvirGravacaoTarefa);
        // Play and delete start disabled and half transparent until a recording exists, either
        // made here or loaded with an edited task.
        btnOuvirGravacao.setEnabled(false);
        btnOuvirGravacao.setAlpha(0.5f);
        btnOuvirGravacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When preparation fails, ouvirGravacao has already restored the buttons and
                // cleared the status, so the exception is only printed here.
                try {
                    ouvirGravacao(recordingService.getPathAudio());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnGravar = (FloatingActionButton) findViewById(R.id.btnGravarTarefa);
        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag is passed in before it is flipped: the first tap sends true and
                // starts recording, the second sends false and stops it.
                onRecord(isGravando);
                isGravando = !isGravando;
            }
        });

        btnDeletarGravacao = (FloatingActionButton) findViewById(R.id.btnDeletarGravacaoTarefa);
        btnDeletarGravacao.setEnabled(false);
        btnDeletarGravacao.setAlpha(0.5f);
        btnDeletarGravacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.setText("");
                // Deleting the recording also disables play and delete again, returning the audio
                // controls to the state they have before any recording.
                recordingService.delete();
                desativarBotoesDeAudio();
            }
        });



        btnSelecionarDia = (Button) findViewById(R.id.btnSelecionar);
        btnSelecionarDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarOpcaoParaSelecionar();
            }
        });


        if (diasSelecionados == null) {
            diasSelecionados = new ArrayList<>();
        }

        diaDaTarefa = new ArrayList<>();

        listaDeHorariosDaTarefa = new ArrayList<>();

        imagerService = new Imager();
    }

    /**
     * An edited task belongs to exactly one day, so it gets the single-choice dialog; a new task
     * can be placed on several days through checkboxes.
     */
    private void validarOpcaoParaSelecionar() {
        if (isTarefaSendoEditada) {
            radioButtonView();
        } else {
            checkBoxView();
        }
    }


    /**
     * Single-day dialog. Each radio click calls setDay at once, so the live fields change while
     * the dialog is open; OK records them as the cache, and cancel goes back to cacheDiaAtual
     * through rollbackDay.
     */
    private void radioButtonView() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.selecioneUmDia)
                .customView(R.layout.custom_view_day, false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The cache fields are set to the same list objects as the live fields,
                        // not copies, so after OK any later change to the live lists also shows in
                        // the caches.
                        if (diasSelecionados.size() > 0 && diaDaTarefa.size() > 0) {
                            cacheDiasSelecionados.clear();
                            cacheDiaDaTarefa.clear();
                        }

                        cacheDiasSelecionados = diasSelecionados;
                        cacheDiaDaTarefa = diaDaTarefa;

                        cacheDiaAtual = diaAtual;


                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Restores the list fields from the caches only when both caches are
                        // non-empty; rollbackDay then resets the day in every case.
                        if (cacheDiasSelecionados.size() > 0 && cacheDiaDaTarefa.size() > 0) {
                            diasSelecionados.clear();
                            diaDaTarefa.clear();

                            diasSelecionados = cacheDiasSelecionados;
                            diaDaTarefa = cacheDiaDaTarefa;
                        }

                        rollbackDay();
                    }
                })
                .build();

        final RadioButton radioButton_Monday = (RadioButton) dialog.getCustomView()
                .findViewById(R.id.rbMonday);
        final RadioButton radioButton_Tuesday = (RadioButton) dialog.getCustomView()
                .findViewById(R.id.rbTuesday);
        final RadioButton radioButton_Wednesday = (RadioButton) dialog.getCustomView()
                .findViewById(R.id.rbWesdnesday);
        final RadioButton radioButton_Thursday = (RadioButton) dialog.getCustomView()
                .findViewById(R.id.rbThursday);
        final RadioButton radioButton_Friday = (RadioButton) dialog.getCustomView()
                .findViewById(R.id.rbFriday);

        // Pre-selects the radio that matches diaAtual; -1 or any value outside 1..5 leaves every
        // radio unchecked.
        switch (diaAtual) {
            case 1:
                setDay(getDay(1), 1);
                radioButton_Monday.setChecked(true);
                break;
            case 2:
                setDay(getDay(2), 2);
                radioButton_Tuesday.setChecked(true);
                break;
            case 3:
                setDay(getDay(3), 3);
                radioButton_Wednesday.setChecked(true);
                break;
            case 4:
                setDay(getDay(4), 4);
                radioButton_Thursday.setChecked(true);
                break;
            case 5:
                setDay(getDay(5), 5);
                radioButton_Friday.setChecked(true);
                break;
            default:
        }

        // The radios are separate views rather than a group, so each click listener unchecks the
        // other four itself to keep a single choice.
        radioButton_Monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDay(getDay(1), 1);

                radioButton_Tuesday.setChecked(false);
                radioButton_Wednesday.setChecked(false);
                radioButton_Thursday.setChecked(false);
                radioButton_Friday.setChecked(false);

            }
        });

        radioButton_Tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDay(getDay(2), 2);

                radioButton_Monday.setChecked(false);
                radioButton_Wednesday.setChecked(false);
                radioButton_Thursday.setChecked(false);
                radioButton_Friday.setChecked(false);

            }
        });

        radioButton_Wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDay(getDay(3), 3);

                radioButton_Monday.setChecked(false);
                radioButton_Tuesday.setChecked(false);
                radioButton_Thursday.setChecked(false);
                radioButton_Friday.setChecked(false);

            }
        });

        radioButton_Thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDay(getDay(4), 4);

                radioButton_Monday.setChecked(false);
                radioButton_Tuesday.setChecked(false);
                radioButton_Wednesday.setChecked(false);
                radioButton_Friday.setChecked(false);

            }
        });


        radioButton_Friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDay(getDay(5), 5);

                radioButton_Monday.setChecked(false);
                radioButton_Tuesday.setChecked(false);
                radioButton_Wednesday.setChecked(false);
                radioButton_Thursday.setChecked(false);

            }
        });



        dialog.show();
    }


    /**
     * Multi-day dialog whose title shows the cap, for example "… 3 <dias>" when numberOfTasks is 3
     * and the singular word when it is 1.
     */
    private void checkBoxView() {
        String title = getString(R.string.selecioneVariosDias) + " " + numberOfTasks + " " + (numberOfTasks > 1 ? getString(R.string.dias) : getString(R.string.dia));

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
                .customView(R.layout.custom_view, false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // There is no cancel button: the checkbox listeners change the live fields
                        // as boxes are toggled, so closing the dialog keeps those changes, and OK
                        // also records them as the cache.
                        cacheDiaDaTarefa = diaDaTarefa;
                        cacheDiasSelecionados = diasSelecionados;

                        atualizarListaDeDiasDaTarefa();
                    }
                })
                .build();


        final CheckBox checkbox_Monday = (CheckBox) dialog.getCustomView().findViewById(R.id.cbMonday);
        final CheckBox checkbox_Tuesday = (CheckBox) dialog.getCustomView().findViewById(R.id.cbTuesday);
        final CheckBox checkbox_Wednesday = (CheckBox) dialog.getCustomView().findViewById(R.id.cbWednesday);
        final CheckBox checkbox_Thursday = (CheckBox) dialog.getCustomView().findViewById(R.id.cbThursday);
        final CheckBox checkbox_Friday = (CheckBox) dialog.getCustomView().findViewById(R.id.cbFriday);

        // The boxes are ticked before any listener is attached, so pre-ticking from diaDaTarefa
        // does not run the add logic or count against numberOfTasks.
        if (diaDaTarefa.contains(getString(R.string.segundaFeira))) {
            checkbox_Monday.setChecked(true);
        }

        if (diaDaTarefa.contains(getString(R.string.tercaFeira))) {
            checkbox_Tuesday.setChecked(true);
        }

        if (diaDaTarefa.contains(getString(R.string.quartaFeira))) {
            checkbox_Wednesday.setChecked(true);
        }

        if (diaDaTarefa.contains(getString(R.string.quintaFeira))) {
            checkbox_Thursday.setChecked(true);

        }

        if (diaDaTarefa.contains(getString(R.string.sextaFeira))) {
            checkbox_Friday.setChecked(true);
        }


        checkbox_Monday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Cap check: with numberOfTasks 2 and two keys already chosen, a third tick is
                    // reverted by setChecked(false), which runs this listener again with isChecked
                    // false and removes "1" from the list and the map.
                    if (diasSelecionados.size() < numberOfTasks) {
                        if (map.containsKey(getDay(1))) {

                            map.remove(getDay(1));
                        } else {

                            // A new tick stores key "1" with its day name in map and adds the same
                            // key to diasSelecionados, keeping the display source and the saved
                            // day list in step.
                            map.put("1", getDay(1));
                            diasSelecionados.add("1");

                        }

                    } else {

                        checkbox_Monday.setChecked(false);
                    }

                } else {
                    // Unticking removes the key from both structures; removing a key that is not
                    // there leaves them unchanged.
                    diasSelecionados.remove("1");
                    map.remove("1");
                }

                // The display is refreshed after every change, including a tick that was reverted.
                atualizarListaDeDiasDaTarefa();
            }
        });

        // Same flow as Monday, using key "2".
        checkbox_Tuesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (diasSelecionados.size() < numberOfTasks) {
                        if (map.containsKey(getDay(2))) {

                            map.remove(getDay(2));
                        } else {

                            map.put("2", getDay(2));
                            diasSelecionados.add("2");

                        }

                    } else {
                        checkbox_Tuesday.setChecked(false);
                    }

                } else {
                    diasSelecionados.remove("2");
                    map.remove("2");
                }

                atualizarListaDeDiasDaTarefa();
            }
        });

        // Same add and remove flow, using key "3".
        checkbox_Wednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (diasSelecionados.size() < numberOfTasks) {
                        if (map.containsKey(getDay(1))) {

                            map.remove(getDay(1));
                        } else {

                            map.put("3", getDay(3));
                            diasSelecionados.add("3");

                        }

                    } else {
                        checkbox_Wednesday.setChecked(false);
                    }

                } else {
                    diasSelecionados.remove("3");
                    map.remove("3");
                }

                atualizarListaDeDiasDaTarefa();
            }
        });

        // Same flow as Monday, using key "4".
        checkbox_Thursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (diasSelecionados.size() < numberOfTasks) {
                        if (map.containsKey(getDay(4))) {

                            map.remove(getDay(4));
                        } else {

                            map.put("4", getDay(4));
                            diasSelecionados.add("4");

                        }

                    } else {
                        checkbox_Thursday.setChecked(false);
                    }

                } else {
                    diasSelecionados.remove("4");
                    map.remove("4");
                }

                atualizarListaDeDiasDaTarefa();
            }
        });

        // Same flow as Monday, using key "5".
        checkbox_Friday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (diasSelecionados.size() < numberOfTasks) {
                        if (map.containsKey(getDay(5))) {

                            map.remove(getDay(5));
                        } else {

                            map.put("5", getDay(5));
                            diasSelecionados.add("5");

                        }

                    } else {
                        checkbox_Friday.setChecked(false);
                    }

                } else {
                    diasSelecionados.remove("5");
                    map.remove("5");
                }

                atualizarListaDeDiasDaTarefa();
            }
        });

        dialog.show();
    }

    /**
     * Maps 1..5 to the localized weekday names; any other value, including -1, returns an empty
     * string.
     */
    private String getDay(int day) {

        String retorno = "";

        switch (day) {
            case 1:
                retorno = getString(R.string.segundaFeira);
                break;
            case 2:
                retorno = getString(R.string.tercaFeira);
                break;
            case 3:
                retorno = getString(R.string.quartaFeira);
                break;
            case 4:
                retorno = getString(R.string.quintaFeira);
                break;
            case 5:
                retorno = getString(R.string.sextaFeira);
                break;
            default:
        }

        return retorno;

    }

    /**
     * Reverse of getDay(int): returns 1..5 for a matching localized name and 0 for anything else;
     * restore uses it to rebuild the map keys.
     */
    private int getDay(String day) {

        return day.equals(getString(R.string.segundaFeira)) ? 1 : day.equals(getString(R.string.tercaFeira)) ? 2 : day.equals(getString(R.string.quartaFeira)) ? 3 : day.equals(getString(R.string.quintaFeira)) ? 4 : day.equals(getString(R.string.sextaFeira)) ? 5 : 0;

    }

    /**
     * Returns to the day saved in cacheDiaAtual; when that is still -1, getDay gives an empty
     * string, which setDay then stores under key "-1".
     */
    private void rollbackDay() {
        diaDaTarefa.clear();

        diaAtual = cacheDiaAtual;
        diaDaTarefa.add(getDay(diaAtual));

        setDay(getDay(diaAtual), diaAtual);
    }

    /**
     * Single-day update: setDay(name of day 3, 3) leaves diaDaTarefa [name of day 3], diaAtual 3
     * and map {"3": name of day 3}, then refreshes the display.
     */
    private void setDay(String day, int selected) {

        diaDaTarefa.clear();

        diaDaTarefa.add(day);
        diaAtual = selected;

        map.clear();
        map.put(String.valueOf(selected), day);

        atualizarListaDeDiasDaTarefa();

    }

    /**
     * Switches the record button icon and the status text between the recording and stopped states
     * around the Recorder start and stop calls.
     */
    private void onRecord(boolean start) {
        if (start) {

            btnGravar.setImageResource(R.drawable.ic_pause_circle_outline_white_36dp);

            status.setText(getResources().getText(R.string.gravando));

            recordingService.start();

        } else {


            btnGravar.setImageResource(R.drawable.ic_mic_white_36dp);

            status.setText(getResources().getText(R.string.gravacaoFinalizada));

            recordingService.stop();

            // This clears the "finished" text set a few lines above, so the status ends up empty;
            // play and delete become available once the recording has stopped.
            pararTimerDaGravacao();
            ativarBotoesDeAudio();

        }
    }


    /**
     * Builds the start-time picker from the current hour and minute, shows that time in the field,
     * and replaces the field's click listener so it opens this picker.
     */
    private void setCalendarioInicioDaTarefa() {
        Calendar calendar = Calendar.getInstance();

        final TimePickerDialog timePickerDialog = getFormatar().getTimePickerDialog(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        tilInicioDaTarefa.setText(getFormatar().horario(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        tilInicioDaTarefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerInicioDaTarefa = true;
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG_INICIO);
            }
        });
    }

    /**
     * Same as setCalendarioInicioDaTarefa, but seeded with a stored hour and minute instead of the
     * clock.
     */
    private void setCalendarioInicioDaTarefaAlterado(int hora, int minuto) {
        final TimePickerDialog timePickerDialog = getFormatar().getTimePickerDialog(this, hora, minuto);
        tilInicioDaTarefa.setText(getFormatar().horario(hora, minuto));
        tilInicioDaTarefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerInicioDaTarefa = true;
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG_INICIO);
            }
        });
    }

    /**
     * Clicks are ignored while isDuracaoTarefaLivre is false, which is how switchDesabilitado
     * blocks the picker.
     */
    private void setCalendarioDuracaoDaTarefa(int hora, int minuto) {
        final TimePickerDialog timePickerDialog = getFormatar().getTimePickerDialog(this, hora, minuto);
        tilDuracaoDaTarefa.setText(getFormatar().horario(hora, minuto));
        tilDuracaoDaTarefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDuracaoTarefaLivre) {
                    isTimerInicioDaTarefa = false;
                    timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG_DURACAO);
                }
            }
        });
    }


    /**
     * Handles the camera and gallery results; only RESULT_OK is handled, so a cancelled pick keeps
     * the previous photo and flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // imagerService is usually set by inicializarObjetos; this makes sure it exists before it
        // is used here.
        if (imagerService == null) {
            imagerService = new Imager();
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = imagerService.takeAPicture(data);
                imagemTarefa.setImageBitmap(bitmap);

                pathImage = imagerService.getPathFile();
            } else {
                // The gallery Uri is queried for the MediaStore DATA column, and Imager turns the
                // cursor into a file path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                String url = imagerService.getPathFile(cursor);

                File file = new File(url);

                // When the resolved file does not exist, pathImage stays as it was and
                // isContemFoto is recomputed from that old value.
                if (file.exists()) {

                    String pathImagemTransferidaParaPastaDoAplicativo = url;

                    // copy images from outside the app folder into it
                    if (!url.contains(Imager.pathFolder)) {
                        // The last path segment becomes the name inside Imager.pathFolder, so
                        // "/a/b/pic.jpg" is copied to pathFolder + "/pic.jpg" and that copy's path
                        // is saved.
                        String[] nomeArquivo = url.split("/");

                        pathImagemTransferidaParaPastaDoAplicativo = Imager.pathFolder + "/" + nomeArquivo[nomeArquivo.length - 1];

                        File file_copy = new File(pathImagemTransferidaParaPastaDoAplicativo);
                        imagerService.transferirFotoParaDiretorioDoAplicativo(file, file_copy);
                    }

                    Bitmap bitmap = imagerService.importPicture(cursor);
                    imagemTarefa.setImageBitmap(bitmap);

                    pathImage = pathImagemTransferidaParaPastaDoAplicativo;
                }
            }

            // The flag follows pathImage, so a result that left pathImage empty still counts as
            // having no photo.
            isContemFoto = !pathImage.isEmpty();
        }
    }


    /**
     * Builds "HH:MM" from Formatter's hour and minute formatting and writes it to whichever field
     * the flag names.
     */
    @Override
    public void onTimeSet(RadialPickerLayout timePickerDialog, int hora, int minuto) {
        if (isTimerInicioDaTarefa) {
            String strHora = getFormatar().formatarHora(hora);
            String strMinuto = getFormatar().formatarMinuto(minuto);

            String strTemp = strHora + ":" + strMinuto;

            tilInicioDaTarefa.setText(strTemp);
        } else {
            String strHora = getFormatar().formatarHora(hora);
            String strMinuto = getFormatar().formatarMinuto(minuto);

            String strTemp = strHora + ":" + strMinuto;

            tilDuracaoDaTarefa.setText(strTemp);
        }
    }


    private void pararTimerDaGravacao() {
        status.setText("");
    }


    /**
     * Shows a one-button message dialog; validation uses it to report the first check that failed.
     */
    private void alertarUsuarioFaltandoInformacaoMensagem(String mensagem) {
        new MaterialDialog.Builder(this)
                .content(mensagem)
                .positiveText("OK")
                .show();
    }



    /**
     * Runs validation again and only then asks the yes/no question. Yes calls
     * validarOpcaoDoUsuario(false), which saves and goes on to stages; No calls it with true,
     * which saves the task alone.
     */
    private void alertarUsuarioSolicitarConfirmacao(String mensagem) {
        if (validarEntradasDoUsuario()) {
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
            builder.setTitle(R.string.atencao);
            builder.setMessage(mensagem);
            builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    validarOpcaoDoUsuario(false);
                }
            });

            builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    validarOpcaoDoUsuario(true);
                }
            });
            builder.show();
        }
    }

    /**
     * true means the task is saved without stages and the stage cache is emptied; false means
     * StageActivity is opened after saving. Either way this screen finishes after startActivity
     * has been called.
     */
    private void validarOpcaoDoUsuario(boolean status) {

        if (isTarefaSendoEditada) {
            salvarTarefaEditada();

            if (!status) {
                chamarTelaParaEditarEtapas();
            } else {
                CacheDragDropStage.removeAll();
            }

        } else {
            // The insert must run before chamarAdicionarEtapa, which reads the rows just inserted
            // from the same bridge.
            inserirTarefa(status);

            if (!status) {
                chamarAdicionarEtapa();
            } else {
                CacheDragDropStage.removeAll();
            }
        }

        finish();
    }


    /**
     * Sends the single edited task to StageActivity inside a map under "tarefas", with the extra
     * key "hashMapTarefaEditada", whereas the insert path uses the extra key "hashMap".
     */
    private void chamarTelaParaEditarEtapas() {
        ArrayList<Task> lista = new ArrayList<>();
        lista.add(tarefa);

        HashMap<String, ArrayList<Task>> hashMap = new HashMap<>();
        hashMap.put("tarefas", lista);

        Intent intent = new Intent(this, StageActivity.class);
        intent.putExtra("hashMapTarefaEditada", hashMap);

        startActivity(intent);
    }


    /**
     * Passes the tasks that the bridge reports as inserted, again inside a map under "tarefas".
     */
    private void chamarAdicionarEtapa() {
        HashMap<String, ArrayList<Task>> hashMap = new HashMap<>();
        hashMap.put("tarefas", getBridge().getTarefasInseridas());

        Intent intent = new Intent(this, StageActivity.class);
        intent.putExtra("hashMap", hashMap);

        startActivity(intent);
    }


    /**
     * Plays the file at the given path with a new MediaPlayer. If setDataSource or prepare fails,
     * the player is released, the controls are restored, the status is cleared and the exception
     * is passed on; on normal completion the player is released.
     */
    public void ouvirGravacao(String caminhoDoAudio) throws IOException {
        status.setText(getResources().getText(R.string.ouvindo));
        // Record, play and delete stay locked until playback completes or fails and
        // mediaCompleted re-enables them.
        bloquearAcoesButtons();

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(caminhoDoAudio);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaCompleted();
            status.setText("");
            throw e;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                mediaCompleted();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Disables record, play and delete together, which keeps the recording unchanged during
     * playback.
     */
    private void bloquearAcoesButtons() {
        btnGravar.setEnabled(false);
        btnGravar.setAlpha(0.5f);

        desativarBotoesDeAudio();
    }

    /**
     * Re-enables all three audio buttons and reports that playback ended.
     */
    private void mediaCompleted() {
        status.setText(getResources().getText(R.string.audioFinalizado));

        btnGravar.setEnabled(true);
        btnGravar.setAlpha(1.0f);

        ativarBotoesDeAudio();
    }

    private void ativarBotoesDeAudio() {
        btnOuvirGravacao.setEnabled(true);
        btnOuvirGravacao.setAlpha(1.0f);

        btnDeletarGravacao.setEnabled(true);
        btnDeletarGravacao.setAlpha(1.0f);
    }

    private void desativarBotoesDeAudio() {
        btnOuvirGravacao.setEnabled(false);
        btnOuvirGravacao.setAlpha(0.5f);

        btnDeletarGravacao.setEnabled(false);
        btnDeletarGravacao.setAlpha(0.5f);
    }

    /**
     * Appends one [start, duration] pair, using the R.string.livre text as the duration when
     * isDuracaoTarefaLivre is false.
     */
    private void adicionarHorarioNaLista() {
        List<String> horario = new ArrayList<String>();

        horario.add(tilInicioDaTarefa.getText().toString());
        horario.add(isDuracaoTarefaLivre ? tilDuracaoDaTarefa.getText().toString() : getResources().getString(R.string.livre));

        listaDeHorariosDaTarefa.add(horario);
    }


    /**
     * Checks in order: a photo is present, the title is not empty, the title is at most 50
     * characters, and a new task has at least one day. The first failed check shows its message
     * and returns false, except a title over 50 characters, which returns false with no message.
     */
    private boolean validarEntradasDoUsuario() {
        boolean status = false;

        if (!isContemFoto) {

            alertarUsuarioFaltandoInformacaoMensagem(getResources().getString(R.string.tarefaSemFoto));

        } else if (tilTituloDaTarefa.getText().length() == 0) {

            alertarUsuarioFaltandoInformacaoMensagem(getResources().getString(R.string.tarefaSemTitulo));

        } else if (tilTituloDaTarefa.getText().length() <= 50) {

            if (isTarefaSendoEditada) {
                status = true;
            } else if (diasSelecionados.size() == 0) {
                alertarUsuarioFaltandoInformacaoMensagem(getResources().getString(R.string.tarefaSemDiaSelecionado));
            } else {
                status = true;
            }

        }

        return status;
    }


    private void validarInstanciaRecording() {
        if (recordingService == null) {
            recordingService = new Recorder();
        }
    }

    /**
     * Entry point of the save menu item; picks the question text for edit or create mode, and
     * saves only after the user answers it.
     */
    private void salvarTarefa() {
        if (validarEntradasDoUsuario()) {

            if (isTarefaSendoEditada) {
                alertarUsuarioSolicitarConfirmacao(getString(R.string.editarEtapasParaATarefa));
            } else {
                alertarUsuarioSolicitarConfirmacao(getString(R.string.criarEtapasParaATarefa));
            }
        }

    }

    private void adicionarImagemDaTarefa() {
        Bitmap bitmap = imagerService.convertPhotoToBitmap(pathImage);
        imagemTarefa.setImageBitmap(bitmap);
    }

    /**
     * Offers camera (index 0), gallery (index 1) and, when a photo is present, delete (index 2).
     * The list indexes in onSelection rely on this order.
     */
    public void obterFotoParaTarefa(View view) {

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

        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.adicionarFoto)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(capture, REQUEST_CAMERA);
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.selecioneUmaImagem)), SELECT_FILE);
                                break;
                            case 2:
                                // Deleting only clears the flag and shows the camera placeholder;
                                // pathImage keeps its old value, and validation blocks saving
                                // until a new photo is chosen.
                                isContemFoto = false;
                                imagemTarefa.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.camera));
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }


    /**
     * The guard only checks that the list is non-empty; a position outside the list still throws
     * IndexOutOfBoundsException.
     */
    public void removerItemListaDeHorarios(int position) {
        if (listaDeHorariosDaTarefa.size() > 0) {
            listaDeHorariosDaTarefa.remove(position);
        }
    }

    /**
     * Builds a string map for the update: id, user key and the active, finished and task-only
     * flags come from the loaded Task, title and description are upper-cased, and the day is
     * diaAtual.
     */
    private void salvarTarefaEditada() {

        HashMap<String, String> values = new HashMap<>();

        String s = isDuracaoTarefaLivre ? tilDuracaoDaTarefa.getText().toString() : getResources().getString(R.string.livre);

        values.put("id", String.valueOf(tarefa.getId()));
        values.put("fkUsuario", String.valueOf(tarefa.getFk_user()));
        values.put("titulo", tilTituloDaTarefa.getText().toString().toUpperCase());
        values.put("descricao", tilDescricaoDaTarefa.getText().toString().toUpperCase());
        values.put("audio", recordingService.getPathAudio());
        values.put("foto", pathImage);
        values.put("inicio", tilInicioDaTarefa.getText().toString());
        values.put("duracao", s);
        values.put("dia", String.valueOf(diaAtual));
        values.put("ativo", String.valueOf(tarefa.isActive()));
        values.put("finalizado", String.valueOf(tarefa.isFinished()));
        values.put("somenteTarefa", String.valueOf(tarefa.isOnlyTask()));

        getBridge().salvarTarefaEditada(values);

    }

    /**
     * Builds the insert values, appends the current times to listaDeHorariosDaTarefa, and passes
     * both together with the day keys in diasSelecionados to the bridge.
     */
    private void inserirTarefa(boolean isSomenteTarefa) {

        HashMap<String, String> values = new HashMap<>();

        values.put("titulo", tilTituloDaTarefa.getText().toString().toUpperCase());
        values.put("descricao", tilDescricaoDaTarefa.getText().toString().toUpperCase());
        values.put("audio", recordingService.getPathAudio());
        values.put("foto", pathImage);
        values.put("somenteTarefa", String.valueOf(isSomenteTarefa));

        adicionarHorarioNaLista();

        getBridge().inserirTarefa(isSomenteTarefa, values, listaDeHorariosDaTarefa, diasSelecionados);

    }

    /**
     * Creates the bridge on first use, and later calls reuse the same instance, which
     * chamarAdicionarEtapa relies on to read the inserted tasks.
     */
    private BridgeTED getBridge() {

        if (bridgeTE == null) {
            bridgeTE = new BridgeTED(this);
        }

        return bridgeTE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_task, menu);
        MenuItem item = menu.findItem(R.id.action_import);


        // This runs after onCreate, so the edit flag is already set when the import item is
        // hidden.
        if (isTarefaSendoEditada) {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Goes up to the parent activity, rebuilding the back stack when the system
                // reports that the parent is not in the current task.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }

                break;

            case R.id.action_import:
                alertAboutBuy();
                break;

            case R.id.action_save_tarefa:
                salvarTarefa();
                break;
        }

        // Returns true for every item, including ones that are not handled above.
        return true;
    }

    /**
     * Asks a yes/no question and, on yes, opens the store page with an ACTION_VIEW intent.
     */
    private void alertAboutBuy() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.atencao))
                .content(getString(R.string.comprarApp))
                .positiveText(getString(R.string.sim))
                .negativeText(getString(R.string.nao))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.fullversion&hl=pt_BR")
                        ));

                    }
                })
                .show();

    }


    /**
     * Saves the photo path, the import flag, the audio path, the upper-cased title and
     * description, and two lists that StateTF derives from diasSelecionados, so restored text
     * comes back in upper case.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        StateTF stateTF = new StateTF(getApplicationContext());

        outState.putString("pathImage", pathImage);
        outState.putBoolean("isTarefaImportada", isTarefaImportada);
        outState.putString("pathAudio", recordingService.getPathAudio());
        outState.putString("titulo", tilTituloDaTarefa.getText().toString().toUpperCase());
        outState.putString("descricao", tilDescricaoDaTarefa.getText().toString().toUpperCase());
        outState.putStringArrayList("diasSelecionados", stateTF.saveDias(diasSelecionados));
        outState.putStringArrayList("diasDaSemana", stateTF.saveDiasSelecionados(diasSelecionados));

    }

    /**
     * Runs after onCreate, so it overwrites the fresh state with the saved values; photo and audio
     * flags are derived again from the saved paths rather than stored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            StateTF stateTF = new StateTF(getApplicationContext());

            isTarefaImportada = savedInstanceState.getBoolean("isTarefaImportada");

            String foto = savedInstanceState.getString("pathImage");

            if (!foto.equals("")) {
                isContemFoto = true;
                pathImage = foto;

                if (foto.contains("drawable://")) {

                    // strip the "drawable://" prefix to get the resource name
                    String file = foto.substring(11);
                    int imageResource = getResources().getIdentifier(file, "drawable", getPackageName());
                    Drawable image = ContextCompat.getDrawable(this, imageResource);

                    imagemTarefa.setImageDrawable(image);

                } else {
                    imagemTarefa.setImageBitmap(imagerService.convertPhotoToBitmap(pathImage));
                }

            } else {
                isContemFoto = false;
                imagemTarefa.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.camera));
            }

            String pathAudio = savedInstanceState.getString("pathAudio");

            // A missing or empty audio path leaves play and delete disabled; any other path is
            // given back to the recorder.
            if (pathAudio != null) {
                if (pathAudio.equals("")) {
                    desativarBotoesDeAudio();
                } else {
                    recordingService.setPathAudio(pathAudio);
                    ativarBotoesDeAudio();
                }
            } else {
                desativarBotoesDeAudio();
            }

            tilTituloDaTarefa.setText(savedInstanceState.getString("titulo"));
            tilDescricaoDaTarefa.setText(savedInstanceState.getString("descricao"));

            ArrayList<String> dias = savedInstanceState.getStringArrayList("diasSelecionados");
            diasSelecionados = stateTF.restoreDias(dias);

            // diaDaTarefa is replaced by the saved day names, and each name is mapped back to its
            // key, so the name of day 2 is stored under "2" before the display is rebuilt.
            diaDaTarefa = savedInstanceState.getStringArrayList("diasDaSemana");

            if (diaDaTarefa.size() > 0) {
                for (String day : diaDaTarefa) {
                    map.put(String.valueOf(getDay(day)), day);
                }
                atualizarListaDeDiasDaTarefa();
            }
        }
    }

    /**
     * Creates the ViewController on first call and returns that same instance afterwards.
     */
    public ViewController getFragment() {
        if (viewFragment == null) {
            viewFragment = new ViewController();
        }
        return viewFragment;
    }

    /**
     * The Formatter is created on first use, which happens inside inicializarListeners before most
     * other code runs.
     */
    public Formatter getFormatar() {
        if (formatarHorario == null) {
            formatarHorario = new Formatter();
        }

        return formatarHorario;
    }

}
