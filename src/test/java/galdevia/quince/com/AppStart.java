package galdevia.quince.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, the README's example: starts each launcher entry of the manifest as Android
 * does, lets its thumbnails load, prints its title and photo count and saves a picture of it
 * under target/. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            System.out.println(gallery.getTitle() + ": " + grid.getAdapter().getItemCount() + " photos");

            View screen = gallery.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target", gallery.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png);
        }
    }
}
