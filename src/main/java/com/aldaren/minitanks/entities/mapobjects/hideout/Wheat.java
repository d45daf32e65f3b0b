/*
 * Wheat-styled hideout that reuses the hideout sensor and contact logic. It supplies only the
 * wheat particle pool, sound and volume.
 */
package com.aldaren.minitanks.entities.mapobjects.hideout;

import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;

public class Wheat extends Hideout {

    public Wheat(Vector2 pos, Vector2 size) {
        super(pos, size);
        particleEffectPool = Assets.hideoutWheatPool;
        sound = AudioManager.sound_hideout_wheat;
        volume = AudioManager.sound_hideout_wheat_volume;
    }

}
