/*
 * Runs one question paper in one of three modes: practice reveals the right option as soon as one
 * is picked, exam hides it until the end, and review shows every answer and accepts no picks.
 * onCreate loads question and answer lines through readLines, restores a saved position when
 * resuming, and wires the buttons. Every change goes through showQuestion, which redraws from
 * index, chosen and answers. finishExam scores the paper, logs a report, pays coins and turns the
 * page into its review, and onPause saves the state to RESUMEEXAM unless the page was closed.
 */
package com.soltevel.jpsc_hindi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * One quiz: a practice paper, an exam, or the review of its answers
 */
public class ExamPage extends Activity
{
    static final String MODE_EXAM = "MODE_EXAM";
    static final String MODE_PRACTICE_EXAM = "MODE_PRACTICE_EXAM";
    static final String MODE_REVIEW = "MODE_REVIEW";
    static final int COLOR_PLAIN = 0xFFE0E0E0;
    static final int COLOR_CHOSEN = 0xFF90CAF9;
    static final int COLOR_RIGHT = 0xFFA5D6A7;
    static final int COLOR_WRONG = 0xFFEF9A9A;

    private String title;
    private String quesFile;
    private String ansFile;
    private String mode;
    private String[] questions;
    /**
     * Right option number per question, compared with the 1-based numbers of the four option
     * buttons.
     */
    private int[] answers;
    /**
     * Picked option number per question, 0 while the question is unanswered.
     */
    private int[] chosen;
    private int index = 0;
    /**
     * Elapsed-realtime origin of the timer, moved back on resume so the saved seconds carry on.
     */
    private long startTime;
    /**
     * Set only when Close leaves a review, which stops onPause from saving.
     */
    private boolean closed = false;

