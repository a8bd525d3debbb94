/*
 * Shared helpers: a connectivity check and its dialog, a null-safe string comparison, detection
 * and launch of other installed apps, and UTF-8 reading and writing of the app's private files.
 * readFile and writeFile keep the state the screens share, such as reports, favourites, coins, the
 * resume record and the daily quiz, with readFile returning null for a file that does not exist.
 */
package com.soltevel.jpsc_hindi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class Utils
{
    public static boolean isNetwork(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showMsgInternet(Activity activity, int msgCode)
    {
        new AlertDialog.Builder(activity)
                .setTitle("No internet connection")
                .setMessage("Please connect to the internet and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean stringCompare(String first, String second)
    {
        // Two nulls are equal; a null and a string are not.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isAppInstalled(PackageManager pm, String packageName)
    {
        try
        {
            // Only success matters: a missing package throws NameNotFoundException, which means
            // not installed.
            pm.getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean openApp(Context context, String packageName)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package has no launcher activity, so the caller can fall back.
        if(intent == null)
            return false;
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Reads a private app file whole; null if it does not exist
     */
    static String readFile(Context context, String fileName)
    {
        try
        {
            return readText(context.openFileInput(fileName));
        }
        catch (FileNotFoundException e)
        {
            // Only a missing file gives null; an empty file gives an empty string, which callers
            // that test for null treat as content.
            return null;
        }
    }

    static String readText(InputStream in)
    {
        // The \A delimiter matches only the start of input, so next returns the whole stream; an
        // empty stream gives "", and closing the scanner also closes the stream.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    /**
     * Writes a private app file; mode is Context.MODE_PRIVATE to replace it or MODE_APPEND to add to it
     */
    static void writeFile(Context context, String fileName, String text, int mode)
    {
        try (OutputStream out = context.openFileOutput(fileName, mode))
        {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            // Errors are logged, not thrown, so a caller cannot tell that a write failed.
            Log.e("Utils", "writeFile: " + fileName, e);
        }
    }
}
