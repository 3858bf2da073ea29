/*
 * Robolectric test of the Main screen in native graphics mode. It renders the window's decor view
 * into a bitmap and saves it as a PNG in the build directory. It then clicks each of five buttons
 * and checks the activity each one starts.
 */
package org.raltaren.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltaren.R;
import org.raltaren.android.app.ExploreDatabase;
import org.raltaren.android.app.visit.RaltarenAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    @Test
    public void buttonsOpenTheirScreensAndPictureIsSaved() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // The picture goes into the build directory (target/main.png), which holds test-classes/org/raltaren/android.
        View root = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup having laid out the
        // window; native mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File buildDir = new File(MainTest.class.getResource("MainTest.class").toURI());
        // Five getParentFile steps climb from the class file to the build directory, e.g.
        // target/test-classes/org/raltaren/android/MainTest.class goes up through android,
        // raltaren, org and test-classes to target.
        for (int i = 0; i < 5; i++) {
            buildDir = buildDir.getParentFile();
        }
        try (FileOutputStream out = new FileOutputStream(new File(buildDir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The two arrays are parallel: the button at index i must start the screen at index i, and
        // both must hold the same number of entries.
        int[] buttons = {R.id.button_main_new_visit, R.id.button_main_database, R.id.button_main_sync,
                R.id.button_main_settings, R.id.button_main_about};
        Class<?>[] screens = {RaltarenAndroid.class, ExploreDatabase.class, SyncActivity.class,
                Settings.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
