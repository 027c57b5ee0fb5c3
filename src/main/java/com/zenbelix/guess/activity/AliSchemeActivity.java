/*
 * Handles a return into the app through a URL scheme. When the intent's scheme matches, it sends
 * the encoded query of the intent data to GuessApi.getAliUserInfo. It then posts the outcome as an
 * OperationResult through EventDispatcher, which is how waiting screens such as AliZfbAuthActivity
 * learn of it. The screen sets no layout and closes at once.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenneLin.utils.EventDispatcher;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.OperationResult;

public class AliSchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleScheme();
        // Closes without waiting for the API call, since the outcome travels only through the
        // posted event.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleScheme();
        finish();
    }

    private void handleScheme()
    {
        String scheme = getIntent().getScheme();

        // The comparison ignores case. A null scheme, as from an intent without data, fails the
        // check, so nothing is sent or posted.
        if ("scmeALIPAYAPPID".equalsIgnoreCase(scheme))
        {
            GuessApi.getAliUserInfo(getIntent().getData().getEncodedQuery(), new GuessApi.ApiCallback()
            {
                @Override
                public void onFailure(String errMsg) {
                    // A failure carries the API error message; a success carries no message.
                    EventDispatcher.getInstance().post(new OperationResult(false, errMsg));
                    AliSchemeActivity.this.finish();
                }

                @Override
                public void onSuccess(Object s) {
                    EventDispatcher.getInstance().post(new OperationResult(true, null));
                    AliSchemeActivity.this.finish();
                }
            });
        }
    }

}
