package app.account;

import app.image.SizedImageLoader;
import kotlin.jvm.functions.Function1;

/**
 * Waits for a layout pass before handing the image view, position and callback to NetworkUtils.loadImage.
 */
public final class ImageLayoutListener implements android.view.View.OnLayoutChangeListener {
    public final android.widget.ImageView imageView;
    public final int position;
    public final Function1 onReady;

    // Runs only once: the listener removes itself on the first layout pass.
    @Override
    public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself before the call stops any later layout, even one the call causes, from
        // running it again.
        view.removeOnLayoutChangeListener(this);
        SizedImageLoader.loadImage(this.imageView, this.position, this.onReady);
    }

    public ImageLayoutListener(android.widget.ImageView imageView, int position, Function1 onReady) {
        this.imageView = imageView;
        this.position = position;
        this.onReady = onReady;
    }
}
