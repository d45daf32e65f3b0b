/*
 * Keeps static, process-wide state for unlocked achievements and purchased skins, and turns game
 * progress into achievement, event and leaderboard id strings. Every achievement unlock goes
 * through unlockAchievement, which checks the local list, forwards the id to
 * MyGame.googleServices, records it and asks Skins to unlock any skin tied to that id. The
 * kill-count, world and level helpers only choose which ids to pass to it. Purchase data arrives
 * as raw bytes: the bytes are read as four-byte big-endian skin ids for Skins, and the raw bytes
 * are also appended to unlockedPurchasedIds.
 */
package com.aldaren.minitanks.google;

import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.storage.Skin;
import com.aldaren.minitanks.storage.Skins;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Holds only static members, so the state below is shared by every caller in the process.
 */
public abstract class GameServices {
    /**
     * Achievement id constants; each is passed to unlockAchievement, which also hands the same
     * string to Skins.unlockSkin(String).
     */
    public abstract static class Achievements {
        public static final String ACHIEVEMENT_KILLCOUNT_100 = "CgkIz97s7IICEAIQEQ";
        public static final String ACHIEVEMENT_KILLCOUNT_200 = "CgkIz97s7IICEAIQBw";
        public static final String ACHIEVEMENT_KILLCOUNT_300 = "CgkIz97s7IICEAIQCw";
        public static final String ACHIEVEMENT_KILLCOUNT_400 = "CgkIz97s7IICEAIQDA";
        public static final String ACHIEVEMENT_KILLCOUNT_500 = "CgkIz97s7IICEAIQDQ";
        public static final String ACHIEVEMENT_KILLCOUNT_600 = "CgkIz97s7IICEAIQDg";
        public static final String ACHIEVEMENT_KILLCOUNT_700 = "CgkIz97s7IICEAIQDw";
        public static final String ACHIEVEMENT_KILLCOUNT_800 = "CgkIz97s7IICEAIQEA";
        public static final String ACHIEVEMENT_KILLCOUNT_1500 = "CgkIz97s7IICEAIQFQ";
        public static final String ACHIEVEMENT_KILLCOUNT_3000 = "CgkIz97s7IICEAIQFg";
        public static final String ACHIEVEMENT_KILLCOUNT_6000 = "CgkIz97s7IICEAIQFw";
        public static final String ACHIEVEMENT_KILLCOUNT_10000 = "CgkIz97s7IICEAIQGA";
        public static final String ACHIEVEMENT_STANDSTILL = "CgkIz97s7IICEAIQGQ";
        public static final String ACHIEVEMENT_CLOSE_ENCOUNTER = "CgkIz97s7IICEAIQGg";
        public static final String ACHIEVEMENT_SUICIDE = "CgkIz97s7IICEAIQAQ";
        public static final String ACHIEVEMENT_FINISH_FIRST_LEVEL = "CgkIz97s7IICEAIQAg";
        public static final String ACHIEVEMENT_EASTER_EGG = "CgkIz97s7IICEAIQEw";
        public static final String ACHIEVEMENT_WORLD1 = "CgkIz97s7IICEAIQEg";
        public static final String ACHIEVEMENT_WORLD2 = "CgkIz97s7IICEAIQBA";
        public static final String ACHIEVEMENT_WORLD3 = "CgkIz97s7IICEAIQBQ";
        public static final String ACHIEVEMENT_WORLD4 = "CgkIz97s7IICEAIQBg";
        public static final String ACHIEVEMENT_WORLD5 = "CgkIz97s7IICEAIQGw";
        public static final String ACHIEVEMENT_WORLD6 = "CgkIz97s7IICEAIQHA";
        public static final String ACHIEVEMENT_WORLD7 = "CgkIz97s7IICEAIQHQ";
        public static final String ACHIEVEMENT_WORLD8 = "CgkIz97s7IICEAIQHg";
        public static final String ACHIEVEMENT_WORLD9 = "CgkIz97s7IICEAIQHw";
        public static final String ACHIEVEMENT_LEVEL_17 = "CgkIz97s7IICEAIQXQ";
        public static final String ACHIEVEMENT_LEVEL_28 = "CgkIz97s7IICEAIQOQ";
        public static final String ACHIEVEMENT_LEVEL_35 = "CgkIz97s7IICEAIQOg";
        public static final String ACHIEVEMENT_LEVEL_56 = "CgkIz97s7IICEAIQPQ";
        public static final String ACHIEVEMENT_LEVEL_77 = "CgkIz97s7IICEAIQQA";
        public static final String ACHIEVEMENT_LEVEL_84 = "CgkIz97s7IICEAIQQQ";
        public static final String ACHIEVEMENT_LEVEL_105 = "CgkIz97s7IICEAIQRA";
        public static final String ACHIEVEMENT_LEVEL_112 = "CgkIz97s7IICEAIQRQ";
        public static final String ACHIEVEMENT_LEVEL_126 = "CgkIz97s7IICEAIQRw";
        public static final String ACHIEVEMENT_LEVEL_133 = "CgkIz97s7IICEAIQSA";
        public static final String ACHIEVEMENT_LEVEL_156 = "CgkIz97s7IICEAIQSg";
        public static final String ACHIEVEMENT_LEVEL_169 = "CgkIz97s7IICEAIQSw";
        public static final String ACHIEVEMENT_LEVEL_182 = "CgkIz97s7IICEAIQTA";
        public static final String ACHIEVEMENT_LEVEL_207 = "CgkIz97s7IICEAIQTQ";
        public static final String ACHIEVEMENT_LEVEL_219 = "CgkIz97s7IICEAIQTg";
        public static final String ACHIEVEMENT_LEVEL_230 = "CgkIz97s7IICEAIQTw";
        public static final String ACHIEVEMENT_LEVEL_246 = "CgkIz97s7IICEAIQUA";
        public static final String ACHIEVEMENT_LEVEL_259 = "CgkIz97s7IICEAIQUQ";
        public static final String ACHIEVEMENT_LEVEL_268 = "CgkIz97s7IICEAIQUg";
        public static final String ACHIEVEMENT_LEVEL_295 = "CgkIz97s7IICEAIQUw";
        public static final String ACHIEVEMENT_LEVEL_310 = "CgkIz97s7IICEAIQVA";
        public static final String ACHIEVEMENT_LEVEL_327 = "CgkIz97s7IICEAIQVQ";
        public static final String ACHIEVEMENT_LEVEL_347 = "CgkIz97s7IICEAIQVg";
        public static final String ACHIEVEMENT_LEVEL_358 = "CgkIz97s7IICEAIQVw";
        public static final String ACHIEVEMENT_LEVEL_370 = "CgkIz97s7IICEAIQWA";
        public static final String ACHIEVEMENT_LEVEL_378 = "CgkIz97s7IICEAIQWQ";
        public static final String ACHIEVEMENT_LEVEL_390 = "CgkIz97s7IICEAIQWg";
        public static final String ACHIEVEMENT_LEVEL_405 = "CgkIz97s7IICEAIQWw";
        public static final String ACHIEVEMENT_LEVEL_418 = "CgkIz97s7IICEAIQXA";
        public static final String ACHIEVEMENT_LEVEL_7 = "CgkIz97s7IICEAIQNg";

