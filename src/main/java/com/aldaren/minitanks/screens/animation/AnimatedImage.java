/*
 * Plays a TextureRegion animation inside a scene2d Image: either constructor leaves a
 * TextureRegionDrawable as the drawable, and act accumulates stateTime and swaps that drawable's
 * region to the matching key frame each tick. setKeyFrame jumps stateTime to a chosen frame, while
 * the setters change timing or play mode on the shared Animation.
 */
package com.aldaren.minitanks.screens.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

    private float stateTime;
    protected Animation<TextureRegion> animation;

    public AnimatedImage(Animation<TextureRegion> animation) {
        super(animation.getKeyFrame(0));
        this.stateTime = 0f;
        this.animation = animation;
    }

    public AnimatedImage(Skin skin, String atlasRegion, int tileWidth, int tileHeight) {
        super(new TextureRegionDrawable(skin.getAtlas().findRegion(atlasRegion)));
        this.stateTime = 0f;
        TextureRegion region = skin.getAtlas().findRegion(atlasRegion);
        // split takes tile width and height in pixels. Only the first row becomes frames.
        TextureRegion[][] tmp = region.split(tileWidth, tileHeight);

        // Place the frames of the first row in a 1D array, left to right
        TextureRegion[] frames;
        int index = 0;
        frames = new TextureRegion[tmp[0].length];
        for (int i = 0; i < tmp[0].length; i++) {
            frames[index++] = tmp[0][i];
        }
        // Initialize the Animation with the frame interval and array of frames
        this.animation = new Animation<TextureRegion>(1f/(frames.length), frames);
        animation.setPlayMode(Animation.PlayMode.LOOP);
    }

    @Override
    public void act(float delta) {
        stateTime += delta;
        ((TextureRegionDrawable)this.getDrawable()).setRegion(animation.getKeyFrame(stateTime));
        super.act(delta);
    }

    public TextureRegion getFirstFrame() {
        return animation.getKeyFrame(0);
    }

    public TextureRegion getFrame() {
        return animation.getKeyFrame(stateTime, true);
    }

    public void setKeyFrame(int nPos) {
        // With 0.125 s frames, nPos 3 sets stateTime to 0.375 and shows frame 3; act then
        // continues from there.
        stateTime = nPos * animation.getFrameDuration();
        ((TextureRegionDrawable)this.getDrawable()).setRegion(animation.getKeyFrame(stateTime));
    }

    public void setFrameDuration(float duration) {
        // stateTime is kept, so the shown frame can jump, because the frame index is stateTime
        // divided by the duration.
        this.animation.setFrameDuration(duration);
    }

    public void setPlayMode(Animation.PlayMode playMode) {
        this.animation.setPlayMode(playMode);
    }
}
