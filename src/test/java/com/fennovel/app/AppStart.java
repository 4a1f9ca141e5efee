/*
 * Launches the app under Robolectric with the backend started, lets queued work settle and then
 * records what the launcher screen shows. It finds the launcher activity from the package manager,
 * creates it, points Constant.API_HOST at the backend and drives the activity to visible. It then
 * pumps the main looper for about a second, draws the window into a PNG and prints the visible
 * texts of the window and of any dialog on top. The backend is stopped on every path.
 */
package com.fennovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): the app's launcher screen in Robolectric against the backend
 * stand-in; saves target/start-screen.png and prints the texts on the screen. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity is found from the manifest's intent filters, so no class is
            // named here; without a match, info is null and the next line throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).create();
            // Set after create but before start and resume, so requests made from those later
            // steps go to the local backend.
            Constant.API_HOST = backend.url();
            controller.start().resume().visible();
            // Fifty rounds of idling the main looper with 20 ms pauses give background threads
            // about one second to post their results, which then run on the next idle.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = controller.get().getWindow().getDecorView();
            // createBitmap throws when the width or height is 0, so the decor view must have been
            // laid out by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Started " + cls.getSimpleName() + " against " + backend.url() + "; screenshot " + out.getAbsolutePath());
            printTexts(root);
            // Dialogs have their own window, outside the activity's decor view, so their texts are
            // printed separately.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on top:");
                printTexts(dialog.getWindow().getDecorView());
            }
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // Skips a view that is INVISIBLE or GONE together with all of its children, since the
        // recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and a missing hint becomes the string "null",
            // which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.isEmpty() && !"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
