/*
 * Launches one activity of the app under Robolectric against the stub shop server and records what
 * it shows. The intent goes through the package manager first, so a name given with start.activity
 * must still be declared in the manifest, and the class that is built is the one the resolution
 * returns. The main looper is then driven in step with the wall clock, the window's decor view is
 * drawn into a bitmap, and printTexts walks the view tree of the window and of the latest dialog
 * if that dialog is still showing.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stub.ShopStubServer;

/**
 * The README's start command (host part only): starts the stub server, resolves and launches an
 * activity the way Android would (by default the manifest's MAIN/LAUNCHER intent), runs the main
 * looper while its loads finish, saves target/screen-&lt;Activity&gt;.png and prints the visible texts.
 * Options: -Dstart.activity=.ui.ProductListActivity -Dstart.extras=extra_query=mug,extra_product_id=101
 * (true/false become booleans, digits ints) -Dstart.wait=millis. Surefire runs it only when named
 * with -Dtest=StartApp (its name matches no test pattern), so its graphics mode stays out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @Test
    public void start() throws Exception {
        // startOnce starts the server only on the first call in a JVM, so later calls reuse it
        // with whatever state earlier requests left behind.
        ShopStubServer.startOnce();
        Context context = ApplicationProvider.getApplicationContext();
        String name = System.getProperty("start.activity", "");
        // A name starting with "." gets the package prepended, so ".ui.ProductListActivity"
        // becomes "<package>.ui.ProductListActivity"; any other name is taken as a full class
        // name. The package set on the MAIN/LAUNCHER intent limits resolution to this app's own
        // activities.
        Intent intent = name.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName())
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        // An empty property splits into one empty string, which has no '=' and is skipped. A value
        // may itself contain '=', because only the first one splits, but it cannot contain a
        // comma.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?[0-9]{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // Gives null when no manifest entry matches the intent, for example a misspelled class
        // name.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("no activity in the manifest for " + intent);
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs the activity through create, start, resume and visible. asSubclass throws
        // ClassCastException when the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();

        // With the default 4000 ms, each pass idles 50 ms of looper time and sleeps 50 ms, so
        // about 40 passes run.
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 4000L);
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves with the wall clock, so cross-fades and animations finish
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        // This relies on the decor view having a laid-out size, because Bitmap.createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + info.activityInfo.name + " (screenshot " + png.getAbsolutePath() + ")");
        printTexts(root);
        // The latest dialog may already have been dismissed, which is why isShowing is checked
        // before its texts are printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole. Texts print depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
