/*
 * Shows an update dialog for the YPApi.UpdateInfo passed as the "updateinfo" extra and acts on the
 * user's choice. Without that extra, onCreate quits at once; otherwise it inflates, binds and
 * fills the views. When forceUpdate is 1, the close icon is hidden and both ignore and update end
 * with ActivityTracker's finishAll; otherwise each just finishes this activity. update starts
 * DownloadService with a title, the download URL and a target folder before closing.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.api.YPApi;
import com.zenbelix.guess.utils.ActivityTracker;
import com.zenbelix.guess.R;

import java.util.List;

public class WizardActivity extends BaseActivity {

    @BindView(R.id.cnxz_tv)
    TextView cnxz_tv;
    @BindView(R.id.ver_tv)
    TextView ver_tv;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.content_tv)
    TextView content_tv;
    @BindView(R.id.update_tv)
    TextView update_tv;
    @BindView(R.id.close_iv)
    ImageView close_iv;

    private YPApi.UpdateInfo updateInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        updateInfo = getIntent().getParcelableExtra("updateinfo");

        // Returning before setContentView means no view is bound, so nothing below may run without
        // updateInfo.
        if(updateInfo == null) {
            finish();
            return;
        }

        setContentView(2131427576);
        ButterKnife.bind(this);

        populateViews();

        setFinishOnTouchOutside(false);
    }

    private void populateViews() {
        ver_tv.setText(updateInfo.versionName);
        if(updateInfo.forceUpdate == 1) {
            close_iv.setVisibility(View.GONE);
            title_tv.setText("重大版本升级: 您当前正在使用的版本过低或核心功能需升级，为不影响正常使用，请立即更新至最新版");
        } else {
            title_tv.setText("更新内容");
        }

        List<String> changelogs = updateInfo.changelog;
        if(changelogs != null && changelogs.size() > 0) {
            StringBuilder sbd = new StringBuilder();
            // Entries are joined by "\r\n" with no trailing break, so ["a", "b"] becomes "a\r\nb".
            // A null or empty list leaves content_tv with its layout text.
            for(int i=0; i<updateInfo.changelog.size(); i++) {
                sbd.append(updateInfo.changelog.get(i));
                if(i != updateInfo.changelog.size() - 1) {
                    sbd.append("\r\n");
                }
            }
            content_tv.setText(sbd.toString());
        }
    }

    @OnClick(R.id.close_iv)
    public void ignore() {
        if(updateInfo.forceUpdate == 1) {
            ActivityTracker.getInstance().finishAll();
        } else {
            finish();
        }
    }

    @OnClick(R.id.update_tv)
    public void update() {
        // For example, name "app" and versionName "1.2" give the title "app_1.2".
        String title = updateInfo.name + "_" + updateInfo.versionName;

        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("title", title);
        intent.putExtra("downurl", updateInfo.downloadUrl);
        // The download folder is AppConfig.getDownloadPath() followed by "/apks/".
        intent.putExtra("path", AppConfig.getDownloadPath() + "/apks/");
        this.startService(intent);

        finish();

        if(updateInfo.forceUpdate == 1) {
            ActivityTracker.getInstance().finishAll();
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable t) {

        }
    }

    /**
     * Left empty so the back key does nothing; the dialog closes only through close_iv or
     * update_tv.
     */
    @Override
    public void onBackPressed() {

    }
}
