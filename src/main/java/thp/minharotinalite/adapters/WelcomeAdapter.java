/*
 * Feeds a two-page welcome ViewPager from one layout. Page 0 shows the logo banner and the welcome
 * text, and page 1 hides them and shows the site and e-mail links. Each page root is added to the
 * pager in instantiateItem and removed in destroyItem. The returned root is also the key object
 * that isViewFromObject compares.
 */
package thp.minharotinalite.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.WelcomeActivity;

public class WelcomeAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    int NumberOfPages = 2;

    /**
     * One banner per page; its length must be at least NumberOfPages, or flag[position] throws for
     * the missing page.
     */
    int flag[] = {R.drawable.novo_minha_rotina_logo, R.drawable.novo_minha_rotina_logo};

    public WelcomeAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return NumberOfPages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page root itself, so the fragment_welcome root must be a RelativeLayout
        // for this cast and the one in destroyItem to succeed.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached and added explicitly below, since the pager adapter is responsible
        // for putting the page into the container.
        View itemView = inflater.inflate(R.layout.fragment_welcome, container, false);

        // conecta as variaveis ao Welcome Fragment
        TextView descricao = (TextView) itemView.findViewById(R.id.descricao);
        RelativeLayout relativeLayoutLinks = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLinks);
        final TextView link_site = (TextView) itemView.findViewById(R.id.link_site);
        final TextView link_email = (TextView) itemView.findViewById(R.id.link_email);

        ImageView banner = (ImageView) itemView.findViewById(R.id.image);

        banner.setImageResource(flag[position]);

        switch (position){
            case 0:
                descricao.setVisibility(View.VISIBLE);
                banner.setVisibility(View.VISIBLE);

                relativeLayoutLinks.setVisibility(View.GONE);

                descricao.setText(context.getString(R.string.bemvindo_pag_1));
                break;
            case 1:
                descricao.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);

                relativeLayoutLinks.setVisibility(View.VISIBLE);

                // A link click hands the link's displayed text to WelcomeActivity, so the context
                // must be that activity or the cast fails when the link is tapped.
                link_site.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WelcomeActivity)context).openWebSite(link_site.getText().toString());
                    }
                });

                link_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WelcomeActivity)context).openMailForContact(link_email.getText().toString());
                    }
                });
                break;
        }


        ((ViewPager)container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
