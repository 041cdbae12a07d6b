/*
 * Shows the welcome pages in a ViewPager fed by WelcomeAdapter. The close button and the back key
 * both go through fechar(), so either exit records the same CacheWelcome flags before the activity
 * finishes. The isTelaInicial extra is read once in onCreate and decides whether the home-screen
 * flag is also set. openWebSite and openMailForContact are public, unlike fechar, so code outside
 * the activity can launch the browser or a mail app through it.
 */
package thp.minharotinalite.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import thp.minharotinalite.R;
import thp.minharotinalite.adapters.WelcomeAdapter;
import thp.minharotinalite.utils.CacheWelcome;

/**
 * Two-page welcome pager. Leaving it marks the view closed, and, when it was opened as the initial
 * screen, marks the home screen as seen, so MainActivity offers the administrator registration.
 */
public class WelcomeActivity extends AppCompatActivity {

    private boolean isTelaInicial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // A missing extra defaults to false, so only a caller that passes true makes fechar() set
        // the home-screen flag.
        isTelaInicial = getIntent().getBooleanExtra("isTelaInicial", false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerBoasVindas);
        viewPager.setAdapter(new WelcomeAdapter(this));

        findViewById(R.id.btnFecharBoasVindas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fechar();
            }
        });
    }

    public void openWebSite(String site) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site)));
    }

    public void openMailForContact(String email) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    @Override
    public void onBackPressed() {
        fechar();
    }

    private void fechar() {
        CacheWelcome.setClosed(true);
        if (isTelaInicial) {
            CacheWelcome.setHomeScreen(true);
        }
        finish();
    }
}
