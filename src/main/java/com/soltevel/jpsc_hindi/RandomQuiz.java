/*
 * Draws the daily quiz: up to DAILY_COUNT question and answer pairs, picked at random from every
 * paper named in QPConfig.RandPick, are written to private files along with the day and then
 * opened in ExamPage. The stored day makes the draw happen once a day unless it is forced.
 * ExamPage.readLines finds these private files before any raw resource of the same name.
 */
package com.soltevel.jpsc_hindi;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * The daily quiz: random questions drawn once a day from the papers in QPConfig.RandPick
 */
public class RandomQuiz
{
    static final int DAILY_COUNT = 5;
    static final String DAILY_QUES = "DAILYQUES";
    static final String DAILY_ANS = "DAILYANS";
    static final String DAILY_DATE = "DAILYDATE";

    private static String today()
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean newQuizNeeded(Context context)
    {
        // A missing date file reads as null, which also asks for a new quiz.
        return !today().equals(Utils.readFile(context, DAILY_DATE));
    }

    public static void showDailyQuiz(Context context, boolean newQuiz)
    {
        if(newQuiz || newQuizNeeded(context))
        {
            // Each entry is a question line and its answer line
            List<String[]> pool = new ArrayList<String[]>();
            for(String[] papers : QPConfig.RandPick)
            {
                for(String paper : papers)
                {
                    String[] questions = ExamPage.readLines(context, paper);
                    // Each paper's answers come from its name plus "ans", and that file needs at
                    // least as many lines as the paper has questions.
                    String[] answers = ExamPage.readLines(context, paper + "ans");
                    for(int i = 0; i < questions.length; i++)
                    {
                        pool.add(new String[] {questions[i], answers[i]});
                    }
                }
            }
            // Shuffling whole pairs keeps every question with its own answer.
            Collections.shuffle(pool);
            StringBuilder ques = new StringBuilder();
            StringBuilder ans = new StringBuilder();
            // A pool smaller than DAILY_COUNT gives a shorter quiz, e.g. 3 pooled questions give
            // 3.
            for(String[] entry : pool.subList(0, Math.min(DAILY_COUNT, pool.size())))
            {
                ques.append(entry[0]).append("\n");
                ans.append(entry[1]).append("\n");
            }
            Utils.writeFile(context, DAILY_QUES, ques.toString(), Context.MODE_PRIVATE);
            Utils.writeFile(context, DAILY_ANS, ans.toString(), Context.MODE_PRIVATE);
            // The date goes last, after both quiz files are written.
            Utils.writeFile(context, DAILY_DATE, today(), Context.MODE_PRIVATE);
        }
        Intent intent = new Intent(context, ExamPage.class);
        intent.putExtra("Title", "Daily Quiz " + Utils.readFile(context, DAILY_DATE));
        intent.putExtra("ResourceID", DAILY_QUES);
        // No Mode extra is set, so ExamPage runs the daily quiz as an exam.
        intent.putExtra("AnswerID", DAILY_ANS);
        context.startActivity(intent);
    }
}
