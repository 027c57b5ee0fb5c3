package tmp;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.utils.SurveyLauncherTest;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class P12Probe {
    @BeforeClass
    public static void server() throws Exception { AppStart.server(); }
    @After
    public void cleanUp() throws Exception { AppStart.cleanUp(); }

    @Test
    public void a() throws Exception {
        SurveyLauncherTest.open("http://api-server.example/yp/hc/invite");
        AppStart.follow(1000);
    }

    @Test
    public void b() throws Exception {
        final String[] got = {null};
        AppStart.follow(1500);
        System.err.println("P12 uid0=" + AppConfig.getUserInfo().getUserId());
        com.zenbelix.guess.api.GuessApi.getUserInfo(new com.zenbelix.guess.api.GuessApi.ApiCallback() {
            public void onSuccess(Object d) { got[0] = "ok"; }
            public void onFailure2(String m) { got[0] = "fail " + m; }
        });
        for (int i = 0; i < 30 && got[0] == null; i++) { Thread.sleep(100); AppStart.follow(100); }
        System.err.println("P12 direct=" + got[0]);
        AppStart.launch();
        AppStart.follow(2000).findViewById(com.zenbelix.guess.R.id.left_btn).performClick();
        for (int t = 0; t < 12000; t += 500) {
            android.app.Activity a = AppStart.follow(500);
            String st = "";
            if (a instanceof com.zenbelix.guess.activity.SplashActivity) { java.lang.reflect.Field f = a.getClass().getDeclaredField("apiRequested"); f.setAccessible(true); st = "api=" + f.get(a); }
            System.err.println("P12 t=" + t + " top=" + a + " " + st + " setup=" + AppConfig.getLong(com.fenneLin.config.Environment2.getConfigKey("config_setup"), 0L) + " uid=" + AppConfig.getUserInfo().getUserId() + " buy=" + AppConfig.getConfig("yp_buy_pid", "-"));
        }
        System.out.println("P12 cfg=" + AppConfig.getConfig("yp_product_config", "-") + " buy=" + AppConfig.getConfig("yp_buy_pid", "-"));
        com.zenbelix.guess.api.YPApi.fetchProductConfig();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); AppStart.follow(100); }
        System.out.println("P12 cfg2=" + AppConfig.getConfig("yp_product_config", "-") + " buy=" + AppConfig.getConfig("yp_buy_pid", "-"));
    }
}
