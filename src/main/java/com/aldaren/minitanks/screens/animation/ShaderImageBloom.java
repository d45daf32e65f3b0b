/*
 * Animates an intensity uniform on the ShaderImage shader: act moves bloomIntensity between a low
 * and a high bound at bloomPulseSpeed units per second, with bloomPrefix as the direction, and
 * draw uploads the current value before the image is drawn. The setters adjust the start value,
 * direction, bounds and speed.
 */
package com.aldaren.minitanks.screens.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.aldaren.minitanks.handlers.MathHandler;

public class ShaderImageBloom extends ShaderImage {
    private float intensityLow;
    private float intensityHigh;
    private float bloomPulseSpeed;
    private float bloomIntensity;
    private int bloomPrefix;

    public ShaderImageBloom(Skin skin, String atlasRegion, ShaderProgram shader) {
        super(skin, atlasRegion, shader);
        intensityLow = 0f;
        intensityHigh = 0.75f;
        bloomPulseSpeed = 0.5f;
        bloomIntensity = MathUtils.random(intensityLow, intensityHigh);
        bloomPrefix = MathHandler.randomPrefix();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateShaderUniforms(delta);
    }

    private void updateShaderUniforms(float delta)  {
        // Pulse the intensity back and forth between the low and high bounds
        bloomIntensity += (bloomPrefix * (bloomPulseSpeed * delta));
        if (bloomIntensity > intensityHigh) {
            bloomPrefix = -1;
        }
        if (bloomIntensity < intensityLow) {
            bloomPrefix = 1;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The program must be bound for setUniformf to reach it.
        shader.bind();
        shader.setUniformf("intensity", bloomIntensity);
        super.draw(batch, parentAlpha);
    }

    /**
     * range needs at least two entries, low then high; prefix multiplies the speed until the first
     * bound crossing resets it to 1 or -1.
     */
    public void setParameters(float intensity, int prefix, float[] range, float speed) {
        bloomIntensity = intensity;
        bloomPrefix = prefix;
        intensityLow = range[0];
        intensityHigh = range[1];
        bloomPulseSpeed = speed;
    }

    public void setBloomPulseSpeed(float bloomPulseSpeed) {
        this.bloomPulseSpeed = bloomPulseSpeed;
    }

    public void setBloomIntensityRange(float intensityLow, float intensityHigh) {
        this.intensityLow = intensityLow;
        this.intensityHigh = intensityHigh;
    }

    public void setStartBloomIntensity(float bloomIntensity) {
        this.bloomIntensity = bloomIntensity;
    }

    public void setStartBloomPrefix(int bloomPrefix) {
        this.bloomPrefix = bloomPrefix;
    }
}
