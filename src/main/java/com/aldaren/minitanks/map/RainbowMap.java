/*
 * Map variant whose rainbow background tiles change color and whose rainbow tanks follow
 * color-changer artifacts. Each frame the artifact pass recolors tanks and removes expired
 * changers, and the background pass picks one mode: while the player touches a changer every free
 * rainbow tile takes its color; otherwise tiles get random colors every two seconds. A red zone,
 * kept as "x.y" keys, stays red and grows toward the player's red gas percentage.
 */
package com.aldaren.minitanks.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.mapobjects.artifact.Artifact;
import com.aldaren.minitanks.entities.mapobjects.artifact.ColorChanger;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.enemies.RainbowTank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Arrays;
import java.util.Random;

/**
 * map with color changing rainbow background tiles and rainbow tanks
 */
public class RainbowMap extends Map {
    /**
     * Seconds between random recolors; at 60 frames per second that is about 120 frames.
     */
    private static final float UPDATE_BACKGROUND_RAINBOW_TILES_TIMER = 2.0f;

    /**
     * Tile ids treated as rainbow tiles; index 0 is used for yellow, 1 for green and 5 for red.
     */
    private static final Integer[] RAINBOW_TILESET_INDICES = {4, 15, 26, 37, 69, 80};

    private float updateBackgroundRainbowTilesTimer;
    /**
     * Counted once in the constructor and used as the divisor for the red-zone percentage.
     */
    private int numTotalRainbowTiles;

    /**
     * Red-zone cells as "x.y" strings; entries are only added, and every recolor pass skips them.
     */
    private final Array<String> staticRainbowTileIndices = new Array<>(128);
    /**
     * Column and row numbers that are shuffled to visit cells in random order when the red zone
     * grows.
     */
    private final Array<Integer> mapIndicesX = new Array<>(WIDTH);
    private final Array<Integer> mapIndicesY;
    private ShaderProgram shaderVignette;

    public RainbowMap(TiledMap tiledMap, int level, PlayScreen screen) {
        super(tiledMap, level, screen);

        for (int x = 0; x < WIDTH; x++)
            mapIndicesX.add(x);

        mapIndicesY = new Array<>(HEIGHT);
        for (int y = 0; y < HEIGHT; y++)
            mapIndicesY.add(y);

        countRainbowTiles();

        // The vignette shader gets its resolution uniform here and again on every render.
        shaderVignette = new ShaderProgram(Assets.shaderDefaultVertex, Assets.shaderVignetteFragment);
        shaderVignette.bind();
        shaderVignette.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        ShaderProgram.pedantic = false;
    }

