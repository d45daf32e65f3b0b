/*
 * Turns keyboard and pointer events into player-tank movement, facing and an aim point for the
 * play screen. Key presses and releases set or clear entries in the static pressedKeys array, and
 * movement handlers read those flags to choose straight or diagonal velocities and body angles.
 * Pointer events store a world-space point in the static touch vector, and presses also raise
 * touchDown. The constructor needs a PlayScreen whose map already holds a player body. Apart from
 * Back/Escape on release, every handler that acts first waits for PlayScreen.countdownFinished.
 */
package com.aldaren.minitanks.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Arrays;

/**
 * Each handler returns false, so other processors can still see the event. The one exception is a
 * Q press that changes the debug mode, which returns true.
 */
public class MyInputProcessor implements InputProcessor {
    
    // Flags for pressed keys; Indices are:
    // 1: W | 2: S | 3: D | 4: A | 5: arrow up | 6: arrow down |
    // 7: arrow right | 8: arrow left
    public static boolean[] pressedKeys = new boolean[10];
    public static boolean touchDown;
    /**
     * Holds world coordinates, not screen pixels: the constructor builds it from the body
     * position, and pointer handlers unproject it through the camera.
     */
    public static Vector3 touch;
    /**
     * Per-axis speed for diagonal travel, filled by calculateNormPlayerSpeed before each diagonal
     * velocity is set.
     */
    public static float norm_p;
    
    private MyGame game;
    private PlayScreen playScreen;
    private Body playerTankBody;
    /**
     * Read once at construction. Only the value 0 lets pointer events move the aim point.
     */
    private int fireMethod;
    
    public MyInputProcessor(MyGame myGame, PlayScreen playScreen) {
        this.game = myGame;
        this.playScreen = playScreen;
        this.playerTankBody = playScreen.getMap().getPlayer().getBody();
        
        // Initial direction of the tank depends on its start orientation.
        int x = 0;
        int y = 0;
        // Places the first aim point 100 world units from the tank along its starting facing. For
        // example, a tank at (5, 3) with orientation 90 gets touch = (-95, 3), to its left.
        // Orientation 180 puts it below, -90 to the right, and any other value, 0 included, above.
        switch (playScreen.getMap().getPlayer().getStartOrientation()) {
            case 90:
                x = -100;
                break;
            case 180:
                y = -100;
                break;
            case -90:
                x = 100;
                break;
            default:
                y = 100;
                break;
        }
        
        touch = new Vector3(playerTankBody.getPosition().x + x,
                            playerTankBody.getPosition().y + y, 0);
        
        fireMethod = Assets.getFireMethod();
    }
    
