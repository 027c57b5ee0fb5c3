/*
 * Shows the current user's avatar, name, ID and the app version on a settings screen, and handles
 * back, logout and two agreement links. onCreate binds the views, then fills them from
 * AppConfig.getUserInfo(). logout edits that same user record, saves it, refreshes the views
 * through updateUserInfo and returns RESULT_OK to the caller. The agreement and privacy handlers
 * build a URL from the signin_url config entry and open it in SurveyWebView.
 */
package com.zenbelix.guess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.R;

public class SettingActivity extends BaseActivity {

    /**
     * These are injected by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.thumb_iv) ImageView thumb_iv;
    @BindView(R.id.nickname_tv) TextView nickname_tv;
    @BindView(R.id.id_tv) TextView id_tv;
    @BindView(R.id.version_tv) TextView version_tv;
    @BindView(R.id.logout_go_tv) TextView logout_go_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must run before initViews, because initViews writes to the injected views.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        updateUserInfo();
        version_tv.setText("V " + AdSdkInit.appVersionName);
    }

    private void updateUserInfo() {
        // With an image URL the avatar is a circle-cropped remote image; otherwise it is the
        // bundled drawable. After logout clears the URL, this branch switches the avatar back to
        // the drawable.
        if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getImgUrl())) {
            Glide.with(this)
                    .load(AppConfig.getUserInfo().getImgUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(thumb_iv);
        } else {
            thumb_iv.setImageResource(R.drawable.hc_splash_logo);
        }

        // An empty display name falls back to the user ID, so a user with ID 42 and no name shows
        // "42". Concatenating with "" turns the ID into text.
        nickname_tv.setText(StringUtils.isNotEmpty(AppConfig.getUserInfo().getDisplayName()) ? AppConfig.getUserInfo().getDisplayName() : AppConfig.getUserInfo().getUserId() + "");
        id_tv.setText("ID " + AppConfig.getUserInfo().getUserId());

        // The button is only hidden here and never shown again, so once the user is logged out it
        // stays hidden for the rest of this screen.
        if (!AppConfig.getUserInfo().isLogin()) {
            logout_go_tv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back_go_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.logout_go_tv)
    public void logout() {
        AppConfig.UserInfo userInfo = AppConfig.getUserInfo();
        // Logout clears the display name and image URL but keeps user ID, token, user name and create
        // time, then saves every field. Tapping while logged out does nothing.
        if (userInfo.isLogin()) {
            userInfo.setDisplayName("");
            userInfo.setImgUrl("");
            userInfo.setLogin(false);
            AppConfig.saveUserInfo(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserName(), userInfo.getDisplayName(), userInfo.getImgUrl(), userInfo.getCreateTime(), userInfo.isLogin());

            // Refreshing the views makes the avatar and name fall back and hides the logout
            // button.
            updateUserInfo();

            // RESULT_OK is set only when a logout actually took place, so the caller can react to
            // the changed login state.
            setResult(Activity.RESULT_OK);
        }
    }

    @OnClick(R.id.user_agreement_tv)
    public void userAgreement() {
        // Any exception while building the URL or starting the page is caught and printed, so the
        // tap cannot crash the screen.
        try {
            // The base URL comes from the signin_url config entry, or from the default given here
            // when that entry is absent.
            String url = String.format("%s/account/protocol/user?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.example"), "9166");
            Intent intent = new Intent(this, SurveyWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("back", true);
            startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @OnClick(R.id.privacy_tv)
    public void privacy() {
        try {
            // This is the same flow as userAgreement, with only the protocol path changed.
            String url = String.format("%s/account/protocol/privacy?product=%s&showBarHeader=0", AppConfig.getConfig("signin_url", "http://sso.example"), "9166");
            Intent intent = new Intent(this, SurveyWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("back", true);
            startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