    private void countRainbowTiles() {
        /* count total amount of rainbow background tiles on map */
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                TiledMapTileLayer.Cell cell = tileLayerBackground.getCell(x, y);
                // The boxed tile id is matched with equals against the id list.
                if (cell != null && cell.getTile() != null && Arrays.asList(RAINBOW_TILESET_INDICES).contains(cell.getTile().getId())) {
                    numTotalRainbowTiles++;
                }
            }
        }
    }

    @Override
    protected void updateTanksByArtifact() {
        super.updateTanksByArtifact();
        updateRainbowTankByColorChanger();
    }

    /**
     * Runs in two passes: contact with a changer pushes all rainbow tanks toward its color, then
     * expired changers remove that color from each tank's possible states. The enum lookup by
     * ordinal works only while ColorChanger types and RainbowTank.STATE list the same colors in
     * the same order.
     */
    private void updateRainbowTankByColorChanger() {
        /* before starting, reset rainbow tank state lock */
        RainbowTank.keepState = false;

        /* color changers */
        for (Artifact artifact : artifacts) {
            if (!(artifact instanceof ColorChanger)) {
                continue;
            }

            /* if player touches this color changer: switch rainbow tanks to its color */
            if (artifact.isPlayerTankContact()) {
                ColorChanger colorChanger = (ColorChanger) artifact;
                RainbowTank.STATE rainbowTankState = RainbowTank.STATE.values()[colorChanger.getType().ordinal()];

                /* set possible state or lock current state */
                for (Tank enemy : enemies) {
                    if (!(enemy instanceof RainbowTank)) {
                        continue;
                    }
                    RainbowTank rainbowTank = (RainbowTank) enemy;

                    if (rainbowTank.isStatePossible(rainbowTankState)) {
                        rainbowTank.setState(rainbowTankState);
                        // If setState did not leave the tank in the target state, its box timer
                        // restarts at BOX_TIME.
                        if (rainbowTank.getState() != rainbowTankState) {
                            rainbowTank.setBoxTimer(RainbowTank.BOX_TIME);
                        }
                    }

                    rainbowTank.updateBoxSprite();
                }

                // Stays true for the rest of this frame once any changer is touched, and is
                // cleared at the next call.
                RainbowTank.keepState = true;
            }
        }

        /* destroy expired color changers */
        for (int i = 0; i < artifacts.size; i++) {
            Artifact artifact = artifacts.get(i);
            if (!(artifact instanceof ColorChanger)) {
                continue;
            }
            ColorChanger colorChanger = (ColorChanger) artifact;

            //artifacts to be destroyed
            if (colorChanger.isExpired()) {
                //lock colors: exclude certain states from being chosen
                for (Tank enemy : enemies) {
                    if (!(enemy instanceof RainbowTank)) {
                        continue;
                    }
                    RainbowTank rainbowTank = (RainbowTank) enemy;
                    RainbowTank.STATE rainbowTankState = RainbowTank.STATE.values()[colorChanger.getType().ordinal()];

                    if (rainbowTank.isStatePossible(rainbowTankState)) {
                        rainbowTank.setStateInvalid(rainbowTankState);
                        /* if there are still possible rainbow states left */
                        if (rainbowTank.getNumPossibleStates() > 0) {
                            // The explosion and particles happen only while the tank still has at
                            // least one color left.
                            rainbowTank.playExplosionSound();
                            rainbowTank.createDeathParticleEffect();
                        }
                    }
                }

                artifacts.removeValue(artifact, true);
                i--;
            }
        }
    }

    @Override
    protected void updateBackground(float delta) {
        super.updateBackground(delta);
        if (tileLayerBackground != null)
            updateBackgroundRainbowTiles(delta);
    }

    /**
     * interval 1: rainbow colors changing all over the map, just for the visual experience
     * interval 2: while the player touches a color changer, all rainbow tiles outside the red zone take its color
     * last priority: red zone fixed regardless color changers
     *
     * @param delta time since last frame
     */
    private void updateBackgroundRainbowTiles(float delta) {
        // Only maps whose "type" property is "rainbow" get animated tiles.
        if (mapProperties.get("type") == null || !mapProperties.get("type").equals("rainbow"))
            return;

        /* interval 2 */
        if (updateBackgroundRainbowTilesByArtifact()) {
            return;
        }

        /* interval 1 */
        updateBackgroundRainbowTilesByTimer(delta);

        /* last priority: red zone */
        updateBackgroundRainbowTilesStatic();
    }

    /**
     * Returns true on the first touched changer and paints every rainbow tile outside the red zone
     * with that changer's color.
     */
    private boolean updateBackgroundRainbowTilesByArtifact() {
        for (Artifact artifact : artifacts) {
            if (artifact instanceof ColorChanger) {
                boolean affected = artifact.isPlayerTankContact();
                if (affected) {
                    ColorChanger colorChanger = (ColorChanger) artifact;
                    int tileId = -1;

                    switch (colorChanger.getType()) {
                        case YELLOW:
                            tileId = RAINBOW_TILESET_INDICES[0];
                            break;
                        case GREEN:
                            tileId = RAINBOW_TILESET_INDICES[1];
                            break;
                        case RED:
                            tileId = RAINBOW_TILESET_INDICES[5];
                            break;
                    }

                    for (int x = 0; x < WIDTH; x++) {
                        for (int y = 0; y < HEIGHT; y++) {
                            // Each cell check scans the whole red-zone list, comparing strings
                            // with equals.
                            if (staticRainbowTileIndices.contains(x + "." + y, false))
                                continue;
                            TiledMapTileLayer.Cell cell = tileLayerBackground.getCell(x, y);
                            if (cell != null && cell.getTile() != null)
                                if (Arrays.asList(RAINBOW_TILESET_INDICES).contains(cell.getTile().getId()))
                                    cell.setTile(tiledMap.getTileSets().getTile(tileId));
                        }
                    }

                    // Setting the timer to its limit makes the first frame without contact recolor
                    // at once, since timer plus delta is then at least 2.0.
                    updateBackgroundRainbowTilesTimer = UPDATE_BACKGROUND_RAINBOW_TILES_TIMER;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds frame time and recolors all free rainbow tiles once the total reaches 2.0 seconds, then
     * starts again from 0.
     */
    private void updateBackgroundRainbowTilesByTimer(float delta) {
        updateBackgroundRainbowTilesTimer += delta;
        if (updateBackgroundRainbowTilesTimer >= UPDATE_BACKGROUND_RAINBOW_TILES_TIMER) {
            updateBackgroundRainbowTilesTimer = 0;

            for (int x = 0; x < WIDTH; x++) {
                for (int y = 0; y < HEIGHT; y++) {
                    if (staticRainbowTileIndices.contains(x + "." + y, false))
                        continue;
                    TiledMapTileLayer.Cell cell = tileLayerBackground.getCell(x, y);
                    if (cell == null)
                        continue;
                    if (cell.getTile() == null)
                        continue;

                    Integer[] usableIndices = RAINBOW_TILESET_INDICES;
                    if (Arrays.asList(usableIndices).contains(cell.getTile().getId())) {
                        /* if target tile is rainbow tile set new tile from usable tiles */
                        int leftX = MathUtils.clamp(x - 1, 0, WIDTH - 1);
                        int rightX = MathUtils.clamp(x + 1, 0, WIDTH - 1);
                        int belowY = MathUtils.clamp(y - 1, 0, HEIGHT - 1);
                        int aboveY = MathUtils.clamp(y + 1, 0, HEIGHT - 1);

                        Array<Integer> tmpRainbowIndices = new Array<>();
                        tmpRainbowIndices.addAll(usableIndices);

                        /* pick a color that differs from the direct neighbours */
                        int newTileIndex = tmpRainbowIndices.get(new Random().nextInt(tmpRainbowIndices.size));
                        while (
                                tileLayerBackground.getCell(leftX, y) != null && tileLayerBackground.getCell(leftX, y).getTile().getId() == newTileIndex ||
                                        tileLayerBackground.getCell(rightX, y) != null && tileLayerBackground.getCell(rightX, y).getTile().getId() == newTileIndex ||
                                        tileLayerBackground.getCell(x, belowY) != null && tileLayerBackground.getCell(x, belowY).getTile().getId() == newTileIndex ||
                                        tileLayerBackground.getCell(x, aboveY) != null && tileLayerBackground.getCell(x, aboveY).getTile().getId() == newTileIndex
                        ) {
                            newTileIndex = tmpRainbowIndices.get(new Random().nextInt(tmpRainbowIndices.size));
                            tmpRainbowIndices.removeValue(newTileIndex, true);
                        }

                        cell.setTile(tiledMap.getTileSets().getTile(newTileIndex));
                    }
                }
            }
        }
    }

    /**
     * Repaints every recorded red-zone cell red, then adds random rainbow cells until the zone's
     * share of all rainbow tiles reaches the player's red gas percent.
     */
    private void updateBackgroundRainbowTilesStatic() {
        /* set static tiles (red zone) */
        for (String indices : staticRainbowTileIndices) {
            String[] xy = indices.split("\\.");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);

            TiledMapTileLayer.Cell cell = tileLayerBackground.getCell(x, y);
            if (cell == null || cell.getTile() == null)
                continue;

            cell.setTile(tiledMap.getTileSets().getTile(RAINBOW_TILESET_INDICES[5]));
        }

        /* extend static tiles until they match the player's red gas percentage */
        float rainbowRedPercent = player.getRedGasPercent();
        // For example, 12 red cells out of 48 gives 25 percent; with a target of 30, three more
        // cells are added, because 15 out of 48 is 31.25 percent. With no rainbow tiles the ratio
        // is 0/0, which is NaN, so the comparison is false and nothing is added.
        float currentRedPercentOnMap = 100 * ((float) staticRainbowTileIndices.size / numTotalRainbowTiles);
        if (rainbowRedPercent > currentRedPercentOnMap) {

            // Both axes are shuffled independently, so whole rows and columns are visited in
            // random order rather than single cells.
            mapIndicesX.shuffle();
            mapIndicesY.shuffle();

            // The labelled break leaves both loops as soon as the target share is reached.
            OUTER:
            for (Integer x : mapIndicesX) {
                for (Integer y : mapIndicesY) {
                    TiledMapTileLayer.Cell cell = tileLayerBackground.getCell(x, y);
                    if (cell == null || cell.getTile() == null)
                        continue;

                    if (Arrays.asList(RAINBOW_TILESET_INDICES).contains(cell.getTile().getId())) {
                        String rainbowIndex = x + "." + y;
                        if (!staticRainbowTileIndices.contains(rainbowIndex, false)) {
                            staticRainbowTileIndices.add(rainbowIndex);
                            if (100 * ((float) staticRainbowTileIndices.size / numTotalRainbowTiles) >= rainbowRedPercent)
                                break OUTER;
                        }
                    }
                }
            }
        }
    }

    /**
     * Red gas contact has priority over yellow, and yellow over green; with no contact the shader
     * is set to null before the base class draws the tiles.
     */
    @Override
    public void renderBackground(SpriteBatch sb, OrthographicCamera gameCamera) {
        mapRenderer.getBatch().enableBlending();

        if (player.isContactRedGas()) {
            shaderVignette.bind();
            mapRenderer.getBatch().setShader(shaderVignette);
            shaderVignette.setUniformf("colorVignette", ColorChanger.Properties.PropertyColor.RED.r, ColorChanger.Properties.PropertyColor.RED.g, ColorChanger.Properties.PropertyColor.RED.b);
            // The resolution uniform is sent again each frame while the vignette is active.
            shaderVignette.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        else if (player.isContactYellowGas()) {
            shaderVignette.bind();
            mapRenderer.getBatch().setShader(shaderVignette);
            shaderVignette.setUniformf("colorVignette", ColorChanger.Properties.PropertyColor.YELLOW.r, ColorChanger.Properties.PropertyColor.YELLOW.g, ColorChanger.Properties.PropertyColor.YELLOW.b);
            shaderVignette.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        else if (player.isContactGreenGas()) {
            shaderVignette.bind();
            mapRenderer.getBatch().setShader(shaderVignette);
            shaderVignette.setUniformf("colorVignette", ColorChanger.Properties.PropertyColor.GREEN.r, ColorChanger.Properties.PropertyColor.GREEN.g, ColorChanger.Properties.PropertyColor.GREEN.b);
            shaderVignette.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        else {
            mapRenderer.getBatch().setShader(null);
        }

        super.renderBackground(sb, gameCamera);
    }

    @Override
    public void dispose() {
        // The base map is released first, then the shader this class created in its constructor.
        super.dispose();
        shaderVignette.dispose();
    }
}
