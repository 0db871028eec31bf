package ru.brarodex.app;

import android.content.Intent;
import android.net.Uri;

import app.network2.DataRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.brarodex.stub.BackendStub;
import ru.brarodex.stub.StartApp;

/**
 * Base of the tests that run the app as its users do: the backend stand-in runs for the class,
 * the app's base-URL setting points at it before the application starts, and MainActivity is
 * launched by the launcher or by a link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected static BackendStub stub;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new BackendStub().start(0);
        System.setProperty("brarodex.api.base", stub.baseUrl());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** The activities the test launched. */
    final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    /**
     * Closes the test's activities, as the system would: one left open would still take the
     * night-mode changes and hold the snackbar queue in the next test.
     */
    @After
    public void closeActivities() throws InterruptedException {
        for (ActivityController<MainActivity> controller : launched) controller.close();
        settle();
    }

    /** Launches MainActivity, by a VIEW link when one is given, with the city saved when given. */
    protected ActivityController<MainActivity> launch(String link, String city) throws InterruptedException {
        if (city != null) {
            // As an earlier run leaves it: the bootstrap fetched, then the city chosen.
            DataRepository.instance.loadBootstrap(null);
            settle();
            DataRepository.instance.setCity(city, null);
            settle();
        }
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(controller);
        settle();
        return controller;
    }

    /** Lets the main looper and the HTTP calls settle. */
    protected static void settle() throws InterruptedException {
        StartApp.settle(stub);
    }
}
