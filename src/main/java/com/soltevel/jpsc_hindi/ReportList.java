package com.soltevel.jpsc_hindi;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/*
 * Lists the lines of a private file (REPORTS here), or says that there are none
 */
public class ReportList extends ListActivity
{
    /**
     * These fields are package-private so a subclass can swap the file and the empty text before
     * onCreate runs.
     */
    String fileName = "REPORTS";
    String emptyText = "No reports yet: finish a quiz to see its score here";

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        String data = Utils.readFile(this, fileName);
        // A missing file gives a single row with emptyText. Otherwise each line of the file
        // becomes one row.
        String[] rows = data == null ? new String[] {emptyText} : data.split("\n");
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
