/*
 * START RUNNER, not a test: its name does not end in Test, so a plain `mvn test` leaves it out. The
 * README's start command runs it:
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=URL] [-Dcity=SLUG] [-Dshot=target/screen.png]
 * It starts the backend stand-in (BackendStub) on 127.0.0.1, points the app's base URL at it (the
 * setting brarodex.api.base, read when ApiClient is created), launches MainActivity under
 * Robolectric on a 411x891 dp screen (with the link as a VIEW intent when one is given, and with
 * the city saved as the chosen one when one is given), lets the main looper and the HTTP calls
 * settle, and saves a PNG of what the screen shows (default target/screen.png).
 */
package ru.brarodex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.network2.ApiClient;
import app.network2.DataRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.brarodex.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static BackendStub stub;

    @BeforeClass
    public static void startStub() throws IOException {
        // Before the application is created, so ApiClient reads the stand-in's address.
        stub = new BackendStub().start(Integer.getInteger("brarodex.stub.port", 0));
        System.setProperty("brarodex.api.base", stub.baseUrl());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Test
    public void start() throws Exception {
        String city = System.getProperty("city", "");
        if (!city.isEmpty()) {
            // As a city chosen on an earlier run: that run loaded the bootstrap (cached in prefs)
            // before the city was picked, then saved the city and fetched its catalog.
            DataRepository.instance.loadBootstrap(null);
            settle(stub);
            DataRepository.instance.setCity(city, null);
        }
        noTiles();
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(stub);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }

    /** No map tiles are fetched from the internet: osmdroid's downloads go to a closed local port. */
    public static void noTiles() {
        org.osmdroid.config.Configuration.getInstance().setHttpProxy(
                new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9)));
    }

    /**
     * Runs the main looper until it is idle, no HTTP call is open in the app's client and the
     * stand-in is handling no request, three checks in a row (at most 20 s). The tests use it too.
     */
    public static void settle(BackendStub stub) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            boolean busy = stub.busy()
                    || ApiClient.instance.httpClient.dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
