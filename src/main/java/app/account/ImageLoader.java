package app.account;

import android.widget.ImageView;

/**
 * A single shared INSTANCE serves all callers. Arity 2 matches the image and URL arguments of e.
 */
public final class ImageLoader extends O1.i implements N1.p_2 {
    public static final ImageLoader INSTANCE = new ImageLoader(2);

    // Loads the URL into the image view with a cross-fade and the gallery icon as placeholder and error image.
    @Override
    public Object e(Object imageObject, Object urlObject) {
        ImageView image = (ImageView) imageObject;
        String url = (String) urlObject;
        v0.j_2 loader = v0.a_2.a(image.getContext());
        F0.h_2 builder = new F0.h_2(image.getContext());
        builder.c = url;
        builder.d = new H0.a_2(image);
        builder.M = null;
        builder.N = null;
        builder.O = null;
        builder.n = new I0.a_2(100);
        builder.D = android.R.drawable.ic_menu_gallery;
        builder.E = null;
        builder.F = android.R.drawable.ic_menu_gallery;
        builder.G = null;
        loader.b(builder.a());
        return C1.j_2.c;
    }

    public ImageLoader(int arity) {
        super(arity);
    }
}
