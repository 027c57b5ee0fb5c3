// Stand-in for the outside novel-reader SDK that com.fenneLin.views.YmConfig starts and opens (not served by any registry): it keeps the app id and user id and logs an open request.
package novel;

import android.content.Context;
import android.util.Log;

public class NovelReader {
    private static Context appContext;
    private static String appId;
    private static String userId;

    public static void init(Context context, String appId) {
        NovelReader.appContext = context.getApplicationContext();
        NovelReader.appId = appId;
    }

    public static void setUserId(String userId) {
        NovelReader.userId = userId;
    }

    public static void open() {
        Log.i("NovelReader", "open reader: appId=" + appId + ", userId=" + userId + ", initialized=" + (appContext != null));
    }
}
