/*
 * Builds a looping coin animation from one atlas region in the skin: create cuts the region into
 * tiles, keeps the top row as frames and hands them to the AnimatedImage base, which advances them
 * as the actor acts.
 */
package com.aldaren.minitanks.screens.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AnimatedCoin extends AnimatedImage {
    public static final String ATLAS_ID = "animCoin";

    private AnimatedCoin(final Animation<TextureRegion> animation) {
        super(animation);
    }

    public static AnimatedCoin create(Skin skin, int width, int height) {
        TextureRegion region = skin.getAtlas().findRegion(ATLAS_ID);
        TextureRegion[][] tmp = region.split(width, height);
        // Place the frames of the first row in a 1D array, left to right
        TextureRegion[] spinningCoinFrames;
        int index = 0;

        spinningCoinFrames = new TextureRegion[tmp[0].length];
        for (int i = 0; i < tmp[0].length; i++) {
            spinningCoinFrames[index++] = tmp[0][i];
        }
        // Initialize the Animation with the frame interval and array of frames
        final Animation<TextureRegion> spinningCoinAnimation = new Animation<TextureRegion>(1f/(spinningCoinFrames.length-2), spinningCoinFrames);
        spinningCoinAnimation.setPlayMode(Animation.PlayMode.LOOP);
        return new AnimatedCoin(spinningCoinAnimation);
    }

    public static abstract class TEXTURE_REGION {
        public static final int WIDTH = 300;
        public static final int HEIGHT = 300;
    }
}
