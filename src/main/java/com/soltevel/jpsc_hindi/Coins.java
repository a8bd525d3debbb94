/*
 * Keeps the coin balance in the private COINS file, which holds either a decimal count or the
 * COIN_UPGRADE marker; readCoins feeds the balance screen and addCoins, which a finished exam
 * calls with its score.
 */
package com.soltevel.jpsc_hindi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/*
 * The coin balance kept in COINS: one coin a right answer, or COIN_UPGRADE once premium is bought
 */
public class Coins extends Activity
{
    public static final String COIN_UPGRADE = "COIN_UPGRADE";

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        TextView tBalance = new TextView(this);
        tBalance.setTextSize(24);
        tBalance.setText("Your coins: " + readCoins(this));
        setContentView(tBalance);
    }

    public static String readCoins(Context context)
    {
        String coins = Utils.readFile(context, "COINS");
        // A missing file counts as 0, and trim removes stray whitespace before the marker check
        // and parseInt.
        return coins == null ? "0" : coins.trim();
    }

    static void addCoins(Context context, int count)
    {
        String coins = readCoins(context);
        if(!coins.equals(COIN_UPGRADE))
        {
            // Replaces the file with the sum, e.g. "2" plus a score of 1 writes "3"; content that
            // is neither the marker nor a number makes parseInt throw.
            Utils.writeFile(context, "COINS", String.valueOf(Integer.parseInt(coins) + count), MODE_PRIVATE);
        }
    }
}
