/*
 * Builds the launcher list. onCreate reads the packaged ringtones.json asset through Gson into
 * Ringsinfo objects, hands them to a RingsAdapter and attaches that adapter to the lvRings
 * ListView. onDestroy tells the same adapter to stop before the activity goes.
 */
package com.zenrania.hollywood;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrania.adapter.RingsAdapter;
import com.zenrania.adapter.Ringsinfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The launcher screen: lists the packaged ringtones through RingsAdapter.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can reach the adapter that onCreate built.
     */
    RingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adapter = new RingsAdapter(this);
        adapter.AddAll(loadRings());
        ((ListView) findViewById(R.id.lvRings)).setAdapter(adapter);
    }

    // Reads the packaged list; its entries are named as Ringsinfo's @SerializedName says.
    private ArrayList<Ringsinfo> loadRings() {
        try {
            InputStreamReader reader = new InputStreamReader(getAssets().open("ringtones.json"), "UTF-8");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Ringsinfo objects for the list.
            ArrayList<Ringsinfo> rings = new Gson().fromJson(reader, new TypeToken<ArrayList<Ringsinfo>>() {
            }.getType());
            reader.close();
            return rings;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives an empty list, so the screen opens with no rows
            // instead of crashing.
            return new ArrayList<Ringsinfo>();
        }
    }

    /**
     * Stops a playing preview when the screen goes.
     */
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the adapter and its preview player are still in use.
        adapter.Stop();
        super.onDestroy();
    }
}
