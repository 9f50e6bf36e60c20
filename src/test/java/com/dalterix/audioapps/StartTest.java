/*
 * Launches the app's start screen, draws its window into a bitmap with native graphics, and writes
 * it as target/start-screen.png. Then checks that the window is full screen, that the ad banner is
 * hidden while no ad is loaded, that both entries show, and that the screen asked for its required
 * permissions.
 */
package com.dalterix.audioapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as Android runs it: the launcher activity opens, and a picture of its screen
 * is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensStartScreen() throws Exception {
        Activity activity = Screens.launch();
        assertTrue(activity instanceof Open_activity);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The start screen's window has the full-screen flag set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // no ad is there: the banner hides
        assertEquals(View.GONE, activity.findViewById(R.id.smalladv).getVisibility());
        assertTrue(activity.findViewById(R.id.layout_open).isShown());
        assertTrue(activity.findViewById(R.id.layout_walls).isShown());
        // The permissions asked for on start are exactly mRequiredPermissions.
        assertArrayEquals(((Open_activity) activity).mRequiredPermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
