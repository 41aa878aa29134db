package app.account;

import android.widget.ImageView;

import coil.Coil;
import coil.request.ImageRequest;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * A single shared INSTANCE serves all callers. Arity 2 matches the image and URL arguments of invoke.
 */
public final class ImageLoader extends Lambda implements Function2 {
    public static final ImageLoader INSTANCE = new ImageLoader(2);

    // Loads the URL into the image view with a cross-fade and the gallery icon as placeholder and error image.
    @Override
    public Object invoke(Object imageObject, Object urlObject) {
        ImageView image = (ImageView) imageObject;
        String url = (String) urlObject;
        coil.ImageLoader loader = Coil.imageLoader(image.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(image.getContext());
        builder.data(url);
        builder.target(image);
        builder.crossfade(100);
        builder.placeholder(android.R.drawable.ic_menu_gallery);
        builder.error(android.R.drawable.ic_menu_gallery);
        loader.enqueue(builder.build());
        return kotlin.Unit.INSTANCE;
    }

    public ImageLoader(int arity) {
        super(arity);
    }
}
