/*
 * Fetches wallpaper albums from the feed as JSON and turns them into WpAlbumDetail objects. The
 * feed is asked either for one page of albums or for the album of a given package. requestPage and
 * requestAlbum only build the query path. request appends that path to the configured base URL,
 * runs read and then parseAlbums on a new thread, and posts the outcome to the main looper, so
 * callbacks may touch views. Any IO or JSON failure, including a non-200 status, ends in onFailed.
 * Otherwise onAlbums gets the list and the feed's hasNext flag, which is false when the field is
 * absent.
 */
package cn.m15.demo.wpalbum;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.m15.demo.wpalbum.model.Wallpaper;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;

import com.evrotia.darlingclock.theme.rosegold.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the wallpaper album feed, whose base URL is the wpa_feed_url setting. Each request runs on
 * its own thread; the parsed albums, or the failure, are delivered on the main thread.
 */
public class WpAlbumFeed {

    public interface Callback {
        void onAlbums(ArrayList<WpAlbumDetail> albums, boolean hasNext);

        void onFailed();
    }

    private static final String TAG = "WpAlbumFeed";

    /** Page numbers start at 1. */
    public static void requestPage(Context context, int page, Callback callback) {
        // The path is appended to the base URL as is, so page 2 is requested at the setting's
        // value followed by "albums?page=2".
        request(context, "albums?page=" + page, callback);
    }

    public static void requestAlbum(Context context, String packageName, Callback callback) {
        // Uri.encode escapes reserved characters in the query value; a name such as
        // com.example.theme passes through unchanged.
        request(context, "albums?packageName=" + Uri.encode(packageName), callback);
    }

    private static void request(Context context, String path, final Callback callback) {
        final String url = context.getString(R.string.wpa_feed_url) + path;
        // The handler is created on the calling thread but bound to the main looper, so the posted
        // callback runs on the main thread whichever thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // albums stays null when any step throws, and that null is what selects onFailed
                // below. An empty "albums" array still gives an empty list, and so a call to
                // onAlbums.
                ArrayList<WpAlbumDetail> albums = null;
                boolean hasNext = false;
                try {
                    JSONObject feed = new JSONObject(read(url));
                    albums = parseAlbums(feed.getJSONArray("albums"));
                    hasNext = feed.optBoolean("hasNext");
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "request failed: " + url, e);
                }
                // These are copied into finals because the inner Runnable may only capture
                // effectively final locals.
                final ArrayList<WpAlbumDetail> result = albums;
                final boolean next = hasNext;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed();
                        } else {
                            callback.onAlbums(result, next);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes such as 204, becomes an
            // IOException, so the caller reports a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // This runs on success and on every exception alike.
            connection.disconnect();
        }
    }

    private static ArrayList<WpAlbumDetail> parseAlbums(JSONArray array) throws JSONException {
        ArrayList<WpAlbumDetail> albums = new ArrayList<WpAlbumDetail>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            WpAlbumDetail album = new WpAlbumDetail();
            // getString and getJSONArray throw on a missing key, so one malformed album fails the
            // whole page instead of being skipped.
            album.mName = item.getString("name");
            album.mPackageName = item.getString("packageName");
            album.mWallpapers = new ArrayList<Wallpaper>();
            JSONArray wallpapers = item.getJSONArray("wallpapers");
            for (int j = 0; j < wallpapers.length(); j++) {
                // Each wallpaper entry is a plain string, the image URL.
                album.mWallpapers.add(new Wallpaper(wallpapers.getString(j)));
            }
            albums.add(album);
        }
        return albums;
    }
}
