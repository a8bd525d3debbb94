/*
 * Lists the companion apps by name; a tap opens the app when it is installed and has a launch
 * intent, else the store app's page for it, else the web store page.
 */
package com.soltevel.jpsc_hindi;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/*
 * The companion apps: a tap opens one that is installed, else its store page
 */
public class ListApps extends ListActivity
{
    /**
     * APP_NAMES and APP_PACKAGES are parallel: the tapped position indexes both, so they must keep
     * the same length and order.
     */
    static final String[] APP_NAMES = {"JPSC English", "India GK Hindi"};
    static final String[] APP_PACKAGES = {"com.soltevel.jpsc", "com.soltevel.indiagk_hindi"};

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, APP_NAMES));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        String appPackage = APP_PACKAGES[position];
        // An installed app without a launcher activity makes openApp return false, so the tap
        // falls through to the store page.
        if(Utils.isAppInstalled(getPackageManager(), appPackage) && Utils.openApp(this, appPackage))
            return;
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        }
        catch (ActivityNotFoundException anfe)
        {
            // Reached when no installed app handles the market scheme, so the same page opens as a
            // web link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }
}
