/*
 * Holds the game's shared static state: an AssetManager queue for a Scene2D skin and particle
 * effects, pools built from those effects, sprite and map arrays, and a persisted Preferences
 * store. Callers must assign manager, call load(), let the manager finish loading, and only then
 * call loadPools(), because building a pool reads each loaded effect through manager.get.
 * Preference accessors share one lazily created Preferences instance. Level, kill count and skin
 * choices are stored as Base64 text of a JSON string, with the kill count also passed through
 * xorEncrypt, while simple settings are stored as plain integers or booleans. Each setter flushes
 * at once, and dispose() releases the audio, the manager and the maps.
 */
package com.aldaren.minitanks.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.storage.Levels;
import com.aldaren.minitanks.storage.Skins;

/**
* This Class serves for:
*      preloading/loading all assets and storages needed for the entire game (though not textures)
*      providing assets and storages for all classes
*      managing our preference file
*/
public abstract class Assets {
    /**
     * assets
     */
    public static AssetManager manager;
    /**
     * The SkinParameter names the atlas file, so the skin JSON's drawable and font regions are
     * looked up in that atlas when the skin is loaded.
     */
    public static final AssetDescriptor<Skin> skin = new AssetDescriptor<>("res/atlas/skin.json", Skin.class, new SkinLoader.SkinParameter("res/atlas/atlas.atlas"));
    /**
     * Nine map slots; dispose() walks every slot and calls dispose on each entry.
     */
    public static Map[] maps = new Map[9];

    /**
     * Queues the audio through AudioManager and then every particle descriptor on the shared
     * manager, which must already be assigned because it is used here without a null check.
     * Queuing only schedules the work, so none of these assets can be fetched until the manager
     * has finished loading. Each descriptor queued here has a matching manager.get in loadPools();
     * a pool added there without queuing its descriptor here would make that get fail.
     */
    public static void load(){
        AudioManager.load();
        manager.load(skin);
        manager.load(playerProjectileParticles);
        manager.load(enemyPlayerProjectileParticles);
        manager.load(flameProjectileParticles);
        manager.load(smallFlameProjectileParticles);
        manager.load(bigPlayerProjectileParticles);
        manager.load(smokeProjectileParticles);
        manager.load(greenGasProjectileParticles);
        manager.load(yellowGasProjectileParticles);
        manager.load(redGasProjectileParticles);

        // The player and enemy default death descriptors use the same file path, so both pools end
        // up built from the one effect loaded for that path.
        manager.load(projectileDeathParticlesPlayerDefault);
        manager.load(projectileDeathParticlesEnemiesDefault);
        manager.load(projectileDeathParticlesOutline);
        manager.load(projectileDeathParticlesPixelated);
        manager.load(projectileDeathParticlesBig);
        manager.load(projectileDeathParticlesSmall);
        manager.load(projectileDeathParticlesSmoke);
        manager.load(projectileDeathParticlesGreenGas);
        manager.load(projectileDeathParticlesYellowGas);
        manager.load(projectileDeathParticlesRedGas);


        manager.load(tankDeathParticles);
        manager.load(tankDeathParticlesBig);
        manager.load(tankDeathParticlesSmall);
        manager.load(tankRainbowStateInvalid);
        manager.load(tankDeathParticlesOutline);
        manager.load(tankDeathParticlesPixelated);
        manager.load(invisibleTankParticles);
        manager.load(disguiseTankParticles);
        manager.load(smokeTankParticles);
        manager.load(iceWorldParticles);
        manager.load(newSkinParticles);
        manager.load(hideoutWheatParticles);
        manager.load(hideoutBushParticles);
    }

    /**
     * Shuts down audio first, then the asset manager if one was ever assigned, then every map slot
     * in order.
     */
    public static void dispose(){
        AudioManager.dispose();
        if (manager != null)
            manager.dispose();
        for(Map map : maps){
            map.dispose();
        }
    }


