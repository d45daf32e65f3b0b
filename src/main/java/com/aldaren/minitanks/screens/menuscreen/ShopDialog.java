/*
 * Builds a shop dialog: a scrollable table of six rows, each with an icon, an amount and a button.
 * The rows offer a rewarded ad for coins, a no-ads purchase and four coin packs. The constructor
 * adds a key handler in front of the current input processor, caches the no-ads flag and builds
 * the widgets. Each button's listener sends the press either to the rewarded-ad service or to
 * in-app billing, using the product id it was registered with. Callers poll update() so that the
 * rewarded-ad button and the no-ads checkmark follow the static flags rewardedAdLoaded and
 * GameServices.noAds.
 */
package com.aldaren.minitanks.screens.menuscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.screens.animation.AnimatedCoin;
import com.aldaren.minitanks.screens.animation.AnimatedDialog;
import com.aldaren.minitanks.screens.animation.ShaderImageBloom;

import java.util.HashMap;

/**
 * Owns one AnimatedDialog; show, isOpen and isDismissed delegate to it, and update refreshes the
 * button states in place without rebuilding.
 */
public class ShopDialog {

    private Stage stage;
    private Skin skin;

    private AnimatedDialog dialog;
    private ScrollPane scrollPane;

    private ImageButton imageButtonNoAds;
    private ImageButton imageButtonRewardedAd;
    private Table tableGreenCheck;
    private Table tableLoadingAnim;
    /**
     * Local copy of GameServices.noAds. Comparing it with the global flag in update lets the
     * switch to the purchased state run only once.
     */
    private boolean noAds;

    /**
     * Static and public, so code outside this class sets it. It is read when the dialog is built
     * and on every update.
     */
    public static boolean rewardedAdLoaded;

    /**
     * Pseudo product id for the rewarded-ad button. touchUp compares purchase ids against it,
     * ignoring case, and routes a match to the ad service instead of billing.
     */
    private static final String REWARDED_AD = "REWARDED_AD";
    /**
     * The "+20" label text is a literal and is not built from this constant.
     */
    public static final int REWARDED_AD_COINS = 20;

    public ShopDialog(Stage stage, Skin skin) {

        this.stage = stage;
        this.skin = skin;

        // Create input processor
        InputProcessor input = createInputProcessor();
        // The new processor is placed before whatever processor is current at construction time.
        // Because every handler here returns false, the earlier processor still receives every
        // event.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(input, Gdx.input.getInputProcessor());
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Get if user has no ads
        noAds = GameServices.noAds;

        // Build UI
        build();

    }

