/*
 * Plays levels on the shared game in two ways. Some tests use real input: the Play button, a
 * camera-projected mouse aim and clicks, waiting on labels that show the outcome. Others build a
 * PlayScreen for a given level number inside one render-thread call, then place shots or the
 * player by hand and inspect the static world and map state. Because that whole call runs between
 * two frames, the game loop cannot step the world in the middle of a check.
 */
package com.aldaren.minitanks;

import com.aldaren.minitanks.entities.projectiles.Projectile;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.entities.tanks.enemies.MimicTank;
import com.aldaren.minitanks.entities.tanks.enemies.PinkTank;
import com.aldaren.minitanks.entities.tanks.enemies.RainbowTank;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.map.RainbowMap;
import com.aldaren.minitanks.screens.animation.ShaderImageBloom;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Plays levels from the menu's Play button, aiming with the mouse and firing with clicks as a player does. */
public class PlayTest extends GameHarness {

    @Before
    public void backToTheMenuOnLevel1() throws Exception {
        onRenderThread(() -> {
            // Play starts the stored level, so the level is reset to 1 before each test, and the
            // screen is replaced only if it is not already the menu.
            Assets.setLevel(1);
            if (!(game.getScreen() instanceof MenuScreen)) game.setScreen(new MenuScreen(game));
            return null;
        });
    }

    @Test
    public void level1IsWonByShootingTheEnemyShowsTheNewSkinThenTheResultAndContinues() throws Exception {
        // The kill count is stored in preferences and persists across tests, so only the increase
        // it gets in this test is checked.
        int kills = onRenderThread(Assets::getTankKillCount);
        startPlay();
        // The brown tank's random shots may hit first: then replay, as a player would.
        for (int attempt = 0; attempt < 3 && !onRenderThread(() -> playScreen().getMap().allEnemiesDead()); attempt++) {
            if (attempt > 0) replay();
            // Fires at most 20 shots, 400 ms apart, and stops as soon as either side has no tanks
            // left.
            for (int shot = 0; shot < 20 && !onRenderThread(() -> playScreen().getMap().allEnemiesDead() || playerDead()); shot++) {
                aimAndClick(16.5f, 5.5f);
                Thread.sleep(400);
            }
            // Waits for either outcome's label, so a loss ends the attempt instead of timing out.
            waitFor(() -> shown(label("New skin unlocked", "Game over")), 10);
        }
        // Winning without moving unlocks a skin: its case opens with two taps, X closes it.
        waitFor(() -> shown(label("New skin unlocked")), 10);
        Thread.sleep(1000);
        tap(a -> a instanceof ShaderImageBloom);
        tap(a -> a instanceof ShaderImageBloom);
        tap(image("whiteXKenney"));
        waitFor(() -> shown(label("Completed")), 10);
        // Winning moves the stored level from 1 on to 2.
        assertEquals(2, (int) onRenderThread(Assets::getLevel));
        assertEquals(kills + 1, (int) onRenderThread(Assets::getTankKillCount));

        tap(image("continueButton"));
        waitFor(() -> game.getScreen() instanceof PlayScreen && playScreen().getLevel() == 2, 10);
    }

    @Test
    public void aShotThatComesBackOffTheWallLosesTheLevelAndReplayPlaysItAgain() throws Exception {
        startPlay();
        // The replayed screen is also a PlayScreen at level 1, so this reference is what tells the
        // new screen apart from the lost one.
        PlayScreen lost = playScreen();
        aimAndClick(2.5f, 9.5f);
        waitFor(() -> shown(label("Game over")), 10);
        assertEquals(1, (int) onRenderThread(Assets::getLevel));

        tap(image("replayButton"));
        waitFor(() -> game.getScreen() instanceof PlayScreen && playScreen() != lost && playScreen().getLevel() == 1, 10);
    }

