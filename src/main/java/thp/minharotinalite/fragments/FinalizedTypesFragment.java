package thp.minharotinalite.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import thp.minharotinalite.R;
import thp.minharotinalite.utils.Imager;

public class FinalizedTypesFragment extends Fragment {

    private Context context;
    private Imager imager;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (imager == null) {
            imager = new Imager();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the resource lookups in onCreateView, which the lifecycle calls after onAttach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finalized_types, container, false);

        String foto = getArguments().getString("foto");
        imageView = (ImageView) view.findViewById(R.id.image);

        if (foto.contains("drawable://")) {
            String file = foto.substring(11);
            int imageResource = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
            Drawable image = ContextCompat.getDrawable(context, imageResource);
            imageView.setImageDrawable(image);
        } else {
            imageView.setImageBitmap(imager.convertPhotoToBitmap(foto));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
