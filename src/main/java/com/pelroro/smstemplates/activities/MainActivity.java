/*
 * Starts the app. It opens the shared settings, shows the category list on a fresh start and hands
 * any message that came in the launching intent to Dialog_DaySms. It runs
 * AlarmReceiver.initiateAlarm on the very first run only. From then on, the action bar swaps the
 * container's fragment for search results or favourites, and its daily item flips a stored alarm
 * flag.
 */
package com.pelroro.smstemplates.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.pelroro.smstemplates.AlarmReceiver;
import com.pelroro.smstemplates.Dialog_DaySms;
import com.pelroro.smstemplates.FavoriteFragment;
import com.pelroro.smstemplates.MainFragment;
import com.pelroro.smstemplates.Message;
import com.pelroro.smstemplates.OurApp;
import com.pelroro.smstemplates.R;
import com.pelroro.smstemplates.SearchFragment;
import com.pelroro.smstemplates.Utils;

/**
 * The launcher: the categories first, with favourites, search and the daily message in the action
 * bar. Favourites and search go over the categories, which stay created beneath them, and Back
 * returns.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Filled in onCreate with the private "setting" file, so it stays null until a MainActivity
     * has been created.
     */
    public static SharedPreferences settings;
    /**
     * Font files under assets/fonts, indexed by the "typeface_id" setting.
     */
    public static String[] fonts = {"Hayah.otf"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OurApp) getApplication()).inject(this);
        settings = getSharedPreferences("setting", MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and the message dialog is not opened a second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MainFragment()).commit();
            // The notification's intent carries the day's message.
            Message message = (Message) getIntent().getSerializableExtra("message");
            if (message != null) {
                startActivity(new Intent(this, Dialog_DaySms.class).putExtra("message", message));
            }
        }
        // The first-run flag is cleared right after AlarmReceiver.initiateAlarm is called, so
        // later starts leave the alarm alone; DailyMessageTest checks that a second start
        // schedules nothing.
        if (Utils.getFirstTime(this)) {
            AlarmReceiver.initiateAlarm(this);
            Utils.saveFirstTime(this, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String word) {
                // Each submit pushes another back-stack entry, so two searches in a row need two
                // Back presses to reach the categories.
                show(SearchFragment.newInstance(word));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String word) {
                // Returning false leaves typing to the SearchView's default handling, so results
                // appear only on submit.
                return false;
            }
        });
        menu.findItem(R.id.action_daily).setChecked(Utils.getAlarmState(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                show(new FavoriteFragment());
                return true;
            case R.id.action_daily:
                // The stored flag, not the item's checked state, decides the new value, and the
                // item is then set to match it.
                boolean enabled = !Utils.getAlarmState(this);
                Utils.saveAlarmState(this, enabled);
                item.setChecked(enabled);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