        public static final String ACHIEVEMENT_BUSH_SHELTER = "CgkIz97s7IICEAIQKg";
        public static final String ACHIEVEMENT_WHEAT_SHELTER = "CgkIz97s7IICEAIQKw";
        public static final String ACHIEVEMENT_BOMBARDMENT = "CgkIz97s7IICEAIQLQ";
        public static final String ACHIEVEMENT_NO_BULLET = "CgkIz97s7IICEAIQIA";
    }

    /**
     * Event id strings, plus a lookup from a skin id to the purchase event for its skin type.
     */
    public abstract static class Events {
        public static final String BARREL_SKIN_PURCHASED = "CgkIz97s7IICEAIQMg";
        public static final String TANKLINES_SKIN_PURCHASED = "CgkIz97s7IICEAIQMA";
        public static final String TANK_SKIN_PURCHASED = "CgkIz97s7IICEAIQMQ";
        public static final String GOLD_COINS_SPENT = "CgkIz97s7IICEAIQIQ";
        public static final String GOLD_COINS_BOUGHT_XS = "CgkIz97s7IICEAIQIg";
        public static final String GOLD_COINS_BOUGHT_S = "CgkIz97s7IICEAIQIw";
        public static final String GOLD_COINS_BOUGHT_M = "CgkIz97s7IICEAIQJA";
        public static final String GOLD_COINS_BOUGHT_L = "CgkIz97s7IICEAIQJQ";
        public static final String LEVEL_COMPLETED = "CgkIz97s7IICEAIQJw";
        public static final String LEVEL_FAILED = "CgkIz97s7IICEAIQKA";
        public static final String REWARDED_AD_WATCHED = "CgkIz97s7IICEAIQNQ";
        public static final String PARTICLES_SKIN_PURCHASED = "CgkIz97s7IICEAIQMw";
        public static final String PROJECTILE_SKIN_PURCHASED = "CgkIz97s7IICEAIQNA";
        public static final String NO_ADS_BOUGHT = "CgkIz97s7IICEAIQLw";

