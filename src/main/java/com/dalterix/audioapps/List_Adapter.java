/*
 * Backs a list of ringtone titles, one row per entry of the string array, and shares a single
 * MediaPlayer across all rows. A row's play button releases the shared player and creates a new
 * one for the raw resource named "ringtone_" plus the row's 1-based position. Tapping the title or
 * the set button stops playback and opens Activity_Playrings_tirupati for that ringtone. The
 * hosting activity calls StopAudio when it leaves, which releases the player and leaves the field
 * null.
 */
package com.dalterix.audioapps;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class List_Adapter extends BaseAdapter {

    /**
     * Created up front so the first play tap has a player to release before the new one replaces
     * it.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Row i shows entry i and plays or opens resource "ringtone_(i+1)", so the array order must
     * match the numbering of the raw resources.
     */
    public String[] Ringtone_Title_ShivajiRings;
    public Context context;
    public InterstitialAd mInterstitialAd;
    public List_Adapter(Context context, String[] shivajiringlist) {
        this.context = context;
        this.Ringtone_Title_ShivajiRings = shivajiringlist;
        loadInterstitialAd();

    }
    /**
     * The null check makes repeat calls do nothing, which matters because the list activity can
     * call this from both its back handling and onDestroy.
     */
    public  void StopAudio(){
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }

    }
    /**
     * Creates a new interstitial each call, with the ad unit id read from a string resource, and
     * starts loading it.
     */
    public final void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(context);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(context.getString(R.string.full_ads_list));

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    public int getCount() {
        // A zero-length array gives an empty list.
        return Ringtone_Title_ShivajiRings.length;
    }

    @Override
    public Object getItem(int position) {
        return Ringtone_Title_ShivajiRings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        // Inflates a row only when there is no recycled view, and caches its three child views in
        // the tag so recycled rows skip the lookups.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_ringtones, null);
            holderView.playButton = convertView.findViewById(R.id.iv_playring);
            holderView.setButton = convertView.findViewById(R.id.iv_setring);
            holderView.titleView = convertView.findViewById(R.id.tv_ringtone);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.titleView.setText(Ringtone_Title_ShivajiRings[position]);
        // Listeners are set again on every bind because a recycled row would otherwise keep the
        // listener of the position it showed before.
        holderView.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All rows share one player, so tapping play on another row releases whatever was
                // playing and replaces it.
                mediaPlayer.release();

                // Builds an android.resource URI from the package name and the resource id found
                // by name, e.g. position 0 looks up raw "ringtone_1".
                mediaPlayer = MediaPlayer.create(context, new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(context.getPackageName())
                        .appendPath(String.valueOf(context.getResources().getIdentifier("ringtone_" + (position + 1), "raw", context.getPackageName()
                        )))
                        .build());
                mediaPlayer.start();
            }
        });

       holderView.titleView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Stops playback so the sound does not carry on under the detail screen; the null
               // check covers the state after StopAudio.
               if (mediaPlayer!=null){
                   mediaPlayer.stop();
               }
               // Passes the title, the resource name and the number as a string, e.g. position 2
               // sends "ringtone_3" and "3".
               Intent in=new Intent(context,Activity_Playrings_tirupati.class);
               in.putExtra("title",Ringtone_Title_ShivajiRings[position]);
               in.putExtra("fnameis", "ringtone_" + (position + 1));
               in.putExtra("fileno", "" + (position + 1));
               context.startActivity(in);
           }

       });
        // Does exactly what tapping the title does.
        holderView.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer!=null){
                    mediaPlayer.stop();
                }


                Intent in=new Intent(context,Activity_Playrings_tirupati.class);
                in.putExtra("title",Ringtone_Title_ShivajiRings[position]);
                in.putExtra("fnameis", "ringtone_" + (position + 1));
                in.putExtra("fileno", "" + (position + 1));
                context.startActivity(in);
            }
        });

        return convertView;
    }



    /**
     * Holds the row's views so getView can rebind a recycled row through its tag.
     */
    public class HolderView {
        public ImageButton playButton;
        public ImageButton setButton;
        public TextView titleView;
    }
}