    /**
     * shaders
     */
    public static String shaderColorFragment;
    /**
     * These shader source strings are public fields that this class never assigns; it only
     * declares them.
     */
    public static String shaderDefaultVertex;
    public static String shaderOutlineFragment;
    public static String shaderDirectionalBlurFragment;
    public static String shaderGaussianBlurFragment;
    public static String shaderVignetteFragment;
    public static String shaderBloomSimpleFragment;
    public static String shaderBloomComplexFragment;
    public static String shaderGreyscaleFragment;
    public static String shaderInvertColorFragment;


    /**
     * storages
     */
    public static final Color FONT_COLOR_COMMON = Color.WHITE;

    //font names
    //common
    public static final String FONT_DIALOG                   = "font_dialog";

    //main menu
    public static final String FONT_MENU_COINS               = "font_menu_coin";
    public static final String FONT_MENU_SETTINGS_DIALOG     = "font_menu_settings";
    public static final String FONT_MENU_SHOP_DIALOG         = "font_menu_shop";
    public static final String FONT_MENU_EASTER_EGG          = "font_menu_easter_egg";
    public static final String FONT_MENU_VERSION_NAME        = "font_menu_version_name";

    //levelselectscreen
    public static final String FONT_WORLDSELECT              = "font_worldSelect";
    public static final String FONT_LEVELDISPLAY             = "font_leveldisplay";
    public static final String FONT_BUTTON_LEVELSELECT       = "font_button_levelSelect";

    //skinselect
    public static final String FONT_SKINSCREEN_CORNER_UI     = "font_skinscreen_balance";
    public static final String FONT_SKINSCREEN_PRICE         = "font_skinscreen_price";
    public static final String FONT_SKIN_DIALOG              = "font_skin_dialog";

    /**
     * Length of the ad cycle: increaseAdCounter makes the stored counter run 1, 2, 3, 4 and then
     * back to 1, and showAd reports true only while it equals this value.
     */
    private static final int AD_FREQUENCY = 4;
    /**
     * Name of the single Preferences store that holds every key declared below.
     */
    public static final String PREFS_NAME                    = "prefs_do_not_edit";
    /**
     * Keys for the encoded values. The five skin keys also act as the selector in getSelectedSkin,
     * which picks the skin type to check from whichever key it was given.
     */
    public static final String PREF_LEVEL                    = "d3mGP5nf7ldc39Kj9sk12FVF198vcb6z52wQCxT5U.json";
    public static final String PREF_TANKKILLCOUNT            = "iJuhbngfjIvfhbJZRdevGSsbhudeEWeub.json";
    public static final String PREF_SKIN_TANK                = "sbPfgqFWPwsXycwEFbnvq.json";
    public static final String PREF_SKIN_TANK_LINES          = "xganBOqZTXbCrWvYgnifvdOe.json";
    public static final String PREF_SKIN_BARREL              = "rtrgvZIKwfawsdfOYqMuB.json";
    public static final String PREF_SKIN_PROJECTILE          = "geslnsdfBqFtTqCognqxyoaw.json";
    public static final String PREF_SKIN_PARTICLES           = "sdfjnsdfmqoucyoeqsaa.json";
    /**
     * The ad counter is kept as a plain integer under this key, with no encoding.
     */
    public static final String PREF_AD                       = "gamestatekmodvsnjwnhjwhncswnw";
    /**
     * Pad size, fire method, music and sound are kept as plain integers or booleans, each with a
     * default supplied by its getter.
     */
    public static final String PREF_PAD_SIZE                 = "padsize";
    public static final String PREF_FIRE_METHOD              = "fire_method";
    public static final String PREF_MUSIC                    = "music";
    public static final String PREF_SOUND                    = "sound";

    public static final String FONT_PLAYSCREEN_DIALOG_HEADING= "font_playscreen_dialog_heading";
    public static final String FONT_PLAYSCREEN_DIALOG_RESULT = "font_playscreen_dialog_result";
    public static final String FONT_COUNTDOWN                = "font_countdown";

