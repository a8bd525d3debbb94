/*
 * Checks ownership of the premium product and sells it through BillingClient. getPurchaseDetails
 * only raises the shared Options.mIsPremium flag when ownership is reported. A purchase from this
 * screen also writes the PREMIUM file that ActivateKey.checkPremiumFile looks for, and replaces
 * the coin balance with the COIN_UPGRADE marker.
 */
package com.soltevel.jpsc_hindi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

/*
 * Premium: asks the store whether it is owned, and buys it
 */
public class Billing extends Activity
{
    static final String PREMIUM_PRODUCT = "premium";

    public static void getPurchaseDetails(Activity activity)
    {
        // Ownership sets the flag for this process only and writes no file, so
        // ActivateKey.checkPremiumFile stays false until a purchase here succeeds.
        if(BillingClient.isOwned(PREMIUM_PRODUCT))
        {
            Options.mIsPremium = true;
        }
    }

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tInfo = new TextView(this);
        tInfo.setText("Premium removes all ads");
        Button bBuy = new Button(this);
        bBuy.setText("Buy Premium");
        bBuy.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(BillingClient.purchase(Billing.this, PREMIUM_PRODUCT))
                {
                    Utils.writeFile(Billing.this, ActivateKey.PREMIUM_FILE, PREMIUM_PRODUCT, MODE_PRIVATE);
                    // Overwrites the numeric balance with the marker, after which Coins.addCoins
                    // stops counting.
                    Utils.writeFile(Billing.this, "COINS", Coins.COIN_UPGRADE, MODE_PRIVATE);
                    Options.mIsPremium = true;
                    Toast.makeText(Billing.this, "Thank you, premium is active", Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    Toast.makeText(Billing.this, "The purchase did not complete", Toast.LENGTH_LONG).show();
                }
            }
        });
        layout.addView(tInfo);
        // The test reaches the buy button as child 1 of this layout, after the info text at child
        // 0, so this add order matters.
        layout.addView(bBuy);
        setContentView(layout);
    }
}
