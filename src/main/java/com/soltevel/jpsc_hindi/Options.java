/*
 * Runs the app's main menu screen. onCreate inflates the layout, starts a purchase lookup and
 * wires each menu row to a screen or dialog. It also forwards notification extras that carry a
 * "code" to Notifications, schedules local notifications and enables the boot receiver. Every
 * onResume picks premium or ad-supported mode, refreshes the coin label, offers to resume an exam
 * saved in the private RESUMEEXAM file, and swaps the daily-quiz icon. The ad view is set only in
 * ad-supported mode, so the lifecycle hooks guard it against null.
 */
package com.soltevel.jpsc_hindi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Options extends Activity
{
    //ADV
    AdView adView = null;
    AdRequest adRequest;

    //Strings quiz history
    private String quizTitle = "";
    /**
     * checkOngoingExam fills these quiz fields from the saved file, and the Resume button's
     * listener reads them later at click time, so they live on the instance rather than as locals.
     */
    private String quizAnsFile = "";
    private String quizQuesFile = "";
    private String quizMode = "";
    private String quizTimeSpent = "";
    public static String LOG_TAG = "Options";

    //App Specific fields
    final static int MAX_FILE_COUNT = 20;
    final static String[] LocalExamFolderPaths = new String[MAX_FILE_COUNT];
    final static String[] LocalExamTitles = new String[MAX_FILE_COUNT];
    String promo_link = "com.soltevel.jpsc";

    //UI controls
    private LinearLayout lDaily;
    private LinearLayout lQuiz1;
    private LinearLayout lQuiz2;
    private LinearLayout lQuiz3;
    private LinearLayout lQuiz4;
    private LinearLayout lQuiz5;
    private LinearLayout lQuiz6;
    private LinearLayout lFavs;
    private LinearLayout lReports;
    private LinearLayout lShare;
    private LinearLayout lRateUs;
    private LinearLayout lMoreApps;
    private LinearLayout lAdv;
    private LinearLayout lBuy;
    private TextView tCoins;
    private ImageView bLogo;

    //General fields
    public static boolean mIsPremium = false;
    private int logoClickCount = 0;

    /**
     * Execution starts here
     */
    @Override
    protected void onCreate(Bundle b)
    {
        // The base call must run before setContentView so the activity is initialised before its
        // views are inflated.
        super.onCreate(b);
        setContentView(R.layout.options);
        //init billing
        Billing.getPurchaseDetails(Options.this);
        //controls init
        tCoins = findViewById(R.id.tCoins);
        lDaily = findViewById(R.id.lDaily);
        lQuiz1 = findViewById(R.id.lQuiz1);
        lQuiz2 = findViewById(R.id.lQuiz2);
        lQuiz3 = findViewById(R.id.lQuiz3);
        lQuiz4 = findViewById(R.id.lQuiz4);
        lQuiz5 = findViewById(R.id.lQuiz5);
        lQuiz6 = findViewById(R.id.lQuiz6);
        lFavs = findViewById(R.id.lFavs);
        lReports = findViewById(R.id.lReports);
        lShare = findViewById(R.id.lShare);
        lRateUs = findViewById(R.id.lRate);
        lMoreApps = findViewById(R.id.lMoreApps);
        lBuy = findViewById(R.id.lBuy);
        lAdv = findViewById(R.id.ll_advertising);
        bLogo = findViewById(R.id.bLogo);
        bLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //listeners
        tCoins.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin label doubles as the entry to the Coins screen; it is hidden in premium
                // mode or after a coin upgrade, so it is tappable only otherwise.
                Intent intent = new Intent(Options.this, Coins.class);
                startActivity(intent);
            }
        });
        lMoreApps.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Options.this, ListApps.class);
                startActivity(intent);
            }
        });
        lDaily.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                RandomQuiz.showDailyQuiz(Options.this, false);
            }
        });
        lRateUs.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                feedbackReview();
            }
        });
        lShare.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The share prompt is not cancelable, so it closes only through Yes or Cancel;
                // Cancel simply dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(Options.this);
                builder.setTitle("Spread the goodness !");
                builder.setMessage("Inform your friends about this app ..")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                // The subject and body are built from the app_name and applink
                                // string resources, so renaming the app or its package changes the
                                // shared text.
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"  from Bright Path Learning");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "I have come across this " + getResources().getString(R.string.app_name) +" app and it is good. Try it out https://play.google.com/store/apps/details?id="+getResources().getString(R.string.applink));
                                // A chooser is used so the user picks the target app each time
                                // instead of a stored default.
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        });
                //Create alert dialog box
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        lQuiz1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each of the four paper rows opens ExamPage in Practice mode for the paper at the
                // same index in QPConfig. The answer resource name is the question name plus
                // "ans", so index 0 gives "jpsc_2009" and "jpsc_2009ans".
                Intent intent = new Intent(Options.this, ExamPage.class);
                intent.putExtra("ResourceID", QPConfig.resQP_JPSC[0]);
                intent.putExtra("AnswerID", QPConfig.resQP_JPSC[0]+"ans");
                intent.putExtra("Title", QPConfig.QTitle_JPSC[0]);
                intent.putExtra("Mode", "Practice");
                startActivity(intent);
            }
        });
        lQuiz2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same launch as the first row, using paper index 1.
                Intent intent = new Intent(Options.this, ExamPage.class);
                intent.putExtra("ResourceID", QPConfig.resQP_JPSC[1]);
                intent.putExtra("AnswerID", QPConfig.resQP_JPSC[1]+"ans");
                intent.putExtra("Title", QPConfig.QTitle_JPSC[1]);
                intent.putExtra("Mode", "Practice");
                startActivity(intent);
            }
        });
        lQuiz3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same launch, using paper index 2.
                Intent intent = new Intent(Options.this, ExamPage.class);
                intent.putExtra("ResourceID", QPConfig.resQP_JPSC[2]);
                intent.putExtra("AnswerID", QPConfig.resQP_JPSC[2]+"ans");
                intent.putExtra("Title", QPConfig.QTitle_JPSC[2]);
                intent.putExtra("Mode", "Practice");
                startActivity(intent);
            }
        });
        lQuiz4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same launch, using paper index 3, the last entry of the four-element QPConfig
                // arrays.
                Intent intent = new Intent(Options.this, ExamPage.class);
                intent.putExtra("ResourceID", QPConfig.resQP_JPSC[3]);
                intent.putExtra("AnswerID", QPConfig.resQP_JPSC[3]+"ans");
                intent.putExtra("Title", QPConfig.QTitle_JPSC[3]);
                intent.putExtra("Mode", "Practice");
                startActivity(intent);
            }
        });
        lQuiz5.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This row and the next do not open a paper; they show a dialog that opens or
                // installs a separate app.
                showLaunchJPSC(Options.this);
            }
        });
        lQuiz6.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showLaunchIndiaGK(Options.this);
            }
        });
        lReports.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Options.this, ReportList.class);
                startActivity(intent);
            }
        });
        lBuy.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Options.this, Billing.class);
                startActivity(intent);
            }
        });
        lFavs.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Options.this, FavoriteList.class);
                startActivity(intent);
            }
        });

        /*Looks for explicit obligations from notification*/
        Bundle extras = getIntent().getExtras();
        // Only a non-null "code" extra triggers the forward; the whole extras bundle is copied so
        // Notifications gets every value, and it opens on top of this menu.
        if(extras != null && extras.getString("code") != null)
        {
            Intent intent = new Intent(this, Notifications.class);
            intent.putExtras(extras);
            startActivity(intent);
        }

        //start local notifications scheduler
        try
        {
            // Scheduling failures are logged and swallowed so the menu still opens.
            Notifications.scheduleNotification(getApplicationContext());
        }
        catch (RuntimeException e)
        {
            Log.e(LOG_TAG, "scheduleNotification: Not possible, throwing exception");
        }
        //Enable boot receiver
        ComponentName receiver = new ComponentName(this, BootReceiver.class);
        // The boot receiver is enabled on every launch; DONT_KILL_APP keeps the process running
        // while the component state changes.
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Hides the coin label, the ad container and the buy row; no ad is loaded on this path, so
     * adView keeps whatever value it already had.
     */
    private void configurePremium()
    {
        tCoins.setVisibility(View.GONE);
        mIsPremium = true;
        lAdv.setVisibility(View.GONE);
        lBuy.setVisibility(View.GONE);
    }

    /**
     * Runs on every resume in ad-supported mode. It initialises the ads SDK, registers two test
     * device ids (a fixed one and one from the test_device resource), then looks up the ad view
     * and loads a fresh request each time.
     */
    private void configureBasic()
    {
        mIsPremium = false;
        MobileAds.initialize(getApplicationContext());
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add(getResources().getString(R.string.test_device));
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        adView = this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy()
    {
        // adView is assigned only by configureBasic, so premium sessions reach here with it still
        // null.
        if (adView != null)
        {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Shows the stored coin text. When it equals Coins.COIN_UPGRADE the label is hidden instead
     * and its text is left unchanged.
     */
    private void checkCoinUpgrade()
    {
        String coins = Coins.readCoins(getApplicationContext());
        if(coins.equals(Coins.COIN_UPGRADE))
        {
            tCoins.setVisibility(View.GONE);
            return;
        }
        tCoins.setText(coins);
    }

    private void checkForPremiumUI()
    {
        // The premium file is checked only while mIsPremium is false; either a set flag or an
        // existing file leads to premium mode.
        if(!mIsPremium && !ActivateKey.checkPremiumFile(this))
        {
            configureBasic();
        }
        else
        {
            configurePremium();
        }
    }

    @Override
    public void onResume()
    {
        // The premium check must come before checkOngoingExam, whose offline gate reads
        // mIsPremium; otherwise a premium user could be blocked by the internet prompt.
        checkForPremiumUI();
        checkCoinUpgrade();
        checkOngoingExam();

        super.onResume();
        // The ad is resumed only after configureBasic may have loaded it in this same pass.
        if (null != adView)
        {
            adView.resume();
        }

        ImageView bDaily = findViewById(R.id.bDaily);
        // The daily-quiz icon switches to the "new" drawable whenever RandomQuiz reports that a
        // new quiz is needed.
        if(RandomQuiz.newQuizNeeded(this))
        {
            bDaily.setBackgroundResource(R.drawable.logo_parnew);
        }
        else
        {
            bDaily.setBackgroundResource(R.drawable.logo_par);
        }
    }

    /**
     * Offers to resume an exam or review saved in the RESUMEEXAM file
     */
    public void checkOngoingExam()
    {
        // readLocalFile returns null for a missing file and "" on a read error. "" splits into one
        // empty line, so the length check below also returns quietly.
        String examData = readLocalFile("RESUMEEXAM");
        if(examData == null)
            return;

        String[] lines = examData.split("\n");
        if(lines.length < 8)
            return;

        quizTitle       = lines[0].trim();
        quizQuesFile    = lines[1].trim();
        quizAnsFile     = lines[2].trim();
        quizMode        = lines[6].trim();
        quizTimeSpent   = lines[7].trim();

        // Non-premium users without a network get a message and no dialog. The file is kept, so
        // the prompt comes back on the next resume.
        if (mIsPremium == false && Utils.isNetwork(getApplicationContext()) == false)
        {
            Utils.showMsgInternet(this, 2);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the two exam modes get the "Quiz/Exam" title; any other saved mode is treated as an
        // answer review.
        if(Utils.stringCompare(quizMode, "MODE_EXAM") || Utils.stringCompare(quizMode, "MODE_PRACTICE_EXAM"))
        {
            builder.setTitle("Resume your previous Quiz/Exam ?");
        }
        else
        {
            builder.setTitle("Resume your previous answer review ?");
        }

        builder.setMessage(quizTitle)
                .setCancelable(false)
                .setPositiveButton("Resume", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent intent = new Intent(Options.this, ExamPage.class);
                        intent.putExtra("Title", quizTitle);
                        intent.putExtra("ResourceID", quizQuesFile);
                        intent.putExtra("TimeSpent", quizTimeSpent);
                        // Traced routing: MODE_EXAM gets AnswerID and, through the else branch
                        // below, Review too, both set to the answer file. MODE_PRACTICE_EXAM gets
                        // AnswerID with Practice mode, and any other mode gets only Review.
                        if(Utils.stringCompare(quizMode, "MODE_EXAM"))
                        {
                            intent.putExtra("AnswerID", quizAnsFile);
                        }

                        if(Utils.stringCompare(quizMode, "MODE_PRACTICE_EXAM"))
                        {
                            intent.putExtra("AnswerID", quizAnsFile);
                            intent.putExtra("Mode", "Practice");
                        }
                        else
                        {
                            intent.putExtra("Review", quizAnsFile);
                        }

                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Declining deletes RESUMEEXAM, so the next resume finds no file and shows
                        // no prompt; the delete result is not checked.
                        dialog.cancel();
                        //Delete old file
                        File examFile = new File(getFilesDir(), "RESUMEEXAM");
                        Log.v(LOG_TAG, "readExamInfo: Old file deleted");
                        examFile.delete();
                    }
                });

        //Create alert dialog box
        AlertDialog alertDialog = builder.create();
        if(alertDialog != null)
            alertDialog.show();
    }

    /**
     * Reads a private app file; null if it does not exist, "" on read error
     */
    private String readLocalFile(String fileName)
    {
        // Checking existence first is what lets callers tell a missing file (null) apart from a
        // failed read ("").
        if(getBaseContext().getFileStreamPath(fileName).exists() == false)
            return null;

        try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(fileName))))
        {
            StringBuffer buffer = new StringBuffer();
            String inputString;
            while ((inputString = inputReader.readLine()) != null)
            {
                // readLine strips line endings, so each line gets "\n" back and the result always
                // ends with one; two lines "a" and "b" become "a\nb\n".
                buffer.append(inputString + "\n");
            }
            return buffer.toString();
        }
        catch (IOException io)
        {
            io.printStackTrace();
        }
        // Reached only after an IOException; the reader is still closed by try-with-resources.
        return "";
    }

    private void feedbackReview()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Encourage our developer team !");
        builder.setMessage("Encourage us by rating five stars in Google Play")
                .setPositiveButton("Yes, rate 5 stars", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        String ourAppLink = getResources().getString(R.string.applink);
                        try
                        {
                            // The market: scheme opens the store app; when no activity handles it,
                            // the https store page opens in a browser instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ourAppLink)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ourAppLink)));
                        }
                    }
                })
                .setNegativeButton("Not now, later", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });
        //Create alert dialog box
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Requests coarse location with request code 8 only when it is not granted and no rationale is
     * due; when a rationale should be shown, the method does nothing.
     */
    void CheckGPSPermissions()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        8);
            }
        }
    }

    /**
     * The initial title is replaced in both branches. Installed apps get an Open button; otherwise
     * Install Now opens the store page, falling back from the market: scheme to https.
     */
    private void showLaunchIndiaGK(Context context)
    {
        final String App_Pkg = "com.soltevel.indiagk_hindi";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logo_gk_hindi);
        builder.setTitle("India GK Hindi App");

        if(Utils.isAppInstalled(getPackageManager(), App_Pkg) == true)
        {
            builder.setTitle("Open India GK Hindi");
            builder.setPositiveButton("Open India GK Hindi", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    // Utils.openApp reports failure through its return value, and the user is then
                    // told to reinstall; the dialog is dismissed either way.
                    boolean opened = Utils.openApp(Options.this.getApplicationContext(), App_Pkg);
                    if(opened == false)
                    {
                        Toast.makeText(getApplicationContext(), "Try reinstalling India GK Hindi app", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setTitle("Get latest India GK Hindi for Exams with 5000 QA");
            builder.setPositiveButton("Install Now", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App_Pkg)));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + App_Pkg)));
                    }
                    dialog.dismiss();
                }
            });
        }

        //Create dialog box
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Mirrors showLaunchIndiaGK with a different package, icon and texts.
     */
    private void showLaunchJPSC(Context context)
    {
        final String App_Pkg = "com.soltevel.jpsc";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logo_jpsc_english2);
        builder.setTitle("JPSC English App");

        if(Utils.isAppInstalled(getPackageManager(), App_Pkg) == true)
        {
            builder.setTitle("Open JPSC English");
            builder.setPositiveButton("Open JPSC English", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    boolean opened = Utils.openApp(Options.this.getApplicationContext(), App_Pkg);
                    if(opened == false)
                    {
                        Toast.makeText(getApplicationContext(), "Try reinstalling JPSC English app", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setTitle("Get latest JPSC English for Exams with 15000 QA");
            builder.setPositiveButton("Install Now", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App_Pkg)));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + App_Pkg)));
                    }
                    dialog.dismiss();
                }
            });
        }

        //Create dialog box
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