    @Test
    public void releasingUpWhileWIsHeldKeepsTheTankDriving() throws Exception {
        startPlay();
        // Keys go down and up within one render-thread call, with no frame between them, and the
        // velocity is read while W is still held. W is released before the call returns so the
        // tank does not keep driving in later frames.
        float speed = onRenderThread(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.keyDown(Input.Keys.W);
            input.keyDown(Input.Keys.UP);
            input.keyUp(Input.Keys.UP);
            float vy = playScreen().getMap().getPlayer().getBody().getLinearVelocity().y;
            input.keyUp(Input.Keys.W);
            return vy;
        });
        // The check allows a tolerance of 0.001.
        assertEquals(TankProperties.PlayerTank.SPEED, speed, 0.001f);
    }

    /** The enemies below stand at (16.5, 5.5); shots are placed by hand and the world is stepped in one frame. */
    @Test
    public void tanksMeetShotsAndThePlayerAsTheirRulesSay() throws Exception {
        onRenderThread(() -> {
            // A PlayScreen is built straight from a level number, with no countdown or menu. Level
            // 147 is used because it holds a MimicTank.
            game.setScreen(new PlayScreen(game, 147));
            MimicTank mimic = tank(MimicTank.class);
            mimic.addIncomingProjectile(playerShot(16.5f, 2.5f, 270)); // older, flying away
            mimic.addIncomingProjectile(playerShot(12.5f, 5.5f, 0)); // coming at it
            mimic.updateIncomingProjectiles();
            // The barrel must point from the mimic at (16.5, 5.5) towards the approaching shot at
            // (12.5, 5.5), within 0.01 degrees.
            assertEquals(MathHandler.getPointAngle(16.5f, 5.5f, 12.5f, 5.5f), mimic.getBarrelSprite().getRotation(), 0.01f);

            // A rainbow tank turns into a box against a shot; dying as a box takes the box away.
            game.setScreen(new PlayScreen(game, 385));
            // Level 385 is above 384, so it loads a RainbowMap.
            RainbowTank rainbow = tank(RainbowTank.class);
            int rectangles = Map.mapObjects.size;
            rainbow.addIncomingProjectile(playerShot(12.5f, 5.5f, 0));
            // The bodies are counted after the shot exists, so the final comparison isolates the
            // body of the box.
            int bodies = PlayScreen.world.getBodyCount();
            rainbow.update(1 / 60f);
            // Meeting the shot adds exactly one map object, the box.
            assertEquals(rectangles + 1, Map.mapObjects.size);
            // With every state marked invalid, the next update is expected to kill the tank while
            // it is still a box.
            for (RainbowTank.STATE state : RainbowTank.STATE.values()) rainbow.setStateInvalid(state);
            rainbow.update(1 / 60f);
            assertTrue(rainbow.isDead());
            assertEquals(rectangles, Map.mapObjects.size);
            assertEquals(bodies, PlayScreen.world.getBodyCount());

            // Within the pink tank's player detection is not touching it.
            game.setScreen(new PlayScreen(game, 51));
            tank(PinkTank.class);
            Body player = playScreen().getMap().getPlayer().getBody();
            // The player is placed 5 tiles to the left of the tank's centre, inside its detection
            // but not touching it.
            player.setTransform(11.5f, 5.5f, 0);
            // Three world steps of 1/60 s, with 6 velocity and 2 position iterations, let the
            // contacts be reported.
            for (int i = 0; i < 3; i++) PlayScreen.world.step(1 / 60f, 6, 2);
            assertFalse(PlayScreen.PlayerTouchedEnemyTank);
            // Half a tile from the centre, the bodies overlap, so the touch flag must now be set.
            player.setTransform(16f, 5.5f, 0);
            for (int i = 0; i < 3; i++) PlayScreen.world.step(1 / 60f, 6, 2);
            assertTrue(PlayScreen.PlayerTouchedEnemyTank);
            return null;
        });
    }

    @Test
    public void everyLevelFileLoadsIntoAMapWithItsPlayerAndEnemies() throws Exception {
        // A map that calls System.exit ends this JVM, and the test run fails with it.
        for (int level = 1; level <= 432; level++) {
            final int n = level;
            onRenderThread(() -> {
                game.setScreen(new PlayScreen(game, n));
                PlayScreen screen = playScreen();
                assertTrue("level " + n, screen.getMap().getPlayer() != null && screen.getMap().getNumEnemies() > 0);
                assertEquals("level " + n, n > 384, screen.getMap() instanceof RainbowMap);
                return null;
            });
        }
    }

    @Test
    public void theKillCountAndLevelAreStoredThroughCryptoAndSurviveARestart() throws Exception {
        onRenderThread(() -> {
            // With the key removed, the kill count is expected to read back as 0.
            Gdx.app.getPreferences(Assets.PREFS_NAME).remove(Assets.PREF_TANKKILLCOUNT);
            return null;
        });
        assertEquals(0, (int) onRenderThread(Assets::getTankKillCount));
        onRenderThread(() -> {
            Assets.setTankKillCount(1234);
            Assets.setLevel(57);
            return null;
        });
        assertEquals(1234, (int) onRenderThread(Assets::getTankKillCount));

        Gdx.app.exit();
        // The test waits up to 10 s for the old application to end before restarting on the same
        // folder.
        gameThread.join(10000);
        // A new process would read the preferences afresh; Assets keeps them in a static.
        Field preferences = Assets.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // Nulling the static field keeps the restarted game from reusing the preferences object
        // from before the restart.
        preferences.set(null, null);
        // The restart replaces gameThread, so the class's @AfterClass stops the new application.
        startGame(prefsFolder);
        assertEquals(1234, (int) onRenderThread(Assets::getTankKillCount));
        assertEquals(57, (int) onRenderThread(Assets::getLevel));
    }

    private static PlayScreen playScreen() {
        return (PlayScreen) game.getScreen();
    }

    private static <T extends Tank> T tank(Class<T> kind) {
        Array<Body> bodies = new Array<>();
        PlayScreen.world.getBodies(bodies);
        // Returns the first body whose user data is of the given kind, and fails if no body has
        // one.
        for (Body body : bodies) if (kind.isInstance(body.getUserData())) return kind.cast(body.getUserData());
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Fires a shot from the player's barrel and puts it at (x, y), flying in the given direction in degrees. */
    private static Projectile playerShot(float x, float y, float direction) {
        // The world's bodies are compared before and after firing, so the one new Projectile body
        // is the shot. contains uses identity here.
        Array<Body> before = new Array<>(), after = new Array<>();
        PlayScreen.world.getBodies(before);
        playScreen().getMap().getPlayer().fireProjectile();
        PlayScreen.world.getBodies(after);
        for (Body body : after) {
            if (body.getUserData() instanceof Projectile && !before.contains(body, true)) {
                // The body angle is the heading minus 90 degrees: a heading of 0 gives -90 and a
                // heading of 270 gives 180.
                body.setTransform(x, y, (direction - 90) * MathUtils.degreesToRadians);
                return (Projectile) body.getUserData();
            }
        }
        throw new AssertionError("no shot");
    }

    private static boolean shown(Predicate<Actor> which) throws Exception {
        return onRenderThread(() -> find(currentStage().getRoot(), which) != null);
    }

    private static boolean playerDead() {
        return playScreen().getMap().getPlayer().isDead();
    }

    private static void startPlay() throws Exception {
        tap(a -> a instanceof ImageButton
                && ((ImageButton) a).getStyle() == Assets.manager.get(Assets.skin).get("play", ImageButton.ImageButtonStyle.class));
        // The test waits until the countdown has finished, because input given before then would
        // not play the level.
        waitFor(() -> game.getScreen() instanceof PlayScreen && PlayScreen.countdownFinished, 15);
        Thread.sleep(500); // the tank may fire once its fire time has passed
    }

    private static void replay() throws Exception {
        PlayScreen lost = playScreen();
        tap(image("replayButton"));
        // Waits for a new screen instance whose countdown has finished, with the same 500 ms pause
        // that startPlay uses.
        waitFor(() -> playScreen() != lost && PlayScreen.countdownFinished, 15);
        Thread.sleep(500);
    }

    /** Moves the mouse onto a point of the map (in tiles) and clicks there. */
    private static void aimAndClick(float x, float y) throws Exception {
        onRenderThread(() -> {
            // The camera maps tile coordinates to window pixels with y pointing up.
            Vector3 point = playScreen().getCamera().project(new Vector3(x, y, 0));
            // Input uses y pointing down, so y is flipped: with a height of 720, a projected y of
            // 100 becomes 620.
            int screenX = (int) point.x, screenY = Gdx.graphics.getHeight() - (int) point.y;
            InputProcessor input = Gdx.input.getInputProcessor();
            // The mouse moves first so the aim is set before the left-button click.
            input.mouseMoved(screenX, screenY);
            input.touchDown(screenX, screenY, 0, Input.Buttons.LEFT);
            input.touchUp(screenX, screenY, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    private static Predicate<Actor> label(String... texts) {
        // A label matches if its text equals any of the given strings, so one wait can cover
        // several outcomes.
        return a -> a instanceof Label && Arrays.asList(texts).contains(((Label) a).getText().toString());
    }

    private static Predicate<Actor> image(String drawable) {
        // Images are matched by drawable identity with the skin's named drawable.
        return a -> a instanceof Image && ((Image) a).getDrawable() == Assets.manager.get(Assets.skin).getDrawable(drawable);
    }
}
