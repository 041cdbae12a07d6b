/*
 * Home screen that chooses, on creation, between a welcome screen, an administrator registration
 * fragment and a user registration fragment, based on a CacheWelcome flag and two DAO lookups.
 * DAOs and the ViewController are created lazily on first use and then reused. The task manager is
 * gated behind a password dialog, with a secret-question fallback that reopens administrator
 * registration with the flag set to true. onResume either shows administrator registration or
 * refreshes the user's photo and greeting, and the administrativoFragment field links these steps
 * across calls.
 */
package thp.minharotinalite.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import thp.minharotinalite.R;
import thp.minharotinalite.controllers.ViewController;
import thp.minharotinalite.fragments.AdministratorFragment;
import thp.minharotinalite.fragments.UserFragment;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.models.dao.AdministratorDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.CacheWelcome;
import thp.minharotinalite.utils.Imager;

public class MainActivity extends AppCompatActivity {

  private ImageView fotoPerfilDoUsuario;
  private TextView nomeDoUsuario;
  private UserDao userDao;
  /**
   * Overwritten on every getAdministrador call, so reads always go back to the DAO rather than
   * trusting this field.
   */
  private Administrator administrator;
  private AdministratorDao administratorDao;
  private ViewController viewController;
  private Imager imager;
  /**
   * Non-null means administrator registration was already shown or found. onResume uses this to
   * avoid adding it twice, and clears it in its other branch.
   */
  private Fragment administrativoFragment;
  private Fragment usuarioFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    getSupportActionBar().hide();
    // setNavigationBarColor and setStatusBarColor exist only from API 21, so this guard keeps
    // older devices from calling them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorOrange));
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorOrange));
    }
    // Must run in onCreate, because onResume runs right after and adicionarFotoENomeUsuario uses
    // imager and both views.
    initViews();
    // Branches are checked in order. The welcome screen opens only when the flag is false, no
    // administrator exists and no user exists. Otherwise a missing administrator wins over a
    // missing user. Example: an administrator exists but no user does, so only the last branch
    // runs.
    if (!CacheWelcome.isHomeScreen() &&
        !getAdministradorImpl().hasAdministrator() &&
        getUsuarioImpl().current() == null) {
      Intent it = new Intent(this, WelcomeActivity.class);
      it.putExtra("isTelaInicial", true);
      startActivity(it);
    } else if (!getAdministradorImpl().hasAdministrator()) {
      viewRegistrarAdministrador(false);
    } else if (getUsuarioImpl().current() == null) {
      viewRegistrarUsuario();
    }
  }

  private void initViews() {
    imager = new Imager();
    fotoPerfilDoUsuario = (ImageView) findViewById(R.id.fotoUsuarioTelaInicial);
    nomeDoUsuario = (TextView) findViewById(R.id.nomeDoUsuario);
  }

  /**
   * The Boolean is unboxed by putBoolean, which takes a primitive, so passing null would throw.
   */
  public void viewRegistrarAdministrador(Boolean isRegistrarApenasAdministrador) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isRegistrarApenasAdministrador", isRegistrarApenasAdministrador);
    // Looking up the tag first stops a second copy being added when one is already registered, for
    // example after recreation. In that case the new bundle is discarded.
    this.administrativoFragment =
        getSupportFragmentManager().findFragmentByTag("fragment_administrativo");

    if (administrativoFragment == null) {
      this.administrativoFragment = new AdministratorFragment();
      administrativoFragment.setArguments(bundle);
      // The new fragment is handed to ViewController.administrator for display.
      getFragment().administrator(MainActivity.this, administrativoFragment);
    }
  }

  public void viewRegistrarUsuario() {

    // The user check is repeated here because this method is public and may be called from outside
    // onCreate.
    if (getUsuarioImpl().current() == null) {
      this.usuarioFragment = getSupportFragmentManager().findFragmentByTag("fragment_usuario");
      if (usuarioFragment == null) {
        this.usuarioFragment = new UserFragment();
        getFragment().user(MainActivity.this, usuarioFragment);
      }
    }
  }

  /**
   * Despite its name, this returns the single lazily created ViewController for this activity
   * instance.
   */
  public ViewController getFragment() {
    if (viewController == null) viewController = new ViewController();
    return viewController;
  }

  public void selecionarDiaDaSemana(View view) {
    Intent it = new Intent(getApplicationContext(), DayOfTheWeekActivity.class);
    startActivity(it);
  }

  public void acessarGerenciadorDeTarefas(View view) {
    informarSenhaDoAdministrador();
  }

  /**
   * Each input is uppercased before comparison, so a stored "ABC" matches typed "abc", but a
   * stored "abc" can never match. getAdministrador reloads from the DAO and assumes an
   * administrator exists. A wrong entry leads to senhaIncorreta.
   */
  private void informarSenhaDoAdministrador() {
    new MaterialDialog.Builder(this).title(R.string.title_activity_gerenciador_de_tarefas)
        .content(R.string.senhaDoAdministrador)
        .positiveText(getString(R.string.ok))
        .negativeText(getString(R.string.cancelar))
        .neutralText(getString(R.string.esqueceuASenha))
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
        .input(null, null, new MaterialDialog.InputCallback() {

          @Override public void onInput(MaterialDialog dialog, CharSequence input) {
            if (getAdministrador().getPassword().equals(input.toString().toUpperCase())) {
              acessarGerenciamentoDeTarefas();
            } else {
              senhaIncorreta();
            }
          }
        })
        .callback(new MaterialDialog.ButtonCallback() {
          // The neutral button switches to the secret-question dialog instead of checking a
          // password.
          @Override public void onNeutral(MaterialDialog dialog) {
            super.onNeutral(dialog);
            esqueciMinhaSenha();
          }
        })
        .show();
  }

  /**
   * The answer is also uppercased before comparison. Only a match reopens administrator
   * registration with true. There is no branch for a mismatch, so nothing further is shown.
   */
  private void esqueciMinhaSenha() {
    new MaterialDialog.Builder(this).title(R.string.perguntaSecretaGerenciador)
        .content(getAdministrador().getQuestion())
        .positiveText(getString(R.string.ok))
        .negativeText(getString(R.string.cancelar))
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
        .input(null, null, new MaterialDialog.InputCallback() {
          @Override public void onInput(MaterialDialog dialog, CharSequence input) {

            if (getAdministrador().getAnswer().equals(input.toString().toUpperCase())) {
              MainActivity.this.viewRegistrarAdministrador(true);
            }
          }
        })
        .show();
  }

  /**
   * Same dialog as the first prompt with a different title. A second wrong password has no else
   * branch, so no further retry dialog appears.
   */
  private void senhaIncorreta() {
    new MaterialDialog.Builder(this).title(R.string.senhaIncorreta)
        .content(R.string.senhaDoAdministrador)
        .positiveText(getString(R.string.ok))
        .negativeText(getString(R.string.cancelar))
        .neutralText(getString(R.string.esqueceuASenha))
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
        .input(null, null, new MaterialDialog.InputCallback() {

          @Override public void onInput(MaterialDialog dialog, CharSequence input) {
            if (getAdministrador().getPassword().equals(input.toString().toUpperCase())) {
              acessarGerenciamentoDeTarefas();
            }
          }
        })
        .callback(new MaterialDialog.ButtonCallback() {
          @Override public void onNeutral(MaterialDialog dialog) {
            super.onNeutral(dialog);
            esqueciMinhaSenha();
          }
        })
        .show();
  }

  /**
   * Starts the manager without finish, so Back returns here.
   */
  private void acessarGerenciamentoDeTarefas() {
    Intent it = new Intent(getApplicationContext(), ManagerActivity.class);
    startActivity(it);
  }

  /**
   * Only runs when a current user exists. The photo path is turned into a bitmap, and the greeting
   * joins a string resource, a space and the uppercased name.
   */
  public void adicionarFotoENomeUsuario() {

    User usuario = getUsuarioImpl().current();
    if (usuario != null) {
      Bitmap bitmap = imager.convertPhotoToBitmap(usuario.getPhoto());
      fotoPerfilDoUsuario.setImageBitmap(bitmap);
      nomeDoUsuario.setText(getString(R.string.bemVindo) + " " + usuario.getName().toUpperCase());
    }
  }

  /**
   * Example: administrator registration was shown in onCreate, so the field is set and the guard
   * skips a second copy. The else branch clears the field, so a later resume with no administrator
   * can show registration again.
   */
  @Override protected void onResume() {
    super.onResume();
    if (CacheWelcome.isViewClosed() && !getAdministradorImpl().hasAdministrator()) {
      if (administrativoFragment == null) {
        this.viewRegistrarAdministrador(false);
      }
    } else {
      adicionarFotoENomeUsuario();
      this.administrativoFragment = null;
    }
  }

  /**
   * Assigns and returns in one expression, so the field always holds the latest DAO result.
   */
  private Administrator getAdministrador() {
    return this.administrator = getAdministradorImpl().current();
  }

  /**
   * Clears only the cached field; getAdministrador reloads regardless.
   */
  public void resetAdminitrador() {
    this.administrator = null;
  }

  private UserDao getUsuarioImpl() {
    if (this.userDao == null) this.userDao = new UserDao(this);
    return userDao;
  }

  /**
   * Receives the application context, while UserDao above receives this activity.
   */
  private AdministratorDao getAdministradorImpl() {
    if (this.administratorDao == null) {
      this.administratorDao = new AdministratorDao(getApplicationContext());
    }
    return administratorDao;
  }
}
