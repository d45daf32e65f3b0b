package com.aldaren.minitanks;

import com.aldaren.minitanks.desktop.DesktopAndroidRequest;
import com.aldaren.minitanks.desktop.DesktopGoogleServices;
import com.aldaren.minitanks.desktop.DesktopInAppBilling;
import com.aldaren.minitanks.desktop.DesktopLauncher;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.fail;

/**
 * Starts the real game with the desktop stand-ins in a window (under Xvfb on a machine without a
 * display), with preferences in a fresh folder, and drives it through its input processor on the
 * render thread, as the window's own input would.
 */
public abstract class GameHarness {
    protected static MyGame game;
    protected static Thread gameThread;
    protected static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    protected static String prefsFolder;

    @BeforeClass
    public static void startGame() throws Exception {
        prefsFolder = java.nio.file.Files.createTempDirectory("prefs").toString() + "/";
        startGame(prefsFolder);
    }

    /** Starts the game on the given preferences folder and waits for the menu. */
    protected static void startGame(String prefs) throws Exception {
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        config.setPreferencesConfig(prefs, Files.FileType.Absolute);
        game = new MyGame(new DesktopAndroidRequest(), new DesktopGoogleServices(), new DesktopInAppBilling());
        Gdx.app = null; // on a restart, wait for the new application
        gameThread = new Thread(() -> new Lwjgl3Application(game, config));
        gameThread.setDaemon(true);
        gameThread.start();
        waitFor(() -> Gdx.app != null, 30);
        onRenderThread(() -> {
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override
                public void log(String tag, String message) {
                    log.add(tag + ": " + message);
                    super.log(tag, message);
                }
            });
            return null;
        });
        waitFor(() -> onRenderThread(() -> game.getScreen() instanceof MenuScreen), 60);
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (gameThread.isAlive()) {
            Gdx.app.exit();
            gameThread.join(10000);
        }
    }

    /** Runs the call between two frames of the game and returns its result. */
    protected static <T> T onRenderThread(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    protected static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("condition not met in " + seconds + " s");
    }

    protected static void pressKey(int keycode) throws Exception {
        onRenderThread(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.keyDown(keycode);
            input.keyUp(keycode);
            return null;
        });
    }

    /** Presses and releases a finger at a point in screen pixels (y down). */
    protected static void tap(float screenX, float screenY) throws Exception {
        onRenderThread(() -> {
            Gdx.input.getInputProcessor().touchDown((int) screenX, (int) screenY, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) screenX, (int) screenY, 0, 0);
            return null;
        });
    }

    /** Taps the centre of the first actor on the current stage that matches. */
    protected static void tap(Predicate<Actor> which) throws Exception {
        Vector2 point = onRenderThread(() -> {
            Actor actor = find(currentStage().getRoot(), which);
            if (actor == null) throw new AssertionError("no such actor on the screen");
            return currentStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        });
        tap(point.x, point.y);
    }

    /** The stage that takes the window's input now. */
    protected static Stage currentStage() {
        return stageIn(Gdx.input.getInputProcessor());
    }

    /** Looks into nested multiplexers too: an open dialog chains the screen's processor in one. */
    private static Stage stageIn(InputProcessor input) {
        if (input instanceof Stage) return (Stage) input;
        if (!(input instanceof InputMultiplexer)) return null;
        for (InputProcessor processor : ((InputMultiplexer) input).getProcessors()) {
            Stage stage = stageIn(processor);
            if (stage != null) return stage;
        }
        return null;
    }

    protected static Actor find(Actor actor, Predicate<Actor> which) {
        if (actor.isVisible() && which.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, which);
                if (found != null) return found;
            }
        }
        return null;
    }
}
