package timing;

/**
 * The type of WebViewActivity.DEFAULT_TIMING (the activity's Companion) under the name
 * WebErrorClickListener, WebJsResultCallback and WebFileChooserCallbacks give it.
 */
public interface TimingConfig {
}
