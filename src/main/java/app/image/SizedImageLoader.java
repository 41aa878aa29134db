package app.image;

import android.widget.ImageView;

import app.account.ImageLayoutListener;
import app.account.ImageLoader;

import kotlin.jvm.functions.Function1;

/** Loads a sized image into a view: waits for a width (layout listeners run before isLaidOut holds), asks urlForWidth for the URL at the view's pixel width. */
public final class SizedImageLoader {
    public static void loadImage(ImageView imageView, int targetDp, Function1 urlForWidth) {
        if (imageView.getWidth() == 0) {
            imageView.addOnLayoutChangeListener(new ImageLayoutListener(imageView, targetDp, urlForWidth));
            return;
        }
        int px = Math.max(imageView.getWidth(), (int) (targetDp * imageView.getResources().getDisplayMetrics().density));
        String url = (String) urlForWidth.invoke(px);
        if (url == null) {
            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        } else {
            ImageLoader.INSTANCE.invoke(imageView, url);
        }
    }
}
