/*
 * Manages the Alibc trade SDK session and the relation id that links the app user to the SDK
 * account, and opens product pages with a configured pid. All state is static: the initialized
 * flag set by initSdk, the relation and special ids held in memory and persisted in AppConfig, and
 * one pending callback. loginAndBindRelation chooses its path from that state: it answers at once,
 * queries the server, or shows the SDK login and then binds the account. When the server returns
 * an authorization url, it opens AlibcOauthActivity and parks the callback until onLoginResult
 * completes it. checkRelationId and logout keep the cached id in line with the server.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpRequestManager;
import com.fenneLin.utils.CallbackUtils;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.RelationBoundEvent;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.activity.AlibcOauthActivity;
import com.zenbelix.guess.api.GUESSTASKTYPE;
import com.zenbelix.guess.api.GuessTask;
import com.zenbelix.guess.app.GuessApp;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlibcUtil {
    private static final String TAG = "AlibcUtil";
    /**
     * Set only by initSdk's async callback. Until it is true, the getters return empty strings,
     * saves are ignored and login fails at once.
     */
    private static boolean initialized;
    /**
     * Kept in step with the yp_tb_relation_id config by saveRelationId and logout; an empty value
     * means no bound account.
     */
    private static String relationId = "";
    private static String specialId = "";
    /**
     * Holds a caller waiting on the authorization page. Only one is kept at a time, and
     * onLoginResult answers it and then clears it.
     */
    private static RelationCallback pendingCallback;

    private static void openTaobaoUrl(Activity activity, String url, String pid) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        // Opens in the native client, and the fail mode below sends the user to a download page
        // when that cannot open.
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("alisdk://");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        // An empty pid leaves the taoke params at their empty defaults.
        if (StringUtils.isNotEmpty(pid))
            alibcTaokeParams.setPid(pid);
        Map<String, String> exParams = new HashMap<>();
        // The trade callback only logs, so the caller learns nothing about success or failure.
        AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            public void onFailure(int code, String msg) {
                LogUtils.log(TAG, "openByUrl trade fail, code=" + code + "; msg=" + msg);
            }

            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                LogUtils.log(TAG, "openByUrl trade success");
            }
        });
    }

    /**
     * goodsJson carries url, pidType, openType and itemId. The page opens when the relation id was
     * not newly bound, or whenever openType is auto; after a fresh bind with any other openType,
     * nothing opens. Malformed JSON is caught and printed.
     */
    public static void openTaobaoPage(Activity activity, String goodsJson, boolean newlyBound) {
        try {
            JSONObject json = new JSONObject(goodsJson);
            String url = json.optString("url");
            int pidType = json.optInt("pidType");
            String type = json.optString("openType");
            String itemId = json.optString("itemId");
            if (!newlyBound || "auto".equalsIgnoreCase(type)) {
                String pid = AppConfig.getConfig("yp_buy_pid", "YOUR_BUY_PID");
                // pidType 2 selects the zero pid. Any other value keeps the buy pid, including a
                // missing field, which reads as 0.
                if (pidType == 2) {
                    pid = AppConfig.getConfig("yp_zero_pid", "YOUR_ZERO_PID");
                }
                openTaobaoUrl(activity, url, pid);
                // After the page opens, a FETCH_COUPON task is posted for the item, but only when
                // an item id is present.
                if (StringUtils.isNotEmpty(itemId)) {
                    EventDispatcher.getInstance().post(new GuessTask(GUESSTASKTYPE.FETCH_COUPON, itemId));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Resolves the relation id and reports through callback. It calls onResult(false) when an id
     * is already cached, onResult(true) when one was just obtained, and onFailure when the SDK is
     * not ready or a request or login fails. The callback may instead be parked in pendingCallback
     * and answered later by onLoginResult.
     */
    public static void loginAndBindRelation(final Activity activity, final RelationCallback callback) {
        if (!initialized) {
            LogUtils.log(TAG, "login init failed");
            if (callback != null) {
                callback.onFailure();
            }
        } else if (StringUtils.isNotEmpty(relationId)) {
            LogUtils.log(TAG, "login relation id exist");
            if (callback != null) {
                callback.onResult(false);
            }
        } else if (AlibcLogin.getInstance().isLogin() && AppConfig.getBoolean("yp_tb_bind_user", false)) {
            LogUtils.log(TAG, "has login queryRelationId");
            queryRelationId(new CallbackUtils.ResultCallback() {
                @Override
                public boolean onResult(int requestCode, int code, Object data, Object... extra) {
                    if (code == 0) {
                        if (((Boolean) data).booleanValue()) {
                            // extra follows the order queryRelationId passes it in: relation id,
                            // client id, bind url, special id.
                            String clientId = (String) extra[1];
                            String id = AppConfig.getConfig("yp_app_client_id", "XtgDQOrFNQZ/qVI+Yav0/w==");
                            // A relation id counts only when the server's client id matches the
                            // configured one, ignoring case; otherwise the user is sent to
                            // authorize again.
                            if (id.equalsIgnoreCase(clientId)) {
                                LogUtils.log(TAG, "query relation id exist");
                                AlibcUtil.saveRelationId((String) extra[0], (String) extra[3]);
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                                return true;
                            }
                            LogUtils.log(TAG, "query relation id not exist--1");
                            // extra[2] is the bind url; the callback waits in pendingCallback
                            // until onLoginResult answers it.
                            openOauthPage(activity, (String) extra[2]);
                            pendingCallback = callback;
                        } else {
                            LogUtils.log(TAG, "query relation id not exist--2");
                            openOauthPage(activity, (String) extra[2]);
                            pendingCallback = callback;
                        }
                    } else {
                        // A failed query reports failure right away, without falling back to the
                        // login dialog.
                        LogUtils.log(TAG, "query relation id fail");
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                    return true;
                }
            });
        } else {
            LogUtils.log(TAG, "alibc show login");
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                public void onFailure(int code, String msg) {
                    LogUtils.log(TAG, String.format("login fail, code=%d, msg=%s", new Object[]{ Integer.valueOf(code), msg }));
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                public void onSuccess(int code, String openId, String userNick) {
                    LogUtils.log(TAG, String.format("login success, code=%d, openId=%s, userNick=%s", new Object[]{ Integer.valueOf(code), openId, userNick }));
                    // Sends the new SDK session's ids and tokens to the server to bind the two
                    // accounts.
                    bindTaobaoUser(AlibcLogin.getInstance().getSession(), new CallbackUtils.ResultCallback() {
                        @Override
                        public boolean onResult(int requestCode, int code, Object data, Object... extra) {
                            if (code == 0) {
                                if (((Boolean) data).booleanValue()) {
                                    LogUtils.log(TAG, "bind relation id exist");
                                    AlibcUtil.saveRelationId((String) extra[0], null);
                                    if (callback != null) {
                                        callback.onResult(true);
                                    }
                                } else {
                                    LogUtils.log(TAG, "bind relation id not exist");
                                    // bindTaobaoUser passes extra as relation id then bind url, so
                                    // index 1 here is the url.
                                    String url = (String) extra[1];
                                    openOauthPage(activity, url);
                                    pendingCallback = callback;
                                }
                                // Marked as bound even when no relation id came back, so the next
                                // call takes the query path instead of the login dialog.
                                AppConfig.putBoolean("yp_tb_bind_user", true);
                            } else {
                                LogUtils.log(TAG, "bind relation id fail");
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                            return true;
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the server for the current user's relation id and answers callback from the HTTP
     * callback. On success it passes code 0, with data true only when relation_id is non-empty,
     * plus four strings in extra. A non-200 status, an unparsable body or a non-zero code field
     * gives code -1 with null data.
     */
    private static void queryRelationId(final CallbackUtils.ResultCallback callback) {
        StringBuilder sb = new StringBuilder("http://sso.service.example/authc/relationId?");
        sb.append("userId=");
        sb.append(AppConfig.getUserInfo().getUserId());
        sb.append("&taobaoClientId=");
        sb.append(URLEncoder.encode(AppConfig.getConfig("yp_app_client_id", "XtgDQOrFNQZ/qVI+Yav0/w==")));
        sb.append("&redirectDomain=");
        sb.append(URLEncoder.encode(GuessApp.getBaseUrl()));
        // The locally cached id is added to the query only when one exists.
        if (StringUtils.isNotEmpty(getRelationId())) {
            sb.append("&localRelationID=");
            sb.append(getRelationId());
        }
        CustomHttpRequest request = new CustomHttpRequest(sb.toString(), new HttpCallback() {
            public void onStatus(int requestCode, int statusCode, int progress, Object responseBody) {
            }

            public void onResult(final int requestCode, int resultCode, Object responseBody, Object responseObj) {
                boolean ok = false;
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    try {
                        LogUtils.log(TAG, "queryRelationId resp = " + responseBody.toString());
                        JSONObject resp = new JSONObject((String)responseBody);
                        if(resp.optInt("code", -1) == 0) {
                            JSONObject data = resp.optJSONObject("data");
                            String relationId = data.optString("relation_id");
                            String specialId = data.optString("special_id");
                            String clientId = data.optString("client_id");
                            String relationBindUrl = data.optString("relation_bind_url");

                            if(callback != null) {
                                // ok stays false for an empty relation_id even though the server
                                // answered with code 0.
                                ok = StringUtils.isNotEmpty(relationId);
                                callback.onResult(requestCode, 0, ok, relationId, clientId, relationBindUrl, specialId);
                            }
                            // Returning here skips the failure report that follows.
                            return;
                        }
                    } catch(Throwable e) {e.printStackTrace();}
                }
                try {
                    if(callback != null) {
                        callback.onResult(requestCode, -1, null);
                    }
                } catch (Throwable e) {e.printStackTrace();}
            }
        });
        request.fillDeviceInfo();
        HttpRequestManager.getInstance().submit(request);
    }

    /**
     * Starts SDK initialization. Until onSuccess runs, every other method behaves as if the SDK
     * were not ready, and an exception thrown here is printed and leaves initialized false.
     */
    public static void initSdk(Application application) {
        try {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                public void onFailure(int code, String msg) {
                    initialized = false;
                    LogUtils.log(TAG, "asyncInit fail code=" + code + "; msg=" + msg);
                }

                public void onSuccess() {
                    initialized = true;
                    // The persisted ids are loaded into memory only once the SDK is ready, which
                    // is why getRelationId reports empty before that.
                    relationId = AppConfig.getConfig("yp_tb_relation_id", "");
                    specialId = AppConfig.getConfig("yp_tb_special_id", "");
                    LogUtils.log(TAG, "asyncInit success, relationId=" + relationId + ", specialId=" + specialId);
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static void openOauthPage(Activity activity, String url) {
        Intent intent = new Intent(activity, AlibcOauthActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Sends the SDK session fields and the app user id to the server to bind the accounts. On code
     * 0 the callback gets is_relation_bind as data and the relation id and bind url in extra, only
     * one of them non-null, and a RelationBoundEvent is posted. Any other outcome gives code -1.
     */
    private static void bindTaobaoUser(Session session, CallbackUtils.ResultCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://sso.service.example/authc/bind_taobao_user?");
        sb.append("taobaoOpenId=");
        sb.append(URLEncoder.encode(session.openId));
        sb.append("&taobaoSId=");
        sb.append(URLEncoder.encode(session.openSid));
        sb.append("&userId=");
        sb.append(AppConfig.getUserInfo().getUserId());
        sb.append("&userToken=");
        sb.append(URLEncoder.encode(session.topAccessToken));
        sb.append("&userCode=");
        sb.append(URLEncoder.encode(session.topAuthCode));
        sb.append("&nickName=");
        sb.append(URLEncoder.encode(session.nick));
        sb.append("&headUrl=");
        sb.append(URLEncoder.encode(session.avatarUrl));
        sb.append("&rebind=");
        sb.append(true);
        sb.append("&taobaoClientId=");
        sb.append(URLEncoder.encode(AppConfig.getConfig("yp_app_client_id", "XtgDQOrFNQZ/qVI+Yav0/w==")));
        sb.append("&redirectDomain=");
        sb.append(URLEncoder.encode(GuessApp.getBaseUrl()));
        sb.append("&productId=9166");
        CustomHttpRequest request = new CustomHttpRequest(sb.toString(), new HttpCallback() {
            public void onStatus(int requestCode, int statusCode, int progress, Object responseBody) {
            }

            public void onResult(final int requestCode, int resultCode, Object responseBody, Object responseObj) {
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    try {
                        LogUtils.log(TAG, "bindTBUser resp = " + responseBody.toString());
                        JSONObject resp = new JSONObject((String) responseBody);
                        if (resp.optInt("code", -1) == 0) {
                            JSONObject data = resp.optJSONObject("data");
                            boolean isRelationBind = data.optBoolean("is_relation_bind");
                            String relationBindUrl = null;
                            String relationId = isRelationBind ? data.optString("relation_id") : null;
                            if (!isRelationBind) {
                                relationBindUrl = data.optString("relation_bind_url");
                            }
                            if (callback != null) {
                                callback.onResult(requestCode, 0, Boolean.valueOf(isRelationBind), relationId, relationBindUrl);
                            }
                            // Posted for every code-0 reply, whether or not a relation id was
                            // bound.
                            EventDispatcher.getInstance().post(new RelationBoundEvent());
                            return;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                try {
                    if (callback != null) {
                        callback.onResult(requestCode, -1, null, new Object[0]);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        request.fillDeviceInfo();
        HttpRequestManager.getInstance().submit(request);
    }

    public interface RelationCallback {
        void onFailure();

        void onResult(boolean newlyBound);
    }

    /**
     * Stores a relation id only when the SDK is initialized, the id is non-empty and it differs
     * from the current one ignoring case. The special id is replaced only together with a new
     * relation id, and only when non-empty. For example, saving "ABC" while "abc" is cached
     * changes nothing.
     */
    public static void saveRelationId(String newRelationId, String newSpecialId) {
        if (initialized && !StringUtils.isEmpty(newRelationId) && !newRelationId.equalsIgnoreCase(relationId)) {
            relationId = newRelationId;
            AppConfig.putString("yp_tb_relation_id", relationId);
            if (StringUtils.isNotEmpty(newSpecialId)) {
                specialId = newSpecialId;
                AppConfig.putString("yp_tb_special_id", specialId);
            }
        }
    }

    /**
     * Saves the ids, then answers the parked callback: onResult(true) for a non-empty relation id,
     * otherwise onFailure. The callback is cleared so it is answered only once; with none parked,
     * only the save happens.
     */
    public static void onLoginResult(String newRelationId, String newSpecialId) {
        saveRelationId(newRelationId, newSpecialId);
        if (pendingCallback != null) {
            if (StringUtils.isNotEmpty(newRelationId)) {
                pendingCallback.onResult(true);
            } else {
                pendingCallback.onFailure();
            }
            pendingCallback = null;
        }
    }

    /**
     * Checks a cached relation id against the server and calls logout when the server has none or
     * a different one. A failed request (code -1) keeps the local id, and with no cached id
     * nothing is sent.
     */
    public static void checkRelationId() {
        if (!StringUtils.isEmpty(getRelationId())) {
            queryRelationId(new CallbackUtils.ResultCallback() {
                @Override
                public boolean onResult(int requestCode, int code, Object data, Object... extra) {
                    if (code == 0) {
                        if (((Boolean) data).booleanValue()) {
                            String queriedRelationId = (String) extra[0];
                            // Compares ignoring case, the same rule saveRelationId uses.
                            if (!getRelationId().equalsIgnoreCase(queriedRelationId)) {
                                LogUtils.log(AlibcUtil.TAG, "checkRelationId relation id exist, but different");
                                logout();
                            }
                            return true;
                        }
                        LogUtils.log(AlibcUtil.TAG, "checkRelationId relation id not exist");
                        logout();
                    }
                    return true;
                }
            });
        }
    }

    public static String getRelationId() {
        // Reports empty before initialization even when a persisted value exists.
        return !initialized ? "" :  relationId;
    }

    public static String getSpecialId() {
        return !initialized ? "" :  specialId;
    }

    /**
     * Clears the in-memory ids and the three config keys before asking the SDK to log out.
     * Removing yp_tb_bind_user makes the next loginAndBindRelation go through the login dialog
     * again.
     */
    public static void logout() {
        LogUtils.log(TAG, "logout");
        relationId = "";
        specialId = "";
        AppConfig.removeConfig("yp_tb_relation_id", "yp_tb_special_id", "yp_tb_bind_user");
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            public void onFailure(int code, String msg) {
                LogUtils.log(TAG, String.format("logout fail, code=%d, msg=%s", new Object[]{ Integer.valueOf(code), msg }));
            }

            public void onSuccess(int code, String openId, String userNick) {
                LogUtils.log(TAG, String.format("logout success, code=%d, openId=%s, userNick=%s", new Object[]{ Integer.valueOf(code), openId, userNick }));
            }
        });
    }
}
