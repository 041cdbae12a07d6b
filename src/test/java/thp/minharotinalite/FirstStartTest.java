/*
 * Walks the first run of the app: the welcome pages, the administrator form, the user form and the
 * password dialog that guards the manager. Each test starts from the state an AppCase helper sets
 * up (nothing, an administrator, or both), drives real views by id and then checks the database
 * through the DAOs. The order of a first start is enforced here: welcome first, then
 * administrator, then user, and the manager only after the password.
 */
package thp.minharotinalite;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import thp.minharotinalite.activities.MainActivity;
import thp.minharotinalite.activities.WelcomeActivity;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.models.dao.AdministratorDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.CacheWelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start, the administrator, the user and the password to the manager. */
public class FirstStartTest extends AppCase {

    @Test
    public void firstStartShowsWelcomeThenAdministratorPanel() {
        // setup() runs the full create, start and resume cycle, so whatever MainActivity starts on
        // launch is already queued.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = next(main.get());
        assertStarts(WelcomeActivity.class, intent);
        // The flag marks this welcome as the first-start one, which is what lets closing it lead
        // on to the administrator panel.
        assertTrue(intent.getBooleanExtra("isTelaInicial", false));

        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pagerBoasVindas);
        // Two welcome pages; the second carries the site and e-mail links.
        assertEquals(2, pager.getAdapter().getCount());
        // The pager keeps neighbouring pages as children too, so after moving to page 1 the page
        // holding the links is found by scanning children for the one whose links layout is
        // visible.
        pager.setCurrentItem(1);
        idle();
        View links = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.relativeLayoutLinks).getVisibility() == View.VISIBLE) {
                links = pager.getChildAt(i);
            }
        }
        links.findViewById(R.id.link_site).performClick();
        Intent site = next(welcome);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(welcome.getString(R.string.link_site)), site.getData());
        links.findViewById(R.id.link_email).performClick();
        Intent mail = next(welcome);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The e-mail link builds a mailto: address from the string resource rather than a web
        // link.
        assertEquals("mailto:" + welcome.getString(R.string.link_email), mail.getDataString());

        welcome.findViewById(R.id.btnFecharBoasVindas).performClick();
        assertTrue(welcome.isFinishing());
        // Cycling MainActivity back to resumed stands in for returning from the closed welcome
        // screen; with no administrator stored, the administrator fragment must then appear.
        main.pause().stop().restart().start().resume();
        idle();
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("fragment_administrativo"));
    }

    /**
     * Setting the home-screen flag first makes MainActivity open straight on its panels, without
     * starting the welcome screen.
     */
    private MainActivity mainWithoutWelcome() {
        CacheWelcome.setHomeScreen(true);
        return start(MainActivity.class, null);
    }

    private static void type(View panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    /**
     * Each click reports only the first empty field, in the order question, answer, password,
     * confirmation, so every field is filled one at a time and the error moves on.
     */
    @Test
    public void administratorFormChecksEachFieldAndSavesUpperCase() {
        MainActivity main = mainWithoutWelcome();
        View panel = main.getSupportFragmentManager().findFragmentByTag("fragment_administrativo").getView();
        View register = panel.findViewById(R.id.btnRegistrarAdministrador);

        register.performClick();
        assertEquals(main.getString(R.string.error_pergunta),
                ((TextInputLayout) panel.findViewById(R.id.inputPerguntaSecreta)).getError());
        type(panel, R.id.etPerguntaSecreta, "cor favorita?");
        register.performClick();
        assertEquals(main.getString(R.string.error_resposta),
                ((TextInputLayout) panel.findViewById(R.id.inputRespostaSecreta)).getError());
        type(panel, R.id.etRespostaSecreta, "azul");
        register.performClick();
        assertEquals(main.getString(R.string.error_senha),
                ((TextInputLayout) panel.findViewById(R.id.inputSenha)).getError());
        type(panel, R.id.etSenha, "segredo");
        register.performClick();
        assertEquals(main.getString(R.string.error_confirmar),
                ((TextInputLayout) panel.findViewById(R.id.inputConfirmarSenha)).getError());
        // A confirmation that differs is reported on the EditText, not on its TextInputLayout, and
        // nothing is saved.
        type(panel, R.id.etConfirmarSenha, "outro");
        register.performClick();
        assertEquals(main.getString(R.string.error_confirmar),
                ((EditText) panel.findViewById(R.id.etConfirmarSenha)).getError());
        assertFalse(new AdministratorDao(context).hasAdministrator());

        type(panel, R.id.etConfirmarSenha, "segredo");
        register.performClick();
        idle();
        Administrator saved = new AdministratorDao(context).current();
        // All three values are stored upper-cased, for example "azul" becomes "AZUL".
        assertEquals("COR FAVORITA?", saved.getQuestion());
        assertEquals("AZUL", saved.getAnswer());
        assertEquals("SEGREDO", saved.getPassword());
        // A saved administrator swaps the administrator fragment for the user fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_administrativo"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_usuario"));
    }

    /**
     * The user form refuses to save without a photo. Removing a photo counts as having none, and a
     * successful save fills the home screen with the greeting and picture.
     */
    @Test
    public void userNeedsPhotoThenSavesAndIsWelcomed() {
        admin();
        MainActivity main = start(MainActivity.class, null);
        View panel = main.getSupportFragmentManager().findFragmentByTag("fragment_usuario").getView();
        type(panel, R.id.etSeuNome, "ana");

        panel.findViewById(R.id.btnSalvarUsuario).performClick();
        assertEquals(main.getString(R.string.semFotoUsuario), ShadowToast.getTextOfLatestToast());
        assertNull(new UserDao(context).current());

        panel.findViewById(R.id.thumbFotoUsuario).performClick();
        // Option 0 of the photo chooser is the camera; takePicture feeds a captured image back to
        // the activity.
        choose(0);
        takePicture(main);
        panel.findViewById(R.id.thumbFotoUsuario).performClick();
        // Option 2 clears the photo just taken, so the next save must fail again.
        choose(2);
        panel.findViewById(R.id.btnSalvarUsuario).performClick();
        assertNull("a removed photo is no photo", new UserDao(context).current());

        panel.findViewById(R.id.thumbFotoUsuario).performClick();
        choose(0);
        takePicture(main);
        panel.findViewById(R.id.btnSalvarUsuario).performClick();
        idle();

        User user = new UserDao(context).current();
        assertEquals("ANA", user.getName());
        assertTrue(new java.io.File(user.getPhoto()).isFile());
        // The greeting is the bemVindo string, a space and the upper-cased name.
        assertEquals(main.getString(R.string.bemVindo) + " ANA",
                ((TextView) main.findViewById(R.id.nomeDoUsuario)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.fotoUsuarioTelaInicial)).getDrawable());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_usuario"));
    }

    /**
     * Types into the open dialog's input field and confirms it, which is how the password and
     * secret-answer prompts are answered.
     */
    private static void answer(String text) {
        dialog().getInputEditText().setText(text);
        press(DialogAction.POSITIVE);
    }

    @Test
    public void passwordOpensManagerAfterOneRetry() {
        adminAndUser();
        MainActivity main = start(MainActivity.class, null);
        main.acessarGerenciadorDeTarefas(null);
        answer("errada");
        // A wrong password keeps the dialog open with a retitled header and starts no activity, so
        // a retry is possible.
        assertEquals(main.getString(R.string.senhaIncorreta), dialog().getTitleView().getText().toString());
        assertNull(next(main));
        answer("senha");
        assertStarts(ManagerActivity.class, next(main));
    }

    @Test
    public void secretAnswerReopensPanelThatUpdatesAdministrator() {
        adminAndUser();
        MainActivity main = start(MainActivity.class, null);
        main.acessarGerenciadorDeTarefas(null);
        // The neutral button switches to the secret-question prompt, which shows the stored
        // question.
        press(DialogAction.NEUTRAL);
        assertEquals("COR FAVORITA?", dialog().getContentView().getText().toString());
        // The answer is typed in lower case yet accepted against the stored "AZUL".
        answer("azul");

        View panel = main.getSupportFragmentManager().findFragmentByTag("fragment_administrativo").getView();
        type(panel, R.id.etPerguntaSecreta, "animal?");
        type(panel, R.id.etRespostaSecreta, "gato");
        type(panel, R.id.etSenha, "nova");
        type(panel, R.id.etConfirmarSenha, "nova");
        panel.findViewById(R.id.btnRegistrarAdministrador).performClick();
        idle();

        // Saving the reopened panel updates the single administrator row instead of adding a
        // second one.
        assertEquals(1, count("select count(*) from administrador"));
        assertEquals("NOVA", new AdministratorDao(context).current().getPassword());
        main.acessarGerenciadorDeTarefas(null);
        // The new password is stored upper-cased, and typing it in lower case still opens the
        // manager.
        answer("nova");
        assertStarts(ManagerActivity.class, next(main));
    }
}
