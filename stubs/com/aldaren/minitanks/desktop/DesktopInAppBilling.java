package com.aldaren.minitanks.desktop;

import com.badlogic.gdx.Gdx;
import com.aldaren.minitanks.interfaces.IInAppBilling;

import java.util.HashMap;

/**
 * Stand-in for Play Billing on the desktop: there is no store, so every product is shown as not
 * available and a purchase grants nothing.
 */
public class DesktopInAppBilling implements IInAppBilling {
    private static final String TAG = "Billing";
    private static final String NOT_AVAILABLE = "Not available";

    private final HashMap<String, String> productDetails = new HashMap<>();

    public DesktopInAppBilling() {
        productDetails.put(PURCHASE_ID_NO_ADS, NOT_AVAILABLE);
        productDetails.put(PURCHASE_ID_COINS_XS, NOT_AVAILABLE);
        productDetails.put(PURCHASE_ID_COINS_S, NOT_AVAILABLE);
        productDetails.put(PURCHASE_ID_COINS_M, NOT_AVAILABLE);
        productDetails.put(PURCHASE_ID_COINS_L, NOT_AVAILABLE);
    }

    @Override
    public void purchase(String product) {
        Gdx.app.log(TAG, "purchase " + product + ": no store is present, nothing was bought");
    }

    @Override
    public HashMap<String, String> getInAppProductDetails() {
        return productDetails;
    }

    @Override
    public void queryInAppProductDetails() {
        Gdx.app.log(TAG, "queryInAppProductDetails");
    }
}
