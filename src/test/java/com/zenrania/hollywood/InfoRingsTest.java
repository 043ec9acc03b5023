/*
 * Robolectric tests for the Info_Rings detail screen. Each test starts from the screen a list tap
 * opens. A MediaProvider registered under the media authority records every insert the screen
 * makes in a static list that the tests read back. The tests check the screen's setup, the setting
 * of the three default sounds, assigning a contact ringtone, sharing to WhatsApp, and leaving by
 * back or up.
 */
package com.zenrania.hollywood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.zenrania.util.SqlLiteDbHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoRingsTest {

    /** The host's media provider: keeps the inserted rows and types them as audio. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that rows inserted through whatever provider instance Robolectric created are
         * visible to the tests; it outlives each test, hence the clear in openTheme.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id returned is the row count after the insert, so the first insert gets id 1,
            // the second 2 and the third 3; the default-sound checks rely on this.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public String getType(Uri uri) { return "audio/mp3"; }
        /**
         * Queries return no cursor, and update and delete touch nothing, so only inserts leave a
         * trace.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
    }

    Info_Rings activity;

    /** Opens Info_Rings the way the app does: from the list's second row. */
    @Before
    public void openTheme() {
        // Cleared before the screen is opened so that rows from an earlier test don't shift the
        // indexes read below.
        MediaProvider.rows.clear();
        // MediaStore URIs use the media authority, so the screen's inserts for audio rows reach
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvRings);
        // ListView rows are not laid out in a unit test; populateItems builds them so getChildAt
        // can return a row.
        shadowOf(list).populateItems();
        // The second packaged entry is titled Main Theme with sound name theme, which the title
        // and copy checks below expect.
        list.getChildAt(1).findViewById(R.id.ivSetRingtone).performClick();
        // The click only records the intent; building Info_Rings from it gives the screen the same
        // extras a real launch would.
        activity = Robolectric.buildActivity(Info_Rings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Each call builds a new File for the path where the tests expect the copy, under external
     * storage.
     */
    File copy() {
        return new File(Environment.getExternalStorageDirectory(), "hollywood_corelab/Audio/theme.mp3");
    }

    /** Title, transition, banner slot and the packaged database. */
    @Test
    public void opensWithTitleBannerAndDatabase() {
        // The title comes from the heading extra of the row that was tapped.
        assertEquals("Main Theme", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.slide_in_right, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());
        // Only the banner's presence in llAdmob can be checked, since this AdView loads nothing.
        assertTrue(((LinearLayout) activity.findViewById(R.id.llAdmob)).getChildAt(0) instanceof AdView);

        // The packaged file's user_version is 1; a database created empty would have 0.
        assertEquals(activity.getDatabasePath(SqlLiteDbHelper.DATABASE_NAME).getPath(), activity.db.database.getPath());
        assertTrue(activity.db.database.isOpen());
        assertEquals(1, activity.db.database.getVersion());
    }

    /** Each button copies the sound, registers it and makes it that default sound. */
    @Test
    public void setsRingtoneSmsToneAndAlarm() throws Exception {
        // The arrays are parallel: button i must set default type i, show toast i and produce
        // provider row i.
        int[] buttons = {R.id.Lringtone, R.id.Lsms, R.id.Lalram};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] toasts = {"Ringtone Set Successfully.", "SMS Ringtone Set Successfully.",
                "Alarm Ringtone Set Successfully."};
        byte[] raw;
        // The expected bytes come from the raw resource itself, so the copy is compared byte for
        // byte.
        try (InputStream in = activity.getResources().openRawResource(R.raw.theme)) {
            raw = in.readAllBytes();
        }
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();

            // Every button writes to the same path, so the file must hold the full sound after
            // each click.
            assertArrayEquals(raw, Files.readAllBytes(copy().toPath()));
            // Rows are indexed in click order, which is why openTheme empties the list first.
            ContentValues row = MediaProvider.rows.get(i);
            assertEquals(copy().getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("theme", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals("audio/mp3", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(activity.getString(R.string.app_name), row.getAsString(MediaStore.Audio.Media.ARTIST));
            // Every inserted row carries all four flags, whichever button made it.
            for (String flag : new String[]{MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC}) {
                assertTrue(row.getAsBoolean(flag));
            }
            Uri set = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            // Insert i got id i+1 from MediaProvider.insert, so the ringtone default must name row
            // 1, the notification row 2 and the alarm row 3.
            assertEquals(i + 1, ContentUris.parseId(set));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // A calls extra that names no raw sound makes the copy fail: the error toast shows and no
        // fourth row is inserted.
        Intent missing = new Intent(activity.getIntent()).putExtra("calls", "nosuch");
        Robolectric.buildActivity(Info_Rings.class, missing).setup().get().findViewById(R.id.Lringtone).performClick();
        assertEquals("Could not copy the ringtone.", ShadowToast.getTextOfLatestToast());
        assertEquals(buttons.length, MediaProvider.rows.size());
    }

    /** The picked contact gets the copy as its ringtone; a cancelled pick changes nothing. */
    @Test
    public void setsAPickedContactsRingtone() {
        activity.findViewById(R.id.LCringtone).performClick();
        // The pick is started for a result, so it is read from the for-result queue, not the plain
        // started-activity queue.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.getType());

        ShadowContentResolver contacts = shadowOf(activity.getContentResolver());
        // A cancelled pick must send no update to the contacts provider.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(contacts.getUpdateStatements().isEmpty());

        // The picked contact has id 7, and the cursor registered for that URI returns _ID 7, so a
        // query on the picked URI finds the contact.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(ContactsContract.Contacts._ID));
        cursor.setResults(new Object[][]{{7L}});
        contacts.setCursor(contact, cursor);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));

        // The single update targets the picked URI and sets CUSTOM_RINGTONE to the file URI of the
        // copy.
        ShadowContentResolver.UpdateStatement update = contacts.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(Uri.fromFile(copy()).toString(),
                update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    /** The copy is sent to WhatsApp as an audio stream. */
    @Test
    public void sharesTheCopy() {
        activity.findViewById(R.id.Lshare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("audio/*", share.getType());
        // The stream names the copy by a file URI, and sharing must have written that file first.
        assertEquals(Uri.parse("file://" + copy().getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(copy().exists());

        // With checkActivities(true), starting an activity that nothing handles throws, as on a
        // device without WhatsApp; the screen must catch this and show the error toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.Lshare).performClick();
        assertEquals("Could not set or share the ringtone.", ShadowToast.getTextOfLatestToast());
    }

    /** The back key and the up arrow both leave with the slide-out transition. */
    @Test
    public void backKeyAndUpArrowFinishWithSlideOut() {
        // Both down and up are sent, as a real key press would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Leaving uses slide_in_left with slide_out_right, while opening used slide_in_right.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // A fresh instance is needed because the first is already finishing; android.R.id.home is
        // the toolbar's up arrow.
        Info_Rings other = Robolectric.buildActivity(Info_Rings.class, activity.getIntent()).setup().get();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(other).getPendingTransitionEnterAnimationResourceId());
    }
}