    public static Sprite countdownBackgroundSprite;
    //tank, barrel, bullets
    public static Sprite projectile_InfReboundProjectile;
    public static Sprite projectile_GreenGasProjectile;
    public static Sprite projectile_YellowGasProjectile;
    public static Sprite projectile_RedGasProjectile;
    public static Sprite projectile_SmokeProjectile;
    public static Sprite tankDeathX;

    /**
     * Allocated as 22 rows of 3 slots; this class never assigns an element, so every slot is null
     * until one is set.
     */
    public static Sprite[][] tankSprites = new Sprite[22][3];
    public static Sprite[][] tankBarrelSprite = new Sprite[19][1];
    public static Sprite[][] tankTopSprite = new Sprite[3][1];
    public static Sprite[][] projectilePlayerSprites = new Sprite[16][1];
    public static Sprite[][] projectile_FlameProjectile = new Sprite[2][1];
    public static Sprite[][] particleProjectilePlayerSprites = new Sprite[19][1];
    public static Sprite[][] tankLineSprites = new Sprite[14][1];


    /**
     * The Particle effect pools
     */
    //ParticleEffect Pool projectile
    public static ParticleEffectPool projectile_PlayerProjectilePool;
    public static ParticleEffectPool projectile_BigPlayerProjectilePool;
    public static ParticleEffectPool projectile_EnemyPlayerProjectilePool;
    public static ParticleEffectPool projectile_FlameProjectilePool;
    public static ParticleEffectPool projectile_SmallFlameProjectilePool;
    public static ParticleEffectPool projectile_SmokeProjectilePool;
    public static ParticleEffectPool projectile_GreenGasProjectilePool;
    public static ParticleEffectPool projectile_YellowGasProjectilePool;
    public static ParticleEffectPool projectile_RedGasProjectilePool;

    //ParticleEffect Pool death
    public static ParticleEffectPool projectile_DeathPoolPlayerDefault;
    public static ParticleEffectPool projectile_DeathPoolEnemiesDefault;
    public static ParticleEffectPool projectile_BigDeathPool;
    public static ParticleEffectPool projectile_SmallDeathPool;
    public static ParticleEffectPool projectile_DeathPoolOutline;
    public static ParticleEffectPool projectile_SmokeDeathPool;
    public static ParticleEffectPool projectile_GreenGasDeathPool;
    public static ParticleEffectPool projectile_YellowGasDeathPool;
    public static ParticleEffectPool projectile_RedGasDeathPool;
    public static ParticleEffectPool projectile_DeathPoolPixelated;
    public static ParticleEffectPool tank_DeathPool;
    public static ParticleEffectPool tank_DeathPoolOutline;
    public static ParticleEffectPool tank_DeathPoolPixelated;
    public static ParticleEffectPool tank_bigDeathPool;
    public static ParticleEffectPool tank_smallDeathPool;
    public static ParticleEffectPool tank_invalidStatePoolRainbowTank;
    public static ParticleEffectPool invisibleTankPool;
    public static ParticleEffectPool disguiseTankPool;
    public static ParticleEffectPool smokeTankPool;

    public static ParticleEffectPool iceWorldPool;
    public static ParticleEffectPool newSkinPool;
    public static ParticleEffectPool hideoutWheatPool;
    public static ParticleEffectPool hideoutBushPool;


