/*
 * Builds GET URLs for several remote endpoints, fetches each body as text and returns it, with
 * null when the request fails. Every request passes through readData and then callServer.
 * callServer first swaps the scheme and host through onServer, using the "server_url" preference,
 * and then runs one GET. The constructor reads uid and language from the default SharedPreferences
 * once, so they stay fixed for the life of the instance. Methods that send a code parameter
 * encrypt the uid through cryptData. downloadVideos and insertNewUser also write what they receive
 * back into those preferences.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrenix.origamipapiroflexia.DetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallPhpServer {
    public final static String newCode = "SERVER_CODE_PLACEHOLDER";
    public final static String tag = DetailActivity.tag;
    public HashMap<String, String> charMap = new HashMap<String, String>();

    SharedPreferences sp;
    String text;
    String app = "pacodelucia";
    String uid;
    String dataToEncrypt = "";
    String language = "";
    String serverUrl = "https://server.example/123supermind/";
    /**
     * Sent as the seccode or servercode query parameter by checkAds, getPlaylistItems and
     * reportBroken.
     */
    String seccode = newCode;
    Activity activity;
    String serverUrlforum = "https://server.example/math_server/";
    String curr_app = "origami";

    /**
     * Returns true only when there is an active network that is connected or connecting. A null
     * from getActiveNetworkInfo, meaning no default network, gives false.
     */
    public static boolean isOnline(Activity act) {
        ConnectivityManager cm =
                (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * uid defaults to an empty string and language defaults to "en". Later preference changes are
     * not seen by this instance. In PRO_MODE, app gains the "PRO" prefix, which changes the app
     * parameter of every request that sends it.
     */
    public CallPhpServer(Activity act)
    {
        sp = PreferenceManager.getDefaultSharedPreferences(act);
        this.uid = sp.getString("uid", "");
        this.language = sp.getString("language","en");
        activity = act;
        if (DetailActivity.PRO_MODE){
            app = "PRO"+app;
        }
    }

    public String checkAds() {
        // Uses the forum base URL and curr_app rather than serverUrl and app.
        String result = readData(serverUrlforum + "check_ads.php?seccode="+seccode+"&app=" + curr_app);
        return result;
    }

    public String insertClick() {
        // When uid is empty, cryptData returns null, and string concatenation writes it into the
        // URL as "null".
        String encryptedUID = cryptData(uid);
        String result = readData(serverUrl + "insertclick.php?code="+ encryptedUID +"&uid=" + uid);
        return result;
    }

    public String getPlaylistItems(String playlist_id, String nextPage) {
        String url = "https://server.example/youtubeapi/youtube_api.php?servercode="+seccode+"&app="+curr_app+"&playlistId="+playlist_id;
        // A null or empty token fetches the first page. Any other value is appended exactly as
        // given.
        if (nextPage != null && nextPage.length() > 0) {
            url = url+"&set_page_token="+nextPage;
        }
        String result = readData(url);

        return result;
    }

    public String reportBroken(String broken_id) {
        String url = "https://server.example/math_server/notify_broken_vid.php?seccode="+seccode+"&brok_id="+broken_id+"&app_name="+activity.getPackageName();
        String result = readData(url);
        return result;
    }

    public JSONObject checkValidVideo(String video_id) {
        String link = "https://www.youtube.com/oembed?format=json&url=http://www.youtube.com/watch?v=";
        // Spaces in the id are replaced with "a" before it is appended to the oEmbed URL.
        String finalString = link+video_id.replace(" ", "a");
        String result = readData(finalString);
        JSONObject json = null;
        // json stays null when the fetch failed, when the body is "Not Found", or when the body
        // fails to parse.
        if (result != null && !result.equals("Not Found")){
            try
            {
                json = new JSONObject(result);
            }
            catch(Exception jse)
            {
                jse.printStackTrace();
            }
        }

        return json;
    }

    public String notifyShared() {
        String encryptedUID = cryptData(uid);
        // This uid is read again with the default "uniduser". When nothing is stored, the uid
        // parameter is "uniduser" while code was built from the constructor's empty uid.
        String savedUid = sp.getString("uid", "uniduser");
        String result = readData(serverUrl + "notifyshared.php?code="+ encryptedUID +"&uid=" + savedUid + "&language=" + language + "&app=" + app);

        return result;
    }

    /**
     * Returns "ok" whenever a body was fetched and parsed, even when the array is empty. It
     * returns null on a failed fetch or on any JSON error. Entries stored before an error stay
     * stored.
     */
    public String downloadVideos() {

        String encryptedUID = cryptData(uid);
        String savedUid = sp.getString("uid", "uniduser");
        String urlServer = serverUrl + "download_video_data.php?code="+ encryptedUID +"&uid=" + savedUid + "&language=" + language + "&app=" + app;
        String result = null;
        try {
            result = readData(urlServer);
            if (result != null){
                Log.e(tag, "Result from server is: " + result);

                // HAY QUE TRANFORMAR LA RESPUESTA A OBJETO JSON
                Log.e(tag, "PARSING VIDEO JSON");
                JSONObject obj = new JSONObject(result);
                JSONArray videoArray = obj.getJSONArray("videos");

                for (int i=0;i < videoArray.length(); i++){
                    JSONObject jsonobject = videoArray.getJSONObject(i);
                    if (jsonobject.has("vid_id")) {
                        Log.d(tag,"Adding video to list");
                        String vidid = jsonobject.getString("vid_id");
                        // Los id de videos se guardan separados por "--" en videosarray
                        String getArray = sp.getString("videosarray", "");
                        if (getArray.length() == 0){
                            sp.edit().putString("videosarray", vidid).commit();
                        } else if (!("--"+getArray+"--").contains("--"+vidid+"--")){
                            String newstring = getArray + "--" + vidid;
                            sp.edit().putString("videosarray", newstring).commit();
                        }
                        if (jsonobject.has("vid_name")) {
                            String vidname = jsonobject.getString("vid_name");
                            // The display name is stored under the video id itself as the key.
                            // Devices whose locale language starts with "es" prefer vid_name_es
                            // when it is present.
                            String lang = Locale.getDefault().getLanguage();

                            if (lang.toLowerCase().startsWith("es")){
                                if (jsonobject.has("vid_name_es")) {
                                    vidname = jsonobject.getString("vid_name_es");
                                }
                            }
                            sp.edit().putString(vidid, vidname).commit();
                        }
                    }
                }
                // The timestamp changes only when the server returned at least one entry.
                if (videoArray.length() > 0){
                    sp.edit().putLong("last_video_update", System.currentTimeMillis()).commit();
                }
            }
        } catch (Exception e) {
            Log.d(tag, "Exception parsing JSON: " + e.toString());
            return null;
        }

        return result != null ? "ok" : null;
    }

    public String insertNewUser() {
        String encryptedUID = cryptData(uid);
        String savedUid = sp.getString("uid", "uniduser");
        String result = readData(serverUrl + "insertnewuser.php?code="+ encryptedUID +"&uid=" + savedUid + "&language=" + language + "&app=" + app);
        // usersaved is set only when the body is exactly "ok". The method returns the same message
        // whatever the outcome.
        if (result != null && result.equals("ok")){
            sp.edit().putBoolean("usersaved", true).commit();
        }

        return "User identified.";
    }

    public boolean checkUserOnline(String user) {
        String result = readData("https://api.twitch.tv/kraken/streams/" + user);
        if (result != null) {
            Log.d(tag, "Result: " + result);
        }
        // Gives true only when the body contains the opening of a stream object. A failed fetch,
        // or any other body, gives false.
        return result != null && result.contains("{\"stream\":{\"_id\":");
    }

    /**
     * Uses a new MCrypt for each call and returns the ciphertext as lowercase hex. It returns null
     * for null or empty input and for any cipher error.
     */
    public String cryptData(String string) {
        try {

            MCrypt mcrypt = new MCrypt();
            /* Encrypt */
            String encrypted = MCrypt.bytesToHex( mcrypt.encrypt(string));
            return encrypted;
        } catch (Exception e) {
            Log.d(tag, "Error crypting data");
            return null;
        }
    }

    public String checkUserClicks() {
        String result = readData(serverUrl + "checkUserClicks.php?uid=" + uid);
        return result;
    }

    public String connectServer() {
        String result = readData(serverUrl + "checkonline.php?seccode=123");
        return result;
    }

    /**
     * If encoding throws, the exception is swallowed and the input comes back unchanged. For a
     * null input, null is returned.
     */
    public String transformText(String string) {
        try{
            string = URLEncoder.encode(string, "UTF-8");
            if (string.contains("'")){
                string = string.replaceAll("'", "%coma");
            }
            if (string.contains("&")){
                string = string.replaceAll("&", "%ndsb");
            }
        }catch (Exception e){

        }

        return string;
    }

    /**
     * When the input holds a malformed percent sequence, decode throws, and the input is returned
     * unchanged.
     */
    public static String transformTextBack(String string) {
        try{
            string = URLDecoder.decode(string,"UTF-8");
            if (string.contains("%coma")){
                string = string.replaceAll("%coma", "'");
            }
            if (string.contains("%ndsb")){
                string = string.replaceAll("%ndsb", "&");
            }

        }catch (Exception e){

        }

        return string;
    }

    public String readData(String url) {
        return callServer(url);
    }

    /** "server_url" (e.g. http://127.0.0.1:8080), when set, replaces the scheme and host of the url. */
    public static String onServer(SharedPreferences sp, String url) {
        String server = sp.getString("server_url", "");
        // The pattern matches the scheme and authority at the start of the URL, port included.
        // Only those are replaced, and the path and query are kept.
        return server.length() > 0 ? url.replaceFirst("^[a-z]+://[^/]+", server) : url;
    }

    /**
     * Sends the same Accept and Client-ID headers on every request, whatever the target. Only the
     * connect timeout is set, to 3000 ms. The body is returned for any status code. Null is
     * returned on any exception, including a malformed URI or a missing entity.
     */
    public String callServer(String url){
        url = onServer(sp, url);

        try {
            // Create a new HttpClient and GET request
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();

            httpGet.setHeader("Accept","application/vnd.twitchtv.v5+json");
            httpGet.setHeader("Client-ID","TWITCH_CLIENT_ID_PLACEHOLDER");
            httpGet.setURI(new URI(url));

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            httpGet.setParams(httpParams);

            // Execute HTTP GET request
            HttpResponse response = httpclient.execute(httpGet);

            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "ERROR READING HTTPS URL");
            return null;
        }
    }

    // convert InputStream to String
    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

    public void setDataToEncrypt(String str) {
        this.dataToEncrypt = str;
    }

    /**
     * Stores the transformText form of the argument, not the raw value.
     */
    public void setText(String textencrypted) {
        this.text = transformText(textencrypted);
    }
}
