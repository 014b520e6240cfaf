/*
 * Looks up one quote with MyDatabaseHelper.readData, using the id extra as the num. When a row
 * comes back it fills the title and author views from columns 6 and 8, and it closes the cursor
 * and then the database before onCreate returns. When no row matches, moveToFirst is false and the
 * views stay as inflated.
 */
package com.welvirix.lovequotes.sub_activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.welvirix.lovequotes.R;
import com.welvirix.lovequotes.database.MyDatabaseHelper;

/**
 * Shows the quote whose num comes in the extra "id": its title (the quote) and its author.
 */
public class DetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        MyDatabaseHelper myDB = new MyDatabaseHelper(this);
        Cursor res = myDB.readData(getIntent().getStringExtra("id"));
        if (res.moveToFirst()) {
            ((TextView) findViewById(R.id.title)).setText(res.getString(6));
            ((TextView) findViewById(R.id.uname)).setText(res.getString(8));
        }
        res.close();
        myDB.closeDatabase();
    }
}
