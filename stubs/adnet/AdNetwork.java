// Stand-in for the outside ad network behind the in-house ad layer (SplashAddView, NativeAdUtil): it serves one plain placeholder ad for every placement, or none while hasAds is false.
package adnet;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AdNetwork {
    public static boolean hasAds = true;

    public static class Ad {
        public final String placementId;
        public final String title = "占位广告";
        /** Page of the ad, shown by web-based formats. */
        public final String url = "data:text/html;charset=utf-8," + Uri.encode("<html><body style=\"margin:0;background:seagreen;color:white;font-size:32px;text-align:center;padding-top:50%\">占位广告</body></html>");
        /** How long the ad is shown. */
        public final int seconds = 3;

        Ad(String placementId) {
            this.placementId = placementId;
        }
    }

    public interface Callback {
        void onAd(Ad adOrNull);
    }

    /**
     * Answers on the main thread, as the network's own SDK would.
     */
    public static void request(String placementId, final Callback callback) {
        final Ad ad = hasAds ? new Ad(placementId) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAd(ad);
            }
        });
    }
}
