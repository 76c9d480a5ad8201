/*
 * Opens one category's messages. The category's title and colour from the intent go to the action
 * bar, and its id, title and logo go to the message list fragment.
 */
package com.pelroro.smstemplates.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelroro.smstemplates.MessageFragment;
import com.pelroro.smstemplates.R;

/**
 * One category's messages, titled and coloured as MainFragment passes it.
 */
public class MessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Intent intent = getIntent();
        String title = intent.getStringExtra("cat_title");
        setTitle(title);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(intent.getStringExtra("cat_color"))));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    MessageFragment.newInstance(intent.getIntExtra("cat_id", 0), title,
                            intent.getStringExtra("cat_logo"))).commit();
        }
    }
}
