package com.aldaren.minitanks.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.levelselectscreen.LevelSelectScreen;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.storage.ParticleSkin;
import com.aldaren.minitanks.storage.Skin;
import com.aldaren.minitanks.storage.Skins;

/**
 * First screen: queues every asset, lets the AssetManager finish while the screen is cleared, then
 * fills the sprites, builds the skin catalogue, pools, shaders and world maps, and opens the menu.
 */
public class LoadingScreen implements Screen {
    private final MyGame game;

    public LoadingScreen(MyGame game) {
        this.game = game;
    }

    @Override
    public void show() {
        Assets.load();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(89f / 255f, 89f / 255f, 89f / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (Assets.manager.update()) {
            finishLoading();
            game.setScreen(new MenuScreen(game));
        }
    }

    /**
     * The sprites come first: the skin catalogue keeps their rows, the particle skins compare
     * against them by identity, and the Properties classes copy them once when first touched.
     */
    private void finishLoading() {
        TextureAtlas atlas = Assets.manager.get(Assets.skin).getAtlas();
        fill(atlas, Assets.tankSprites, "tankInner", "tankOuter", "tankTop");
        fill(atlas, Assets.tankBarrelSprite, "tankBarrel");
        fill(atlas, Assets.tankTopSprite, "tankTop");
        fill(atlas, Assets.projectilePlayerSprites, "projectilePlayer");
        fill(atlas, Assets.projectile_FlameProjectile, "projectileFlame");
        fill(atlas, Assets.particleProjectilePlayerSprites, "particleProjectilePlayer");
        fill(atlas, Assets.tankLineSprites, "tankLine");
        Assets.countdownBackgroundSprite = new Sprite(atlas.findRegion("countdownBackground"));
        Assets.tankDeathX = new Sprite(atlas.findRegion("tankDeathX"));
        Assets.projectile_SmokeProjectile = new Sprite(atlas.findRegion("projectileSmoke"));
        Assets.projectile_InfReboundProjectile = new Sprite(atlas.findRegion("projectileInfRebound"));
        Assets.projectile_RedGasProjectile = new Sprite(atlas.findRegion("projectileRedGas"));
        Assets.projectile_YellowGasProjectile = new Sprite(atlas.findRegion("projectileYellowGas"));
        Assets.projectile_GreenGasProjectile = new Sprite(atlas.findRegion("projectileGreenGas"));

        Skins.buildSkinsArray();
        for (Skin skin : Skins.skinsArray) {
            if (skin instanceof ParticleSkin) {
                ((ParticleSkin) skin).setParticleFilepath();
            }
        }
        Assets.loadPools();

        Assets.shaderDefaultVertex = Gdx.files.internal("res/shaders/default.vert").readString();
        Assets.shaderBloomSimpleFragment = Gdx.files.internal("res/shaders/bloom_simple.frag").readString();
        Assets.shaderVignetteFragment = Gdx.files.internal("res/shaders/vignette.frag").readString();

        // The first level of each world is its backdrop on the world and level select screens.
        for (int i = 0; i < Assets.maps.length; i++) {
            Assets.maps[i] = new Map(new TmxMapLoader().load("res/map/level/lvl" + (i * LevelSelectScreen.WORLD_LEVEL + 1) + ".tmx"));
        }
    }

    /** Gives every slot its own Sprite, column j from the j-th region name. */
    private static void fill(TextureAtlas atlas, Sprite[][] sprites, String... regionNames) {
        for (Sprite[] row : sprites) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new Sprite(atlas.findRegion(regionNames[j]));
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
