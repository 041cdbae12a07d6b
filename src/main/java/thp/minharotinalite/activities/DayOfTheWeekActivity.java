/*
 * Shows a screen of nine colored image buttons, each with a label from DayOfTheWeek.day, and
 * routes a tap to the task list for the chosen entry. onCreate binds each button and label, colors
 * the button from a resource and fills the label by index. daySelected forwards the tapped
 * button's tag to TasksForTodayActivity and closes this screen. withoutPermission offers a dialog
 * whose positive button opens a Play Store page. Both handlers take a single View, which is the
 * signature Android's layout onClick attribute requires.
 */
package thp.minharotinalite.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import thp.minharotinalite.R;
import thp.minharotinalite.dayswork.TasksForTodayActivity;
import thp.minharotinalite.utils.DayOfTheWeek;

public class DayOfTheWeekActivity extends AppCompatActivity {
  private ImageButton btnDomingo;
  private ImageButton btnSegunda;
  private ImageButton btnTerca;
  private ImageButton btnQuarta;
  private ImageButton btnQuinta;
  private ImageButton btnSexta;
  private ImageButton btnSabado;
  private ImageButton btnViagem;
  private ImageButton btnImprevisto;
  private TextView txtDiaDomingo;
  private TextView txtDiaSegunda;
  private TextView txtDiaTerca;
  private TextView txtDiaQuarta;
  private TextView txtDiaQuinta;
  private TextView txtDiaSexta;
  private TextView txtDiaSabado;
  private TextView txtDiaViagem;
  private TextView txtDiaImprevisto;

  /**
   * Views are looked up only after setContentView, because findViewById searches the inflated
   * layout and would return null before it. Indices 0 to 6 follow the Sunday-to-Saturday order of
   * the field names. Indices 7 and 8 label the last two buttons.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_day_of_the_week);
    btnDomingo = (ImageButton) findViewById(R.id.btnDomingo);
    btnDomingo.setBackgroundColor(ContextCompat.getColor(this, R.color.domingo));
    txtDiaDomingo = (TextView) findViewById(R.id.txtDiaDomingo);
    txtDiaDomingo.setText(DayOfTheWeek.day(0, this));
    btnSegunda = (ImageButton) findViewById(R.id.btnSegunda);
    btnSegunda.setBackgroundColor(ContextCompat.getColor(this, R.color.segunda));
    txtDiaSegunda = (TextView) findViewById(R.id.txtDiaSegunda);
    txtDiaSegunda.setText(DayOfTheWeek.day(1, this));
    btnTerca = (ImageButton) findViewById(R.id.btnTerca);
    btnTerca.setBackgroundColor(ContextCompat.getColor(this, R.color.terca));
    txtDiaTerca = (TextView) findViewById(R.id.txtDiaTerca);
    txtDiaTerca.setText(DayOfTheWeek.day(2, this));
    btnQuarta = (ImageButton) findViewById(R.id.btnQuarta);
    btnQuarta.setBackgroundColor(ContextCompat.getColor(this, R.color.quarta));
    txtDiaQuarta = (TextView) findViewById(R.id.txtDiaQuarta);
    txtDiaQuarta.setText(DayOfTheWeek.day(3, this));
    btnQuinta = (ImageButton) findViewById(R.id.btnQuinta);
    btnQuinta.setBackgroundColor(ContextCompat.getColor(this, R.color.quinta));
    txtDiaQuinta = (TextView) findViewById(R.id.txtDiaQuinta);
    txtDiaQuinta.setText(DayOfTheWeek.day(4, this));
    btnSexta = (ImageButton) findViewById(R.id.btnSexta);
    btnSexta.setBackgroundColor(ContextCompat.getColor(this, R.color.sexta));
    txtDiaSexta = (TextView) findViewById(R.id.txtDiaSexta);
    txtDiaSexta.setText(DayOfTheWeek.day(5, this));
    btnSabado = (ImageButton) findViewById(R.id.btnSabado);
    btnSabado.setBackgroundColor(ContextCompat.getColor(this, R.color.sabado));
    txtDiaSabado = (TextView) findViewById(R.id.txtDiaSabado);
    txtDiaSabado.setText(DayOfTheWeek.day(6, this));
    btnViagem = (ImageButton) findViewById(R.id.btnViagem);
    btnViagem.setBackgroundColor(ContextCompat.getColor(this, R.color.viagem));
    txtDiaViagem = (TextView) findViewById(R.id.txtDiaViagem);
    txtDiaViagem.setText(DayOfTheWeek.day(7, this));
    btnImprevisto = (ImageButton) findViewById(R.id.btnImprevisto);
    btnImprevisto.setBackgroundColor(ContextCompat.getColor(this, R.color.imprevisto));
    txtDiaImprevisto = (TextView) findViewById(R.id.txtDiaImprevisto);
    txtDiaImprevisto.setText(DayOfTheWeek.day(8, this));
  }

  /**
   * The cast assumes the clicked view is an ImageButton. The tag must be set, or toString on a
   * null tag throws.
   */
  public void daySelected(View view) {
    ImageButton imageButton = (ImageButton) view;
    String diaSelecionado = imageButton.getTag().toString();
    Intent it = new Intent(this, TasksForTodayActivity.class);
    // The tag string is passed unchanged under the key "diaSelecionado"; TasksForTodayActivity
    // must read the same key.
    it.putExtra("diaSelecionado", diaSelecionado);
    startActivity(it);
    // finish removes this screen from the back stack, so Back from the task list skips past it.
    finish();
  }

  /**
   * Only the positive button has an action; the negative button adds no callback and just closes
   * the dialog.
   */
  public void withoutPermission(View view) {
    new MaterialDialog.Builder(this).title(getString(R.string.atencao))
        .content(getString(R.string.comprarApp))
        .positiveText(getString(R.string.sim))
        .negativeText(getString(R.string.nao))
        .callback(new MaterialDialog.ButtonCallback() {
          @Override public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // ACTION_VIEW with an https URI lets the system choose which installed app opens the
            // store page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=br.com.minharotina.minharotinaespecial&hl=pt_BR")));
          }
        })
        .show();
  }

  /**
   * Only delegates to the superclass; nothing is saved when the screen pauses.
   */
  @Override protected void onPause() {
    super.onPause();
  }
}
