/*
 * Shows a swipeable pager of finished items for a chosen day or task, with the bars coloured by
 * that day. onCreate reads the launching intent into the static title and day fields and builds a
 * ConcludedTypes source. It then colours the bars, copies that source's strings into a list and
 * hands the list to an ImageFragmentPagerAdapter. validarIntent must run before the colour calls
 * and before validarListaDeImagens, because both use what it sets.
 */
package thp.minharotinalite.dayswork.done;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.adapters.ImageFragmentPagerAdapter;
import thp.minharotinalite.dayswork.StageForTodayActivity;
import thp.minharotinalite.dayswork.TasksForTodayActivity;
import thp.minharotinalite.utils.ConcludedTypes;
import thp.minharotinalite.utils.DayOfTheWeek;

public class FinalizedActivity extends AppCompatActivity {

    private List<Object> mListaDeGenericos;
    private ViewPager viewPager;
    private ConcludedTypes concludedTypes;
    /**
     * These fields are static, so the last values read from an intent are shared by all instances
     * of this activity until the next onCreate overwrites them.
     */
    private static String DIA_SELECIONADO = "";
    private static String TITULO = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalized);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        validarIntent();

        getSupportActionBar().setTitle(TITULO);

        // The day extra must be a numeric string, because Integer.valueOf parses it to pick the
        // colour. The same colour tints the status and navigation bars only on API 21+, where
        // those setters exist.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO))));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
            getWindow().setStatusBarColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
        }

        validarListaDeImagens();

        ImageFragmentPagerAdapter imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(
                getSupportFragmentManager(), mListaDeGenericos, getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(imageFragmentPagerAdapter);
    }

    private void validarIntent() {
        Intent intent = getIntent();
        if (intent != null){
            DIA_SELECIONADO = intent.getStringExtra("diaSelecionado");
            TITULO = intent.getStringExtra("titulo");

            // A fk_tarefa extra selects the stage variant, keyed by that id and tied to
            // StageForTodayActivity. Without it, the list is keyed by the selected day and tied to
            // TasksForTodayActivity.
            if (intent.hasExtra("fk_tarefa")) {
                concludedTypes = new ConcludedTypes(FinalizedActivity.this, StageForTodayActivity.class, intent.getStringExtra("fk_tarefa"));
            } else {
                concludedTypes = new ConcludedTypes(FinalizedActivity.this, TasksForTodayActivity.class, DIA_SELECIONADO);
            }
        }
    }

    private void validarListaDeImagens() {
        mListaDeGenericos = new ArrayList<>();
        List<String> finalized = concludedTypes.getList();

        // Copies each string into the Object-typed list that the adapter receives; an empty result
        // gives an empty list.
        for(String item:finalized){
            mListaDeGenericos.add(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the concluded-items action closes the screen, yet every item is reported as handled
        // by returning true.
        if (item.getItemId() == R.id.action_concluidos){
            finish();
        }

        return true;
    }
}
