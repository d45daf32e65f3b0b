/*
 * Bush-styled hideout that keeps all the hideout sensor and contact logic. It supplies only the
 * bush particle pool, sound and volume that Hideout's update plays.
 */
package com.aldaren.minitanks.entities.mapobjects.hideout;

import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;

/**
 * Hiding place that looks like a bush
 */
public class Bush extends Hideout {

    public Bush(Vector2 pos, Vector2 size) {
        super(pos, size);
        particleEffectPool = Assets.hideoutBushPool;
        sound = AudioManager.sound_hideout_bush;
        volume = AudioManager.sound_hideout_bush_volume;
    }

}
