package thp.minharotinalite.controllers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.MainActivity;

/**
 * Shows a panel in MainActivity's container.
 */
public class ViewController {

    /**
     * Método responsável por trocar de FRAGMENT, ele mostra o fragmento de ADMINISTRADOR
     *
     * mainActivity - sempre onde está a activity MainActivity
     * administrativoFragment - o fragment a ser mostrado
     *
     */
    public void administrator(MainActivity mainActivity, Fragment administrativoFragment) {

        // add, not replace: each call stacks another fragment in the container. The tag lets it be
        // found later with findFragmentByTag.
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.containerPainelFragmentMainAct, administrativoFragment, "fragment_administrativo");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit only schedules the transaction, and the fragment appears on a later main-thread
        // pass.
        fragmentTransaction.commit();
    }

    /**
     * Método responsável por trocar de FRAGMENT, ele mostra o fragmento de USUÁRIO
     *
     * mainActivity - sempre onde está a activity MainActivity
     * usuarioFragment - o fragment a ser mostrado
     *
     */
    public void user(MainActivity mainActivity, Fragment usuarioFragment){

        // Same as administrator, with tag "fragment_usuario" for the user panel.
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.containerPainelFragmentMainAct, usuarioFragment, "fragment_usuario");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
