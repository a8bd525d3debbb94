package com.soltevel.jpsc_hindi;

import android.content.Context;

public class ActivateKey
{
    static final String PREMIUM_FILE = "PREMIUM";

    /**
     * True only when a confirmed purchase has written the premium file
     */
    public static boolean checkPremiumFile(Context context)
    {
        // Only the file's presence counts; its contents are never read here.
        return context.getFileStreamPath(PREMIUM_FILE).exists();
    }
}
