package app.ui;

import com.symetor.client.WebViewActivity;

/** The delayed support-open retry, under the name WebJsResultCallback gives it: runs AccountRedirectTask of the same mode. */
public final class WebViewAction implements Runnable {
    public final AccountRedirectTask task;

    public WebViewAction(WebViewActivity activity, int mode) {
        this.task = new AccountRedirectTask(activity, mode);
    }

    @Override
    public final void run() {
        task.run();
    }
}
