/*
 * Fades a sprite's alpha from a start value down toward zero once fading is switched on. `update`
 * must run every frame. When the summed frame time reaches the set time, the fade stops, its
 * counters reset and it is marked finished until `reset` is called.
 */
package com.aldaren.minitanks.handlers;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class FadeOut {
    private boolean fade, finished;
    private Sprite sprite;
    private float alphaSteps, fadeTime, fadeTimer, alphaCounter, alpha;

    public FadeOut(Sprite sprite, float alpha, float time) {
        this.sprite = sprite;
        this.alpha = alpha;
        this.fadeTime = time;
        // The step is fixed per `update` call rather than per second, so the timing assumes about
        // 60 calls a second. For example, alpha 1 over 2 seconds gives 1/(2*60)*1 = 1/120 per
        // call.
        this.alphaSteps = 1f/(time*60)*alpha;
    }

    public void update(float dt) {
        if (this.fade && !this.finished) {
            this.fadeTimer += dt;
            this.alphaCounter += alphaSteps;
            if (alphaCounter > alpha) alphaCounter = alpha;
            if (this.fadeTimer >= this.fadeTime) {
                this.fadeTimer = 0;
                this.alphaCounter = 0;
                this.fade = false;
                this.finished = true;
            }
            this.sprite.setAlpha(this.alpha - this.alphaCounter);
        }
    }

    public boolean isFade() {
        return this.fade;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public boolean isFinished() {
        return finished;
    }
    public void reset() {
        this.finished = false;
    }
}
