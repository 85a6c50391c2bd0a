package update;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's app-update service that BaiduUpdataHelper asks (a vendor's servers, not to
 * be had here). It reports the newest published version, or none. "Published" is a small JSON file whose
 * path the system property "update" names:
 * {"versionName": "1.1", "versionCode": 2, "changeLog": {"info": "...", "enforceUpdataVersionCode": 0},
 *  "url": "http://..."}
 * No property or no file: nothing published. A file that can't be read as that: the check fails.
 * Like the service, it answers later, on the main looper.
 */
public class UpdateService {

    /** One published version. changeLog is the JSON text of the file's "changeLog". */
    public static class Release {
        public final String versionName;
        public final int versionCode;
        public final String changeLog;
        public final String url;

        Release(JSONObject json) throws JSONException {
            versionName = json.getString("versionName");
            versionCode = json.getInt("versionCode");
            changeLog = json.get("changeLog").toString();
            url = json.getString("url");
        }
    }

    public interface Callback {
        /** release is null when nothing is published. */
        void onResult(Release release);

        void onError(Exception e);
    }

    public static void checkNewest(final Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String path = System.getProperty("update");
        try {
            final Release release = path == null || !new File(path).isFile() ? null
                    : new Release(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                            StandardCharsets.UTF_8)));
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(release);
                }
            });
        } catch (final JSONException | IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
