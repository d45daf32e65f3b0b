/*
 * Opens the world select screen from the menu before each test, with the stored level set to 50,
 * and checks which worlds and levels open. Worlds are tapped by their index among the buttons in a
 * table row. After a tap, screenIs pauses briefly before it reads the current screen, so a check
 * that the screen stayed the same rests on that pause. Progress boxes count as shown only once
 * they have slid fully into the window.
 */
package com.aldaren.minitanks;

import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.WorldSelectScreen;
import com.aldaren.minitanks.screens.levelselectscreen.LevelSelectScreen;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stored level is 50, the second of world 2: worlds 1 and 2 are open, world 3 shows its lock. */
public class SelectionTest extends GameHarness {

    @Before
    public void openWorldSelectFromTheMenu() throws Exception {
        onRenderThread(() -> {
            Assets.setLevel(50);
            game.setScreen(new MenuScreen(game));
            return null;
        });
        // The style is fetched once on the render thread, then compared by identity inside the
        // predicate.
        ImageButton.ImageButtonStyle levels = onRenderThread(() -> Assets.manager.get(Assets.skin).get("levelSelect", ImageButton.ImageButtonStyle.class));
        tap(a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == levels);
        waitFor(() -> onRenderThread(() -> game.getScreen() instanceof WorldSelectScreen), 10);
    }

    /** World n sits in table cell n - 1 for the top row. */
    private static void tapWorldCell(int cell) throws Exception {
        // Matches the first Button whose index among its parent's children equals the cell,
        // compared by identity.
        tap(a -> a instanceof Button && a.getParent().getChildren().indexOf(a, true) == cell);
    }

    private static boolean screenIs(Class<?> type) throws Exception {
        // The 300 ms pause gives a tap time to change the screen before it is checked.
        Thread.sleep(300);
        return onRenderThread(() -> type.isInstance(game.getScreen()));
    }

    private static void waitForWorldBox(String text) throws Exception {
        waitFor(() -> onRenderThread(() -> {
            Actor box = find(currentStage().getRoot(), a -> a instanceof Label && ((Label) a).textEquals(text));
            // The box is in place only when its parent lies fully inside the window width, after
            // the slide has ended.
            return box != null && box.getParent().getX() >= 0 && box.getParent().getRight() <= Gdx.graphics.getWidth();
        }), 10);
    }

    @Test
    public void anOpenWorldAndLevelStartThatLevel() throws Exception {
        // The test waits for the world screen's progress label before tapping, so the tap lands on
        // a built screen.
        waitFor(() -> onRenderThread(() -> find(currentStage().getRoot(), a -> a instanceof Label && ((Label) a).textEquals("2%")) != null), 10);
        tapWorldCell(1);
        assertTrue(screenIs(LevelSelectScreen.class));
        waitForWorldBox("World 2:   2/48");

        // Level buttons are named by their number, and 50 is the stored level, so it opens.
        tap(a -> "50".equals(a.getName()));
        waitFor(() -> onRenderThread(() -> game.getScreen() instanceof PlayScreen), 10);
        assertEquals(50, (int) onRenderThread(() -> ((PlayScreen) game.getScreen()).getLevel()));
    }

    @Test
    public void aLockedWorldOrLevelOpensNothing() throws Exception {
        // Cell 2 is world 3, which is locked, so the world select screen stays.
        tapWorldCell(2);
        assertTrue(screenIs(WorldSelectScreen.class));

        tapWorldCell(1);
        assertTrue(screenIs(LevelSelectScreen.class));
        // Level 51 comes after the stored level 50, so tapping it opens nothing.
        tap(a -> "51".equals(a.getName()));
        assertTrue(screenIs(LevelSelectScreen.class));
    }

    @Test
    public void swipingLeftCrossesIntoTheNextWorld() throws Exception {
        tapWorldCell(0);
        assertTrue(screenIs(LevelSelectScreen.class));
        waitForWorldBox("World 1: 48/48");

        // Drags from x 1000 to x 300 at y 360 in steps of 100 px, a leftward swipe of 700 px, with
        // each step in its own render-thread call so frames run between them.
        onRenderThread(() -> Gdx.input.getInputProcessor().touchDown(1000, 360, 0, 0));
        for (int x = 900; x >= 300; x -= 100) {
            int to = x;
            onRenderThread(() -> Gdx.input.getInputProcessor().touchDragged(to, 360, 0));
        }
        onRenderThread(() -> Gdx.input.getInputProcessor().touchUp(300, 360, 0, 0));
        waitForWorldBox("World 2:   2/48");
    }

    @Test
    public void escapeGoesBackToTheWorldsThenToTheMenu() throws Exception {
        tapWorldCell(0);
        assertTrue(screenIs(LevelSelectScreen.class));
        // The first ESCAPE goes back one screen only, and the second goes back to the menu.
        pressKey(Input.Keys.ESCAPE);
        assertTrue(screenIs(WorldSelectScreen.class));
        pressKey(Input.Keys.ESCAPE);
        assertTrue(screenIs(MenuScreen.class));
    }
}