    private void build() {

        // Create window style
        BitmapFont font = skin.getFont(Assets.FONT_DIALOG);
        Window.WindowStyle windowStyle = new Window.WindowStyle(font, Color.WHITE, skin.getDrawable("metal_round"));

        // Create dialog
        dialog = new AnimatedDialog(stage, skin.getDrawable("transparent100"), "", windowStyle);
        dialog.enableDismiss();

        // Create images
        Image rewardedAdImage = new Image(skin.getRegion("rewardedAd"));
        Image noAdsImage = new Image(skin.getRegion("noAds"));

        // Create shader bloom images
        ShaderProgram shaderProgram = new ShaderProgram(Assets.shaderDefaultVertex, Assets.shaderBloomSimpleFragment);
        ShaderImageBloom coinsXsImage = new ShaderImageBloom(skin, "shopCoinsXS", shaderProgram);
        ShaderImageBloom coinsSImage = new ShaderImageBloom(skin, "shopCoinsS", shaderProgram);
        ShaderImageBloom coinsMImage = new ShaderImageBloom(skin, "shopCoinsM", shaderProgram);
        ShaderImageBloom coinsLImage = new ShaderImageBloom(skin, "shopCoinsL", shaderProgram);

        // Each setParameters call draws its own random start intensity from [0.01, 0.12], so the
        // four images begin at different intensities while sharing the same range and the 0.04
        // change threshold.
        float[] bloomIntensityRange = new float[] {0.01f, 0.12f};
        float minIntensityAtChange = 0.04f;
        coinsXsImage.setParameters(MathUtils.random(bloomIntensityRange[0], bloomIntensityRange[1]), MathHandler.randomPrefix(), bloomIntensityRange, minIntensityAtChange);
        coinsSImage.setParameters(MathUtils.random(bloomIntensityRange[0], bloomIntensityRange[1]), MathHandler.randomPrefix(), bloomIntensityRange, minIntensityAtChange);
        coinsMImage.setParameters(MathUtils.random(bloomIntensityRange[0], bloomIntensityRange[1]), MathHandler.randomPrefix(), bloomIntensityRange, minIntensityAtChange);
        coinsLImage.setParameters(MathUtils.random(bloomIntensityRange[0], bloomIntensityRange[1]), MathHandler.randomPrefix(), bloomIntensityRange, minIntensityAtChange);

        // Create labels
        Label label20 = new Label("+20", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        AnimatedCoin animatedCoin = AnimatedCoin.create(skin, AnimatedCoin.TEXTURE_REGION.WIDTH, AnimatedCoin.TEXTURE_REGION.HEIGHT);
        // Sizes scale with screen width. For example, a 1280-pixel width gives about 63 px for the
        // label height and coin, and 1280 / 128 = 10 px of gap before the coin.
        float sizeLabelCoination = Gdx.graphics.getWidth() / 20.317461f;
        Table tableCoination = new Table();
        tableCoination.add(label20).height(sizeLabelCoination);
        tableCoination.add(animatedCoin).size(sizeLabelCoination, sizeLabelCoination).padLeft(Gdx.graphics.getWidth() / 128.0f);
        Label labelNoAds = new Label("No ads", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        Label label1000 = new Label("1000", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        Label label5000 = new Label("5000", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        Label label10000 = new Label("10000", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        Label label20000 = new Label("20000", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));

        // Maps billing product ids to price strings. A product absent from the map keeps the
        // literal "null" as its button text.
        HashMap<String, String> purchaseProductsDetails = MyGame.inAppBilling.getInAppProductDetails();

        // Create green check image
        Image imageGreenCheck = new Image(skin, "greenCheck");

        // Create 'no ads' button
        imageButtonNoAds = new ImageButton(skin, "shopPurchaseButton");
        imageButtonNoAds.setVisible(!noAds);
        String productPricePurchase = "null";
        if (purchaseProductsDetails.containsKey("one_time_no_ads")) {
            productPricePurchase = purchaseProductsDetails.get("one_time_no_ads");
        }
        Label labelPurchase = new Label(productPricePurchase, new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        // The button is 15% wider and 25% taller than its price label's preferred size. A 100x40
        // label gives a 115x50 button.
        imageButtonNoAds.setSize(labelPurchase.getPrefWidth() * 1.15f,
                labelPurchase.getPrefHeight() * 1.25f);
        // Centring the origin makes the 0.9 press scale in the listener shrink the button about
        // its middle.
        imageButtonNoAds.setOrigin(imageButtonNoAds.getWidth() / 2, imageButtonNoAds.getHeight() / 2);
        imageButtonNoAds.stack(labelPurchase);
        addButtonListener(imageButtonNoAds, "one_time_no_ads");

        // Create rewarded ad button
        imageButtonRewardedAd = new ImageButton(skin, "shopPurchaseButton");
        Label labelFree = new Label("FREE", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        // Sized from the no-ads price label, not from "FREE", so this button matches the no-ads
        // button's size.
        imageButtonRewardedAd.setSize(labelPurchase.getPrefWidth() * 1.15f,
                labelPurchase.getPrefHeight() * 1.25f);
        imageButtonRewardedAd.setOrigin(imageButtonRewardedAd.getWidth() / 2, imageButtonRewardedAd.getHeight() / 2);
        imageButtonRewardedAd.stack(labelFree);
        // Visibility reflects only the ad state at build time. update corrects it afterwards.
        imageButtonRewardedAd.setVisible(rewardedAdLoaded);
        addButtonListener(imageButtonRewardedAd, REWARDED_AD);

        // Create loading animation 1
        Image loadingCircle1 = new Image(skin, "loadingCircle");
        loadingCircle1.setSize(imageButtonRewardedAd.getHeight(), imageButtonRewardedAd.getHeight());
        loadingCircle1.setOrigin(loadingCircle1.getWidth() / 2, loadingCircle1.getHeight() / 2);
        // Tints the outer circle a mid grey, about 47% of full brightness on each channel.
        loadingCircle1.setColor(0.47058823529411764705882352941176f, 0.47058823529411764705882352941176f, 0.47058823529411764705882352941176f, 1f);
        // -14 degrees every 0.05 s is 280 degrees per second clockwise. The second circle below
        // turns 180 degrees per second the other way, starting 90 degrees offset.
        loadingCircle1.addAction(Actions.forever(Actions.rotateBy(-14, 0.05f)));
        // Create loading animation 2
        Image loadingCircle2 = new Image(skin, "loadingCircle");
        loadingCircle2.setSize(imageButtonRewardedAd.getHeight(), imageButtonRewardedAd.getHeight());
        loadingCircle2.setOrigin(loadingCircle2.getWidth() / 2, loadingCircle2.getHeight() / 2);
        loadingCircle2.setRotation(90);
        loadingCircle2.addAction(Actions.forever(Actions.rotateBy(9, 0.05f)));

        // Create xs coin button
        ImageButton imageButtonPurchaseXsCoins = new ImageButton(skin, "shopPurchaseButton");
        String productPriceXsCoins = "null";
        if (purchaseProductsDetails.containsKey("consumable_coins_xs")) {
            productPriceXsCoins = purchaseProductsDetails.get("consumable_coins_xs");
        }
        Label labelPurchaseXsCoins = new Label(productPriceXsCoins, new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        imageButtonPurchaseXsCoins.setSize(labelPurchaseXsCoins.getPrefWidth() * 1.15f,
                labelPurchaseXsCoins.getPrefHeight() * 1.25f);
        imageButtonPurchaseXsCoins.setOrigin(imageButtonPurchaseXsCoins.getWidth() / 2, imageButtonPurchaseXsCoins.getHeight() / 2);
        imageButtonPurchaseXsCoins.stack(labelPurchaseXsCoins);
        addButtonListener(imageButtonPurchaseXsCoins, "consumable_coins_xs");

        // Create S coin button
        ImageButton imageButtonPurchaseSCoins = new ImageButton(skin, "shopPurchaseButton");
        String productPriceSCoins = "null";
        if (purchaseProductsDetails.containsKey("consumable_coins_s")) {
            productPriceSCoins = purchaseProductsDetails.get("consumable_coins_s");
        }
        Label labelPurchaseSCoins = new Label(productPriceSCoins, new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        imageButtonPurchaseSCoins.setSize(labelPurchaseSCoins.getPrefWidth() * 1.15f,
                labelPurchaseSCoins.getPrefHeight() * 1.25f);
        imageButtonPurchaseSCoins.setOrigin(imageButtonPurchaseSCoins.getWidth() / 2, imageButtonPurchaseSCoins.getHeight() / 2);
        imageButtonPurchaseSCoins.stack(labelPurchaseSCoins);
        addButtonListener(imageButtonPurchaseSCoins, "consumable_coins_s");

        // Create M coin button
        ImageButton imageButtonPurchaseMCoins = new ImageButton(skin, "shopPurchaseButton");
        String productPriceMCoins = "null";
        if (purchaseProductsDetails.containsKey("consumable_coins_m")) {
            productPriceMCoins = purchaseProductsDetails.get("consumable_coins_m");
        }
        Label labelPurchaseMCoins = new Label(productPriceMCoins, new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        imageButtonPurchaseMCoins.setSize(labelPurchaseMCoins.getPrefWidth() * 1.15f,
                labelPurchaseMCoins.getPrefHeight() * 1.25f);
        imageButtonPurchaseMCoins.setOrigin(imageButtonPurchaseMCoins.getWidth() / 2, imageButtonPurchaseMCoins.getHeight() / 2);
        imageButtonPurchaseMCoins.stack(labelPurchaseMCoins);
        addButtonListener(imageButtonPurchaseMCoins, "consumable_coins_m");

        // Create L coin button
        ImageButton imageButtonPurchaseLCoins = new ImageButton(skin, "shopPurchaseButton");
        String productPriceLCoins = "null";
        if (purchaseProductsDetails.containsKey("consumable_coins_l")) {
            productPriceLCoins = purchaseProductsDetails.get("consumable_coins_l");
        }
        Label labelPurchaseLCoins = new Label(productPriceLCoins, new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SHOP_DIALOG), Color.WHITE));
        imageButtonPurchaseLCoins.setSize(labelPurchaseLCoins.getPrefWidth() * 1.15f,
                labelPurchaseLCoins.getPrefHeight() * 1.25f);
        imageButtonPurchaseLCoins.setOrigin(imageButtonPurchaseLCoins.getWidth() / 2, imageButtonPurchaseLCoins.getHeight() / 2);
        imageButtonPurchaseLCoins.stack(labelPurchaseLCoins);
        addButtonListener(imageButtonPurchaseLCoins, "consumable_coins_l");

        // Create table
        Table table = new Table();
        // At a 1280-pixel width, icons are about 150 px square and the label gap is 50 px on each
        // side.
        float sizeShopIcon = Gdx.graphics.getWidth() / 8.53333f;
        float sizePadLabel = Gdx.graphics.getWidth() / 25.6f;

        // Free coins from ad - row
        // Icon
        table.add(rewardedAdImage).size(sizeShopIcon, sizeShopIcon);
        // Coin count
        table.add(tableCoination).align(Align.right).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        tableLoadingAnim = new Table();
        // Centres the loading circles inside the button's width. A 115-pixel button with 50-pixel
        // circles gives ceil(32.5) = 33 px on each side. Both sides use the same expression.
        int padLeft = MathUtils.ceil((imageButtonRewardedAd.getWidth() - loadingCircle1.getWidth()) / 2);
        int padRight = MathUtils.ceil((imageButtonRewardedAd.getWidth() - loadingCircle1.getWidth()) / 2);
        tableLoadingAnim.stack(loadingCircle1, loadingCircle2)
                .padLeft(padLeft)
                .padRight(padRight)
                .align(Align.center);
        // The spinner is visible exactly when the rewarded button is not, so the two never show
        // together.
        tableLoadingAnim.setVisible(!rewardedAdLoaded);
        // Stacking the button and spinner puts both in the same cell, sized to the button, so
        // swapping visibility does not shift the layout.
        table.stack(imageButtonRewardedAd, tableLoadingAnim)
                .size(imageButtonRewardedAd.getWidth(), imageButtonRewardedAd.getHeight())
                .align(Align.center)
                .row();

        // No ads - row
        // Icon
        table.add(noAdsImage).size(sizeShopIcon, sizeShopIcon);
        // Text
        table.add(labelNoAds).align(Align.center).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        tableGreenCheck = new Table();
        // The green check takes the no-ads button's cell once ads are removed. Its visibility is
        // always the opposite of the button's.
        tableGreenCheck.setVisible(noAds);
        // At a 1280-pixel width this is about 60 px of padding on each side of the check.
        tableGreenCheck.add(imageGreenCheck).padLeft(Gdx.graphics.getWidth() / 21.3333f).padRight(Gdx.graphics.getWidth() / 21.3333f).align(Align.center);
        table.stack(imageButtonNoAds, tableGreenCheck)
                .size(imageButtonNoAds.getWidth(), imageButtonNoAds.getHeight())
                .align(Align.center)
                .row();

        // XS coins - row
        // Icon
        table.add(coinsXsImage).size(sizeShopIcon, sizeShopIcon);
        // Text
        table.add(label1000).align(Align.right).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        table.add(imageButtonPurchaseXsCoins).size(imageButtonPurchaseXsCoins.getWidth(), imageButtonPurchaseXsCoins.getHeight()).align(Align.center).row();


        // S coins - row
        // Icon
        table.add(coinsSImage).size(sizeShopIcon, sizeShopIcon);
        // Text
        table.add(label5000).align(Align.right).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        table.add(imageButtonPurchaseSCoins).size(imageButtonPurchaseSCoins.getWidth(), imageButtonPurchaseSCoins.getHeight()).align(Align.center).row();

        // M coins - row
        // Icon
        table.add(coinsMImage).size(sizeShopIcon, sizeShopIcon);
        // Text
        table.add(label10000).align(Align.right).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        table.add(imageButtonPurchaseMCoins).size(imageButtonPurchaseMCoins.getWidth(), imageButtonPurchaseMCoins.getHeight()).align(Align.center).row();
        
        // L coins - row
        // Icon
        table.add(coinsLImage).size(sizeShopIcon, sizeShopIcon);
        // Text
        table.add(label20000).align(Align.right).pad(0, sizePadLabel, 0, sizePadLabel);
        // Button
        table.add(imageButtonPurchaseLCoins).size(imageButtonPurchaseLCoins.getWidth(), imageButtonPurchaseLCoins.getHeight()).align(Align.center).row();

        // Pad right
        table.padRight(Gdx.graphics.getWidth() / 85.33333f);

        // Horizontal scrolling is turned off, so the table scrolls only vertically, with
        // always-visible bars and a 0.6 s fling.
        scrollPane = new ScrollPane(table, skin, "shop");
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFlingTime(0.6f);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFadeScrollBars(false);

        // The visible scroll height is the screen height divided by 1.6, so 720 px gives 450 px.
        // Rows beyond that are reached by scrolling.
        dialog.getContentTable().add(scrollPane).height(Gdx.graphics.getHeight() / 1.6f);
        dialog.prepare();
    }

    /**
     * Of all these handlers, only keyUp acts. Every method returns false, so no event is consumed
     * and the wrapped processor still sees it.
     */
    private InputProcessor createInputProcessor() {
        return new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // BACK and ESCAPE close the dialog only while it is open. The check stops dismiss
                // from being called on a dialog that is already closed.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    if (dialog.isOpen()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public boolean isDismissed() {
        return dialog.isDismissed();
    }

    public boolean isOpen() {
        return dialog.isOpen();
    }

    /**
     * Syncs the widgets with the global flags. It can be called repeatedly, because every branch
     * sets the same state each time.
     */
    public void update() {
        // Update rewarded ad button visibility
        if (rewardedAdLoaded) {
            tableLoadingAnim.setVisible(false);
            imageButtonRewardedAd.setVisible(true);
            imageButtonRewardedAd.setDisabled(false);
            // Transform is turned on only when the button is active, because the listener's press
            // scale is drawn only while transform is enabled. Disabling the button while no ad is
            // loaded also turns transform off.
            imageButtonRewardedAd.setTransform(true);
        } else {
            tableLoadingAnim.setVisible(true);
            imageButtonRewardedAd.setVisible(false);
            imageButtonRewardedAd.setDisabled(true);
            imageButtonRewardedAd.setTransform(false);
        }

        // A one-way switch: once noAds becomes true, nothing here sets it back or shows the
        // purchase button again.
        if (!noAds && GameServices.noAds) {
            noAds = true;
            tableGreenCheck.setVisible(true);
            imageButtonNoAds.setVisible(false);
            imageButtonNoAds.setDisabled(true);
        }

    }

    /**
     * Attaches press feedback and purchase dispatch to a button. Hit tests use the button's scaled
     * bounds, so a shrunken button counts only its visible area.
     */
    private void addButtonListener(final Button button, final String purchaseId) {
        button.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int btn) {

                // Check click location
                button.setCullingArea(new Rectangle(button.getX() + button.getWidth() * (1f - button.getScaleX()) / 2,
                        button.getY() + button.getHeight() * (1f - button.getScaleY()) / 2,
                        button.getWidth() * button.getScaleX(), button.getHeight() * button.getScaleY()));
                // The touch point arrives in local coordinates and is moved into the parent space
                // the rectangle uses.
                boolean insideArea = button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)));

                if (insideArea) {
                    button.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
                }
                // Clearing the area right away keeps the temporary rectangle from affecting the
                // button's drawing.
                button.setCullingArea(null);
                // Returning true even for presses outside the area claims the touch, so this
                // listener also receives the matching touchUp, which restores the scale.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int btn) {

                // Check click location
                button.setCullingArea(new Rectangle(button.getX() + button.getWidth() * (1f - button.getScaleX()) / 2,
                        button.getY() + button.getHeight() * (1f - button.getScaleY()) / 2,
                        button.getWidth() * button.getScaleX(), button.getHeight() * button.getScaleY()));
                // A press that started inside has scale 0.9 by now, so the release must land
                // inside the shrunken 90% rectangle to count as a click.
                boolean insideArea = button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)));

                if (insideArea) {
                    // Handle button click
                    if (purchaseId.equalsIgnoreCase(REWARDED_AD)) {
                        MyGame.googleServices.showRewardedAd();
                    } else {
                        MyGame.inAppBilling.purchase(purchaseId);
                    }
                }

                // The scale is reset on every release, inside or outside, so a press dragged off
                // the button does not leave it shrunk.
                button.setScale(1f);
                button.setCullingArea(null);
            }

        });

        // Needed so the setScale calls in the listener change how the button is drawn.
        button.setTransform(true);
    }

}
