/*
 * Shows a list of sound entries, and each row shows the entry's name with two buttons. One button
 * plays the raw resource named by the entry's content through a single MediaPlayer that all rows
 * share. The other button opens Info_Rings, passing the content and name as intent extras. AddAll
 * swaps in a new list and redraws it. Building the adapter also copies and opens the database
 * through SqlLiteDbHelper.
 */
package com.zenrania.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.hollywood.Info_Rings;
import com.zenrania.hollywood.R;
import com.zenrania.util.SqlLiteDbHelper;

import java.io.IOException;
import java.util.ArrayList;

public class RingsAdapter extends BaseAdapter {

    /**
     * Backs every row. Within this class only AddAll changes it, and it replaces the whole list.
     */
    private ArrayList<Ringsinfo> data = new ArrayList<Ringsinfo>();
    private Context context;
    /**
     * All rows share this player. Each info tap releases the previous player before creating a new
     * one, so at most one sound plays from this adapter at a time.
     */
    MediaPlayer mediaPlayer;
    SqlLiteDbHelper db;

    public RingsAdapter(Context context) {
        this.context = context;
        initDatabase(context);
        mediaPlayer = new MediaPlayer();

    }

    /**
     * The current rows are cleared before the new ones are added, so the list is replaced, not
     * extended. notifyDataSetChanged then makes the attached list view redraw.
     */
    public void AddAll(ArrayList<Ringsinfo> rings) {
        this.data.clear();
        this.data.addAll(rings);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Ringsinfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same entry can get a different id after AddAll.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;

        // A new row view is inflated only when there is no recycled one. Its child views are
        // cached in a HolderView tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new HolderView();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_ringtone, null);

            holder.ivRingtone = convertView.findViewById(R.id.ivSetRingtone);
            holder.ivinfo = convertView.findViewById(R.id.iv_info);
            holder.tvName = convertView.findViewById(R.id.text_view);

            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();

        }

        // Both listeners are set again on every bind because a recycled row may now show another
        // position. Each closure captures the final position for that bind.
        holder.tvName.setText(data.get(position).name);

        holder.ivinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // The URI path is the numeric resource id found by the entry's content name. For
                // example, content "x" looks up R.raw.x in this package, and an unknown name gives
                // id 0.
                mediaPlayer = MediaPlayer.create(context, new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(context.getPackageName())
                        .appendPath(String.valueOf(context.getResources().getIdentifier(data.get(position).content + "", "raw", context.getPackageName())))
                        .build());
                // create returns null when the sound can't be opened; then nothing plays.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }

        });


        holder.ivRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, Info_Rings.class);
                // Info_Rings.onCreate reads these two extra keys, "calls" and "heading", back.
                intent.putExtra("calls", data.get(position).content);
                intent.putExtra("heading", data.get(position).name);
                context.startActivity(intent);
            }

        });

        return convertView;
    }


    class HolderView {

        TextView tvName;
        ImageView ivRingtone, ivinfo;

    }



    /**
     * If the copy or open fails, the error is only printed and the adapter is still built.
     */
    private void initDatabase(Context c) {
        db = new SqlLiteDbHelper(c);
        try {
            db.CopyDataBaseFromAsset();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Drawable getImage(String name) {
        return context.getResources().getDrawable(
                context.getResources().getIdentifier(name, "drawable",
                        context.getPackageName()));
    }


    /**
     * Acts only while a sound is playing. A paused or finished player is left untouched.
     */
    public void Stop(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

}
