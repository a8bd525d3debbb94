/*
 * Holds static tables for the bundled question papers. QTitle_JPSC and resQP_JPSC are parallel
 * arrays, where index i pairs a display title with its resource name. Options reads indexes 0 to 3
 * to launch practice papers.
 */
package com.soltevel.jpsc_hindi;

/*
 * Question paper configuration: titles, resource names and question counts
 */

public class QPConfig
{
    public static int    ALL_QUES_COUNT = 400;
    public static int    QP_COUNT_JPSC = 4;
    public static String QP_TITLE_JPSC = "JPSC Past Papers";

    public static String[] QTitle_JPSC =
            {
                    "JPSC Hindi Model 1",
                    "JPSC Hindi Model 2",
                    "JPSC Hindi Model 3",
                    "JPSC Hindi Model 4",
            };

    public static String[] resQP_JPSC =
            {
                    "jpsc_2009",
                    "jpsc_2008",
                    "jpsc_2006",
                    "jpsc_2003",
            };

    public static String[] qCount_JPSC =
            {
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
                    "100",
            };


    /**
     * Holds a reference to the resQP_JPSC array itself, not a copy, so changes to its elements
     * show through RandPick[0].
     */
    public static String[][] RandPick =
            {
                    resQP_JPSC
            };
}
