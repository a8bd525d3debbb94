/*
 * Robolectric tests that drive the Options menu and follow its taps into the other screens,
 * checking the files, dialogs, colours and intents they produce. Each test starts from a menu
 * built for a basic user. Helpers click a view and drain the main looper, then build the next
 * screen from the intent the previous one started, so steps run in the order a user would take
 * them. Within a test, the app's private files carry state from screen to screen: reports,
 * favourites, coins, the resume record and the daily quiz.
 */
package com.soltevel.jpsc_hindi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<Options> menu;
    private Options options;

    @Before
    public void startMenuAsBasicUser()
    {
        // The premium flag and owned state are static, so each test resets them before building
        // the menu, which reads them during setup.
        Options.mIsPremium = false;
        BillingClient.setOwned(false);
        menu = Robolectric.buildActivity(Options.class).setup();
        options = menu.get();
    }

    private static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        // Idling runs work posted by the click, such as dialogs and started activities, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int which)
    {
        // Acts on the newest dialog only, so call it right after the click that opened it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from)
    {
        // getNextStartedActivity consumes the intent, so each call moves on to the next screen
        // started from that activity.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id)
    {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int visibility(Activity activity, int id)
    {
        return activity.findViewById(id).getVisibility();
    }

    private static View content(Activity activity)
    {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String rows(Activity activity)
    {
        ListAdapter list = ((ListActivity) activity).getListAdapter();
        String rows = "";
        for(int i = 0; i < list.getCount(); i++)
            rows += list.getItem(i) + "\n";
        return rows;
    }

    /** From the menu: picks option 1 of the first question, stars it and finishes */
    private ActivityController<ExamPage> takePaper(int tile)
    {
        click(options, tile);
        ActivityController<ExamPage> exam = Robolectric.buildActivity(ExamPage.class, shadowOf(options).getNextStartedActivity()).setup();
        click(exam.get(), R.id.bOption1);
        click(exam.get(), R.id.bStar);
        // Only question 1 is answered, and option 1 is right for it, so each paper gives 1/3, one
        // report line and one coin, plus the starred favourite.
        click(exam.get(), R.id.bFinish);
        // Returns the controller so a caller can pause the page, which then saves its review.
        return exam;
    }

    private String storeLink(Activity activity)
    {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuShowsLabelledTilesAndAdsForBasicUser()
    {
        for(int id : new int[] {R.id.lDaily, R.id.lQuiz1, R.id.lQuiz2, R.id.lQuiz3, R.id.lQuiz4, R.id.lQuiz5,
                R.id.lQuiz6, R.id.lFavs, R.id.lReports, R.id.lShare, R.id.lRate, R.id.lMoreApps, R.id.lBuy})
        {
            LinearLayout tile = options.findViewById(id);
            // Each tile's label is its last child and must have text.
            assertTrue(((TextView) tile.getChildAt(tile.getChildCount() - 1)).getText().length() > 0);
        }
        assertEquals("Advertisement", text(options, R.id.adView));
        assertEquals(View.VISIBLE, visibility(options, R.id.lBuy));
        // No COINS file exists yet, so the balance reads 0.
        assertEquals("0", text(options, R.id.tCoins));
    }

    @Test
    public void shareOpensChooserWithStoreLink()
    {
        click(options, R.id.lShare);
        // Share asks for confirmation first; the chooser wraps the send intent under EXTRA_INTENT.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(options).getNextStartedActivity();
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("JPSC Hindi") && text.contains("details?id=com.soltevel.jpsc_hindi"));
    }

    @Test
    public void rateOpensStoreAndWebPageWithoutStore()
    {
        click(options, R.id.lRate);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // By default Robolectric starts any intent, so the market link goes through.
        assertEquals("market://details?id=com.soltevel.jpsc_hindi", storeLink(options));

        // With activity checks on, an intent that nothing resolves throws
        // ActivityNotFoundException; only the web page is registered, so rating falls back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.soltevel.jpsc_hindi"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        click(options, R.id.lRate);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), storeLink(options));
    }

    @Test
    public void companionAppsOfferInstallOrOpen()
    {
        click(options, R.id.lQuiz5);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The first companion is not installed, so its tile leads to the store app.
        assertEquals("market://details?id=com.soltevel.jpsc", storeLink(options));

        ComponentName main = new ComponentName("com.soltevel.indiagk_hindi", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the second companion makes it installed with a
        // launch intent, so its tile opens that activity.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        click(options, R.id.lQuiz6);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main, shadowOf(options).getNextStartedActivity().getComponent());
    }

    @Test
    public void moreAppsListsCompanionsAndOpensTheirStorePage()
    {
        click(options, R.id.lMoreApps);
        ListApps apps = open(ListApps.class, options);
        assertEquals("JPSC English\nIndia GK Hindi\n", rows(apps));
        // Item 1 is the second companion, which is not installed here, so its store link follows.
        shadowOf(apps.getListView()).performItemClick(1);
        assertEquals("market://details?id=com.soltevel.indiagk_hindi", storeLink(apps));
    }

    @Test
    public void reportsListFinishedQuizzesWithScores()
    {
        click(options, R.id.lReports);
        // Before any finish there is no REPORTS file, so the list holds only the empty text.
        assertEquals("No reports yet: finish a quiz to see its score here\n", rows(open(ReportList.class, options)));
        takePaper(R.id.lQuiz1);
        takePaper(R.id.lQuiz4);
        click(options, R.id.lReports);
        String reports = rows(open(ReportList.class, options));
        // The date part is matched loosely because it is the day the test runs.
        assertTrue(reports, reports.matches("JPSC Hindi Model 1, 1/3, .+\nJPSC Hindi Model 4, 1/3, .+\n"));
    }

    @Test
    public void favouritesListStarredQuestionsWithAnswers()
    {
        takePaper(R.id.lQuiz2);
        click(options, R.id.lFavs);
        // The star on question 1 stores its text and the text of its right option.
        assertEquals("'सूर्य' का पर्यायवाची है : दिनकर\n", rows(open(FavoriteList.class, options)));
    }

    @Test
    public void coinLabelShowsEarnedCoinsAndHidesAfterUpgrade()
    {
        takePaper(R.id.lQuiz1);
        takePaper(R.id.lQuiz2);
        // Pausing and resuming the menu refreshes the coin label from the file.
        menu.pause().resume();
        assertEquals("2", text(options, R.id.tCoins));
        click(options, R.id.tCoins);
        assertEquals("Your coins: 2", ((TextView) content(open(Coins.class, options))).getText().toString());

        // With the upgrade marker as the balance, the menu hides the coin label.
        Utils.writeFile(context, "COINS", Coins.COIN_UPGRADE, Context.MODE_PRIVATE);
        menu.pause().resume();
        assertEquals(View.GONE, visibility(options, R.id.tCoins));
    }

    @Test
    public void unpaidPurchaseStaysBasicAndOwnedOrConfirmedOneTurnsPremium()
    {
        click(options, R.id.lBuy);
        View buy = ((ViewGroup) content(open(Billing.class, options))).getChildAt(1);
        // With nothing owned, the purchase fails: a toast, no flag and no premium file.
        buy.performClick();
        assertEquals("The purchase did not complete", ShadowToast.getTextOfLatestToast());
        assertFalse(Options.mIsPremium || ActivateKey.checkPremiumFile(context));

        BillingClient.setOwned(true);
        // A menu built while the product is owned hides the buy tile and the ad area and creates
        // no ad view.
        Options premium = Robolectric.buildActivity(Options.class).setup().get();
        assertEquals(View.GONE, visibility(premium, R.id.lBuy));
        assertEquals(View.GONE, visibility(premium, R.id.ll_advertising));
        assertNull(premium.adView);
        // The same Billing screen now succeeds, writing the premium file and the coin marker.
        buy.performClick();
        assertTrue(ActivateKey.checkPremiumFile(context));
        assertEquals(Coins.COIN_UPGRADE, Coins.readCoins(context));
    }

    @Test
    public void dailyReminderIsScheduledPostedAndOpensTheDailyQuiz()
    {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        // The receiver must be enabled, since it both reschedules after a boot and receives the
        // alarm.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm set during menu setup is fired by hand; its broadcast reaches BootReceiver
        // without the boot action, so it posts the notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent is taken from the notification and given to a new menu, which starts the
        // Notifications screen.
        Intent tap = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Notifications screen = open(Notifications.class, Robolectric.buildActivity(Options.class, tap).setup().get());
        assertEquals("Today's quiz is ready, try it now", ((TextView) content(screen)).getText().toString());
        // That screen then starts the daily quiz from its private question file.
        assertEquals(RandomQuiz.DAILY_QUES, shadowOf(screen).getNextStartedActivity().getStringExtra("ResourceID"));

        alarms.getScheduledAlarms().clear();
        // A boot broadcast on its own schedules the repeating daily alarm again.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void practicePaperShowsAnswersAsYouGoAndScoresAtTheEnd()
    {
        click(options, R.id.lQuiz2);
        ExamPage exam = open(ExamPage.class, options);
        assertEquals("JPSC Hindi Model 2", exam.getTitle());
        assertEquals("'सूर्य' का पर्यायवाची है", text(exam, R.id.tQuestion));
        // Option 2 is wrong for question 1, so practice marks it wrong and shows option 1 as
        // right.
        click(exam, R.id.bOption2);
        assertEquals(ExamPage.COLOR_WRONG, color(exam, R.id.bOption2));
        assertEquals(ExamPage.COLOR_RIGHT, color(exam, R.id.bOption1));
        click(exam, R.id.bNext);
        click(exam, R.id.bOption2);
        // Idling the looper for 42 s advances the clock behind SystemClock, so the summary reports
        // 42 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        click(exam, R.id.bFinish);
        // Question 1 was wrong and question 3 is unanswered, so the pick on question 2 is the one
        // right answer: 1/3, one coin, and the page turns into its review with Close.
        assertEquals("Your score: 1/3 in 42 s", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("1", Coins.readCoins(context));
        assertEquals("Close", text(exam, R.id.bFinish));
    }

    @Test
    public void dailyQuizIsDrawnOnceADayAsAnExam()
    {
        ImageView daily = options.findViewById(R.id.bDaily);
        // While a new quiz is needed the daily tile shows logo_parnew.
        assertEquals(R.drawable.logo_parnew, shadowOf(daily.getBackground()).getCreatedFromResId());
        click(options, R.id.lDaily);
        ExamPage quiz = open(ExamPage.class, options);
        String drawn = Utils.readFile(context, RandomQuiz.DAILY_QUES);
        // The draw writes exactly DAILY_COUNT question lines, and the page shows the first line's
        // text before its "|".
        assertEquals(RandomQuiz.DAILY_COUNT, drawn.split("\n").length);
        assertTrue(drawn.startsWith(text(quiz, R.id.tQuestion) + "|"));
        click(quiz, R.id.bOption4);
        // The daily quiz is an exam, so a pick is only marked as chosen.
        assertEquals(ExamPage.COLOR_CHOSEN, color(quiz, R.id.bOption4));

        menu.pause().resume();
        // After the day's draw the tile switches to logo_par.
        assertEquals(R.drawable.logo_par, shadowOf(daily.getBackground()).getCreatedFromResId());
        click(options, R.id.lDaily);
        // A second tap on the same day reuses the draw.
        assertEquals(drawn, Utils.readFile(context, RandomQuiz.DAILY_QUES));

        // Any stored date other than today asks for a new draw.
        Utils.writeFile(context, RandomQuiz.DAILY_DATE, "2026-01-01", Context.MODE_PRIVATE);
        assertTrue(RandomQuiz.newQuizNeeded(context));
    }

    @Test
    public void unfinishedExamIsSavedAndResumedWhereItWas()
    {
        click(options, R.id.lQuiz3);
        ActivityController<ExamPage> exam = Robolectric.buildActivity(ExamPage.class, shadowOf(options).getNextStartedActivity()).setup();
        // Next and then option 3 answer question 2 only, giving index 1 and picks 0,3,0.
        click(exam.get(), R.id.bNext);
        click(exam.get(), R.id.bOption3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        exam.pause();
        // The record follows onPause's eight-line order, with 30 s from the idled looper.
        assertEquals("JPSC Hindi Model 3\njpsc_2006\njpsc_2006ans\n1\n0,3,0,\n3\nMODE_PRACTICE_EXAM\n30\n",
                Utils.readFile(context, "RESUMEEXAM"));

        menu.pause().resume();
        // Resuming the menu offers the saved exam; accepting reopens it at question 2 with the
        // saved time.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ExamPage resumed = open(ExamPage.class, options);
        assertEquals("Question 2 of 3, 30 s", text(resumed, R.id.tInfo));
        // Practice reveals after a resume too, so the saved wrong pick shows as wrong.
        assertEquals(ExamPage.COLOR_WRONG, color(resumed, R.id.bOption3));
    }

    @Test
    public void resumeOfferKeepsModesAndHandlesOfflineAndCancel()
    {
        click(options, R.id.lDaily);
        // Pausing the daily quiz saves it in exam mode.
        open(ExamPage.class, options).onPause();
        menu.pause().resume();
        assertEquals("Resume your previous Quiz/Exam ?", dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        ExamPage resumed = open(ExamPage.class, options);
        click(resumed, R.id.bOption1);
        // The resumed quiz stays an exam, so picks are not revealed.
        assertEquals(ExamPage.COLOR_CHOSEN, color(resumed, R.id.bOption1));

        // Pausing a finished paper saves it in review mode, which changes the title of the resume
        // offer.
        takePaper(R.id.lQuiz1).pause();
        menu.pause().resume();
        assertEquals("Resume your previous answer review ?", dialogTitle());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Close", text(open(ExamPage.class, options), R.id.bFinish));

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the menu shows the offline dialog instead of the offer and keeps
        // the record.
        shadowOf(network).setActiveNetworkInfo(null);
        menu.pause().resume();
        assertEquals("No internet connection", dialogTitle());
        assertTrue(context.getFileStreamPath("RESUMEEXAM").exists());

        shadowOf(network).setActiveNetworkInfo(online);
        menu.pause().resume();
        // Declining the offer deletes the record.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(context.getFileStreamPath("RESUMEEXAM").exists());
    }
}