    @Override
    public boolean keyDown(int keycode) {
        if (!PlayScreen.countdownFinished) return false;
        
        // Debug mode switcher, cycles through the debug modes
        if (keycode == Input.Keys.Q) {
            // The debug pair cycles (false, false) to (true, false) to (false, true) and back.
            // Only these three states match, so if both flags are true nothing changes.
            if (PlayScreen.debug[0] == false && PlayScreen.debug[1] == false) {
                PlayScreen.debug[0] = true;
                PlayScreen.debug[1] = false;
                return true;
            } else if (PlayScreen.debug[0] == true && PlayScreen.debug[1] == false) {
                PlayScreen.debug[0] = false;
                PlayScreen.debug[1] = true;
                return true;
            } else if (PlayScreen.debug[0] == false && PlayScreen.debug[1] == true) {
                PlayScreen.debug[0] = false;
                PlayScreen.debug[1] = false;
                return true;
            }
        }
        else if(keycode == Input.Keys.P) {
        
        }

        // Body angles follow counter-clockwise radians with 0 facing up. PI/2 is left, -PI/2 right
        // and PI down, and the ±PI/4 and ±3PI/4 values are the four diagonals.
        if (keycode == Input.Keys.W) {
            pressedKeys[1] = true;
            
            // Set linear velocity of the tank body to "move up".
            calculateNormPlayerSpeed();
            playerTankBody.setLinearVelocity(playerTankBody.getLinearVelocity().x,
                                             TankProperties.PlayerTank.SPEED);
            
            // A is also pressed.
            if (pressedKeys[4]) {
                // With SPEED = 10, norm_p ≈ 7.07, and the vector (-7.07, 7.07) has length 10. A
                // diagonal is therefore as fast as straight travel.
                playerTankBody.setLinearVelocity(-norm_p, norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 4.0f);
            }
            // D is also pressed.
            else if (pressedKeys[3]) {
                playerTankBody.setLinearVelocity(norm_p, norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 4.0f);
            }
            // Rotate the tank to face up.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(), 0);
            }
        } else if (keycode == Input.Keys.S) {
            pressedKeys[2] = true;
            
            // Set linear velocity of the tank body to "move down".
            calculateNormPlayerSpeed();
            playerTankBody.setLinearVelocity(playerTankBody.getLinearVelocity().x,
                                             -TankProperties.PlayerTank.SPEED);
            
            // A is also pressed.
            if (pressedKeys[4]) {
                playerTankBody.setLinearVelocity(-norm_p, -norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            3.0f * MathUtils.PI / 4.0f);
            }
            // D is also pressed.
            else if (pressedKeys[3]) {
                playerTankBody.setLinearVelocity(norm_p, -norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -3.0f * MathUtils.PI / 4.0f);
            }
            // Rotate the tank to face down.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(), MathUtils.PI);
            }
        } else if (keycode == Input.Keys.D) {
            pressedKeys[3] = true;
            
            // Set linear velocity of the tank body to "move right".
            calculateNormPlayerSpeed();
            // The horizontal keys mirror the vertical ones: set x to ±SPEED keeping y, then switch
            // to a diagonal if W or S is held, with W checked first.
            playerTankBody.setLinearVelocity(TankProperties.PlayerTank.SPEED,
                                             playerTankBody.getLinearVelocity().y);
            
            // W is also pressed.
            if (pressedKeys[1]) {
                playerTankBody.setLinearVelocity(norm_p, norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 4.0f);
            }
            // S is also pressed.
            else if (pressedKeys[2]) {
                playerTankBody.setLinearVelocity(norm_p, -norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -3.0f * MathUtils.PI / 4.0f);
            }
            // Rotate the tank to face right.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 2.0f);
            }
        } else if (keycode == Input.Keys.A) {
            pressedKeys[4] = true;
    
            // Set linear velocity of the tank body to "move left".
            calculateNormPlayerSpeed();
            playerTankBody.setLinearVelocity(-TankProperties.PlayerTank.SPEED,
                                             playerTankBody.getLinearVelocity().y);
    
            // W is also pressed.
            if (pressedKeys[1]) {
                playerTankBody.setLinearVelocity(-norm_p, norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 4.0f);
            }
            // S is also pressed.
            else if (pressedKeys[2]) {
                playerTankBody.setLinearVelocity(-norm_p, -norm_p);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            3.0f * MathUtils.PI / 4.0f);
            }
            // Rotate the tank to face left.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 2.0f);
            }
        } else if(keycode == Input.Keys.UP) {
            // The arrow keys only record their state here; they change no velocity or angle.
            pressedKeys[5] = true;
        } else if(keycode == Input.Keys.DOWN) {
            pressedKeys[6] = true;
        } else if(keycode == Input.Keys.RIGHT) {
            pressedKeys[7] = true;
        } else if(keycode == Input.Keys.LEFT) {
            pressedKeys[8] = true;
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back/Escape is handled before the countdown check, so the player can leave during the
        // countdown. The static flags and touchDown are cleared first, so the next screen does not
        // inherit held keys.
        if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            Arrays.fill(pressedKeys, false);
            touchDown = false;
            playScreen.cleanUp();
            game.setScreen(new MenuScreen(game));
        }
        
        if (!PlayScreen.countdownFinished) return false;
        
        if (keycode == Input.Keys.W) {
            pressedKeys[1] = false;
            
            // "Remove" the up-part of the linear velocity vector.
            if (playerTankBody.getLinearVelocity().y > 0) {
                playerTankBody.setLinearVelocity(playerTankBody.getLinearVelocity().x, 0);
            }
            
            // D is still pressed.
            if (pressedKeys[3]) {
                playerTankBody.setLinearVelocity(TankProperties.PlayerTank.SPEED, 0);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 2.0f);
            }
            // A is still pressed.
            else if (pressedKeys[4]) {
                playerTankBody.setLinearVelocity(-TankProperties.PlayerTank.SPEED, 0);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 2.0f);
            }
            // No other key is still pressed, face up.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(), 0);
            }
        } else if (keycode == Input.Keys.S) {
            pressedKeys[2] = false;
            
            // "Remove" the down-part of the linear velocity vector.
            if (playerTankBody.getLinearVelocity().y < 0) {
                playerTankBody.setLinearVelocity(playerTankBody.getLinearVelocity().x, 0);
            }
            
            // D is still pressed.
            if (pressedKeys[3]) {
                playerTankBody.setLinearVelocity(TankProperties.PlayerTank.SPEED, 0);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 2.0f);
            }
            // A is still pressed.
            else if (pressedKeys[4]) {
                playerTankBody.setLinearVelocity(-TankProperties.PlayerTank.SPEED, 0);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 2.0f);
            }
            // No other key is still pressed, face down.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(), MathUtils.PI);
            }
        } else if (keycode == Input.Keys.D) {
            pressedKeys[3] = false;
            
            // "Remove" the right-part of the linear velocity vector.
            if (playerTankBody.getLinearVelocity().x > 0) {
                playerTankBody.setLinearVelocity(0, playerTankBody.getLinearVelocity().y);
            }
            
            // W is still pressed.
            if (pressedKeys[1]) {
                playerTankBody.setLinearVelocity(0, TankProperties.PlayerTank.SPEED);
                playerTankBody.setTransform(playerTankBody.getPosition(),0);
            }
            // S is still pressed.
            else if (pressedKeys[2]) {
                playerTankBody.setLinearVelocity(0, -TankProperties.PlayerTank.SPEED);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI);
            }
            // No other key is still pressed, face right.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            -MathUtils.PI / 2.0f);
            }
        } else if (keycode == Input.Keys.A) {
            pressedKeys[4] = false;
            
            // "Remove" the left-part of the linear velocity vector.
            if (playerTankBody.getLinearVelocity().x < 0) {
                playerTankBody.setLinearVelocity(0, playerTankBody.getLinearVelocity().y);
            }
            
            // W is still pressed.
            if (pressedKeys[1]) {
                playerTankBody.setLinearVelocity(0, TankProperties.PlayerTank.SPEED);
                playerTankBody.setTransform(playerTankBody.getPosition(),0);
            }
            // S is still pressed.
            else if (pressedKeys[2]) {
                playerTankBody.setLinearVelocity(0, -TankProperties.PlayerTank.SPEED);
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI);
            }
            // No other key is still pressed, face left.
            else {
                playerTankBody.setTransform(playerTankBody.getPosition(),
                                            MathUtils.PI / 2.0f);
            }
        } else if (keycode == Input.Keys.UP) {
            // Releasing UP or DOWN stops the tank on both axes, unless a WASD key still drives it.
            pressedKeys[5] = false;
            if (!pressedKeys[1] && !pressedKeys[2] && !pressedKeys[3] && !pressedKeys[4]) playerTankBody.setLinearVelocity(0, 0);
        } else if (keycode == Input.Keys.DOWN) {
            pressedKeys[6] = false;
            if (!pressedKeys[1] && !pressedKeys[2] && !pressedKeys[3] && !pressedKeys[4]) playerTankBody.setLinearVelocity(0, 0);
        } else if (keycode == Input.Keys.RIGHT) {
            // Releasing RIGHT or LEFT only clears the flag and leaves the velocity alone.
            pressedKeys[7] = false;
        } else if (keycode == Input.Keys.LEFT) {
            pressedKeys[8] = false;
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!PlayScreen.countdownFinished) return false;
        
        // Gdx reports screenY from the top edge, so it is flipped to height - screenY before the
        // touchpad rectangle is tested. Presses inside the touchpad therefore leave the aim point
        // unchanged.
        if (fireMethod == 0
            && !GUI.RECT_TOUCHPAD.contains(screenX, Gdx.graphics.getHeight() - screenY)) {
            // Update touch
            touch.set(screenX, screenY, 0);
            // Unprojecting overwrites touch in place, turning the pixel coordinates just stored
            // into world coordinates.
            playScreen.getCamera().unproject(touch);
            // Within this class, touchDown is cleared only on Back/Escape release.
            touchDown = true;
        }
        
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (!PlayScreen.countdownFinished) return false;
        
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (!PlayScreen.countdownFinished) return false;
        
        // Same aim update as touchDown, with the same touchpad exclusion, but the touchDown flag
        // is not raised.
        if (fireMethod == 0
            && !GUI.RECT_TOUCHPAD.contains(screenX, Gdx.graphics.getHeight() - screenY)) {
            // Update touch
            touch.set(screenX, screenY, 0);
            playScreen.getCamera().unproject(touch);
        }
        
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {

        return false;
    }
    
    /**
     * Clears the key flags only. Unlike the Back/Escape path, it leaves touchDown and the tank
     * velocity unchanged.
     */
    public static void releasePressedKeys() {
        Arrays.fill(pressedKeys, false);
    }
    
    /**
     * norm_p = sqrt(2 * (SPEED/2)^2), which is SPEED / sqrt(2). For SPEED = 10 this gives sqrt(25
     * + 25) ≈ 7.07. The result depends only on the constant, so calling it on every press always
     * yields the same value.
     */
    public static void calculateNormPlayerSpeed() {
        norm_p = (float)
                Math.sqrt(Math.pow(TankProperties.PlayerTank.SPEED / 2.0f, 2)
                          + Math.pow(TankProperties.PlayerTank.SPEED / 2.0f, 2));
    }
}
