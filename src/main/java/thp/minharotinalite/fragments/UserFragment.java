/*
 * Form that creates or edits a user's name and photo. A "usuarioAtual" argument switches it to
 * editing, preloading the name and photo path; without it the form starts empty with no photo. The
 * photo can come from the camera or from the gallery (copied into Imager.pathFolder), or it can be
 * cleared. pathImage and isContemFoto track the result across onActivityResult and recreation.
 * Saving hands the upper-cased name and the path to UserController, then notifies the host
 * activity, MainActivity or ManagerActivity, and removes the fragment.
 */
package thp.minharotinalite.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.MainActivity;
import thp.minharotinalite.controllers.UserController;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.Imager;

public class UserFragment extends Fragment {
    private User user;
    /**
     * Gates saving, which requires it to be true. It is recomputed from pathImage after each
     * picked photo and cleared by the delete option.
     */
    private boolean isContemFoto;
    private EditText etNome;

    private Button btnSalvarUsuario;
    private MaterialDialog materialDialog;
    private Button btnFechar;
    private MaterialEditText tilNome;
    private ImageView thumbFotoUsuario;

    private Imager imager;
    /**
     * Path of the chosen photo as handed to UserController; it is empty after a delete.
     */
    private String pathImage;

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int SELECT_FILE = 2;
    private static final int REQUEST_CAMERA = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imager = new Imager();
        Bundle args = getArguments();
        if (args != null) {
            user = (User) args.getSerializable("usuarioAtual");
            // An existing user is assumed to have a photo, so the flag starts true and the path is
            // taken from that user.
            isContemFoto = true;
            pathImage = user.getPhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        thumbFotoUsuario = (ImageView) view.findViewById(R.id.thumbFotoUsuario);
        thumbFotoUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apresentarAlertAoUsuario();
            }
        });

        tilNome = (MaterialEditText) view.findViewById(R.id.inputSeuNome);
        etNome = (EditText) view.findViewById(R.id.etSeuNome);


        btnFechar = (Button) view.findViewById(R.id.btnFechar);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharFragment();
            }
        });

        btnSalvarUsuario = (Button) view.findViewById(R.id.btnSalvarUsuario);
        btnSalvarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDadosEstaoCorretos()) {
                    // The name is upper-cased here. pathImage may still be the original path if
                    // the photo was never changed.
                    new UserController(getActivity(), user, etNome.getText().toString().toUpperCase(), pathImage).validar();
                    fecharFragment();
                }
            }
        });

        if (user != null) {
            btnFechar.setVisibility(View.VISIBLE);
            etNome.setText(user.getName());
        }

        return view;
    }

    /**
     * Fails with a toast when no photo is set. Otherwise it returns true only for a name of 1 to
     * 50 characters; a 51-letter name is rejected without any message.
     */
    private boolean isDadosEstaoCorretos() {
        boolean isCorreto = false;

        if (!isContemFoto) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.semFotoUsuario, Toast.LENGTH_LONG).show();
        } else {
            if (!etNome.getText().toString().isEmpty() && etNome.getText().length() <= 50) {
                isCorreto = true;
            }
        }

        return isCorreto;
    }

    private void fecharFragment() {
        // Any host that is not MainActivity is treated as ManagerActivity. That host is told the
        // form closed and has its current user's task list refreshed.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).adicionarFotoENomeUsuario();
        } else {
            ((ManagerActivity) getActivity()).setFragmentAberto();
            ((ManagerActivity) getActivity()).atualizarListaDeTarefasUsuarioAtual();
        }

        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;

        if (imager == null) {
            imager = new Imager();
        }

        Activity activity = getActivity();

        // A cancelled or failed pick leaves pathImage, the thumbnail and isContemFoto unchanged.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = imager.takeAPicture(data);
                thumbFotoUsuario.setImageBitmap(bitmap);
                pathImage = imager.getPathFile();
            } else {
                // Any request code other than REQUEST_CAMERA is handled as a gallery pick.
                Uri selectedImageUri = data.getData();

                // MEDIA GALLERY
                String[] projection = { MediaStore.Images.Media.DATA };

                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
                // Resolves the picked content Uri to a file path through the DATA column of the
                // cursor.
                String url = imager.getPathFile(cursor);
                File file = new File(url);

                if (file.exists()) {
                    // Keeps only the file name, so "/sdcard/DCIM/a.jpg" becomes Imager.pathFolder
                    // + "/a.jpg", and that copy becomes pathImage. If the source file is missing,
                    // pathImage keeps its previous value.
                    String[] nomeArquivo = url.split("/");
                    String pathImagemTransferidaParaPastaDoAplicativo = Imager.pathFolder + "/" + nomeArquivo[nomeArquivo.length - 1];

                    File file_copy = new File(pathImagemTransferidaParaPastaDoAplicativo);

                    imager.transferirFotoParaDiretorioDoAplicativo(file, file_copy);

                    pathImage = pathImagemTransferidaParaPastaDoAplicativo;
                }

                bitmap = imager.importPicture(cursor);

                thumbFotoUsuario.setImageBitmap(bitmap);
            }
            // Whether the photo came from the camera or the gallery, it counts only if a non-empty
            // path resulted. A null or empty path leaves the form without a photo.
            isContemFoto = pathImage != null && !pathImage.isEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onActivityResult, so when editing, the thumbnail is redrawn from the newest
        // pathImage.
        if (user != null) {
            thumbFotoUsuario.setImageBitmap(imager.convertPhotoToBitmap(pathImage));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void apresentarAlertAoUsuario() {
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(getActivity());
        adapter.add(new MaterialSimpleListItem.Builder(getActivity())
                .content(R.string.tirarFoto)
                .icon(R.drawable.ic_camera_alt_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());

        adapter.add(new MaterialSimpleListItem.Builder(getActivity())
                .content(R.string.importarFoto)
                .icon(R.drawable.ic_insert_photo_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());

        // The delete entry exists only while a photo is set, so index 2 below can be picked only
        // then; the indexes follow the order in which the items were added.
        if (isContemFoto) {
            adapter.add(new MaterialSimpleListItem.Builder(getActivity())
                    .content(R.string.deletarFoto)
                    .icon(R.drawable.ic_delete_black_36dp)
                    .backgroundColor(Color.WHITE)
                    .build());
        }

        materialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.adicionarFoto)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Intent intent;

                        switch (which) {
                            case 0:
                                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, REQUEST_CAMERA);
                                break;
                            case 1:
                                intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(
                                        Intent.createChooser(intent, getResources().getString(R.string.selecioneUmaImagem)),
                                        SELECT_FILE);
                                break;
                            case 2:
                                // Clearing empties the path and shows the camera placeholder, and
                                // saving stays blocked until a new photo is chosen.
                                pathImage = "";
                                isContemFoto = false;
                                thumbFotoUsuario.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.camera));
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("pathImage", pathImage);
        // Saves the name upper-cased and the path as it is, for onActivityCreated to restore.
        outState.putString("nome", etNome.getText().toString().toUpperCase());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            etNome.setText(savedInstanceState.getString("nome"));

            String foto = savedInstanceState.getString("pathImage");
            // A saved non-empty path restores the photo and sets the flag, while null or empty
            // means no photo. Either way this overrides what onCreate derived from the arguments.
            if (foto != null && !foto.isEmpty()) {
                isContemFoto = true;
                pathImage = foto;
                thumbFotoUsuario.setImageBitmap(imager.convertPhotoToBitmap(pathImage));
            } else {
                isContemFoto = false;
            }
        }
    }
}