    private TextView tInfo;
    private TextView tQuestion;
    private Button bFinish;
    private Button[] bOptions;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.exam);
        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        quesFile = intent.getStringExtra("ResourceID");
        ansFile = intent.getStringExtra("AnswerID");
        // Any Mode other than "Practice", including none, gives an exam; stringCompare keeps a
        // missing extra from throwing.
        mode = Utils.stringCompare(intent.getStringExtra("Mode"), "Practice") ? MODE_PRACTICE_EXAM : MODE_EXAM;
        // Without AnswerID the Review extra names the answer file and the page opens read-only.
        if(ansFile == null)
        {
            ansFile = intent.getStringExtra("Review");
            mode = MODE_REVIEW;
        }
        questions = readLines(this, quesFile);
        String[] answerLines = readLines(this, ansFile);
        answers = new int[questions.length];
        chosen = new int[questions.length];
        // The answer file needs at least as many lines as the question file, one integer each, or
        // this loop throws.
        for(int i = 0; i < questions.length; i++)
        {
            answers[i] = Integer.parseInt(answerLines[i].trim());
        }
        long seconds = 0;
        String timeSpent = intent.getStringExtra("TimeSpent");
        if(timeSpent != null)
        {
            String[] saved = Utils.readFile(this, "RESUMEEXAM").split("\n");
            index = Integer.parseInt(saved[3].trim());
            String[] picks = saved[4].trim().split(",");
            // split drops the trailing empty field, so "0,3,0," gives three picks; the bound on
            // chosen ignores extra picks when the paper is shorter.
            for(int i = 0; i < picks.length && i < chosen.length; i++)
            {
                chosen[i] = Integer.parseInt(picks[i]);
            }
            seconds = Long.parseLong(timeSpent);
        }
        // Backdating the start makes secondsSpent report the saved time at once, e.g. TimeSpent
        // "30" shows 30 s on the first redraw.
        startTime = SystemClock.elapsedRealtime() - seconds * 1000;

        setTitle(title);
        tInfo = findViewById(R.id.tInfo);
        tQuestion = findViewById(R.id.tQuestion);
        bFinish = findViewById(R.id.bFinish);
        bOptions = new Button[] {findViewById(R.id.bOption1), findViewById(R.id.bOption2),
                findViewById(R.id.bOption3), findViewById(R.id.bOption4)};
        for(int i = 0; i < bOptions.length; i++)
        {
            final int option = i + 1;
            bOptions[i].setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Picks are ignored in review; in practice a second pick replaces the first
                    // and is revealed again.
                    if(!MODE_REVIEW.equals(mode))
                    {
                        chosen[index] = option;
                        showQuestion();
                    }
                }
            });
        }
        findViewById(R.id.bPrev).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Prev and Next clamp index to the paper, so they do nothing at the first and last
                // question.
                index = Math.max(index - 1, 0);
                showQuestion();
            }
        });
        findViewById(R.id.bNext).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                index = Math.min(index + 1, questions.length - 1);
                showQuestion();
            }
        });
        findViewById(R.id.bStar).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A question line is the text and then its four options, split on "|", so the
                // answer number indexes its option directly, e.g. answer 1 takes parts[1].
                String[] parts = questions[index].split("\\|");
                // Appends "question : answer" to FAVORITES; starring the same question twice adds
                // the line twice.
                Utils.writeFile(ExamPage.this, "FAVORITES", parts[0] + " : " + parts[answers[index]] + "\n", MODE_APPEND);
                Toast.makeText(ExamPage.this, "Added to favourites", Toast.LENGTH_SHORT).show();
            }
        });
        bFinish.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Close in review ends the page without saving; Finish in the other modes scores
                // the paper and keeps the page open for review.
                if(MODE_REVIEW.equals(mode))
                {
                    closed = true;
                    finish();
                }
                else
                {
                    finishExam();
                }
            }
        });
        showQuestion();
    }

    /**
     * Lines of the private file of that name when one exists (the daily quiz), else of the raw resource
     */
    static String[] readLines(Context context, String name)
    {
        String text = Utils.readFile(context, name);
        if(text == null)
        {
            // A name with neither a file nor a raw resource gives id 0, and openRawResource then
            // throws.
            int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            text = Utils.readText(context.getResources().openRawResource(id));
        }
        // Trimming first keeps a final newline from becoming an empty last question.
        return text.trim().split("\n");
    }

    private long secondsSpent()
    {
        return (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    private void showQuestion()
    {
        String[] parts = questions[index].split("\\|");
        // Practice reveals the answer once an option is picked; an exam only in its review
        boolean reveal = MODE_REVIEW.equals(mode) || (MODE_PRACTICE_EXAM.equals(mode) && chosen[index] != 0);
        // The seconds are read only on each redraw, so the counter does not tick between clicks.
        tInfo.setText("Question " + (index + 1) + " of " + questions.length + ", " + secondsSpent() + " s");
        tQuestion.setText(parts[0]);
        for(int i = 0; i < bOptions.length; i++)
        {
            int option = i + 1;
            int color = COLOR_PLAIN;
            // The right option is checked first, so a correct pick shows COLOR_RIGHT, not
            // COLOR_WRONG; e.g. practice with answer 1 and pick 2 colours option 1 right, option 2
            // wrong and the rest plain.
            if(reveal && option == answers[index])
            {
                color = COLOR_RIGHT;
            }
            else if(option == chosen[index])
            {
                // Before a reveal the pick is only marked as chosen.
                color = reveal ? COLOR_WRONG : COLOR_CHOSEN;
            }
            bOptions[i].setText(parts[option]);
            bOptions[i].setBackgroundColor(color);
        }
        bFinish.setText(MODE_REVIEW.equals(mode) ? "Close" : "Finish");
    }

    private void finishExam()
    {
        int score = 0;
        for(int i = 0; i < questions.length; i++)
        {
            if(chosen[i] == answers[i])
                score++;
        }
        String result = score + "/" + questions.length;
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // Each finish appends one line of title, score and day, which ReportList shows.
        Utils.writeFile(this, "REPORTS", title + ", " + result + ", " + date + "\n", MODE_APPEND);
        // One coin per right answer, unless the balance is already the upgrade marker.
        Coins.addCoins(this, score);
        // The paper is done, so the resume record goes; mode becomes review at question 1, but
        // closed stays false, so a pause now saves a review that can be resumed.
        deleteFile("RESUMEEXAM");
        mode = MODE_REVIEW;
        index = 0;
        showQuestion();
        // The dialog's null listener only dismisses it, leaving the review on screen.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage("Your score: " + result + " in " + secondsSpent() + " s")
                .setPositiveButton("Review answers", null)
                .show();
    }

    /**
     * Leaving an unfinished exam or review saves it to RESUMEEXAM, one field a line
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(closed)
            return;
        StringBuilder picks = new StringBuilder();
        for(int option : chosen)
        {
            picks.append(option).append(",");
        }
        Utils.writeFile(this, "RESUMEEXAM", title + "\n" + quesFile + "\n" + ansFile + "\n" + index + "\n" + picks
                + "\n" + questions.length + "\n" + mode + "\n" + secondsSpent() + "\n", MODE_PRIVATE);
    }
}
