/*
 * Walks the app's screens as a user would: the category list, a category's messages, the copy,
 * send, share, WhatsApp and favourite buttons, the favourites menu and search. Before each test,
 * start builds MainActivity and waits for its categories. list runs the main looper and returns
 * the laid-out rows, and texts collects one view's text from each row that has it. A screen opened
 * by a tap is built from the intent the tap recorded, because Robolectric records started
 * activities instead of launching them.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.pelroro.smstemplates.activities.MainActivity;
import com.pelroro.smstemplates.activities.MessagesActivity;
import com.pelroro.smstemplates.sync.SmsContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens from the launcher on, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Rebuilt before each test by start, so no test sees another's screen.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the categories to load, so later clicks and list calls find rows.
        Ui.rows((RecyclerView) main.findViewById(R.id.recyclerview));
    }

    private static List<View> list(Activity activity) {
        // Idling first lets work posted by a click, menu item or back press run before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return Ui.rows((RecyclerView) activity.findViewById(R.id.recyclerview));
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            TextView text = row.findViewById(id);
            // Rows without that view are skipped, such as the banner row. With a banner at row 1,
            // five rows give four message texts.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Taps the category at that row and opens the messages screen that the tap asks for.
     */
    private MessagesActivity openCategory(int row) {
        // The row's click handler records the start request, and getNextStartedActivity takes that
        // intent.
        list(main).get(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume with the tapped intent.
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    private static View firstMessage(Activity activity) {
        // Row 0 is a message in every screen these tests open, since a banner row comes at row 1.
        return list(activity).get(0);
    }

    @Test
    public void tapOnACategoryOpensItsMessagesWithABannerRow() {
        // Row 2 is Birthday, the third category in list order.
        MessagesActivity messages = openCategory(2);
        assertEquals("Birthday", messages.getTitle().toString());
        List<View> rows = list(messages);
        assertEquals(Arrays.asList("Happy birthday! May this year bring you all you wish for.",
                "Happy birthday to the one who makes every day brighter.",
                "Another year older, wiser and more wonderful.",
                "Wishing you cake, laughter and a year full of good news."), texts(rows, R.id.message));
        assertTrue(texts(rows, R.id.cat_name).stream().allMatch("Birthday"::equals));
        assertNotNull(rows.get(1).findViewById(R.id.adview));
        // The second row is the banner row, and its adview is a MoPubView.
        assertTrue(rows.get(1).findViewById(R.id.adview) instanceof MoPubView);
    }

    @Test
    public void offlineListsHaveNoBannerRows() {
        // With no active network the messages screen places no banner, so the four rows are all
        // messages.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<View> rows = list(openCategory(2));
        assertEquals(4, rows.size());
        assertEquals(4, texts(rows, R.id.message).size());
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() {
        MessagesActivity messages = openCategory(0);
        // Row 0 opens Love, and the copy button of its first message is used.
        firstMessage(messages).findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) messages.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("You are the first thought of my morning and the last of my night.", text);
        // Ui.snackbar idles the looper and reads snackbar_text from the activity's decor view.
        assertEquals("Message copied", Ui.snackbar(messages));
    }

    @Test
    public void sendAndShareStartTheirIntentsWithTheMessage() {
        MessagesActivity messages = openCategory(0);
        String text = "You are the first thought of my morning and the last of my night.";
        firstMessage(messages).findViewById(R.id.btn_send).performClick();
        Intent send = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        firstMessage(messages).findViewById(R.id.btn_share).performClick();
        // getNextStartedActivity removes each intent it returns, so this call gets the chooser and
        // not the earlier send intent.
        Intent chooser = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the plain share intent as EXTRA_INTENT, and that intent holds the
        // message text.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppGetsTheMessageOnlyWhenInstalled() {
        MessagesActivity messages = openCategory(0);
        firstMessage(messages).findViewById(R.id.btn_whats).performClick();
        assertEquals("WhatsApp is not installed", Ui.snackbar(messages));
        // Without the package the click only shows a snackbar, so no activity start is recorded.
        assertNull(shadowOf(messages).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering com.whatsapp with the package manager makes the next click start the contact
        // picker with the text.
        shadowOf(messages.getPackageManager()).installPackage(whatsApp);
        firstMessage(messages).findViewById(R.id.btn_whats).performClick();
        Intent picker = shadowOf(messages).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", picker.getComponent().getClassName());
        assertEquals("You are the first thought of my morning and the last of my night.",
                picker.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteButtonMarksAndUnmarks() {
        MessagesActivity messages = openCategory(1);
        View button = firstMessage(messages).findViewById(R.id.btn_setfav);
        // getCreatedFromResId shows which drawable the background came from. The button switches
        // between btn_add_fav and btn_remove_fav.
        assertEquals(R.drawable.btn_add_fav, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        // Ui.messages asks the provider directly, so this checks the stored flag and not only the
        // button.
        assertEquals(Arrays.asList("A friend like you makes every road shorter."), Ui.messages("IS_FAV = 1"));
        assertEquals(R.drawable.btn_remove_fav, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals("Added to favourites", Ui.snackbar(messages));

        button.performClick();
        assertEquals(0, Ui.messages("IS_FAV = 1").size());
        assertEquals(R.drawable.btn_add_fav, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void favouritesListsTheMarkedMessagesWithTheirCategories() {
        ContentValues fav = new ContentValues();
        fav.put("IS_FAV", 1);
        // Rows 2 and 17 are marked straight in the provider before the favourites screen opens.
        // The ids sit in the selection itself, so the arguments are null.
        main.getContentResolver().update(SmsContentProvider.CONTENT_URI, fav, "_id IN (2, 17)", null);

        shadowOf(main).clickMenuItem(R.id.action_favorites);
        List<View> rows = list(main);
        assertEquals(Arrays.asList("Every moment with you is my favourite moment.",
                "Grateful for you today and every day."), texts(rows, R.id.message));
        // Each favourite row shows its own category, so two categories appear in one list.
        assertEquals(Arrays.asList("Love", "Thanks"), texts(rows, R.id.cat_name));

        // Unmarking from the favourites list clears row 2's flag and leaves only row 17 marked.
        rows.get(0).findViewById(R.id.btn_setfav).performClick();
        assertEquals(Arrays.asList("Grateful for you today and every day."), Ui.messages("IS_FAV = 1"));

        main.onBackPressed();
        // Back returns to the category list, whose five rows show again.
        assertEquals(5, list(main).size());
    }

    @Test
    public void searchListsTheMessagesThatStartWithTheWord() {
        // The search view exists only once the menu is built, so the decor view is searched until
        // it appears.
        Ui.waitFor(() -> Ui.find(main.getWindow().getDecorView(), SearchView.class) != null);
        SearchView search = Ui.find(main.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query, which swaps the container's fragment for a
        // SearchFragment.
        search.setQuery("Zebra", true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SearchFragment);
        // The count is read only after the search loader ends, so an unfinished load cannot pass
        // for an empty result.
        Ui.waitFor(() -> !shown.getLoaderManager().hasRunningLoaders());
        // The adapter count is read directly, because Ui.rows waits for at least one item and
        // would fail on this empty result.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // Back leaves the empty search before the second query is submitted.
        main.onBackPressed();
        search.setQuery("Good", true);
        List<View> rows = list(main);
        assertEquals(Arrays.asList("Good friends are like stars: not always seen, always there.",
                "Good morning! Let today be better than yesterday.",
                "Good morning, may your coffee be strong and your day gentle."), texts(rows, R.id.message));
        // "Good" matches messages from more than one category, and each row shows its own category
        // name.
        assertEquals(Arrays.asList("Friendship", "Good Morning", "Good Morning"), texts(rows, R.id.cat_name));
    }
}
