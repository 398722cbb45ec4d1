/*
 * Runs the whole app under Robolectric against the server from StandInServer and records every
 * screen it reaches. The server property is set before any activity exists, so each Api the app
 * creates talks to that server. The loop repeats settle, show and next: settle lets replies and
 * posted work run, show prints texts and saves a PNG, and next builds the following explicitly
 * started activity. The run ends once no queued intent names a component.
 */
package com.belredex.ezapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.server.StandInServer;
import com.belredex.ezapp.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start program (README): starts the stand-in server, then the app as Android would (the
 * Application and the launcher MainActivity from the manifest), follows the activities the app starts,
 * and prints each screen's visible texts and writes its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The system property "port" picks the server's port; when it is absent, 0 is passed.
        StandInServer server = StandInServer.start(Integer.getInteger("port", 0));
        System.setProperty(ApiConstants.SERVER_PROPERTY, server.getUrl());
        System.out.println("Stand-in server at " + server.getUrl());
        File screens = new File("target/screens");
        screens.mkdirs();

        // setup drives the launcher activity through create, start and resume to visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int screen = 1; activity != null; screen++) {
            settle();
            // Two-digit numbering keeps files in visit order: the third screen, if it is
            // MainActivity, becomes "03-MainActivity.png".
            show(activity, new File(screens, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())));
            activity = next();
        }
        server.stop();
    }

    private static Activity next() throws ClassNotFoundException {
        Intent intent;
        // Intents without a component, such as a link handed to another app, are printed and
        // skipped, and the queue is read on.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                Class<? extends Activity> activityClass =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Passing the started intent lets the new activity read its extras.
                return Robolectric.buildActivity(activityClass, intent).setup().get();
            }
            System.out.println("The app opens " + intent.getData());
        }
        return null;
    }

    /** Lets the server answer and the main looper run, its clock moving with real time for animations. */
    private static void settle() throws InterruptedException {
        // One hundred rounds of 20 ms move the looper clock and wall time by about two seconds
        // each; the sleep gives server threads time to deliver replies that the next idle then
        // runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier activity, and the owner check keeps only this
        // screen's dialog.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            System.out.println("  [dialog]");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // The decor view must already be laid out by setup and settle; a width or height of 0
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png);
    }

    private static void printTexts(View view, String indent) {
        // Skips invisible and gone subtrees, so hidden content is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so input boxes still show what they ask for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        // Walks depth-first in child order with an unchanged indent, so nesting does not show in
        // the output.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