        /**
         * Looks the skin up through Skins and maps its type to one of five purchase constants. For
         * example, an id whose skin has type BARREL returns BARREL_SKIN_PURCHASED. An id with no
         * skin (null from Skins.getSkin) or a type outside the five cases falls through to the
         * final return of an empty string.
         */
        public static String getSkinPurchaseEventType(int id) {
            Skin skin = Skins.getSkin(id);
            if (skin != null)
                switch (skin.type) {
                    case TANKLINES:
                        return TANKLINES_SKIN_PURCHASED;
                    case TANK:
                        return TANK_SKIN_PURCHASED;
                    case BARREL:
                        return BARREL_SKIN_PURCHASED;
                    case PARTICLES:
                        return PARTICLES_SKIN_PURCHASED;
                    case PROJECTILE:
                        return PROJECTILE_SKIN_PURCHASED;
                    default:
                        break;
                }
            return "";
        }
    }

    /**
     * Leaderboard id strings; nothing in this class submits to them.
     */
    public abstract static class Leaderboards {
        public static final String LEADERBOARD_TANK_KILL_COUNT = "CgkIz97s7IICEAIQAA";
        public static final String LEADERBOARD_LEVELS_COMPLETED = "CgkIz97s7IICEAIQCg";
    }

    /**
     * Achievement ids recorded this run; the 64 is only an initial capacity, and the array grows
     * past it.
     */
    public static Array<String> unlockedAchievementIds = new Array<>(64);
    /**
     * Ordered array of raw purchase bytes, not decoded ids: each four-byte group written by the
     * methods below stands for one skin id. The 512 is an initial capacity.
     */
    public static Array<Byte> unlockedPurchasedIds = new Array<>(true, 512);
    /**
     * Static field, so a single coin balance is shared process-wide; this class neither reads nor
     * writes it.
     */
    public static int inGameCoinBalance;

    /**
     * Static flag shared process-wide; this class neither reads nor sets it.
     */
    public static boolean noAds;

    /**
     * Appends the incoming ids to any already held, so calling it twice leaves repeated entries.
     * The loop then walks the whole combined list, not just the new ids, and passes each to
     * Skins.unlockSkin. Unlike unlockAchievement, it does not forward anything to
     * MyGame.googleServices.
     */
    public static void setUnlockedAchievements(Array<String> achievements) {
        unlockedAchievementIds.addAll(achievements);
        for (String achievement : unlockedAchievementIds) {
            Skins.unlockSkin(achievement);
        }
    }

    /**
     * contains with false compares by equals rather than identity, so an equal string built
     * elsewhere still counts as unlocked. That check makes the platform call, the list add and the
     * skin unlock happen at most once per id in this list. The remote call comes first, so if it
     * throws, the id is not recorded and a later call tries again.
     */
    public static void unlockAchievement(String id) {
        if (!unlockedAchievementIds.contains(id, false)) {
            MyGame.googleServices.unlockAchievement(id);
            unlockedAchievementIds.add(id);
            Skins.unlockSkin(id);
        }
    }

    // The data holds big-endian ints, each one a purchased skin id.
    public static void setUnlockedPurchaseIds(byte[] data) {
        // Null and zero-length input both return before anything is recorded.
        if (data == null) return;
        if (data.length == 0) return;
        // asIntBuffer views the bytes as whole ints, so a length that is not a multiple of four
        // drops the trailing bytes from the decoded ids. For example, bytes 00 00 00 05 00 00 01
        // 02 give ids 5 and 258, while a ten-byte array yields two ids and ignores its last two
        // bytes.
        IntBuffer intBuf =
                ByteBuffer.wrap(data)
                        .order(ByteOrder.BIG_ENDIAN)
                        .asIntBuffer();
        // remaining() is the count of whole ints, data.length / 4, so the array is sized to
        // exactly what the buffer can supply.
        final int[] ids = new int[intBuf.remaining()];
        intBuf.get(ids);
        for (int id : ids)
            Skins.unlockSkin(id);
        // Every byte is stored, including any trailing bytes that formed no id, so this list and
        // the decoded ids can differ in length.
        for (byte b : data)
            unlockedPurchasedIds.add(b);
    }

