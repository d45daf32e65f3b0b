/*
 * Declares the in-app billing calls: purchase by product id, plus querying and reading product
 * details as a string map; the constants are the ids passed to purchase.
 */
package com.aldaren.minitanks.interfaces;

import java.util.HashMap;

public interface IInAppBilling {
    /**
     * The android.test.* ids are the Google Play Billing reserved static test products, which
     * return a fixed purchased, refunded, canceled or unavailable result.
     */
    String TEST_ID_PURCHASED = "android.test.purchased";
    String TEST_ID_REFUNDED = "android.test.refunded";
    String TEST_ID_CANCELED = "android.test.canceled";
    String TEST_ID_ITEM_UNAVAILABLE = "android.test.item_unavailable";
    String PURCHASE_ID_NO_ADS = "one_time_no_ads";
    String PURCHASE_ID_COINS_XS = "consumable_coins_xs";
    String PURCHASE_ID_COINS_S = "consumable_coins_s";
    String PURCHASE_ID_COINS_M = "consumable_coins_m";
    String PURCHASE_ID_COINS_L = "consumable_coins_l";

    void purchase(String product);
    HashMap<String, String> getInAppProductDetails();
    void queryInAppProductDetails();
}
