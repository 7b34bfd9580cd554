/*
 * Starts the launcher activity against a CountriesServer reached through the standard HTTP proxy
 * properties, then twice lays out, draws and saves the window and prints its visible texts: once
 * as it opens and once with the drawer open. snapshot runs pending main-looper work, forces a 480
 * by 800 layout and writes a PNG; printTexts walks the view tree depth first.
 */
package com.shopify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shopify.common.NavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import webservices.CountriesServer;

/**
 * The app's start, run by the README's start command: Robolectric creates the Application and
 * the launcher activity from the manifest, as Android does, with the countries stand-in server
 * behind the proxy setting. It prints what the window shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CountriesServer server = CountriesServer.start(0);
        // Set before setupActivity so that HTTP connections opened while the activity starts
        // already go to the local server, on the port it reports.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        NavigationDrawer activity = Robolectric.setupActivity(NavigationDrawer.class);
        ShadowLooper.idleMainLooper();

        File home = snapshot(activity, "target/start.png");
        System.out.println("Window of " + activity.getSupportActionBar().getTitle() + ":");
        printTexts(activity.findViewById(R.id.content_frame), "  ");

        ((DrawerLayout) activity.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.LEFT);
        File drawer = snapshot(activity, "target/start-drawer.png");
        System.out.println("Drawer rows:");
        printTexts(activity.findViewById(R.id.RecyclerView), "  ");
        System.out.println("Screenshots: " + home.getAbsolutePath() + ", " + drawer.getAbsolutePath());
        server.stop();
    }

    private static File snapshot(NavigationDrawer activity, String name) throws Exception {
        // Advancing the looper by a second runs posted and delayed work, such as answers to
        // requests, before the window is drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs fix the window at 480 by 800 whatever its content wants, so both images
        // have the bitmap's size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Runs work posted during measure and layout before drawing.
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void printTexts(View view, String indent) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text prints nothing; the indent is passed on unchanged, so the
        // output stays flat at one level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
