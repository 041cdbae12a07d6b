/*
 * Feeds a ViewPager one FinalizedTypesFragment per list entry and hands each page its photo string
 * under the argument key "foto". The list is kept as given, and its size sets the page count.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import thp.minharotinalite.fragments.FinalizedTypesFragment;

public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Object> listaDeObjetos;
    private Context context;

    public ImageFragmentPagerAdapter(FragmentManager fm, List<Object> objetos, Context context) {
        super(fm);
        listaDeObjetos = objetos;
        this.context = context;
    }

    /**
     * A new fragment is built on each call. FragmentPagerAdapter decides when to call this.
     */
    @Override
    public Fragment getItem(int position) {
        // Create fragment object
        FinalizedTypesFragment finalizedTypesFragment = new FinalizedTypesFragment();
        // Attach some data to the fragment
        Bundle bundle = new Bundle();

        // Each entry must be a String; any other object makes this cast throw a
        // ClassCastException.
        String foto = (String) (listaDeObjetos.get(position));

        bundle.putString("foto", foto);

        // Set arguments
        finalizedTypesFragment.setArguments(bundle);
        return finalizedTypesFragment;
    }

    @Override
    public int getCount() {
        return listaDeObjetos.size();
    }

    public Context getContext() {
        return this.context;
    }
}
