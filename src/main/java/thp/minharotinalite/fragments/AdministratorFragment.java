/*
 * Form for the administrator's secret question, answer and password, used either for first
 * registration or to replace the existing record. The isRegistrarApenasAdministrador argument
 * chooses the path. Without it, the click inserts a new Administrator and then asks MainActivity
 * to show user registration. With it, the current record is updated, MainActivity is told to
 * reset, and the fragment removes itself. Every value is upper-cased before it is stored or saved
 * across recreation, and nothing is written unless isDadosPreenchidosCorretamente passes.
 */
package thp.minharotinalite.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.MainActivity;
import thp.minharotinalite.models.dao.AdministratorDao;
import thp.minharotinalite.models.domain.Administrator;

public class AdministratorFragment extends Fragment {
    private EditText etPergunta, etResposta, etSenha, etConfirmarSenha;
    private TextInputLayout tilPergunta, tilResposta, tilSenha, tilConfirmarSenha;
    private Button btnRegistrar;
    /**
     * False unless the fragment arguments set it; true means the record returned by current() is
     * edited instead of a new one being inserted.
     */
    private boolean isRegistrarApenasAdministrador;
    private AdministratorDao administratorDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRegistrarApenasAdministrador = false;
        Bundle args = getArguments();
        if (args != null) {
            isRegistrarApenasAdministrador = args.getBoolean("isRegistrarApenasAdministrador");
        }

        administratorDao = new AdministratorDao(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_administrator, container, false);

        tilPergunta = (TextInputLayout) view.findViewById(R.id.inputPerguntaSecreta);
        etPergunta = (EditText) view.findViewById(R.id.etPerguntaSecreta);

        tilResposta = (TextInputLayout) view.findViewById(R.id.inputRespostaSecreta);
        etResposta = (EditText) view.findViewById(R.id.etRespostaSecreta);

        tilSenha = (TextInputLayout) view.findViewById(R.id.inputSenha);
        etSenha = (EditText) view.findViewById(R.id.etSenha);

        tilConfirmarSenha = (TextInputLayout) view.findViewById(R.id.inputConfirmarSenha);
        etConfirmarSenha = (EditText) view.findViewById(R.id.etConfirmarSenha);

        btnRegistrar = (Button) view.findViewById(R.id.btnRegistrarAdministrador);
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches run only after validation passes. In the update branch the record
                // is saved before the host resets and the fragment is removed.
                if (isDadosPreenchidosCorretamente()) {
                    if (!isRegistrarApenasAdministrador) {
                        inserirAdministrador();
                        criarUsuario();
                    } else {
                        atualizarAdministrador();
                        resetarAdministradorTelaInicial();
                        finalizar();
                    }
                }
            }

        });

        return view;
    }

    private void inserirAdministrador() {
        Administrator administrator = new Administrator();
        // The three answers are upper-cased before insertion, so "azul" is stored as "AZUL".
        administrator.setQuestion(etPergunta.getText().toString().toUpperCase());
        administrator.setAnswer(etResposta.getText().toString().toUpperCase());
        administrator.setPassword(etSenha.getText().toString().toUpperCase());
        administratorDao.insert(administrator);
    }

    private void atualizarAdministrador() {
        // Edits the record returned by current() in place and writes it back, upper-casing the
        // question, answer and password as on insert.
        Administrator administrator = administratorDao.current();
        administrator.setQuestion(etPergunta.getText().toString().toUpperCase());
        administrator.setAnswer(etResposta.getText().toString().toUpperCase());
        administrator.setPassword(etSenha.getText().toString().toUpperCase());
        administratorDao.update(administrator);
    }

    private void resetarAdministradorTelaInicial() {
        ((MainActivity)getActivity()).resetAdminitrador();
    }

    private void criarUsuario() {
        // commit() only schedules the removal, so the host activity is still reachable on the next
        // line to open the user form.
        finalizar();
        ((MainActivity) getActivity()).viewRegistrarUsuario();
    }

    private void finalizar() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, so only that field shows
     * an error and the fields above it are cleared. Returns true only when all four fields are
     * filled and the passwords match.
     */
    private boolean isDadosPreenchidosCorretamente() {
        boolean isCorreto = false;

        if (etPergunta.getText().toString().isEmpty()) {
            tilPergunta.setErrorEnabled(true);
            tilPergunta.setError(getString(R.string.error_pergunta));
        } else {
            tilPergunta.setErrorEnabled(false);
            if (etResposta.getText().toString().isEmpty()) {
                tilResposta.setErrorEnabled(true);
                tilResposta.setError(getString(R.string.error_resposta));
            } else {
                tilResposta.setErrorEnabled(false);
                if (etSenha.getText().toString().isEmpty()) {
                    tilSenha.setErrorEnabled(true);
                    tilSenha.setError(getString(R.string.error_senha));
                } else {
                    tilSenha.setErrorEnabled(false);
                    if (etConfirmarSenha.getText().toString().isEmpty()) {
                        tilConfirmarSenha.setErrorEnabled(true);
                        tilConfirmarSenha.setError(getString(R.string.error_confirmar));
                    } else {
                        tilConfirmarSenha.setErrorEnabled(false);
                        // The passwords are compared before upper-casing, so "abc" and "ABC" count
                        // as different even though both would be stored as "ABC". A mismatch puts
                        // errors on both password fields and leaves the result false.
                        if (!etSenha.getText().toString().equals(etConfirmarSenha.getText().toString())) {
                            tilSenha.setErrorEnabled(true);
                            etSenha.setError(getString(R.string.error_senha));
                            tilConfirmarSenha.setErrorEnabled(true);
                            etConfirmarSenha.setError(getString(R.string.error_confirmar));
                        } else {
                            isCorreto = true;
                        }
                    }
                }
            }
        }
        return isCorreto;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved text is already upper-cased, so a typed "abc" comes back as "ABC" after the
        // activity is recreated.
        outState.putString("pergunta", etPergunta.getText().toString().toUpperCase());
        outState.putString("resposta", etResposta.getText().toString().toUpperCase());
        outState.putString("senha", etSenha.getText().toString().toUpperCase());
        outState.putString("confirmarSenha", etConfirmarSenha.getText().toString().toUpperCase());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the four fields only on recreation; the views exist by now because onCreateView
        // runs before onActivityCreated.
        if (savedInstanceState != null) {
            etPergunta.setText(savedInstanceState.getString("pergunta").toUpperCase());
            etResposta.setText(savedInstanceState.getString("resposta").toUpperCase());
            etSenha.setText(savedInstanceState.getString("senha").toUpperCase());
            etConfirmarSenha.setText(savedInstanceState.getString("confirmarSenha").toUpperCase());
        }
    }
}