    /**
     * Handles a single purchase: only the first four bytes are decoded, and any bytes after them
     * are stored but produce no extra id.
     */
    public static void unlockSkin(byte[] data) {
        if (data == null) return;
        if (data.length == 0) return;
        // A fresh ByteBuffer is big-endian by default, which matches the order
        // setUnlockedPurchaseIds sets explicitly. With fewer than four bytes, getInt throws
        // BufferUnderflowException before any byte is stored.
        int id = ByteBuffer.wrap(data).getInt();
        // The bytes are stored before the skin is unlocked, so the stored list already holds the
        // purchase if Skins.unlockSkin throws.
        for (byte b : data)
            unlockedPurchasedIds.add(b);
        Skins.unlockSkin(id);
    }

    /**
     * The else-if chain unlocks only the highest threshold reached, not every lower one. For
     * example, 750 kills unlock only the 700 achievement, and 12000 unlock only the 10000 one.
     * Below 100 nothing is unlocked. Lower tiers are unlocked only by calls made while the count
     * sat in their own range.
     */
    public static void unlockKillCountAchievement(int killCount) {
        if (killCount >= 10000)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_10000);
        else if (killCount >= 6000)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_6000);
        else if (killCount >= 3000)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_3000);
        else if (killCount >= 1500)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_1500);
        else if (killCount >= 800)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_800);
        else if (killCount >= 700)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_700);
        else if (killCount >= 600)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_600);
        else if (killCount >= 500)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_500);
        else if (killCount >= 400)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_400);
        else if (killCount >= 300)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_300);
        else if (killCount >= 200)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_KILLCOUNT_200);
        else if (killCount >= 100) unlockAchievement(Achievements.ACHIEVEMENT_KILLCOUNT_100);
    }

    /**
     * Independent ifs unlock every world whose threshold is reached; the thresholds step by 48.
     * For example, level 100 passes 48 and 96, so WORLD1 and WORLD2 are both requested. Repeated
     * calls re-send nothing, because unlockAchievement skips ids it has already recorded.
     */
    public static void unlockCompleteWorldAchievement(int currentLevel) {
        if (currentLevel >= 48)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD1);
        if (currentLevel >= 96)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD2);
        if (currentLevel >= 144)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD3);
        if (currentLevel >= 192)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD4);
        if (currentLevel >= 240)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD5);
        if (currentLevel >= 288)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD6);
        if (currentLevel >= 336)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD7);
        if (currentLevel >= 384)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD8);
        if (currentLevel >= 432)
            unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WORLD9);
    }

    public static void unlockCompleteLevelAchievement(int currentLevel) {
        // Matches exact levels only, so passing a level, such as going from 7 to 8 without calling
        // at 7, unlocks nothing. ACHIEVEMENT_LEVEL_7 is the one constant declared out of order,
        // but the switch still covers it.
        switch (currentLevel) {
            case 7:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_7);
                break;
            case 17:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_17);
                break;
            case 28:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_28);
                break;
            case 35:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_35);
                break;
            case 56:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_56);
                break;
            case 77:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_77);
                break;
            case 84:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_84);
                break;
            case 105:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_105);
                break;
            case 112:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_112);
                break;
            case 126:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_126);
                break;
            case 133:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_133);
                break;
            case 156:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_156);
                break;
            case 169:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_169);
                break;
            case 182:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_182);
                break;
            case 207:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_207);
                break;
            case 219:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_219);
                break;
            case 230:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_230);
                break;
            case 246:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_246);
                break;
            case 259:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_259);
                break;
            case 268:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_268);
                break;
            case 295:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_295);
                break;
            case 310:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_310);
                break;
            case 327:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_327);
                break;
            case 347:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_347);
                break;
            case 358:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_358);
                break;
            case 370:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_370);
                break;
            case 378:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_378);
                break;
            case 390:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_390);
                break;
            case 405:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_405);
                break;
            case 418:
                unlockAchievement(GameServices.Achievements.ACHIEVEMENT_LEVEL_418);
                break;
            // Any level without its own achievement leaves all state unchanged.
            default:
                break;
        }
    }
}
