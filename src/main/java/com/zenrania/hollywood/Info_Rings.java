/*
 * Detail screen for one sound: it reads the raw resource name and the title from its intent, shows
 * the title in the toolbar and offers five actions. Each action stores a mode in callType and then
 * calls collRingset. That method copies the raw sound to an .mp3 file under external storage,
 * registers the file in the media store, and then sets it as the default ringtone, notification
 * sound or alarm, shares it, or opens a contact picker. The picked contact comes back through
 * onActivityResult to SetAsContactRingtone. The screen also loads a banner ad and an interstitial,
 * which it tries to show whenever the screen pauses.
 */
package com.zenrania.hollywood;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.adapter.Ringsinfo;
import com.zenrania.util.SqlLiteDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Info_Rings extends AppCompatActivity {
    /**
     * info holds the raw resource name from the "calls" extra; head holds the title from the
     * "heading" extra.
     */
    String info, head = "";

    Uri selectedContactUri;
    private InterstitialAd interstitial;
    private AdView adView;
    AdRequest adRequest;

    public Drawable img;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 1212;

    ImageView ivBack, ivinfo;
    SqlLiteDbHelper db;
    Ringsinfo vinfo;
    TextView tv_title, gujnm;

    LinearLayout llAlarm, llRingtone, llSms, llContactRingtone, llShare;

    /**
     * Chooses the branch in collRingset and must equal one of the five exact strings. With any
     * other value the file is copied and registered, but nothing is applied.
     */
    String callType = "";
    String id;
    String adhname;
    public static final int PICK_CONTACT = 1;

    int resID = 0;

    /**
     * Each action listener sets callType before calling collRingset, because collRingset reads the
     * mode from that field.
     */
    View.OnClickListener onclicklistenerivShareRing = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callType = "Share";
            collRingset();
        }
    };
    View.OnClickListener onclicklistenerivRingtone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callType = "Ringtone";
            collRingset();
        }
    };
    View.OnClickListener onclicklistenerivSMS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callType = "SMS";
            collRingset();
        }
    };
    View.OnClickListener onclicklistenerivAlarm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callType = "Alarm";
            collRingset();
        }
    };
    View.OnClickListener onclicklistenerivCRingtone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callType = "ContactRingtone";
            collRingset();
        }
    };
    /**
     * Holds the copied file's path, recorded only in the contact-ringtone branch.
     */
    String patha = "";
    String contid = "";
    View.OnClickListener onclicklistenerivBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_rings);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initDatabase();
        initInterstitialAd();
        initAds();

        // If an extra is missing the field is null, and later string concatenation turns it into
        // the text "null".
        info = getIntent().getStringExtra("calls");
        head = getIntent().getStringExtra("heading");

        getSupportActionBar().setTitle("" + head);

        llRingtone = findViewById(R.id.Lringtone);
        llContactRingtone = findViewById(R.id.LCringtone);
        llSms = findViewById(R.id.Lsms);
        llAlarm = findViewById(R.id.Lalram);
        llShare = findViewById(R.id.Lshare);

        // Each option row maps to one callType: ringtone, SMS notification, alarm, contact
        // ringtone or share.
        llRingtone.setOnClickListener(onclicklistenerivRingtone);
        llSms.setOnClickListener(onclicklistenerivSMS);
        llAlarm.setOnClickListener(onclicklistenerivAlarm);
        llContactRingtone.setOnClickListener(onclicklistenerivCRingtone);
        llShare.setOnClickListener(onclicklistenerivShareRing);

    }



    // Copies the raw sound to external storage, registers it in the media store
    // and then applies or shares it according to callType.
    public void collRingset() {

        resID = getResources().getIdentifier(info + "", "raw", getPackageName());

        // Creates the output folder on first use so the FileOutputStream below can create the
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), "/hollywood_corelab/Audio/");
        if (!file.exists()) {
            file.mkdirs();
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollywood_corelab/Audio/";
        // The file name comes from the resource name. For example, info "abc" gives
        // .../hollywood_corelab/Audio/abc.mp3, and each call overwrites that file.
        File f = new File(path + "/", info + ".mp3");

        // This URI names the resource by type and name, not by the numeric id used in
        // RingsAdapter.
        Uri mUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + info);
        ContentResolver mCr = getApplicationContext().getContentResolver();
        AssetFileDescriptor soundFile = null;

        // A missing raw resource ends here with a toast, before any file is written.
        try {
            soundFile = mCr.openAssetFileDescriptor(mUri, "r");
        } catch (FileNotFoundException e1) {
            Toast.makeText(getApplicationContext(), "Could not copy the ringtone.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Copies in chunks of 1024 bytes until read returns -1. Only i bytes are written each
            // time because the last chunk is partial; for example, 2500 bytes are written as 1024,
            // 1024 and 452.
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFile.createInputStream();
            FileOutputStream fos = new FileOutputStream(f);
            int i = fis.read(readData);

            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }
            fos.close();
            // The descriptor's stream closes soundFile with it.
            fis.close();
        } catch (IOException io) {
            Toast.makeText(getApplicationContext(), "Could not copy the ringtone.", Toast.LENGTH_SHORT).show();
            return;
        }
        // DATA points at the copied file, and f.length() is read after the stream is closed, so
        // the size is final. The four IS_ flags let the sound appear in the ringtone,
        // notification, alarm and music pickers.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, info);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // getContentUriForPath chooses the media table from the file path, and insert returns the
        // new row's URI used by the set calls below.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
        Uri newUri = mCr.insert(uri, values);
        // Any failure in the branches, such as a refused settings write or no activity to take the
        // share, is caught below and reported with a toast.
        try {

            if (callType.equals("Ringtone")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getApplicationContext(), "Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
            } else if (callType.equals("SMS")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(getApplicationContext(), "SMS Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
            } else if (callType.equals("Alarm")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
                Toast.makeText(getApplicationContext(), "Alarm Ringtone Set Successfully.", Toast.LENGTH_SHORT).show();
            } else if (callType.equals("ContactRingtone")) {
                // The contact branch only opens the picker; the ringtone is assigned later, in
                // onActivityResult.
                patha = f.getAbsolutePath();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                startActivityForResult(intent, CONTACT_CHOOSER_ACTIVITY_CODE);
            } else if (callType.equals("Share")) {
                Uri urish = Uri.parse("file://" + f.getAbsolutePath());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM,
                        urish);
                share.setPackage("com.whatsapp");
                share.setType("audio/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            }

        } catch (Throwable t) {
            Toast.makeText(getApplicationContext(), "Could not set or share the ringtone.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact-picker result is handled. A cancelled pick does nothing.
        switch (requestCode) {

            case CONTACT_CHOOSER_ACTIVITY_CODE:

                if (resultCode == RESULT_OK) {

                    selectedContactUri = data.getData();

                    SetAsContactRingtone(selectedContactUri);
                }

                break;

            default:

                break;
        }
    }

    public String getContentUri() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hollywood_corelab/Audio/";
        File f = new File(path + "/", info + ".mp3");
        return Uri.fromFile(f).toString();

    }

    /**
     * Writes the file URI into the picked contact's CUSTOM_RINGTONE column through the contact URI
     * from the picker. Update errors are logged, and the cursor is closed in finally.
     */
    public void SetAsContactRingtone(Uri contactUri) {

        Cursor c = getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        c.moveToFirst();

        try {
            ContentValues values = new ContentValues(1);
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getContentUri());
            getContentResolver().update(contactUri, values, null, null);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        } finally {
            c.close();
        }
    }

    /**
     * The banner is added to the llAdmob container and starts loading at once; its request is kept
     * in adRequest.
     */
    private void initAds() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
        LinearLayout layout = findViewById(R.id.llAdmob);
        layout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Loading starts at creation so the interstitial may be ready by the time onPause tries to
     * show it.
     */
    private void initInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    public Drawable getImage(String name) {
        return getResources().getDrawable(
                getResources().getIdentifier(name, "drawable",
                        getPackageName()));
    }

    /**
     * Called from onPause; an interstitial still loading is skipped, not waited for.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Same setup as in RingsAdapter: copy the database from assets, then open it, and only print a
     * failure.
     */
    private void initDatabase() {
        db = new SqlLiteDbHelper(this);
        try {
            db.CopyDataBaseFromAsset();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * initAds sets adView during onCreate, so after a normal start each pause both pauses the
     * banner and tries to show the interstitial.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
            displayInterstitial();
        }
        super.onPause();
    }

    /**
     * Releases the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow leaves the same way as the back button. Other items go to the default
     * handling, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home: {
                onBackClick();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * finish runs first, and overridePendingTransition then sets the slide animation for leaving
     * this screen.
     */
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
