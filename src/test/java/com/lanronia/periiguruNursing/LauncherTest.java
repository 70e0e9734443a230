/*
 * Checks that the launcher intent names the sign-in screen, starts that screen, and draws its
 * window into a PNG written under target.
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Opens the app as the launcher does and saves its first screen to target/launcher.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends AppTest {

    @Test
    public void launcherOpensTheSignInScreen() throws Exception {
        assertEquals(HomeActivity.class.getName(), launcherIntent().getComponent().getClassName());
        HomeActivity home = start(HomeActivity.class, launcherIntent());
        assertNotNull(home.findViewById(R.id.et_user));
        assertNotNull(home.findViewById(R.id.btnLogin));

        View screen = home.getWindow().getDecorView();
        // NATIVE graphics mode lets the decor view draw real pixels into the bitmap, so the saved
        // image shows the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false if encoding or writing fails; the quality of 100 has no
            // effect on lossless PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
