/*
 * Stand-in for the Google Play store's billing, which is not served: the store answers that
 * nothing is owned and that no purchase completes. Only a test's own call to setOwned changes that.
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient
{
    private static boolean owned = false;

    public static void setOwned(boolean value)
    {
        owned = value;
    }

    /**
     * productId is ignored; one flag answers for every product.
     */
    public static boolean isOwned(String productId)
    {
        return owned;
    }

    public static boolean purchase(Activity activity, String productId)
    {
        return owned;
    }
}
