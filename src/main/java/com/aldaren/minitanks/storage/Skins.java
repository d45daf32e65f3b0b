/*
 * Builds and queries a catalog of skins, one TYPE category each, kept in the shared static
 * skinsArray. buildSkinsArray first adds five default skins, which it marks unlocked. It then
 * reflects over the public static final fields of GameServices.Achievements and appends whatever
 * getSkins(String) returns for each achievement id. The unlock, lookup and counting methods all
 * walk that same array, so buildSkinsArray must run before any of them, and the Assets sprite
 * arrays must be filled before buildSkinsArray. getAnimatedImage and getAnimatedImageTankTop turn
 * a Skin into a scene2d Image, choosing either an AnimatedImage described by the nested
 * SkinUserData constants or a static sprite.
 */
package com.aldaren.minitanks.storage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.projectiles.ProjectileProperties;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.animation.AnimatedImage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Has only static members and is declared abstract, so new Skins() cannot be written; all mutable
 * state lives in the static skinsArray.
 */
public abstract class Skins {

    /**
     * Category key stored on each Skin. getSkin, getNumSkins and getSkinsOwned filter on it, and
     * the switch statements in the two image builders use it to pick which frame constants to
     * load.
     */
    public static enum TYPE {
        TANK, BARREL, PROJECTILE, TANKLINES, PARTICLES
    }

    /**
     * Lookup table of 60 strings, at indices 0 to 59, where a string's position is the index that
     * getSkinIndex returns and getSkinString accepts. Inserting or reordering entries shifts the
     * index of every later entry. Appending at the end keeps every existing index.
     */
    public static final String[] skinsObfStrings = {"defqgfva", "trdea2fa", "bg6zehct", "h6afg9bf", "nh18aaon", "g13dexda", "gbhiiwo9", "hawnd3qm", "yn6aepar", "jkqun8aw", "k8da3cav", "mhb63dga", "k82awaxt", "b6uawj8l", "o04e9dca", "mxbc3f54", "uyqb648d", "ik9juhan", "qtz6buwi", "yitjmqopl", "XEXqUumE", "r6zxREGC", "Z0BL3h6p", "1b7nlUUt", "puAwfJWp", "fpCeSrNd", "BvMlZD8s", "1xsRogRq", "SyotUbiy", "Tg0VIbvm", "WfKpss09", "00ezaU7N", "gj2JSLzo", "3Ulanznn", "E3Vz1IYO", "BzpXiSg7", "gsJTFayy", "2wpIUS6t", "4rPjdbxm", "ccaEK0Pw", "3FWwnp7x", "zdGy8aGx", "vgjZiFYF", "P3jQMsX9", "Qref4hhd", "WmBxiGG2", "p0EjaC16", "lqzqolaB", "K896xoL5", "jgKbFgyF", "4iLlVDbM", "7ya3rekV", "BX1tlDLQ", "9Ms2G6YE", "vWupCdwq", "p14atkxT", "qJe4aZgT", "75cHg8fD", "172tfmKI", "HImN2Q3l"};

