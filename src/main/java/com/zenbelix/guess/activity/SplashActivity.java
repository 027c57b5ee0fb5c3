/*
 * Launch screen that holds back MainActivity until privacy consent, permissions, account setup and
 * a splash ad are done. onCreate either sends the user to PrivacyActivity or starts the permission
 * request. A grant, or a denial that does not block startup, leads to proceed(). proceed() calls
 * itself again from listener and API callbacks until config and a user ID exist and user info has
 * been fetched once, then loads the ad. Ad callbacks, a 10 s timeout and onResume all go through
 * startActivity(), a two-step gate on readyToStart: the first call arms it, and the second opens
 * MainActivity (or, with back2front, schedules a clipboard check) and finishes.
 */
package com.zenbelix.guess.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenneLin.config.AppConfig;
import com.fenneLin.config.SdkEnvironment;
import com.fenneLin.utils.AdHelper;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.PermissionDeniedEvent;
import com.fenneLin.utils.PrivacyAgreeEvent;
import com.fenneLin.utils.Subscribe;
import com.fenneLin.views.SplashAddView;
import com.fenneLin.views.SplashAdListener;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.YPApi;
import com.zenbelix.guess.utils.ActivityTracker;
import com.zenbelix.guess.utils.ClipboardCommands;
import com.zenbelix.guess.utils.PermissionCallback;
import com.zenbelix.guess.utils.PermissionHelper;
import com.zenbelix.guess.utils.PermissionUtil;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements SplashAdListener, PermissionCallback {

    @BindView(R.id.splash_ad)
    SplashAddView iSplashAd;
    @BindView(R.id.launch_logo)
    ImageView   iDefaultImg;
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Gate flag for startActivity(); onPause clears it, so leaving the screen disarms the launch.
     */
    private boolean readyToStart = false;
    /**
     * Set by a non-touch ad click or an APK download start; the next onResume then pre-arms the
     * gate, so returning from the ad launches straight away.
     */
    private boolean adClicked = false;
    /**
     * Makes sure GuessApi.getUserInfo is sent only once across the repeated proceed() calls.
     */
    private boolean apiRequested = false;
    /**
     * Time the layout appeared; onSplashAdFailed uses it to keep the logo on screen for at least 2
     * s.
     */
    private long startTime = 0;

    /**
     * Requested as one set, but only the first two block startup (see getRequiredPermissions);
     * location may stay denied.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private PermissionHelper permissionRequester;
    /**
     * True while the 10 s fallback posted by scheduleTimeout may still act; the ad shown and
     * failed callbacks clear it, so the fallback then does nothing.
     */
    private boolean timeoutPending = false;
    /**
     * Read from the "back2front" extra; when set, the duplicate-launch checks, the setup steps and
     * the MainActivity launch are all skipped.
     */
    private boolean fromBackToFront = false;

    /**
     * Set when the app details settings page is opened, so that onResume re-checks permissions on
     * return.
     */
    private boolean returnedFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log(TAG, "action=" + getIntent().getAction()
                + "; data=" + getIntent().getDataString()
                + "; flag=" + getIntent().getFlags());
        fromBackToFront = getIntent().getBooleanExtra("back2front", false);
        if (!fromBackToFront)
        {
            // A launch that only brought an existing task forward, or one made while the tracker
            // reports other open activities, closes at once.
            if ((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0)
            {
                finish();
                return;
            }
            if (ActivityTracker.getInstance().hasOtherUnfinishedActivity())
            {
                finish();
                return;
            }
        }

        // Registered before the privacy check because the PrivacyAgreeEvent subscriber below is
        // what continues startup after consent; onDestroy unregisters it.
        EventDispatcher.getInstance().register(this);
        setContentView(R.layout.act_splash);
        ButterKnife.bind(this);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        iDefaultImg.startAnimation(anim);
        startTime = System.currentTimeMillis();
        iSplashAd.setOnSplashAdViewListener(this);

        // Without stored consent, startup stops here and permissionRequester stays null until
        // privacyAgree creates it.
        if (!AppConfig.getBoolean("hc_privacy_agree", false)){
            startActivity(new Intent(this, PrivacyActivity.class));
            try {
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            } catch(Throwable e){}
            return;
        }
        permissionRequester = new PermissionHelper(this, this);
        permissionRequester.requestPermissions();
    }

    private void openPermissionPage(ArrayList<String> deniedPermissions)
    {
        Intent i = new Intent(this, PermissionActivity.class);
        i.putStringArrayListExtra("permissions",deniedPermissions);
        startActivity(i);
        try {
            overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out);
        }catch (Throwable e){}
    }

    /**
     * Keeps only denied READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE entries; for example, if only
     * ACCESS_FINE_LOCATION is denied, the list is empty and startup continues.
     */
    private ArrayList<String> getRequiredPermissions()
    {
        ArrayList<String> permissions = new ArrayList<>();
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(this, PERMISSIONS);
        if (deniedPermissions!=null&&deniedPermissions.length>0){
            for (int i=0; i<deniedPermissions.length; i++)
            {
                if (deniedPermissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)
                        ||deniedPermissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    permissions.add(deniedPermissions[i]);
            }
        }
        return permissions;
    }
    /**
     * Each call advances as far as the current state allows, then returns early and leaves a
     * listener or callback that calls it again. The order is: arm the timeout, wait for config
     * setup, wait for a user ID above 0, request user info once, fetch product config, load the
     * ad.
     */
    private void proceed()
    {
        // Callbacks may arrive after the screen has started finishing; nothing more is done then.
        if (isFinishing())
            return;

        scheduleTimeout();
        if (!fromBackToFront){
            // A zero value under the setup config key means setup has not completed; the AdHelper
            // listener reruns proceed when it reports.
            if (0L == AppConfig.getLong(SdkEnvironment.getConfigKey("config_setup"), 0L)) {
                AdHelper.setListener(new AdHelper.AdListener() {
                    @Override
                    public boolean onResult(int eventId, int what, Object data, Object... params) {
                        proceed();
                        return true;
                    }
                });
                return;
            }
            // Clears the setup listener so that it no longer reruns proceed.
            AdHelper.setListener(null);
            if (AppConfig.getUserInfo().getUserId() <= 0) {
                AdHelper.setRetryListener(new AdHelper.AdListener() {
                    @Override
                    public boolean onResult(int eventId, int what, Object data, Object... params) {
                        proceed();
                        return true;
                    }
                });
                return;
            }
            // Both success and failure continue, so a failed user-info call does not stall the
            // splash.
            if (!apiRequested) {
                GuessApi.getUserInfo(new GuessApi.ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        proceed();
                    }

                    @Override
                    public void onFailure(String message) {
                        proceed();
                    }
                });
                apiRequested = true;
                return;
            }
            YPApi.fetchProductConfig();
        }
        // With back2front set, only the timeout and this ad load run.
        iSplashAd.loadAd("YOUR_SPLASH_AD_PLACEMENT_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        if (null != iSplashAd)
        {
            iSplashAd.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToStart = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper reports whether it handled the request; otherwise the framework default
        // handles it.
        if ( !(permissionRequester.onRequestPermissionsResult( requestCode, permissions, grantResults)) ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the app settings page re-checks the blocking permissions, then takes
        // the normal resume path (which arms the gate).
        if (returnedFromSettings)
        {
            returnedFromSettings = false;
            onPermissionsDenied();
        }
        if (adClicked) {
            readyToStart = true;
        }
        // The first resume only arms the gate; the next call, from onAdClosed, the timeout or a
        // later resume, then launches.
        this.startActivity();
    }

    private void startActivity() {
        if (readyToStart) {
            if (!fromBackToFront) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Extras of the launching intent are passed on to MainActivity.
                if (getIntent().getExtras() != null)
                    intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            } else {
                ClipboardCommands.scheduleClipboardCheck();
            }
            // finish() runs in both branches, so with back2front the screen closes without
            // starting anything.
            finish();
        } else {
            readyToStart = true;
        }
    }

    private void scheduleTimeout()
    {
        // Only one fallback is posted while timeoutPending is set.
        if (timeoutPending)
        	return;
        getWindow().getDecorView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (timeoutPending)
				{
					// Forcing readyToStart makes the next call launch at once instead of merely
					// arming the gate.
					readyToStart = true;
					startActivity();
				}
			}
		}, 10000);
        timeoutPending = true;
    }
    
    @Override
    public void onSplashAdShown() {
        LogUtils.i(TAG, "开屏广告显示成功");
        iDefaultImg.setVisibility(View.GONE);
        // The ad is on screen, so the 10 s fallback is cancelled and the launch now waits for
        // onAdClosed.
        timeoutPending = false;
    }

    @Override
    public void onSplashAdFailed() {
        LogUtils.i(TAG, "开屏广告显示失败");
        // The delay tops up the logo time to 2 s from startTime: a failure 500 ms in waits 1500
        // ms, and past 2 s the delay is negative and the task runs as soon as possible.
        iDefaultImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyToStart = true;
                startActivity();
            }
        } , 2000 - (System.currentTimeMillis() - startTime));
        timeoutPending = false;
    }

    @Override
    public void onSplashAdSkipped() {

    }

    @Override
    public void onSplashAdClick(boolean isFromTouch) {
        LogUtils.i(TAG, "点击开屏广告");
        if (!isFromTouch){
            adClicked = true;
        }
    }

    @Override
    public void onApkDownloadStart() {
        LogUtils.i(TAG, "APK开始下载");
        adClicked = true;
    }

    @Override
    public void onAdClosed() {
        LogUtils.i(TAG, "跳过开屏广告");
        // Unless onResume has already armed the gate, this call only arms it.
        this.startActivity();
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public int getRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return PERMISSIONS;
    }

    @Override
    public void onPermissionsGranted() {
        proceed();
    }

    @Override
    public void onPermissionsDenied() {
        // Called by the helper and by onResume after the settings page. It continues if only
        // non-blocking permissions are missing; otherwise it shows PermissionActivity with the
        // blocking ones.
        ArrayList<String> deniedPermissions = getRequiredPermissions();
        if (deniedPermissions.isEmpty()){
            proceed();
        }else {
            openPermissionPage(deniedPermissions);
        }
    }

    @Subscribe
    public void privacyAgree(PrivacyAgreeEvent event){
        // Posted after consent is given; starts the permission flow that onCreate skipped.
        permissionRequester = new PermissionHelper(this, this);
        permissionRequester.requestPermissions();
    }

    @Subscribe
    public void requestPermissions(PermissionDeniedEvent event)
    {
        // A permanently denied permission cannot be asked for again through the dialog, so the app
        // details settings page is opened; if that fails, the error is only logged.
        if (event.isPermanentlyDenied())
        {
            Intent intent = null;
            try {
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                returnedFromSettings = true;
            } catch(Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        // Otherwise asks again through the same helper.
        permissionRequester.requestPermissions();
    }
}
