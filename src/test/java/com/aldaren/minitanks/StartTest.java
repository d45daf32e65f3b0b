/*
 * Checks that the game starts on its menu with skins, the tank death pool and every map loaded,
 * that one Escape only shows the quit toast, and that a second Escape ends the game thread.
 */
package com.aldaren.minitanks;

import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.storage.Skins;
import com.badlogic.gdx.Input;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameHarness {

    @Test
    public void theGameOpensOnItsMenuAndEscapeTwiceQuits() throws Exception {
        assertTrue(onRenderThread(() -> game.getScreen() instanceof MenuScreen));
        assertNotNull(Skins.skinsArray);
        assertNotNull(Assets.tank_DeathPool);
        for (Object map : Assets.maps) assertNotNull(map);

        pressKey(Input.Keys.ESCAPE);
        assertTrue(log.contains("Android: Toast: Press again to quit"));
        pressKey(Input.Keys.ESCAPE);
        // Waits at most ten seconds; a game still running then fails the next assertion.
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
    }
}
