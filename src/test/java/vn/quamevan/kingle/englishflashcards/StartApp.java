/*
 * Starts MainActivity on a 360 by 640 dp xhdpi screen with native graphics, draws its window into
 * a bitmap and saves it as a PNG. It then prints the visible texts and checks that the title is
 * the English "Contracts". printTexts walks the view tree depth-first and skips any view that is
 * not VISIBLE, together with its children.
 */
package vn.quamevan.kingle.englishflashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.quamevan.kingle.englishflashcards.activity.MainActivity;

/**
 * The start command (README): MyApplication, then MainActivity, drawn to
 * target/screenshots/main.png; prints the texts on the screen.
 */
@RunWith(ProvidersTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let posted work and layout finish, so the window has its size
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size, which follows from the screen qualifiers on
        // the class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        // Creates target/screenshots under the working directory when it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen drawn to " + out.getAbsolutePath() + ", texts on it:");
        printTexts(decor);
        assertEquals("Contracts", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE views are skipped, and so is everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