    /**
     * Linear search that returns the position of the first entry equal to s. An absent string also
     * yields 0, the same result as a match on the first entry, so a caller cannot tell a miss from
     * entry 0. A null s throws NullPointerException at s.equals.
     */
    public static int getSkinIndex(String s) {
        for (int i = 0; i < skinsObfStrings.length; i++) {
            if (s.equals(skinsObfStrings[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Inverse of getSkinIndex for valid indices: idx 3 returns the fourth entry. Any out-of-range
     * value, for example -1 or 60, falls back to entry 0 instead of throwing.
     */
    public static String getSkinString(int idx) {
        if (idx >= 0 && idx < skinsObfStrings.length) {
            return skinsObfStrings[idx];
        } else {
            return skinsObfStrings[0];
        }
    }

    /**
     * The shared catalog that every lookup, unlock and count method iterates. It stays null until
     * buildSkinsArray runs, so calling any of those methods earlier throws NullPointerException.
     * The locked and purchased flags exist only on these Skin objects.
     */
    public static Array<Skin> skinsArray;

    /**
     * Allocates a new array on every call. A second call therefore discards every locked or
     * purchased flag already set and rebuilds everything from the constructors and the five
     * explicit unlocks below.
     */
    public static void buildSkinsArray() {
        // 128 is only the initial capacity; the libGDX Array grows when more skins are added.
        skinsArray = new Array<>(128);

        // default skins

        Skin s;

        // Default tank-lines skin: a translucent dark gray whose red, green and blue are each
        // 50/255 ≈ 0.196, with alpha 0.3. Like every skin built here, it reads an Assets sprite
        // array at call time, so that array must already be populated.
        s = new Skin(TYPE.TANKLINES,
                Assets.tankLineSprites[0],
                new Color(50f / 255f, 50f / 255f, 50f / 255f, 0.3f),
                "",
                "defaultTankLinesSkin", 11, -1 , 0);

        // The defaults are unlocked explicitly here. Skins created later in getSkins keep whatever
        // lock state their constructors set until unlockSkin changes it.
        s.locked = false;
        skinsArray.add(s);

        // The default tank and barrel skins share TankProperties.PlayerTank.COLOR as their color.
        s = new Skin(TYPE.TANK,
                Assets.tankSprites[0],
                TankProperties.PlayerTank.COLOR,
                "",
                "defaultTankSkin", 12, -1, 0);

        s.locked = false;
        skinsArray.add(s);

        s = new Skin(TYPE.BARREL,
                Assets.tankBarrelSprite[0],
                TankProperties.PlayerTank.COLOR,
                "",
                "defaultBarrelSkin", 13, -1, 0);

        s.locked = false;
        skinsArray.add(s);

        // The particle default is a ParticleSkin, a Skin subtype, and it goes into the same
        // Array<Skin> as the plain skins.
        s = new ParticleSkin(TYPE.PARTICLES,
                Assets.particleProjectilePlayerSprites[0],
                Color.WHITE,
                "",
                "defaultParticlesSkin", 14, -1, 0);

        s.locked = false;
        skinsArray.add(s);

        s = new Skin(TYPE.PROJECTILE,
                Assets.projectilePlayerSprites[0],
                Color.WHITE,
                "",
                "defaultProjectileSkin", 15, -1, 0);

        s.locked = false;
        skinsArray.add(s);

        // skins that are unlocked via achievements or iapurchase

        Field[] fields = GameServices.Achievements.class.getDeclaredFields();

        // getDeclaredFields returns fields in no guaranteed order. The order of the achievement
        // skins after the five defaults therefore follows reflection order, not source order, so
        // code should not rely on positions in skinsArray.
        for (Field f : fields) {
            int mod = f.getModifiers();
            // Only fields that are public, static and final are treated as achievement ids; every
            // other field is skipped.
            if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
                // static public final field
                try {
                    // For a static field, Field.get ignores its argument, so String.class only
                    // fills the parameter. The cast requires every public static final field of
                    // Achievements to hold a String. Otherwise a ClassCastException escapes,
                    // because only IllegalAccessException is caught.
                    String id = (String) f.get(String.class);
                    // An id that maps to no skins yields an empty array, so addAll adds nothing
                    // and the loop moves on.
                    skinsArray.addAll(getSkins(id));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is only reported, and the catalog is built
                    // without that achievement's skins.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps one achievement id to the skins it grants through an if/else chain of equals checks, so
     * only the first matching branch runs. Ids that match no branch, or that land in an explicit
     * empty branch, return an empty array. Most branches add one skin. WORLD1, WORLD6,
     * KILLCOUNT_6000, KILLCOUNT_10000, LEVEL_126 and LEVEL_405 add two each, and LEVEL_418 adds
     * 41. A null id throws NullPointerException at the first equals.
     */
    private static Array<Skin> getSkins(String id) {
        Skin s;
        // 8 is only a starting capacity; the LEVEL_418 branch grows the array well past it.
        Array<Skin> skins = new Array<>(8);
        // These two ids, and CLOSE_ENCOUNTER and KILLCOUNT_100 to 300 further down, stop at empty
        // branches. They return an empty array instead of falling through to a later test.
        if (id.equals(GameServices.Achievements.ACHIEVEMENT_FINISH_FIRST_LEVEL) || id.equals(GameServices.Achievements.ACHIEVEMENT_SUICIDE)) {
            // no skin for these achievements
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_STANDSTILL)) {
            // ProjectileSkin calls insert a ProjectileProperties.PlayerProjectile.Size value after
            // the first number. The remaining arguments keep the same order as the plain Skin
            // calls.
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    SkinColors.CYAN,
                    "Complete a level without \nmoving",
                    id,
                    115, ProjectileProperties.PlayerProjectile.Size.SPRITE, 100, 1);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_CLOSE_ENCOUNTER)) {
          // no skin for this achievement
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_NO_BULLET)) {
            // Uses index 3 of Assets.particleProjectilePlayerSprites. The highest particle index
            // used in this method is 18, so that array needs at least 19 entries, or building the
            // catalog throws ArrayIndexOutOfBoundsException.
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[3],
                    SkinColors.WHITE,
                    "Complete a level without \nfiring a bullet",
                    id,
                    159, 100, 11);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_BOMBARDMENT)) {
            // Barrel sprite index 4. The barrel indices in this method reach 18, so
            // Assets.tankBarrelSprite needs at least 19 entries.
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[4],
                    Color.WHITE,
                    "Fire 100 bullets during \na level",
                    id,
                    158, 100, 11);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_BUSH_SHELTER)) {
            // Tank-lines sprite index 5. The highest tank-lines index used is 13, so
            // Assets.tankLineSprites needs at least 14 entries.
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[5],
                    Color.WHITE,
                    "Hide in bushes for 1 min",
                    id,
                    194, 200, 6);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WHEAT_SHELTER)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[18],
                    Color.WHITE,
                    "Hide in wheat for 1 min",
                    id,
                    222, 300, 8);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_EASTER_EGG)) {
            // The trailing PIXELATED string is userData. It matches none of the animation keys, so
            // getAnimatedImage returns the first sprite tinted with this skin's color.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[7],
                    Color.WHITE,
                    "Find the hidden easter egg",
                    id,
                    157, -1, 11, SkinUserData.PIXELATED);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD1)) {
            // WORLD1 yields two skins that share the same id and text, so a single
            // unlockSkin(String) call for this id unlocks both.
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[0],
                    SkinColors.ORANGE,
                    "Complete the 1st world",
                    id,
                    120, 100, 2);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[0],
                    SkinColors.ORANGE,
                    "Complete the 1st world",
                    id,
                    118, 100, 2);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD2)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[0],
                    SkinColors.NEON_GREEN,
                    "Complete the 2nd world",
                    id,
                    128, 100, 3);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD3)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    SkinColors.NEON_GREEN,
                    "Complete the 3rd world",
                    id,
                    126, 100, 3);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD4)) {
            // Tank sprite index 16. The highest tank index used is 21, so Assets.tankSprites needs
            // at least 22 entries.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[16],
                    Color.WHITE,
                    "Complete the 4th world",
                    id,
                    190, 200, 5);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD5)) {
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[12],
                    Color.WHITE,
                    "Complete the 5th world",
                    id,
                    198, ProjectileProperties.PlayerProjectile.Size.LEAF, 200, 6);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD6)) {
            // Color.YELLOW is the library constant, red 1, green 1, blue 0. It differs from
            // SkinColors.YELLOW, which is 247/255 ≈ 0.969, 238/255 ≈ 0.933, 0.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[6],
                    Color.YELLOW,
                    "Complete the 6th world",
                    id,
                    180, 200, 7);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[3],
                    Color.YELLOW,
                    "Complete the 6th world",
                    id,
                    181, 200, 7);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD7)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[18],
                    Color.WHITE,
                    "Complete the 7th world",
                    id,
                    221, 300, 8);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD8)) {
            // Pairs the plain tank-lines sprite at index 0 with IceAnimated.USER_DATA.
            // getAnimatedImage therefore replaces the static sprite with the ice TankLine
            // animation, and the white color is never applied.
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    Color.WHITE,
                    "Complete the 8th world",
                    id,
                    184, 300, 9, SkinUserData.IceAnimated.USER_DATA);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_WORLD9)) {
            // Rainbow skins pass SkinColors.WHITE, but getAnimatedImage never tints them: the
            // rainbow branch builds an AnimatedImage and skips setColor.
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    SkinColors.WHITE,
                    "Complete the 9th world",
                    id,
                    151, 300, 10, SkinUserData.RainbowAnimated.USER_DATA);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_100) || id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_200)
                || id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_300)) {
            // no skin for these achievements
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_400)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    SkinColors.CYAN,
                    "Kill 400 tanks overall",
                    id,
                    111, 100, 1);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_500)) {
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[0],
                    SkinColors.NEON_GREEN,
                    "Kill 500 tanks overall",
                    id,
                    127, 100, 3);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_600)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    SkinColors.PURPLE,
                    "Kill 600 tanks overall",
                    id,
                    122, 100, 4);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_700)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[6],
                    Color.WHITE,
                    "Kill 700 tanks overall",
                    id,
                    189, 200, 5);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_800)) {
            // OUTLINE and PIXELATED are not animation keys. For such skins getAnimatedImage
            // reaches its final else and tints the static first sprite.
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[5],
                    Color.WHITE,
                    "Kill 800 tanks overall",
                    id,
                    160, ProjectileProperties.PlayerProjectile.Size.SPRITE, 100, 11, SkinUserData.PIXELATED);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_1500)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[1],
                    Color.WHITE,
                    "Kill 1500 tanks overall",
                    id,
                    156, 100, 11);
                    skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_3000)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[5],
                    Color.WHITE,
                    "Kill 3000 tanks overall",
                    id,
                    163, 500, 20);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_6000)) {
            // KILLCOUNT_6000 grants a particle skin and a projectile skin under one id, so one
            // unlockSkin(String) call unlocks both.
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[4],
                    SkinColors.BLACK,
                    "Kill 6000 tanks overall",
                    id,
                    164, 500, 20);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[6],
                    Color.WHITE,
                    "Kill 6000 tanks overall",
                    id,
                    165, ProjectileProperties.PlayerProjectile.Size.SPRITE, 500, 20, SkinUserData.OUTLINE);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_10000)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[2],
                    Color.WHITE,
                    "Kill 10000 tanks overall",
                    id,
                    161, 500, 20);
            skins.add(s);
            // In this pair only the tank skin carries OUTLINE userData; the tank-lines skin before
            // it has none.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[8],
                    Color.WHITE,
                    "Kill 10000 tanks overall",
                    id,
                    162, 500, 20, SkinUserData.OUTLINE);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_7)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[0],
                    SkinColors.CYAN,
                    "Complete level 7",
                    id,
                    114, 100, 1);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_17)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[0],
                    SkinColors.ORANGE,
                    "Complete level 17",
                    id,
                    119, 100, 2);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_28)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    SkinColors.ORANGE,
                    "Complete level 28",
                    id,
                    117, 100, 2);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_35)) {
         s = new Skin(TYPE.BARREL,
                 Assets.tankBarrelSprite[0],
                 SkinColors.CYAN,
                 "Complete level 35",
                 id,
                 113, 100, 1);
         skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_56)) {
            // Projectile sprite index 0 with Size.SPRITE. The highest projectile index used in
            // this method is 15, so Assets.projectilePlayerSprites needs at least 16 entries.
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    SkinColors.NEON_GREEN,
                    "Complete level 56",
                    id,
                    130, ProjectileProperties.PlayerProjectile.Size.SPRITE, 100, 3);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_77)) {
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    SkinColors.ORANGE,
                    "Complete level 77",
                    id,
                    121, ProjectileProperties.PlayerProjectile.Size.SPRITE, 100, 2);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_84)) {
         s = new ParticleSkin(TYPE.PARTICLES,
                 Assets.particleProjectilePlayerSprites[0],
                 SkinColors.PURPLE,
                 "Complete level 84",
                 id,
                 125, 100, 4);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_105)) {
         s = new ProjectileSkin(TYPE.PROJECTILE,
                 Assets.projectilePlayerSprites[0],
                 SkinColors.PURPLE,
                 "Complete level 105",
                 id,
                 116, ProjectileProperties.PlayerProjectile.Size.SPRITE, 100, 4);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_112)) {
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[0],
                    SkinColors.CYAN,
                    "Complete level 112",
                    id,
                    112, 100, 1);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_126)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[0],
                    SkinColors.NEON_GREEN,
                    "Complete level 126",
                    id,
                    129, 100, 3);
            skins.add(s);
            // LEVEL_126 grants two skins of different types and colors under the same id, the
            // particle skin above and this barrel skin.
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[0],
                    SkinColors.PURPLE,
                    "Complete level 126",
                    id,
                    124, 100, 4);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_133)) {
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[0],
                    SkinColors.PURPLE,
                    "Complete level 133",
                    id,
                    123, 100, 4);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_156)) {
          s = new ProjectileSkin(TYPE.PROJECTILE,
                  Assets.projectilePlayerSprites[13],
                  Color.WHITE,
                  "Complete level 156",
                  id,
                  193, ProjectileProperties.PlayerProjectile.Size.METAL, 200, 5);
          skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_169)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[13],
                    Color.WHITE,
                    "Complete level 169",
                    id,
                    192, 200, 5);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_182)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[11],
                    Color.WHITE,
                    "Complete level 182",
                    id,
                    191, 200, 5);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_207)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[12],
                    Color.WHITE,
                    "Complete level 207",
                    id,
                    197, 200, 6);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_219)) {
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[15],
                    Color.WHITE,
                    "Complete level 219",
                    id,
                    195, 200, 6);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_230)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[10],
                    Color.WHITE,
                    "Complete level 230",
                    id,
                    196, 200, 6);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_246)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[3],
                    SkinColors.GOLD,
                    "Complete level 246",
                    id,
                    182, 200, 7);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_259)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[4],
                    SkinColors.WHITE,
                    "Complete level 259",
                    id,
                    179, 200, 7);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_268)) {
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[9],
                    Color.YELLOW,
                    "Complete level 268",
                    id,
                    183, ProjectileProperties.PlayerProjectile.Size.SPRITE, 200, 7);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_295)) {
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[13],
                    Color.WHITE,
                    "Complete level 295",
                    id,
                    219, 300, 8);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_310)) {
            // The Size argument varies per projectile skin: WHEAT_LEAF here, with LEAF, METAL,
            // ICICLE, DASH_ARROW, BALL, ARROW and MID_BLUE used elsewhere, and SPRITE for the
            // rest.
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[15],
                    Color.WHITE,
                    "Complete level 310",
                    id,
                    223, ProjectileProperties.PlayerProjectile.Size.WHEAT_LEAF, 300, 8);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_327)) {
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[21],
                    Color.WHITE,
                    "Complete level 327",
                    id,
                    220, 300, 8);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_347)) {
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[9],
                    Color.WHITE,
                    "Complete level 347",
                    id,
                    186, 300, 9);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_358)) {
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[11],
                    Color.WHITE,
                    "Complete level 358",
                    id,
                    187, 300, 9);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_370)) {
         // Ice animation has a case for TANK in getAnimatedImage. The ice switch covers only TANK
         // and TANKLINES, so an ice key on any other type would return the untinted static sprite.
         s = new Skin(TYPE.TANK,
                 Assets.tankSprites[14],
                 Color.WHITE,
                 "Complete level 370",
                 id,
                 185, 300, 9, SkinUserData.IceAnimated.USER_DATA);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_378)) {
         s = new ProjectileSkin(TYPE.PROJECTILE,
                 Assets.projectilePlayerSprites[11],
                 Color.WHITE,
                 "Complete level 378",
                 id,
                 188, ProjectileProperties.PlayerProjectile.Size.ICICLE, 300, 9);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_390)) {
        s = new ProjectileSkin(TYPE.PROJECTILE,
                Assets.projectilePlayerSprites[0],
                SkinColors.WHITE,
                "Complete level 390",
                id,
                155, ProjectileProperties.PlayerProjectile.Size.SPRITE, 300, 10, SkinUserData.RainbowAnimated.USER_DATA);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_405)) {
            // Both rainbow skins of LEVEL_405 have matching cases, BARREL and PARTICLES, in the
            // rainbow switch of getAnimatedImage.
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[0],
                    SkinColors.WHITE,
                    "Complete level 405",
                    id,
                    153, 300, 10, SkinUserData.RainbowAnimated.USER_DATA);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[0],
                    SkinColors.WHITE,
                    "Complete level 405",
                    id,
                    154, 300, 10, SkinUserData.RainbowAnimated.USER_DATA);
            skins.add(s);
        } else if (id.equals(GameServices.Achievements.ACHIEVEMENT_LEVEL_418)) {
            // This rainbow tank is LEVEL_418's own reward. Every skin appended after it in this
            // branch reuses the same id.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[0],
                    SkinColors.WHITE,
                    "Complete level 418",
                    id,
                    152, 300, 10, SkinUserData.RainbowAnimated.USER_DATA);
            skins.add(s);
            // From here to the end of the branch, every skin passes "IAPonly" where achievement
            // skins pass their requirement text, and every one keeps the LEVEL_418 id.
            // getSkins(Array) with that id returns all of them together with the rainbow tank.
            // unlockSkin(String) skips any skin whose unlockCriteria is "IAPonly", so such skins
            // change state only through unlockSkin(int).
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[9],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    131, 150, 12);
            skins.add(s);
            // Each block of five covers TANKLINES, TANK, BARREL, PARTICLES and PROJECTILE in that
            // order, with a shared last number from 12 to 19. Within a block the first numbers are
            // consecutive, drawn from the 131–150 and 199–218 ranges. The block ending in 14
            // (146–150) comes before the block ending in 15 (141–145).
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[1],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    132, 150, 12);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[15],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    133, 150, 12);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[10],
                    SkinColors.GREEN,
                    "IAPonly",
                    id,
                    134, 150, 12);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[8],
                    SkinColors.GREEN,
                    "IAPonly",
                    id,
                    135, ProjectileProperties.PlayerProjectile.Size.DASH_ARROW, 150, 12);
            skins.add(s);
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[10],
                    SkinColors.YELLOW,
                    "IAPonly",
                    id,
                    136, 150, 13);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[2],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    137, 150, 13);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[16],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    138, 150, 13);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[5],
                    SkinColors.YELLOW,
                    "IAPonly",
                    id,
                    139, 150, 13);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[1],
                    SkinColors.YELLOW,
                    "IAPonly",
                    id,
                    140, ProjectileProperties.PlayerProjectile.Size.BALL, 150, 13);
            skins.add(s);
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[12],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    146, 150, 14);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[12],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    147, 150, 14);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[7],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    148, 150, 14);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[7],
                    SkinColors.DARK_RED,
                    "IAPonly",
                    id,
                    149, 150, 14);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[2],
                    SkinColors.RED,
                    "IAPonly",
                    id,
                    150, ProjectileProperties.PlayerProjectile.Size.ARROW, 150, 14);
            skins.add(s);
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[11],
                    SkinColors.PINK,
                    "IAPonly",
                    id,
                    141, 150, 15);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[11],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    142, 150, 15);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[17],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    143, 150, 15);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[1],
                    SkinColors.PINK,
                    "IAPonly",
                    id,
                    144, 150, 15);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[10],
                    SkinColors.PINK,
                    "IAPonly",
                    id,
                    145, ProjectileProperties.PlayerProjectile.Size.SPRITE, 150, 15);
            skins.add(s);

            // skins for IAP

            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[7],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    199, 300, 16);
            skins.add(s);
            // MidOrangeAnimated is recognized only by getAnimatedImageTankTop. In getAnimatedImage
            // it matches no key, so this tank's first sprite comes back tinted with Color.WHITE.
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[17],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    200, 300, 16, SkinUserData.MidOrangeAnimated.USER_DATA);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[12],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    201, 300, 16);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[14],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    202, 300, 16);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[14],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    203, ProjectileProperties.PlayerProjectile.Size.SPRITE, 300, 16);
            skins.add(s);

            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[8],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    204, 300, 17);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[18],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    205, 300, 17);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[13],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    206, 300, 17);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[15],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    207, 300, 17);
            skins.add(s);
            // MidBlueAnimated has only a PROJECTILE case, which matches this skin.
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    208, ProjectileProperties.PlayerProjectile.Size.MID_BLUE, 300, 17, SkinUserData.MidBlueAnimated.USER_DATA);
            skins.add(s);

            // MidRed has cases for TANKLINES, BARREL and PROJECTILE. The tank (210) and particle
            // (212) skins of this block carry no userData, so getAnimatedImage returns their first
            // sprite untinted.
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    209, 300, 18, SkinUserData.MidRedAnimated.USER_DATA);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[19],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    210, 300, 18);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    211, 300, 18, SkinUserData.MidRedAnimated.USER_DATA);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[16],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    212, 300, 18);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    213, ProjectileProperties.PlayerProjectile.Size.SPRITE, 300, 18, SkinUserData.MidRedAnimated.USER_DATA);
            skins.add(s);

            // MidPurple has cases for PROJECTILE, TANK and TANKLINES. The barrel (216) and
            // particle (217) skins of this block carry no userData.
            s = new Skin(TYPE.TANKLINES,
                    Assets.tankLineSprites[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    214, 300, 19, SkinUserData.MidPurpleAnimated.USER_DATA);
            skins.add(s);
            s = new Skin(TYPE.TANK,
                    Assets.tankSprites[20],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    215, 300, 19, SkinUserData.MidPurpleAnimated.USER_DATA);
            skins.add(s);
            s = new Skin(TYPE.BARREL,
                    Assets.tankBarrelSprite[14],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    216, 300, 19);
            skins.add(s);
            s = new ParticleSkin(TYPE.PARTICLES,
                    Assets.particleProjectilePlayerSprites[17],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    217, 300, 19);
            skins.add(s);
            s = new ProjectileSkin(TYPE.PROJECTILE,
                    Assets.projectilePlayerSprites[0],
                    Color.WHITE,
                    "IAPonly",
                    id,
                    218, ProjectileProperties.PlayerProjectile.Size.SPRITE, 300, 19, SkinUserData.MidPurpleAnimated.USER_DATA);
            skins.add(s);
        }
        // The array is new on every call, and it is empty when the id reached no branch or an
        // empty one.
        return skins;
    }

    /**
     * Unlocks every skin whose achievementId equals the argument, except skins whose
     * unlockCriteria is "IAPonly" in any letter case. The purchased flag is left alone, skins
     * already unlocked stay unlocked, and an id that matches nothing changes nothing.
     */
    public static void unlockSkin(String achievementId) {
        for (Skin s : skinsArray) {
            if (s.achievementId.equals(achievementId) && !s.unlockCriteria.equalsIgnoreCase("IAPonly")) {
                s.locked = false;
            }
        }
    }

    /**
     * Marks every skin with this purchaseId as both unlocked and purchased. It does not stop at
     * the first match, so all duplicates are updated, and an unknown id changes nothing.
     */
    public static void unlockSkin(int purchaseId) {
        for (Skin s : skinsArray) {
            if (s.purchaseId == purchaseId) {
                s.locked = false;
                s.purchased = true;
            }
        }
    }

    /**
     * Collects the skins whose achievementId appears in ach, in skinsArray order. The nested loop
     * adds a skin once per matching entry, so an id repeated in ach adds that skin again, and an
     * empty ach returns an empty array. The cost is catalog size times ach size.
     */
    public static Array<Skin> getSkins(Array<String> ach) {
        Array<Skin> res = new Array<>(8);
        for (Skin s : skinsArray) {
            for (String id : ach) {
                if (s.achievementId.equals(id)) {
                    res.add(s);
                }
            }
        }
        return res;
    }

    /**
     * Scans the whole array without breaking, so if several skins share type and idx, the last one
     * in catalog order wins. Returns null when nothing matches, so callers must check for null.
     */
    public static Skin getSkin(TYPE type, int idx) {
        Skin s = null;
        for (Skin candidate : skinsArray) {
            if (candidate.type == type && candidate.idx == idx) s = candidate;
        }
        return s;
    }

    /**
     * Same scan as getSkin(TYPE, int): the last skin with this purchaseId wins, and the result is
     * null when none matches.
     */
    public static Skin getSkin(int purchaseId) {
        Skin s = null;
        for (Skin candidate : skinsArray) {
            if (candidate.purchaseId == purchaseId) s = candidate;
        }
        return s;
    }

    /**
     * Counts every skin of the type whether locked or not, so it is the size of the full category,
     * not the number owned.
     */
    public static int getNumSkins(TYPE type) {
        int c = 0;
        for (Skin s : skinsArray) {
            if (s.type == type) c++;
        }
        return c;
    }

    /**
     * Counts unlocked skins across all types. Right after buildSkinsArray this is at least 5,
     * because the defaults are unlocked there.
     */
    public static int getNumSkinsOwned() {
        int c = 0;
        for (Skin s : skinsArray) {
            if (!s.locked) c++;
        }
        return c;
    }

    /**
     * Returns a fresh array of the unlocked skins of one type, in catalog order. Adding to or
     * removing from it leaves skinsArray unchanged, but its elements are the same Skin objects, so
     * changing their fields changes the catalog.
     */
    public static Array<Skin> getSkinsOwned(TYPE type) {
        Array<Skin> skins = new Array<>();
        for (Skin s : skinsArray) {
            if (s.type == type && !s.locked) {
                skins.add(s);
            }
        }
        return skins;
    }

    /**
     * Starts from a static Image of sprite[0], so sprite must hold at least one element. It
     * replaces that image with an AnimatedImage when userData names an animation that has a case
     * for the skin's type. skin.color is applied only in the final else, which runs when userData
     * is set but names no animation, such as OUTLINE, PIXELATED or MidOrangeAnimated. With null
     * userData, or with an animation key whose switch lacks the type, the untinted static image is
     * returned.
     */
    public static Image getAnimatedImage(Skin skin) {

        Image img = new Image(skin.sprite[0]);

        if (skin.userData != null) {
            // Rainbow is the only key with a case for all five TYPE values.
            if (skin.userData.equals(SkinUserData.RainbowAnimated.USER_DATA)) {

                switch (skin.type) {
                    case TANK:
                        // Assets.manager.get needs the skin asset to be loaded already; libGDX's
                        // AssetManager throws for an asset that is not loaded. Each case passes
                        // the matching nested class's TEXTURE_NAME and
                        // TEXTURE_REGION_WIDTH/HEIGHT, then sets that class's FRAME_DURATION.
                        // Supporting another animated type therefore needs both a nested class and
                        // a new case.
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.RainbowAnimated.Tank.TEXTURE_NAME,
                                SkinUserData.RainbowAnimated.Tank.TEXTURE_REGION_WIDTH,
                                SkinUserData.RainbowAnimated.Tank.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.RainbowAnimated.Tank.FRAME_DURATION);
                        break;
                    case PROJECTILE:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.RainbowAnimated.Projectile.TEXTURE_NAME,
                                SkinUserData.RainbowAnimated.Projectile.TEXTURE_REGION_WIDTH,
                                SkinUserData.RainbowAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.RainbowAnimated.Projectile.FRAME_DURATION);
                        break;
                    case TANKLINES:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.RainbowAnimated.TankLine.TEXTURE_NAME,
                                SkinUserData.RainbowAnimated.TankLine.TEXTURE_REGION_WIDTH,
                                SkinUserData.RainbowAnimated.TankLine.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.RainbowAnimated.TankLine.FRAME_DURATION);
                        break;
                    case BARREL:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.RainbowAnimated.Barrel.TEXTURE_NAME,
                                SkinUserData.RainbowAnimated.Barrel.TEXTURE_REGION_WIDTH,
                                SkinUserData.RainbowAnimated.Barrel.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.RainbowAnimated.Barrel.FRAME_DURATION);
                        break;
                    case PARTICLES:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.RainbowAnimated.Particle.TEXTURE_NAME,
                                SkinUserData.RainbowAnimated.Particle.TEXTURE_REGION_WIDTH,
                                SkinUserData.RainbowAnimated.Particle.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.RainbowAnimated.Particle.FRAME_DURATION);
                        break;
                }
            } else if (skin.userData.equals(SkinUserData.IceAnimated.USER_DATA)) {

                // The ice switch covers only TANK and TANKLINES; any other type keeps the untinted
                // static sprite.
                switch (skin.type) {
                    case TANK:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.IceAnimated.Tank.TEXTURE_NAME,
                                SkinUserData.IceAnimated.Tank.TEXTURE_REGION_WIDTH,
                                SkinUserData.IceAnimated.Tank.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.IceAnimated.Tank.FRAME_DURATION);
                        break;
                    case TANKLINES:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.IceAnimated.TankLine.TEXTURE_NAME,
                                SkinUserData.IceAnimated.TankLine.TEXTURE_REGION_WIDTH,
                                SkinUserData.IceAnimated.TankLine.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.IceAnimated.TankLine.FRAME_DURATION);
                        break;
                }
            } else if (skin.userData.equals(SkinUserData.MidBlueAnimated.USER_DATA)) {
                // Only PROJECTILE is handled for MidBlue.
                switch (skin.type) {
                    case PROJECTILE:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidBlueAnimated.Projectile.TEXTURE_NAME,
                                SkinUserData.MidBlueAnimated.Projectile.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidBlueAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidBlueAnimated.Projectile.FRAME_DURATION);
                        break;
                }
            } else if (skin.userData.equals(SkinUserData.MidRedAnimated.USER_DATA)) {

                switch (skin.type) {
                    case TANKLINES:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidRedAnimated.TankLine.TEXTURE_NAME,
                                SkinUserData.MidRedAnimated.TankLine.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidRedAnimated.TankLine.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidRedAnimated.TankLine.FRAME_DURATION);
                        break;
                    // Only this MidRed case sets LOOP_PINGPONG, which libGDX plays forward and
                    // then backward. The tank-lines and projectile cases keep AnimatedImage's
                    // default play mode.
                    case BARREL:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidRedAnimated.Barrel.TEXTURE_NAME,
                                SkinUserData.MidRedAnimated.Barrel.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidRedAnimated.Barrel.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidRedAnimated.Barrel.FRAME_DURATION);
                        ((AnimatedImage) img).setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                        break;
                    case PROJECTILE:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidRedAnimated.Projectile.TEXTURE_NAME,
                                SkinUserData.MidRedAnimated.Projectile.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidRedAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidRedAnimated.Projectile.FRAME_DURATION);
                        break;
                }
            } else if (skin.userData.equals(SkinUserData.MidPurpleAnimated.USER_DATA)) {
                switch (skin.type) {
                    case PROJECTILE:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_NAME,
                                SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidPurpleAnimated.Projectile.FRAME_DURATION);
                        break;
                    // In the MidPurple switch the tank and tank-lines cases play ping-pong; the
                    // projectile case above does not.
                    case TANK:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidPurpleAnimated.Tank.TEXTURE_NAME,
                                SkinUserData.MidPurpleAnimated.Tank.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidPurpleAnimated.Tank.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidPurpleAnimated.Tank.FRAME_DURATION);
                        ((AnimatedImage) img).setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                        break;
                    case TANKLINES:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_NAME,
                                SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidPurpleAnimated.TankLine.FRAME_DURATION);
                        ((AnimatedImage) img).setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                        break;
                }
            } else {
                // Reached only when userData is non-null and equals none of the four animation
                // keys.
                img.setColor(skin.color);
            }
        }

        return img;
    }

    /**
     * Same pattern for the tank top, but it starts from sprite[2], so the sprite array needs at
     * least three entries. Only a TANK skin with MidOrangeAnimated becomes animated, in ping-pong
     * mode. Any other non-null userData tints the static sprite, and null userData returns it
     * untinted.
     */
    public static Image getAnimatedImageTankTop(Skin skin) {
        Image img = new Image(skin.sprite[2]);

        if (skin.userData != null) {
            if (skin.userData.equals(SkinUserData.MidOrangeAnimated.USER_DATA)) {
                switch (skin.type) {
                    case TANK:
                        img = new AnimatedImage(Assets.manager.get(Assets.skin),
                                SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_NAME,
                                SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_REGION_WIDTH,
                                SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_REGION_HEIGHT);
                        ((AnimatedImage) img).setFrameDuration(SkinUserData.MidOrangeAnimated.TankTop.FRAME_DURATION);
                        ((AnimatedImage) img).setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                        break;
                }
            } else {
                img.setColor(skin.color);
            }
        }

        return img;
    }

    // helper class for userData directions
    public abstract static class SkinUserData {

        /**
         * Marker strings compared by equals in the image builders. Neither has an animation
         * branch, so both only steer a skin to the tint path.
         */
        public static final String OUTLINE = "outline";

        public static final String PIXELATED = "pixelated";

        /**
         * Groups the rainbow key with one nested class of frame constants per TYPE value, matching
         * the five rainbow cases in getAnimatedImage.
         */
        public abstract static class RainbowAnimated {

            public static final String USER_DATA = "rainbowAnimated";

            /**
             * Five RGBA rows whose channels are divided by 255 to fall in 0..1. For example, the
             * first row is 149/255 ≈ 0.584, 12/255 ≈ 0.047, 255/255 = 1, with alpha 1.
             */
            public static final float[][] COLORS = new float[][]{
                    {149f / 255f, 12f / 255f, 255f / 255f, 1f},
                    {255f / 255f, 0f / 255f, 0f / 255f, 1f},
                    {0f / 255f, 255f / 255f, 0f / 255f, 1f},
                    {0f / 255f, 38f / 255f, 255f / 255f, 1f},
                    {255f / 255f, 246f / 255f, 0f / 255f, 1f}
            };

            /**
             * Frame size and timing used by the rainbow TANK case. The 257 by 244 size is repeated
             * in IceAnimated.Tank and MidPurpleAnimated.Tank, so a change to one tank frame size
             * may need the others checked.
             */
            public abstract static class Tank {

                public static final int TEXTURE_REGION_WIDTH = 257;
                public static final int TEXTURE_REGION_HEIGHT = 244;
                public static final String TEXTURE_NAME = "tankRainbowAnimated";
                public static final float FRAME_DURATION = 0.1f;
            }

            public abstract static class Barrel {

                public static final int TEXTURE_REGION_WIDTH = 152;
                public static final int TEXTURE_REGION_HEIGHT = 400;
                public static final String TEXTURE_NAME = "barrelRainbowAnimated";
                public static final float FRAME_DURATION = 0.11f;
            }

            /**
             * The 192 by 21 size appears in every TankLine class here: rainbow, ice, MidRed and
             * MidPurple.
             */
            public abstract static class TankLine {

                public static final int TEXTURE_REGION_WIDTH = 192;
                public static final int TEXTURE_REGION_HEIGHT = 21;
                public static final String TEXTURE_NAME = "tankLineRainbowAnimated";
                public static final float FRAME_DURATION = 0.1f;
            }

            /**
             * Projectile frame sizes differ per animation: 147×250 here, 94×250 for MidBlue,
             * 145×269 for MidRed and 150×231 for MidPurple.
             */
            public abstract static class Projectile {

                public static final int TEXTURE_REGION_WIDTH = 147;
                public static final int TEXTURE_REGION_HEIGHT = 250;
                public static final String TEXTURE_NAME = "projectileRainbowAnimated";
                public static final float FRAME_DURATION = 0.09f;
            }

            public abstract static class Particle {

                public static final int TEXTURE_REGION_WIDTH = 100;
                public static final int TEXTURE_REGION_HEIGHT = 100;
                public static final String TEXTURE_NAME = "particleRainbowAnimated";
                public static final float FRAME_DURATION = 0.1f;
            }
        }

        /**
         * Ice defines constants only for Tank and TankLine, matching the two cases of the ice
         * switch.
         */
        public abstract static class IceAnimated {

            public static final String USER_DATA = "iceAnimated";

            public abstract static class Tank {

                public static final int TEXTURE_REGION_WIDTH = 257;
                public static final int TEXTURE_REGION_HEIGHT = 244;
                public static final String TEXTURE_NAME = "tankIceAnimated";
                public static final float FRAME_DURATION = 0.5f;
            }

            public abstract static class TankLine {

                public static final int TEXTURE_REGION_WIDTH = 192;
                public static final int TEXTURE_REGION_HEIGHT = 21;
                public static final String TEXTURE_NAME = "tankLineIceAnimated";
                public static final float FRAME_DURATION = 0.2f;
            }
        }

        /**
         * Holds only projectile constants; getAnimatedImage reads them in its single MidBlue case.
         */
        public abstract static class MidBlueAnimated {

            public static final String USER_DATA = "midBlueAnimated";

            public abstract static class Projectile {

                public static final int TEXTURE_REGION_WIDTH = 94;
                public static final int TEXTURE_REGION_HEIGHT = 250;
                public static final String TEXTURE_NAME = "midBlueProjectileAnimated";
                public static final float FRAME_DURATION = 0.25f;
            }
        }

        /**
         * Its three nested classes line up one to one with the three cases of the MidRed switch.
         */
        public abstract static class MidRedAnimated {

            public static final String USER_DATA = "midRedAnimated";

            public abstract static class TankLine {

                public static final int TEXTURE_REGION_WIDTH = 192;
                public static final int TEXTURE_REGION_HEIGHT = 21;
                public static final String TEXTURE_NAME = "tankLineMidRedAnimated";
                public static final float FRAME_DURATION = 0.2f;
            }

            public abstract static class Barrel {

                public static final int TEXTURE_REGION_WIDTH = 140;
                public static final int TEXTURE_REGION_HEIGHT = 524;
                public static final String TEXTURE_NAME = "tankBarrelMidRedAnimated";
                /**
                 * 0.05 is the shortest FRAME_DURATION here and is shared with
                 * MidPurpleAnimated.Tank; both cases also use ping-pong play.
                 */
                public static final float FRAME_DURATION = 0.05f;
            }

            public abstract static class Projectile {

                public static final int TEXTURE_REGION_WIDTH = 145;
                public static final int TEXTURE_REGION_HEIGHT = 269;
                public static final String TEXTURE_NAME = "midRedProjectileAnimated";
                public static final float FRAME_DURATION = 0.4f;
            }
        }

        /**
         * Its three nested classes match the PROJECTILE, TANK and TANKLINES cases of the MidPurple
         * switch.
         */
        public abstract static class MidPurpleAnimated {

            public static final String USER_DATA = "midPurpleAnimated";

            public abstract static class Projectile {

                public static final int TEXTURE_REGION_WIDTH = 150;
                public static final int TEXTURE_REGION_HEIGHT = 231;
                public static final String TEXTURE_NAME = "midPurpleProjectileAnimated";
                public static final float FRAME_DURATION = 0.3f;
            }

            public abstract static class Tank {

                public static final int TEXTURE_REGION_WIDTH = 257;
                public static final int TEXTURE_REGION_HEIGHT = 244;
                public static final String TEXTURE_NAME = "tankMidPurpleAnimated";
                public static final float FRAME_DURATION = 0.05f;
            }

            public abstract static class TankLine {

                public static final int TEXTURE_REGION_WIDTH = 192;
                public static final int TEXTURE_REGION_HEIGHT = 21;
                public static final String TEXTURE_NAME = "tankLineMidPurpleAnimated";
                public static final float FRAME_DURATION = 0.07f;
            }
        }

        /**
         * Used only by getAnimatedImageTankTop, which is the only place its USER_DATA is compared.
         */
        public abstract static class MidOrangeAnimated {

            public static final String USER_DATA = "midOrangeAnimated";

            /**
             * 130 by 135 frames for the tank top, read only in the TANK case of
             * getAnimatedImageTankTop.
             */
            public abstract static class TankTop {

                public static final int TEXTURE_REGION_WIDTH = 130;
                public static final int TEXTURE_REGION_HEIGHT = 135;
                public static final String TEXTURE_NAME = "midOrangeTankTopAnimated";
                public static final float FRAME_DURATION = 0.1f;
            }
        }
    }

    // custom skin colors

    private abstract static class SkinColors {

        /**
         * Private palette reachable only inside Skins, with channels written as n/255. For
         * example, BLUE is 30/255 ≈ 0.118, 167/255 ≈ 0.655, 225/255 ≈ 0.882, with alpha 1.
         */
        public static final Color BLUE = new Color(30f / 255f, 167f / 255f, 225f / 255f, 1f);

        public static final Color GREEN = new Color(51f / 255f, 91f / 255f, 51f / 255f, 1f);

        /**
         * The int constructor reads RGBA8888. 0x39ff14ff gives red 0x39 = 57, green 0xff = 255,
         * blue 0x14 = 20 and alpha 255, each divided by 255.
         */
        public static final Color NEON_GREEN = new Color(0x39ff14ff);
        /**
         * Full red plus full blue gives magenta; PINK is used for tank lines, particles and
         * projectiles.
         */
        public static final Color PINK = new Color(1f, 0f, 1f, 1f);
        public static final Color RED = new Color(240f / 255f, 12f / 255f, 25f / 255f, 1f);
        public static final Color YELLOW = new Color(247f / 255f, 238f / 255f, 0f / 255f, 1f);
        public static final Color DARK_RED = new Color(132f / 255f, 12f / 255f, 0f / 255f, 1f);
        /**
         * Decoded the same way as NEON_GREEN: red 0x70 = 112, green 0x21 = 33, blue 0x70 = 112,
         * fully opaque.
         */
        public static final Color PURPLE = new Color(0x702170ff);

        /**
         * A separate instance with the same values as the library's Color.WHITE. getSkins uses
         * both, so comparing colors by reference would treat them as different.
         */
        public static final Color WHITE = new Color(1f, 1f, 1f ,1f);
        public static final Color BLACK = new Color(0f, 0f, 0f ,1f);
        /**
         * Assigned by reference, so this is the library's shared Color.CYAN object. Setting its
         * fields would change Color.CYAN everywhere.
         */
        public static final Color CYAN = Color.CYAN;

        /**
         * Also the library's shared object, so the same rule applies to Color.ORANGE.
         */
        public static final Color ORANGE = Color.ORANGE;

        /**
         * RGBA8888 again: red 0xd6 = 214, green 0xa0 = 160, blue 0, alpha 255.
         */
        public static final Color GOLD = new Color(0xd6a000ff);
    }
}
