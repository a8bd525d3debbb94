package com.soltevel.jpsc_hindi;

/*
 * Lists the questions starred during a quiz, with their right answers
 */
public class FavoriteList extends ReportList
{
    public FavoriteList()
    {
        // Set in the constructor so they are already in place when ReportList.onCreate reads them.
        fileName = "FAVORITES";
        emptyText = "No favourites yet: star a question during a quiz";
    }
}
