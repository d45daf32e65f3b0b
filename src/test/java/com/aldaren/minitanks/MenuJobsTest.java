/*
 * Tests the menu's buttons through the one game that GameHarness starts for the class, so coins,
 * unlocked skins and stored settings carry over from one test to the next. Each test finds actors
 * with a predicate and taps their screen position, and waits by polling, because taps and dialog
 * animations take effect over later frames. The shop test's numbers hold only if the coin balance
 * starts where its assertions need it: five FREE taps must reach exactly 100, and buying tank_1
 * must bring it to 0.
 */
package com.aldaren.minitanks;

import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.screens.skinscreen.SkinScreen;
import com.aldaren.minitanks.storage.Skins;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import org.junit.Test;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The menu's jobs, each started from the menu by its button and ended back on the menu. */
public class MenuJobsTest extends GameHarness {

    @Test
    public void aSettingChangedInTheDialogIsStored() throws Exception {
        tap(button("settings"));
        // the right end of the sound switch turns it off
        tapInDialog(a -> a instanceof Slider, 0.9f);
        // The setting is polled on the render thread for up to 5 s rather than read once, because
        // the tap's effect may land in a later frame.
        waitFor(() -> onRenderThread(() -> !Assets.isSoundEnabled()), 5);
        closeDialog();
        assertFalse(log.contains("Android: Toast: Press again to quit"));
    }

    @Test
    public void rewardedAdsPayForASkinWhileTooFewCoinsLeaveOneLocked() throws Exception {
        tap(button("shop"));
        // tapInDialog waits before each tap until the shop dialog has settled, so all five taps
        // land.
        for (int i = 0; i < 5; i++) tapInDialog(label("FREE"), 0.5f);
        assertEquals(100, GameServices.inGameCoinBalance);
        closeDialog();
        openSkins();
        buy("tank_1");
        // The unlock is polled, since buy returns once the dialogs close and the skin may flip a
        // little later.
        waitFor(() -> !Skins.getSkin(Skins.TYPE.TANK, 1).locked, 5);
        assertEquals(0, GameServices.inGameCoinBalance);
        buy("tank_2");
        // No wait is needed here: buy has already waited for both dialogs, and with a balance of 0
        // the purchase cannot go through.
        assertTrue(Skins.getSkin(Skins.TYPE.TANK, 2).locked);
        pressKey(Input.Keys.ESCAPE);
    }

    @Test
    public void aChosenSkinIsStoredOnLeavingTheSkinsScreen() throws Exception {
        onRenderThread(() -> { // the player owns the second barrel
            // Runs on the render thread so the unlock never changes skin state while a frame is
            // reading it.
            Skins.unlockSkin(Skins.getSkin(Skins.TYPE.BARREL, 1).purchaseId);
            return null;
        });
        openSkins();
        // the barrel column's cell below the chosen row (cells are width / 9.142858 high)
        tap(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() - Gdx.graphics.getWidth() / 9.142858f * 1.5f);
        pressKey(Input.Keys.ESCAPE);
        assertTrue(onRenderThread(() -> game.getScreen() instanceof MenuScreen));
        // Leaving the skins screen is what stores the choice, so the stored barrel must be the one
        // at index 1.
        assertEquals(1, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL));
    }

    @Test
    public void theEasterEggUnlocksItsSkin() throws Exception {
        // This precondition holds on the fresh preferences folder only if no earlier test unlocked
        // tank 11.
        assertTrue(Skins.getSkin(Skins.TYPE.TANK, 11).locked);
        tap(label("mt"));
        assertFalse(Skins.getSkin(Skins.TYPE.TANK, 11).locked);
    }

    private static Predicate<Actor> button(String style) {
        // Matching by identity works because Skin.get returns the one registered style object,
        // which every button built with that name shares.
        return a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == Assets.manager.get(Assets.skin).get(style, ImageButton.ImageButtonStyle.class);
    }

    private static Predicate<Actor> label(String text) {
        return a -> a instanceof Label && ((Label) a).textEquals(text);
    }

    private static boolean dialogOpen() throws Exception {
        // The search recurses into hidden groups as well, but it returns only a Dialog that is
        // itself visible.
        return onRenderThread(() -> find(currentStage().getRoot(), a -> a instanceof Dialog) != null);
    }

    /** Waits until the dialog holding the actor has grown in, then taps the actor at fx of its width. */
    private static void tapInDialog(Predicate<Actor> which, float fx) throws Exception {
        waitFor(() -> onRenderThread(() -> {
            Actor a = find(currentStage().getRoot(), which);
            while (a != null && !(a instanceof Dialog)) a = a.getParent();
            // The dialog counts as ready once its actions, such as the grow-in, have finished.
            return a != null && !a.hasActions();
        }), 5);
        Vector2 point = onRenderThread(() -> {
            Actor a = find(currentStage().getRoot(), which);
            // The position is looked up again in a second call, since the actor may have moved
            // while the wait was running. The point sits at fx of its width and half its height,
            // turned into y-down screen pixels.
            return currentStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() * fx, a.getHeight() / 2)));
        });
        tap(point.x, point.y);
    }

    private static void closeDialog() throws Exception {
        pressKey(Input.Keys.ESCAPE);
        waitFor(() -> !dialogOpen(), 5);
    }

    private static void openSkins() throws Exception {
        tap(button("skins"));
        waitFor(() -> onRenderThread(() -> game.getScreen() instanceof SkinScreen), 5);
    }

    /** Taps a locked skin, BUY and YES, and waits for both dialogs to close. */
    private static void buy(String skin) throws Exception {
        // Locked skins are found by the actor name "lockedImage_" plus the skin id.
        tap(a -> ("lockedImage_" + skin).equals(a.getName()));
        tapInDialog(label("BUY"), 0.5f);
        tapInDialog(label("YES"), 0.5f);
        waitFor(() -> !dialogOpen(), 5);
    }
}