    /**
     * Particle effect descriptors
     */
    public static AssetDescriptor<ParticleEffect> playerProjectileParticles = new AssetDescriptor<>("res/particles/particles_playerProjectile_default", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> enemyPlayerProjectileParticles = new AssetDescriptor<>("res/particles/particles_enemyProjectile", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> flameProjectileParticles = new AssetDescriptor<>("res/particles/particles_flameProjectile", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> smallFlameProjectileParticles = new AssetDescriptor<>("res/particles/particles_flameProjectileSmall", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> bigPlayerProjectileParticles = new AssetDescriptor<>("res/particles/particles_enemyProjectileBig", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> smokeProjectileParticles = new AssetDescriptor<>("res/particles/particles_smokeProjectile", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> greenGasProjectileParticles = new AssetDescriptor<>("res/particles/particles_greenGasProjectile", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> yellowGasProjectileParticles = new AssetDescriptor<>("res/particles/particles_yellowGasProjectile", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> redGasProjectileParticles = new AssetDescriptor<>("res/particles/particles_redGasProjectile", ParticleEffect.class);

    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesPlayerDefault = new AssetDescriptor<>("res/particles/particles_projectileDeath", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesEnemiesDefault= new AssetDescriptor<>("res/particles/particles_projectileDeath", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesOutline= new AssetDescriptor<>("res/particles/particles_projectileDeathOutline", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesPixelated = new AssetDescriptor<>("res/particles/particles_projectileDeathPixelated", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesSmoke = new AssetDescriptor<>("res/particles/particles_projectileDeathSmoke", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesBig = new AssetDescriptor<>("res/particles/particles_projectileDeathBig", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesSmall = new AssetDescriptor<>("res/particles/particles_projectileDeathSmall", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesGreenGas = new AssetDescriptor<>("res/particles/particles_projectileDeathGreenGas", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesYellowGas = new AssetDescriptor<>("res/particles/particles_projectileDeathYellowGas", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> projectileDeathParticlesRedGas = new AssetDescriptor<>("res/particles/particles_projectileDeathRedGas", ParticleEffect.class);

    public static final AssetDescriptor<ParticleEffect> tankDeathParticles = new AssetDescriptor<>("res/particles/particles_tankDeath", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> tankDeathParticlesBig = new AssetDescriptor<>("res/particles/particles_tankDeathBig", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> tankDeathParticlesSmall = new AssetDescriptor<>("res/particles/particles_tankDeathSmall", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> tankRainbowStateInvalid = new AssetDescriptor<>("res/particles/particles_rainbowTankStateInvalid", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> tankDeathParticlesOutline = new AssetDescriptor<>("res/particles/particles_tankDeathOutline", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> tankDeathParticlesPixelated = new AssetDescriptor<>("res/particles/particles_tankDeathPixelated", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> invisibleTankParticles = new AssetDescriptor<>("res/particles/particles_invisibleTank", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> disguiseTankParticles = new AssetDescriptor<>("res/particles/particles_disguiseTank", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> smokeTankParticles = new AssetDescriptor<>("res/particles/particles_smokeTank", ParticleEffect.class);

    public static final AssetDescriptor<ParticleEffect> iceWorldParticles = new AssetDescriptor<>("res/particles/particles_iceWorld", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> newSkinParticles = new AssetDescriptor<>("res/particles/particles_newSkin", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> hideoutWheatParticles = new AssetDescriptor<>("res/particles/particles_hideoutWheat", ParticleEffect.class);
    public static final AssetDescriptor<ParticleEffect> hideoutBushParticles = new AssetDescriptor<>("res/particles/particles_hideoutBush", ParticleEffect.class);



    /**
     * Builds each pool from the effect the manager has already loaded, so this must run after
     * loading is complete. In ParticleEffectPool(effect, 0, max) the 0 is the initial capacity, so
     * nothing is created up front, and max limits how many freed effects the pool keeps for reuse.
     * For example, the player projectile pool keeps at most 50, while the enemy projectile pool
     * keeps up to 150. Calling this again replaces every pool, and any effects held by the old
     * pools are dropped.
     */
    public static void loadPools(){
        projectile_PlayerProjectilePool = new ParticleEffectPool(manager.get(playerProjectileParticles),0 ,50);
        projectile_EnemyPlayerProjectilePool = new ParticleEffectPool(manager.get(enemyPlayerProjectileParticles),0,150);
        projectile_FlameProjectilePool = new ParticleEffectPool(manager.get(flameProjectileParticles),0 ,150);
        projectile_SmallFlameProjectilePool = new ParticleEffectPool(manager.get(smallFlameProjectileParticles),0 ,150);
        projectile_BigPlayerProjectilePool = new ParticleEffectPool(manager.get(bigPlayerProjectileParticles),0 ,150);
        projectile_SmokeProjectilePool = new ParticleEffectPool(manager.get(smokeProjectileParticles),0,100);
        projectile_GreenGasProjectilePool = new ParticleEffectPool(manager.get(greenGasProjectileParticles),0,100);
        projectile_YellowGasProjectilePool = new ParticleEffectPool(manager.get(yellowGasProjectileParticles),0,100);
        projectile_RedGasProjectilePool = new ParticleEffectPool(manager.get(redGasProjectileParticles),0,100);

        projectile_DeathPoolPlayerDefault = new ParticleEffectPool(manager.get(projectileDeathParticlesPlayerDefault),0,40);
        projectile_DeathPoolEnemiesDefault = new ParticleEffectPool(manager.get(projectileDeathParticlesEnemiesDefault),0,80);
        projectile_BigDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesBig),0 ,60);
        projectile_SmallDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesSmall),0 ,60);
        projectile_SmokeDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesSmoke),0 ,100);
        projectile_GreenGasDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesGreenGas),0 ,100);
        projectile_YellowGasDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesYellowGas),0 ,100);
        projectile_RedGasDeathPool = new ParticleEffectPool(manager.get(projectileDeathParticlesRedGas),0 ,100);

        projectile_DeathPoolOutline = new ParticleEffectPool(manager.get(projectileDeathParticlesOutline),0,70);
        projectile_DeathPoolPixelated = new ParticleEffectPool(manager.get(projectileDeathParticlesPixelated),0,70);
        tank_DeathPool = new ParticleEffectPool(manager.get(tankDeathParticles),0,40);
        tank_DeathPoolOutline = new ParticleEffectPool(manager.get(tankDeathParticlesOutline),0,40);
        tank_DeathPoolPixelated = new ParticleEffectPool(manager.get(tankDeathParticlesPixelated),0,40);
        tank_bigDeathPool = new ParticleEffectPool(manager.get(tankDeathParticlesBig),0 ,60);
        tank_smallDeathPool = new ParticleEffectPool(manager.get(tankDeathParticlesSmall),0 ,60);
        tank_invalidStatePoolRainbowTank = new ParticleEffectPool(manager.get(tankRainbowStateInvalid),0 ,100);
        invisibleTankPool = new ParticleEffectPool(manager.get(invisibleTankParticles),0 ,30);
        disguiseTankPool = new ParticleEffectPool(manager.get(disguiseTankParticles),0 ,60);
        smokeTankPool = new ParticleEffectPool(manager.get(smokeTankParticles),0 ,90);

        iceWorldPool = new ParticleEffectPool(manager.get(iceWorldParticles), 0, 50);
        newSkinPool = new ParticleEffectPool(manager.get(newSkinParticles), 0, 100);
        hideoutWheatPool = new ParticleEffectPool(manager.get(hideoutWheatParticles), 0, 150);
        hideoutBushPool = new ParticleEffectPool(manager.get(hideoutBushParticles), 0, 150);
    }

    /**
     * PreferenceManager
     */
    private static Preferences preferences;
    /**
     * Creates the Preferences on first use and caches it for all later calls, so the first call
     * needs Gdx.app to be ready already.
     */
    private static Preferences getPreferences(){
        if(preferences == null)
            preferences = Gdx.app.getPreferences(PREFS_NAME);
        return preferences;
    }


    /**
     * Stores Skins.getSkinString(index) as JSON, Base64-encodes it and flushes. No lock check
     * happens here; getSelectedSkin applies that check when the value is read back.
     */
    public static void setSelectedSkin(int index, String skinStorage){
        getPreferences().putString(skinStorage, Base64Coder.encodeString(new Json().toJson(Skins.getSkinString(index))));
        getPreferences().flush();
    }

    /**
     * Reverses setSelectedSkin and then checks the result, returning 0 whenever the stored value
     * cannot be decoded, the key is not one of the five skin keys, or the skin found is locked.
     */
    public static int getSelectedSkin(String skinStorage){
        int skinIndex;
        try {
            // Pipeline: read the string (default "0"), Base64-decode it, parse it as a JSON
            // string, then map it to an index with Skins.getSkinIndex.
            skinIndex = Skins.getSkinIndex(new Json().fromJson(String.class, Base64Coder.decodeString(getPreferences().getString(skinStorage, "0"))));
        } catch (IllegalArgumentException e) {
            // On a decode or parse failure the method returns 0 but leaves the stored value
            // unchanged, unlike getLevel, which rewrites it.
            e.printStackTrace();
            System.err.println("Exception! The preference file: " + skinStorage + " either didn't exist yet, was obfuscated or unparseable.\n" +
                    "returning 0");
            return 0;
        }

        com.aldaren.minitanks.storage.Skin skin = null;
        // Matching the key string chooses the skin type, so an index stored under the tank key is
        // looked up as a TANK skin.
        if(skinStorage.equals(PREF_SKIN_TANK)) {
            skin = Skins.getSkin(Skins.TYPE.TANK, skinIndex);
        }else if(skinStorage.equals(PREF_SKIN_BARREL)){
            skin = Skins.getSkin(Skins.TYPE.BARREL, skinIndex);
        }else if(skinStorage.equals(PREF_SKIN_PROJECTILE)){
            skin = Skins.getSkin(Skins.TYPE.PROJECTILE, skinIndex);
        }else if(skinStorage.equals(PREF_SKIN_TANK_LINES)){
            skin = Skins.getSkin(Skins.TYPE.TANKLINES, skinIndex);
        }else if(skinStorage.equals(PREF_SKIN_PARTICLES)){
            skin = Skins.getSkin(Skins.TYPE.PARTICLES, skinIndex);
        }

        // A key that matched no branch leaves skin null, and a locked skin is refused; either way
        // index 0 is returned in place of the stored index.
        if(skin == null || skin.locked){
            return 0;
        }
        return skinIndex;
    }




    /**
     * Decodes the stored level string the same way as the skin values, with "1" as the default,
     * and converts it with Levels.getLevel.
     */
    public static int getLevel() {
        int level;
        try {
            level = Levels.getLevel(new Json().fromJson(String.class, Base64Coder.decodeString(getPreferences().getString(PREF_LEVEL, "1"))));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            System.err.println("Exception! The preference file: " + PREF_LEVEL + " either didn't exist yet, was obfuscated or unparseable.\n" +
                    "returning 1");
            // Rewriting the value as level 1 means the next read finds a value that decodes,
            // instead of failing again.
            setLevel(1);
            return 1;
        }
        return level;
    }


    /**
     * Encodes Levels.getString(level) as JSON then Base64 and flushes, producing the form that
     * getLevel reads back.
     */
    public static void setLevel(int level){
        getPreferences().putString(PREF_LEVEL, Base64Coder.encodeString(new Json().toJson(Levels.getString(level))));
        getPreferences().flush();
    }


    /**
     * Reverses setTankKillCount: Base64-decode, parse the JSON string, xorDecrypt, then parse the
     * integer. Negative results are clamped to 0.
     */
    public static int getTankKillCount(){
        int value;
        try {
            // When the key is absent, the default passed to getString is xorEncrypt applied to
            // Levels.getString(0).
            String encryptedAndStringified = new Json().fromJson(String.class, Base64Coder.decodeString(getPreferences().getString(PREF_TANKKILLCOUNT, MyGame.androidRequest.xorEncrypt(Levels.getString(0)))));
            String s = MyGame.androidRequest.xorDecrypt(encryptedAndStringified);
            try {
                value = Integer.valueOf(s);
            } catch (NumberFormatException e) {
                System.err.println("NumberFormatException! The decrypted string '" + s + "' was unparseable. " +
                        "Preferences may have been obfuscated!\n" +
                        "returning 0");
                e.printStackTrace();
                value = 0;
            }
        } catch (IllegalArgumentException e) {
            System.err.println("IllegalArgumentException! The preference file: " + PREF_TANKKILLCOUNT + " either didn't exist yet, was obfuscated or unparseable.\n" +
                    "returning 0");
            // A decode failure stores 0 at once, so later reads and increments start from a valid
            // value.
            setTankKillCount(0);
            return 0;
        }
        // A negative decoded count is reported as 0, but the stored value is left as it was.
        if (value < 0) {
            return 0;
        }
        return value;
    }


    /**
     * Turns the count into text, passes it through xorEncrypt, wraps it as a JSON string,
     * Base64-encodes it and flushes; getTankKillCount undoes these steps in reverse order.
     */
    public static void setTankKillCount(int count){
        String encryptedAndStringified = MyGame.androidRequest.xorEncrypt(Integer.toString(count));
        getPreferences().putString(PREF_TANKKILLCOUNT, Base64Coder.encodeString(new Json().toJson(encryptedAndStringified)));
        getPreferences().flush();
    }


    /**
     * A read-modify-write: a stored 5 is written back as 6. If the read fails, getTankKillCount
     * first stores 0, and the method then writes 1.
     */
    public static void increaseTankKillCount(){
        setTankKillCount(getTankKillCount() + 1);
    }

    /**
     * Only reads the counter; advancing it is left to increaseAdCounter. An ad is reported only
     * when the counter is exactly 4 and GameServices.noAds is false.
     */
    public static boolean showAd(){
        if(getAdCounter() == AD_FREQUENCY && !GameServices.noAds){
            return true;
        }
        return false;
    }

    /**
     * Advances the cycle and persists it. Starting from an absent key the stored values go 1, 2,
     * 3, 4, and the call after 4 stores 1 again.
     */
    public static void increaseAdCounter(){
        int counter = getAdCounter();

        // Resetting both at and above the limit and below zero keeps the stored counter within
        // 1..AD_FREQUENCY after every call.
        if(counter >= AD_FREQUENCY || counter < 0){
            counter = 0;
        }
        // The prefix increment stores the new value, so a reset counter is written as 1, not 0.
        getPreferences().putInteger(PREF_AD, ++counter);
        getPreferences().flush();
    }

    /**
     * Defaults to 0 when nothing is stored yet, so the first increase stores 1.
     */
    private static int getAdCounter(){
        return getPreferences().getInteger(PREF_AD, 0);
    }


    /**
     * Defaults to 1 when no pad size has been saved.
     */
    public static int getPadSize(){
        return getPreferences().getInteger(PREF_PAD_SIZE, 1);
    }

    /**
     * Stores the value as given with no range check and flushes at once.
     */
    public static void setPadSize(int size){
        getPreferences().putInteger(PREF_PAD_SIZE, size);
        getPreferences().flush();
    }

    /**
     * Defaults to 0 when no fire method has been saved.
     */
    public static int getFireMethod(){
        return getPreferences().getInteger(PREF_FIRE_METHOD, 0);
    }

    public static void setFireMethod(int method){
        getPreferences().putInteger(PREF_FIRE_METHOD, method);
        getPreferences().flush();
    }

    /**
     * Music stays on until it is explicitly turned off, because the default is true.
     */
    public static boolean isMusicEnabled(){
        return getPreferences().getBoolean(PREF_MUSIC, true);
    }

    public static void setMusicEnabled(boolean enable){
        getPreferences().putBoolean(PREF_MUSIC, enable);
        getPreferences().flush();
    }

    /**
     * Sound also defaults to on when the key has never been written.
     */
    public static boolean isSoundEnabled(){
        return getPreferences().getBoolean(PREF_SOUND, true);
    }

    public static void setSoundEnabled(boolean enable){
        getPreferences().putBoolean(PREF_SOUND, enable);
        getPreferences().flush();
    }
}
