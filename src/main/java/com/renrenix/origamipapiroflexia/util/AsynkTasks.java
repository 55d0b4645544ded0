/*
 * Runs network calls to a server through CallPhpServer on AsyncTask worker threads, then handles
 * each reply on the UI thread. Each nested task keeps the Activity from its constructor and passes
 * it to CallPhpServer, to SharedPreferences and to DetailActivity helpers. Ad settings from the
 * server are copied into the default SharedPreferences, and video and playlist replies drive
 * DetailActivity dialogs and its local database. Playlist import counts its calls in
 * SharedPreferences and starts a new task for each page token the server returns, until a reply
 * carries none.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;
import com.renrenix.origamipapiroflexia.ads.DbHandler;
import com.renrenix.origamipapiroflexia.ads.Playlist;
import com.renrenix.origamipapiroflexia.ads.YVideo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynkTasks {
    /**
     * Reuses DetailActivity's log tag, so all of these tasks log under the same tag.
     */
    public static final String tag = DetailActivity.tag;

    /**
     * Fetches the ad configuration and stores each known key that the reply contains; keys missing
     * from the reply keep their earlier stored values.
     */
    public static class CheckAds extends AsyncTask<String, Integer, String> {
        Activity activity;

        public CheckAds (Activity activit){
            activity = activit;
        }
        protected String doInBackground(String... urls) {
            // Do the GET request and return response
            CallPhpServer callPhpServer = new CallPhpServer(activity);
            // Runs on a worker thread and returns the raw reply text, which reaches onPostExecute
            // unchanged, null included.
            return callPhpServer.checkAds();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result!=null) {
                try {
                    Log.d(tag, "Result: " + result);
                    // Parsing or a wrongly typed value throws into the catch below; keys already
                    // committed stay written and the remaining keys are skipped.
                    JSONObject json = new JSONObject(result);
                    if (json.has("error")) {
                        // Only an error value of 0 stores anything; any other value is dropped
                        // without a log, while the else branch handles only a reply with no error
                        // key.
                        if (json.getInt("error") == 0) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                            if (json.has("ad_type_g")) {
                                // Each key gets its own editor and a synchronous commit() on the
                                // UI thread, so a key is stored before the next one is read.
                                sp.edit().putString("ad_type_g", json.getString("ad_type_g")).commit();
                            }
                            if (json.has("ads_native")) {
                                // Some server keys are stored under other names, for example
                                // ads_native becomes ad_type_n and ads_int becomes ad_type_i, so
                                // readers must use the stored names.
                                sp.edit().putString("ad_type_n", json.getString("ads_native")).commit();
                            }
                            if (json.has("ads_sq")) {
                                sp.edit().putString("ad_type_sq", json.getString("ads_sq")).commit();
                            }
                            if (json.has("ads_int")) {
                                sp.edit().putString("ad_type_i", json.getString("ads_int")).commit();
                            }
                            if (json.has("first_pos_list")) {
                                sp.edit().putInt("first_pos_list", json.getInt("first_pos_list")).commit();
                            }
                            if (json.has("max_quota")) {
                                sp.edit().putInt("max_quota", json.getInt("max_quota")).commit();
                            }
                            if (json.has("time_refresh_ad")) {
                                sp.edit().putInt("time_refresh_ad", json.getInt("time_refresh_ad")).commit();
                            }
                            if (json.has("show_mopub")) {
                                sp.edit().putInt("show_mopub", json.getInt("show_mopub")).commit();
                            }
                            if (json.has("show_mopub_list")) {
                                sp.edit().putInt("show_mopub_list", json.getInt("show_mopub_list")).commit();
                            }
                            if (json.has("show_mopub_consent")) {
                                sp.edit().putInt("show_mopub_consent", json.getInt("show_mopub_consent")).commit();
                            }
                            if (json.has("refresh_banner")) {
                                sp.edit().putInt("refresh_banner", json.getInt("refresh_banner")).commit();
                            }
                            if (json.has("refresh_banner2")) {
                                sp.edit().putInt("refresh_banner2", json.getInt("refresh_banner2")).commit();
                            }
                            if (json.has("refresh_banner3")) {
                                sp.edit().putInt("refresh_banner3", json.getInt("refresh_banner3")).commit();
                            }
                            if (json.has("times_inters_videos")) {
                                sp.edit().putInt("times_inters_videos", json.getInt("times_inters_videos")).commit();
                            }
                            if (json.has("times_inters_videos2")) {
                                sp.edit().putInt("times_inters_videos2", json.getInt("times_inters_videos2")).commit();
                            }
                            if (json.has("time_not_gplay")) {
                                // The value is read as an int but stored with putLong, so readers
                                // of this key must call getLong; a getInt on a key stored as long
                                // throws ClassCastException.
                                sp.edit().putLong("time_not_gplay", json.getInt("time_not_gplay")).commit();
                            }
                            if (json.has("ad_type_list")) {
                                sp.edit().putString("ad_type_list", json.getString("ad_type_list")).commit();
                            }
                            if (json.has("inters_interval")) {
                                // Same int-to-long storage as time_not_gplay, which also applies
                                // to inters_interval2 and both open_ad_back keys.
                                sp.edit().putLong("inters_interval", json.getInt("inters_interval")).commit();
                            }
                            if (json.has("inters_interval2")) {
                                sp.edit().putLong("inters_interval2", json.getInt("inters_interval2")).commit();
                            }
                            if (json.has("first_time_open_ad_back")) {
                                sp.edit().putLong("first_time_open_ad_back", json.getInt("first_time_open_ad_back")).commit();
                            }
                            if (json.has("next_open_ad_back")) {
                                sp.edit().putLong("next_open_ad_back", json.getInt("next_open_ad_back")).commit();
                            }
                            if (json.has("ad_position")) {
                                sp.edit().putInt("ad_position", json.getInt("ad_position")).commit();
                            }
                            if (json.has("show_amazon")) {
                                sp.edit().putInt("show_amazon", json.getInt("show_amazon")).commit();
                            }
                            if (json.has("show_unity2")) {
                                sp.edit().putInt("show_unity2", json.getInt("show_unity2")).commit();
                            }
                            if (json.has("max_quota")) {
                                sp.edit().putInt("max_quota", json.getInt("max_quota")).commit();
                            }
                        }
                    } else {
                        Log.d(tag,"Error fetching json ads");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
               Log.d(tag,"Result: empty");
            }
        }
    }

    /**
     * Asks the server for a video's title and treats a non-empty title as proof that the video is
     * valid. The constructor builds and shows a dialog, so it must run on the UI thread.
     */
    public static class CheckValidVideo extends AsyncTask<String, Integer, String> {
        public String video_id ="";
        Activity activity;
        DetailActivity.ProgressDialogEx pd;
        public CheckValidVideo (Activity activit, String vid){
            activity = activit;
            video_id = vid;

            pd = new DetailActivity.ProgressDialogEx (activity);
            pd.setIndeterminate(true);
            pd.setIndeterminateDrawable(activit.getResources().getDrawable(R.drawable.progress_icon_drawable));
            pd.setCancelable(true);
            String message = activit.getResources().getString(R.string.check_video_valid);
            pd.setMessage(message);
            try{
                // A show() failure, such as when the activity is finishing, is ignored;
                // onPostExecute still tries to dismiss the dialog.
                pd.show();
            }catch (Exception ex){}

        }
        protected String doInBackground(String... urls) {
            // A null or empty id skips the network call and returns "", which leads to the
            // not-valid message.
            if(video_id!=null&&video_id.length()>0) {
                CallPhpServer callPhpServer = new CallPhpServer(activity);

                JSONObject json = callPhpServer.checkValidVideo(video_id);
                if (json != null) {

                    // return video title
                    try {
                        // A reply without a title key throws here and falls through to return "".
                        return json.getString("title");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{
                    Log.d(tag,"JSON null");
                }
            }

            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissed before anything else, so the dialog closes whether the check passed or
                // failed.
                pd.dismiss();
            } catch (Exception ex) {

            }
            try {
                if (result != null&&result.length()>0) {
                    // Requires the activity to be a DetailActivity; a ClassCastException or any
                    // other failure here is swallowed by the empty catch.
                    Log.d(tag,"Result: " + result);
                    ((DetailActivity) activity).showDialogAddVideo(video_id,result);

                }else{
                    DetailActivity.showMessage(activity.getResources().getString(R.string.no_valid), activity);

                }
            }catch(Exception e){
            }
        }
    }


    /**
     * Imports one page of a playlist into the local database and chains a new task for the next
     * page token. Only the first task is expected to show progress; later pages pass false and
     * rely on the dialog registered with DetailActivity.
     */
    public static class GetPlaylistItems extends AsyncTask<String, Integer, String> {
        public String playlist_id ="";
        boolean show_progress = false;
        /**
         * Decided in the constructor on the caller's thread and read later in doInBackground, so
         * the quota check happens before any network work.
         */
        boolean quota_exc = false;
        Activity activity;
        DetailActivity.ProgressDialogEx pd;
        SharedPreferences sp;
        /**
         * Passed on to the server so that it returns the page after this token.
         */
        String page_token;

        public GetPlaylistItems (Activity activit, String plid, boolean show_progress, String page_token){
            activity = activit;
            playlist_id = plid;
            this.show_progress = show_progress;
            sp = PreferenceManager.getDefaultSharedPreferences(activity);
            this.page_token = page_token;

            if(show_progress) {
                pd = new DetailActivity.ProgressDialogEx(activity);
                pd.setIndeterminate(true);
                pd.setIndeterminateDrawable(activit.getResources().getDrawable(R.drawable.progress_icon_drawable));
                pd.setCancelable(true);
                String message = activit.getResources().getString(R.string.check_playlist);
                pd.setMessage(message);
                try {
                    pd.show();
                } catch (Exception ex) {
                }

                ((DetailActivity) activity).setProgressDialog(pd);
            }

            //quota check and inc
            if(Math.abs(sp.getLong("last_query_pl", 0)-System.currentTimeMillis())>4000*3000){//if more than 3.3  hours resets quota
                // The window counts from the last accepted call, because last_query_pl is updated
                // on each accepted call. The limit is 12,000,000 ms, and the quota resets only
                // after that long with no accepted call. Math.abs also resets it if the clock has
                // moved backwards by that much.
                sp.edit().putInt("num_queries_pl", 0).commit();
            }

            // The check uses > rather than >=, so with the default max_quota of 30 a window allows
            // 31 calls: counts 0 through 30 pass, and only the call that finds 31 is refused.
            if(sp.getInt("num_queries_pl",0)>sp.getInt("max_quota",30)){
                quota_exc = true;
            }else{
                // Only accepted calls update the timestamp and the counter, so refused calls
                // neither extend the window nor raise the count. Each page of a chain builds a new
                // task, so each page uses one unit of quota.
                sp.edit().putLong("last_query_pl", System.currentTimeMillis()).commit();
                sp.edit().putInt("num_queries_pl", sp.getInt("num_queries_pl",0)+1).commit();
            }
        }
        protected String doInBackground(String... urls) {
            // The returned string carries several meanings: "quota_exc" and "no_list" are
            // sentinels, "" means finished, and any other value is the next page token.
            if(quota_exc) return "quota_exc";

            // Do the GET request and return response
            if(playlist_id!=null&&playlist_id.length()>0) {
                CallPhpServer callPhpServer = new CallPhpServer(activity);
                String result = callPhpServer.getPlaylistItems(playlist_id, page_token);
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("channel")){
                            String channel = json.getString("channel");
                            Log.d(tag,"channel: " + channel);
                            if(json.has("items")){
                                JSONArray jsItems = json.getJSONArray("items");
                                // Looks up the playlist row and creates it if it is missing, then
                                // reads it back so that pl.id holds the database id used for the
                                // videos.
                                Playlist pl = new DbHandler(activity).getPlaylistById(playlist_id);
                                if(pl==null){
                                    new DbHandler(activity).addPlaylist(new Playlist(playlist_id, channel));
                                    pl = new DbHandler(activity).getPlaylistById(playlist_id);
                                }
                                // If the playlist row still can't be read, items are skipped but a
                                // page token is still returned and followed.
                                if(jsItems.length()>0 && pl!=null) {
                                    for (int i = 0; i < jsItems.length(); i++) {
                                        JSONObject item = (JSONObject) jsItems.get(i);
                                        String vid = item.getString("vid_id");
                                        String title = item.getString("title");
                                        Log.d(tag, "vid: " + vid + " || title: " + title);
                                        YVideo video = new YVideo();
                                        video.v_id = vid;
                                        video.v_name = title;
                                        video.playlist_id = pl.id;
                                        //check if video is already in this playlist
                                        boolean found = false;
                                        // Returns every stored row with this video id across all
                                        // playlists. Only a row in this playlist blocks the
                                        // insert, so one video can belong to several playlists.
                                        ArrayList<YVideo> videos_found = new DbHandler(activity).getVideos(vid);
                                        if(videos_found!=null&&videos_found.size()>0){
                                            for(YVideo v: videos_found){
                                                if(v.playlist_id==pl.id) found = true; //if is already in this playlist doesn't insert again
                                            }
                                        }
                                        if(!found) new DbHandler(activity).addYVideo(video);
                                    }
                                }
                            }
                            // Returning the token ends this task; onPostExecute then starts the
                            // next page.
                            if(json.has("page_token")){ // recursive function
                                String pagetoken = json.getString("page_token");
                                return pagetoken;
                            }
                        }else if(json.has("error")){
                            // Only error 2 maps to no_list; other error codes fall through to ""
                            // and are handled as a finished import.
                            int error = json.getInt("error");
                            if(error==2){
                                //list doesn't exist
                                return "no_list";
                            }
                        }
                        // A reply that has a channel but no page_token also reaches this line,
                        // marking the last page.
                        return "";

                    } catch (Exception ex) {
                        // A parse failure falls through to the final return "", so the import ends
                        // quietly and the saved videos are shown.
                        ex.printStackTrace();
                    }
                }else{
                    Log.d(tag,"JSON null");
                }
            }

            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            // Any non-empty string other than the two sentinels is a page token, and the new task
            // gets show_progress false, so no second dialog appears and the first stays open until
            // the chain ends.
            if(result!=null&&result.length()>0) {
                if(result.equals("quota_exc")) {
                    ((DetailActivity) activity).dismissProgressDialog();
                    DetailActivity.showMessage(activity.getResources().getString(R.string.exceded_pl), activity);

                }else if(result.equals("no_list")){
                    ((DetailActivity) activity).dismissProgressDialog();
                    DetailActivity.showMessage(activity.getResources().getString(R.string.no_list), activity);

                }else{
                    //recursive function
                    new GetPlaylistItems(activity, playlist_id,false,result).execute();
                }
            }else{
                ((DetailActivity) activity).dismissProgressDialog();
                // Reached after the last page, an empty or failed reply, or a missing playlist id;
                // it closes the progress dialog and switches the screen to the saved-videos list.
                DetailActivity.setTitle(activity.getResources().getString(R.string.cat_videos_saved),activity);
                DetailActivity.setList("videos_saved",activity);
            }
        }}

    /**
     * Sends a click report and only logs the reply; nothing in the UI depends on the result.
     */
    public static class InsertClick extends AsyncTask<String, Integer, String> {
        Activity activity;
        public InsertClick (Activity activit){
            activity = activit;
        }
        protected String doInBackground(String... urls) {
            // Do the GET request and return response
            CallPhpServer callPhpServer = new CallPhpServer(activity);
            return callPhpServer.insertClick();
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                Log.d(tag,result);
            }
        }
    }


    /**
     * Registers the user with the server and logs the reply when there is one.
     */
    public static class insertNewUser extends AsyncTask<String, Integer, String> {
        Activity activity;
        public insertNewUser(Activity activit){
            activity = activit;
        }
        protected String doInBackground(String... urls) {
            // Do the GET request and return response
            CallPhpServer callPhpServer = new CallPhpServer(activity);
            return callPhpServer.insertNewUser();
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                Log.d(tag,result);
            }
        }
    }

    /**
     * Sends the share notice; the reply is never read.
     */
    public static class NotifySharedDream extends AsyncTask<String, Integer, String> {
        Activity activity;
        public NotifySharedDream(Activity activit){
            activity = activit;
        }
        protected String doInBackground(String... urls) {
            // Do the GET request and return response
            CallPhpServer callPhpServer = new CallPhpServer(activity);
            return callPhpServer.notifyShared();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * Sends a broken-video report for the given id and thanks the user when it finishes.
     */
    public static class reportBroken extends AsyncTask<String, Integer, String> {
        Activity activity;
        String vid_id="";
        Dialog dialog;
        public reportBroken (Activity activit, String id, Dialog dialog){
            activity = activit;
            vid_id = id;

        }
        protected String doInBackground(String... urls) {

            // Do the GET request and return response
            CallPhpServer callPhpServer = new CallPhpServer(activity);
            return callPhpServer.reportBroken(vid_id);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result!=null) {
                Log.d(tag,result);
            }
            // Shown whether or not the server replied, since it sits outside the null check.
            Toast.makeText(activity,activity.getResources().getString(R.string.thanks_report),Toast.LENGTH_LONG).show();
        }
    }

}
