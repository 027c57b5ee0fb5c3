/*
 * Wraps the guess game's HTTP endpoints. Each public method formats a query URL, builds a request
 * and enqueues it on one shared OkHttpClient, so it returns at once and never blocks. OkHttp then
 * runs the matching private parse method on its worker thread: it reads the JSON body, checks the
 * integer code field, maps the data into entities, boxed numbers, lists or arrays, and often
 * copies the server's user record into the GameState singleton through applyUserInfo. Every
 * outcome reaches the caller's ApiCallback through notifySuccess or notifyFailure, which post to
 * the main Looper, so callbacks run on the UI thread. The signed calls read the user id that
 * applyUserInfo stores in GameState, while most other calls read it from AppConfig.
 */
package com.zenbelix.guess.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenneLin.config.AppConfig;
import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.Md5Util;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.app.GuessApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GuessApi {
    /**
     * Bound to the main Looper once, when the class loads. Results are posted through it so
     * ApiCallback methods run on the UI thread rather than on OkHttp's worker thread, where the
     * parsing happens.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single client serves every call, so all requests share its connection pool and dispatcher.
     * Connect and read each time out after 15 seconds, and a timeout surfaces as an IOException in
     * the onFailure handlers below.
     */
    private static final OkHttpClient httpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Requests the user record. The formatted path goes through buildGetRequest, which adds device
     * headers and lets fullUrl prefix the base URL. The user id comes from AppConfig, and
     * productId is the fixed literal that most calls here send. On success parseUserInfo stores
     * the fields in GameState and the callback gets null, so callers read the new values from
     * GameState rather than from the result.
     */
    public static void getUserInfo(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_userinfo?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors, timeouts and cancellations arrive here on OkHttp's thread.
                // e.getMessage() can be null, so onFailure may receive null rather than text.
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Runs for any HTTP status, including 4xx and 5xx; only the JSON code field
                // decides success. A non-JSON body makes the parser throw, and the parser turns
                // that into a failure with an empty message.
                parseUserInfo(response, callback);
            }
        });
    }

    /**
     * Fetches the fruit state. parseFruitInfo answers with a two-element Object[]: a Boolean read
     * from the fruit key, then the createTime String, in that order.
     */
    public static void getFruitInfo(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_fruit_info?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseFruitInfo(response, callback);
            }
        });
    }

    /**
     * Fetches the sign-in calendar and sends only the user id. The answer is an Object[] holding a
     * List of TimedRecord and a GuessGoodsEntity, which is null when the reply has no good object.
     */
    public static void getSigninInfo(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_signin_info?userId=%d", "",
                AppConfig.getUserInfo().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseSigninInfo(response, callback);
            }
        });
    }

    /**
     * Loads the get_right list. The callback receives a List of GuessGoodsEntity, which is empty
     * rather than null when the data array is missing.
     */
    public static void getRightList(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_right?userId=%d", "",
                AppConfig.getUserInfo().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseRightList(response, callback);
            }
        });
    }

    /**
     * The URL is absolute, so fullUrl plays no part. The request is built directly instead of
     * through buildGetRequest, so it carries no device-info headers. The callback gets the reply's
     * data field as a String.
     */
    public static void getAliAuthUrl(ApiCallback callback) {
        String url = String.format("http://www.backend.example/rpads/brand/aliauthurl_app?userId=%d&productId=%s", AppConfig.getUserInfo().getUserId(),
                "9166");
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseAliAuthUrl(response, callback);
            }
        });
    }

    /**
     * codePara is appended verbatim as the whole query string, so it must already be in key=value
     * form with any encoding applied. On success the nickname and header image are saved through
     * AppConfig.saveUserInfo and the callback gets null.
     */
    public static void getAliUserInfo(String codePara, ApiCallback callback) {
        String url = String.format("https://www.backend.example/rpads/brand/aliuserinfo_app?%s", codePara);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseAliUserInfo(response, callback);
            }
        });
    }

    /**
     * Absolute URL built without device headers. The result is data.curAmount passed on as an
     * unparsed String.
     */
    public static void getCurMonthBenefit(ApiCallback callback) {
        String url = String.format("http://www.backend.example/rpads/eb-order/cur-month-benefit?userId=%d", AppConfig.getUserInfo().getUserId());
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseMonthBenefit(response, callback);
            }
        });
    }

    /**
     * The sign is the MD5 of imei, the productId literal, the timestamp, the invite code and the
     * salt, joined with no separators. Because imei is a String, the whole + chain is string
     * concatenation, so the timestamp is appended as digits.
     */
    public static void postInviteCode(String inviteCode, ApiCallback callback) {
        // One timestamp feeds both the hash and the ts parameter. Reading the clock twice could
        // make the two disagree, and the sign would no longer match the sent ts.
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5(AppConfig.getUserInfo().getImei() + "9166" + ts + inviteCode + buildSignSalt());
        String url = String.format("http://api.books.example/user/post_user_invitecode?inviteCode=%s&imei=%s&productId=%s&ts=%d&sign=%s", inviteCode,
                AppConfig.getUserInfo().getImei(), "9166", ts, sign);
        // Although the host is absolute, this call still goes through buildGetRequest, so it
        // carries the device headers; fullUrl leaves the http URL unchanged.
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseInviteCode(response, callback);
            }
        });
    }

    /**
     * Takes no user parameters. parseCategories returns a List of TaskBuilder, which is empty when
     * data is missing.
     */
    public static void getCategories(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_category", "");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseCategories(response, callback);
            }
        });
    }

    /**
     * The callback gets only the TaskEntity templates whose type is one of the five GUESSTASKTYPE
     * values that parseTaskConfig keeps; entries of any other type are dropped before delivery.
     */
    public static void getTaskConfig(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_task_config?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseTaskConfig(response, callback);
            }
        });
    }

    /**
     * @param balanceType 作为 lotteryDraw 参数提交
     * @param callback    callback
     */
    public static void getUserWithdrawInfo(int balanceType, ApiCallback callback) {
        // balanceType is sent as lotteryDraw. The request is built without buildGetRequest, so no
        // device headers are sent, but fullUrl still prefixes the base URL. The result is the data
        // object bound to GuessWithdrawInfo by fastjson.
        String url = String.format("%s/api/guess/get_user_withdraw_info?userId=%d&lotteryDraw=%d", "",
                AppConfig.getUserInfo().getUserId(), balanceType);
        Request request = new Request.Builder().url(fullUrl(url)).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseWithdrawInfo(response, callback);
            }
        });
    }

    /**
     * itemId goes into the query as given. Code 0 gives success with null; any other code, or any
     * parse error, gives a failure with an empty message.
     */
    public static void fetchCouponReport(String itemId, ApiCallback callback) {
        String url = String.format("%s/api/guess/fetch_coupon_report?userId=%d&productId=%s&itemId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166", itemId);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseNoDataResult(response, callback);
            }
        });
    }

    /**
     * Same request shape as fetchCouponReport, but the reply goes to parseSimpleResult, which also
     * reduces a code-0 reply to a null success.
     */
    public static void priceCompareReport(String itemId, ApiCallback callback) {
        String url = String.format("%s/api/guess/price_compare_report?userId=%d&productId=%s&itemId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166", itemId);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseSimpleResult(response, callback);
            }
        });
    }

    /**
     * @param amount   作为 cashValue 参数提交
     * @param callback callback
     */
    public static void balanceToCash(int amount, ApiCallback callback) {
        // amount is sent as cashValue, and like getUserWithdrawInfo the request skips the device
        // headers. The Integer passed to the callback is data.amount from the reply; the argument
        // is not echoed back.
        String url = String.format("%s/api/guess/balanceToCash?userId=%d&productId=%s&cashValue=%d", "",
                AppConfig.getUserInfo().getUserId(), "9166", amount);
        Request request = new Request.Builder().url(fullUrl(url)).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseBalanceToCash(response, callback);
            }
        });
    }

    /**
     * The callback gets an Integer topNum, a 0 or a null depending on the reply code; see
     * parseVirtualBuyTopList for the mapping.
     */
    public static void getVirtualBuyTopListPos(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_virtual_buy_toplist_pos?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseVirtualBuyTopList(response, callback);
            }
        });
    }

    /**
     * Refreshes GameState from userEntity and answers with a GuessResultEntity. A reply without
     * guessResult is reported as a failure even though its code was 0.
     */
    public static void getLastGuessResult(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_last_guess_result?userId=%d", "",
                AppConfig.getUserInfo().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseLastGuessResult(response, callback);
            }
        });
    }

    /**
     * Only the reply code matters: 0 gives success with null, anything else an empty-message
     * failure.
     */
    public static void getLotteryDrawTip(ApiCallback callback) {
        String url = String.format("%s/api/guess/lottery_draw_tip_show?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseLotteryTip(response, callback);
            }
        });
    }

    public static void balanceToCashByLottery(String alipay, ApiCallback callback) {
        // alipay is sent as cashName exactly as passed in. The request carries no device headers,
        // and the callback gets data.amount as an Integer.
        String url = String.format("%s/api/guess/balanceToCashByLotteryDraw?userId=%d&productId=%s&cashName=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166", alipay);
        Request request = new Request.Builder().url(fullUrl(url)).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseBalanceToCashByLottery(response, callback);
            }
        });
    }

    // region post

    /**
     * 签到post
     *
     * @param callback
     */
    public static void postMySignin(ApiCallback callback) {
        // Sent as a GET despite the post_ prefix. parseSigninPost forwards the server message when
        // code is nonzero, and succeeds with null only when data contains a guessResult object.
        String url = String.format("%s/api/guess/post_my_signin?userId=%d", "",
                AppConfig.getUserInfo().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseSigninPost(response, callback);
            }
        });
    }

    public static void postItemDetailClick(ApiCallback callback) {
        // From here on several calls take the user id from GameState, which applyUserInfo fills
        // from replies, instead of from AppConfig. The callback gets guessResult.rewards as an
        // Integer, or 0 when guessResult is absent.
        String url = String.format("%s/api/guess/post_itemdetail_click?userId=%d", "",
                GameState.getInstance().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseItemDetailClick(response, callback);
            }
        });
    }

    public static void postVirtualBuy(ApiCallback callback) {
        // The call succeeds only when guessResult.result equals GUESSRESULT.GUESS_SUCCESS, and
        // then it passes the rewards as an Integer. Any other result is reported as a failure with
        // an empty message, after GameState has already been updated from userEntity.
        String url = String.format("%s/api/guess/post_virtual_buy?userId=%d&productId=%s", "",
                GameState.getInstance().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseVirtualBuy(response, callback);
            }
        });
    }

    /**
     * categoryIdStr 非空且不为 "-1" 时，作为表单字段 ids 以 POST 提交
     */
    public static void getTask(boolean forceFetchItem, String categoryIdStr, ApiCallback callback) {
        // forceFetchItem becomes 1 or 0 in the query. With a usable categoryIdStr the request
        // becomes a form POST carrying ids; otherwise buildRequest gets no body and keeps the
        // builder's default GET. Example: "3,5" gives a POST with ids=3,5, while an empty string
        // or "-1" gives a plain GET.
        String url = String.format("%s/api/guess/get_task?userId=%d&productId=%s&forceFetchItem=%d", "",
                AppConfig.getUserInfo().getUserId(), "9166", forceFetchItem ? 1 : 0);
        Request request = null;
        // "-1" is filtered out along with empty input, so it never reaches the server as an ids
        // value.
        if (StringUtils.isNotEmpty(categoryIdStr) && !categoryIdStr.equalsIgnoreCase("-1")) {
            RequestBody body = new FormBody.Builder()
                    .add("ids", categoryIdStr)
                    .build();
            request = buildRequest(url, body);
        } else {
            request = buildRequest(url, null);
        }
        // parseTask refreshes GameState from the data object before it builds the GuessEntity, so
        // a reply without a task still updates the user fields.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseTask(response, callback);
            }
        });
    }

    /**
     * rewardType carries taskRewardType. The reply is decoded by parseTopListPos into an Object[]
     * of three Integers: validTaskCount, firstTip and posChange.
     */
    public static void getValidTasksByRewardType(int taskRewardType, ApiCallback callback) {
        String url = String.format("%s/api/guess/get_valid_task_by_reward_type?userId=%d&productId=%s&rewardType=%d", "",
                AppConfig.getUserInfo().getUserId(), "9166", taskRewardType);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseTopListPos(response, callback);
            }
        });
    }

    /**
     * The sign hashes only user id, ts and salt. The leading "" makes + build a string, so user id
     * 42 with ts 1000 hashes the text "421000" plus the salt; without it the two numbers would be
     * added to 1042. clicked carries isVip as 1 or 0 and is not part of the sign.
     */
    public static void postAddGoods(boolean isVip, ApiCallback callback) {
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_add_goods?userId=%d&ts=%d&sign=%s&clicked=%d", "",
                GameState.getInstance().getUserId(), ts, sign, isVip ? 1 : 0);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseAddGoods(response, callback);
            }
        });
    }

    /**
     * Signed exactly like postAddGoods, with isVip again sent as clicked; the callback gets null
     * on code 0.
     */
    public static void postSkipGuessFailLimit(boolean isVip, ApiCallback callback) {
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_skip_guess_fail_limit?userId=%d&ts=%d&sign=%s&clicked=%d", "",
                GameState.getInstance().getUserId(), ts, sign, isVip ? 1 : 0);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseSkipGuessFailLimit(response, callback);
            }
        });
    }

    /**
     * @param bid      出价
     * @param callback
     */
    public static void postTask(int taskId, String bid, ApiCallback callback) {
        // The sign covers user id, taskId, bid and ts, in that order. For user 42, task 7, bid
        // "55" and ts 1000 the hashed text is "427551000" followed by the salt. bid goes into the
        // URL as given, with no formatting.
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + taskId + bid + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_task?userId=%d&productId=%s&taskId=%d&bid=%s&ts=%d&sign=%s", "",
                GameState.getInstance().getUserId(), "9166", taskId, bid, ts, sign);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // parseTaskRewardResult updates GameState from userEntity, then answers with the
                // GuessResultEntity parsed from guessResult.
                parseTaskRewardResult(response, callback);
            }
        });
    }

    /**
     * The callback gets data.withdraw_count as an Integer; a nonzero code passes the server
     * message to onFailure.
     */
    public static void getWithdrawCount(ApiCallback callback) {
        String url = String.format("%s/api/guess/get_user_withdraw_count?userId=%d&productId=%s", "",
                AppConfig.getUserInfo().getUserId(), "9166");
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseWithdrawCount(response, callback);
            }
        });
    }

    /**
     * The sign leaves taskId out and covers only user id, ts and salt. On code 0 the whole data
     * object is applied to GameState and the callback gets null; a nonzero code forwards the
     * server message.
     */
    public static void postTaskReward(int taskId, ApiCallback callback) {
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_task_reward?userId=%d&productId=%s&taskId=%d&ts=%d&sign=%s", "",
                GameState.getInstance().getUserId(), "9166", taskId, ts, sign);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseTaskReward(response, callback);
            }
        });
    }

    /**
     * postAdTask goes out as limited and skipGuessFail as reset, each as 1 or 0. The sign covers
     * user id, taskId and ts. parseGuessTaskResult reads taskId, result and rewards straight from
     * data rather than from a nested guessResult.
     */
    public static void postSkip(int taskId, boolean postAdTask, boolean skipGuessFail, ApiCallback callback) {
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + taskId + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_skip?userId=%d&productId=%s&taskId=%d&ts=%d&sign=%s&limited=%d&reset=%d", "",
                GameState.getInstance().getUserId(), "9166", taskId, ts, sign, postAdTask ? 1 : 0, skipGuessFail ? 1 : 0);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseGuessTaskResult(response, postAdTask, callback);
            }
        });
    }

    /**
     * @param taskId        任务ID
     * @param skipGuessFail 作为 clicked 参数提交
     * @param callback      callback
     */
    public static void postAd(int taskId, boolean skipGuessFail, ApiCallback callback) {
        // Signed like postSkip. The callback gets a GuessResultEntity built from data.guessResult
        // after GameState is refreshed from userEntity; a missing guessResult yields a failure.
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + taskId + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_ad?userId=%d&productId=%s&taskId=%d&ts=%d&sign=%s&clicked=%d", "",
                GameState.getInstance().getUserId(), "9166", taskId, ts, sign, skipGuessFail ? 1 : 0);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parsePostAdResult(response, callback);
            }
        });
    }

    /**
     * postWithReward is sent as clicked and is left out of the sign. The callback gets
     * guessResult.rewards as an Integer, or 0 when it is absent.
     */
    public static void postItemDetailAd(boolean postWithReward, ApiCallback callback) {
        long ts = System.currentTimeMillis();
        String sign = Md5Util.md5("" + GameState.getInstance().getUserId() + ts + buildSignSalt());
        String url = String.format("%s/api/guess/post_itemdetail_ad?userId=%d&productId=%s&ts=%d&sign=%s&clicked=%d", "",
                GameState.getInstance().getUserId(), "9166", ts, sign, postWithReward ? 1 : 0);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseItemDetailAdInfo(response, callback);
            }
        });
    }

    /**
     * Sends only the AppConfig user id; code 0 gives success with null.
     */
    public static void clearGuess(ApiCallback callback) {
        String url = String.format("%s/api/guess/clear?userId=%d", "",
                AppConfig.getUserInfo().getUserId());
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseClearResult(response, callback);
            }
        });
    }

    /**
     * Absolute URL to the distribution service, with ymName sent as m_id and upTime as type, all
     * as given. buildGetRequest still adds the device headers, and fullUrl leaves the https URL
     * untouched.
     */
    public static void reportActive(String ymName, String imei, int upTime, ApiCallback callback) {
        String url = String.format("https://distribution.backend.example/callback/third/report/active?m_id=%s&type=%d&imei=%s", ymName, upTime, imei);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseReportActive(response, callback);
            }
        });
    }

    /**
     * 查询是否上报接口
     */
    public static void findReport(String imei, String oaid, ApiCallback callback) {
        // Code 0 yields a String read from data, and code 1 yields success with null, so callers
        // must treat a null result as a valid answer. Any other code fails with an empty message.
        String url = String.format("https://distribution.backend.example/callback/third/app/report/find?productId=%s&imei=%s&oaid=%s", "9166", imei, oaid);
        Request request = buildGetRequest(url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                notifyFailure(e.getMessage(), callback);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                parseReportFind(response, callback);
            }
        });
    }

    // endregion

    // region parse
    private static void parseTask(Response response, ApiCallback callback) {
        // Any code other than 0, and any exception, falls through to the single notifyFailure at
        // the end with an empty message. On code 0 the result can be null when data has no task,
        // so callers must handle a null success.
        try {
            // string() reads the whole body into memory and can be consumed only once per
            // response. A body that is not a JSON object makes parsing throw, and the catch below
            // handles it.
            JSONObject json = JSON.parseObject(response.body().string());
            // fastjson's getIntValue returns 0 for a missing key, so a JSON object with no code
            // field is treated as success.
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                GuessEntity entity = parseTaskEntity(data);
                notifySuccess(entity, callback);
                return;
            }
        } catch (Throwable e) {
            // Catching Throwable keeps parser errors, such as a NullPointerException from a
            // missing data object, from escaping onto OkHttp's thread and turns them into the
            // failure below.
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Unlike parseTask, a nonzero code forwards the server's message text, which is null when the
     * reply carries no message.
     */
    private static void parseTopListPos(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                int validTaskCount = data.getIntValue("validTaskCount");
                int showText = data.getIntValue("firstTip");
                int cash = data.getIntValue("posChange");
                // Positions are fixed: index 0 validTaskCount, 1 firstTip, 2 posChange, each boxed
                // as Integer. Callers read by index, so reordering this array breaks them.
                notifySuccess(new Object[]{validTaskCount, showText, cash}, callback);
                return;
            } else {
                notifyFailure(json.getString("message"), callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * userEntity is applied before guessResult is checked, so GameState changes even when the call
     * then fails because guessResult is missing.
     */
    private static void parseTaskRewardResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));

                JSONObject jsRet = data.getJSONObject("guessResult");
                if (null != jsRet) {
                    notifySuccess(parseGuessResult(jsRet), callback);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseTaskReward(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                // Here data itself is the user record, not a userEntity nested inside it.
                applyUserInfo(json.getJSONObject("data"));
                notifySuccess(null, callback);
                return;
            } else {
                notifyFailure(json.getString("message"), callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Success carries null. Only the code field is read, and any data in the reply is ignored.
     */
    private static void parseNoDataResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Behaves like parseNoDataResult: code 0 gives null, everything else an empty-message failure.
     */
    private static void parseSimpleResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseWithdrawCount(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // A missing withdraw_count reads as 0; a missing data object throws and ends in
                // the generic failure.
                notifySuccess(data.getIntValue("withdraw_count"), callback);
                return;
            } else {
                notifyFailure(json.getString("message"), callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * rewards defaults to 0, so the caller gets a success even when guessResult is absent, unlike
     * parseTaskRewardResult, which fails in that case.
     */
    private static void parseItemDetailClick(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));
                JSONObject jsRet = data.getJSONObject("guessResult");
                int rewards = 0;
                if (null != jsRet) {
                    rewards = jsRet.getIntValue("rewards");
                }
                notifySuccess(rewards, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Same flow as parseTaskRewardResult: GameState is updated first, then a GuessResultEntity is
     * delivered only when guessResult exists.
     */
    private static void parseLastGuessResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));

                JSONObject jsRet = data.getJSONObject("guessResult");
                if (null != jsRet) {
                    notifySuccess(parseGuessResult(jsRet), callback);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Only code is checked; the body's data is never read.
     */
    private static void parseLotteryTip(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseBalanceToCashByLottery(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // A missing amount reads as 0 and is still reported as success.
                int amount = data.getIntValue("amount");
                notifySuccess(amount, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * GameState is updated from userEntity whatever the guess outcome turns out to be.
     */
    private static void parseVirtualBuy(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));

                JSONObject jsRet = data.getJSONObject("guessResult");
                if (null != jsRet) {
                    int result = jsRet.getIntValue("result");
                    // Example: result equal to GUESS_SUCCESS with rewards 30 delivers Integer 30;
                    // any other result value falls through to an empty-message failure.
                    if (result == GUESSRESULT.GUESS_SUCCESS.getValue()) {
                        notifySuccess(jsRet.getIntValue("rewards"), callback);
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Three codes count as success with different payloads: 0 gives the topNum Integer, 101 gives
     * 0 and 100 gives null, so callers must tell 0 from null. Any other code passes the server
     * message to onFailure. Example: {"code":101} yields onSuccess(0) without reading data.
     */
    private static void parseVirtualBuyTopList(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                notifySuccess(data.getIntValue("topNum"), callback);
                return;
            }
            if (code == 101) {
                notifySuccess(0, callback);
                return;
            }
            if (code == 100) {
                notifySuccess(null, callback);
                return;
            }
            notifyFailure(json.getString("message"), callback);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Mirrors parseItemDetailClick: GameState is refreshed from userEntity, then the callback gets
     * the guessResult rewards, or 0 when guessResult is absent.
     */
    private static void parseItemDetailAdInfo(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));

                JSONObject jsonResult = data.getJSONObject("guessResult");
                int reward = 0;
                if (null != jsonResult) {
                    reward = jsonResult.getIntValue("rewards");
                }
                notifySuccess(reward, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * Delivers a full GuessResultEntity after the GameState update, and fails when guessResult is
     * absent.
     */
    private static void parsePostAdResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            if (json.getIntValue("code") == 0) {
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data.getJSONObject("userEntity"));

                JSONObject jsonResult = data.getJSONObject("guessResult");
                if (null != jsonResult) {
                    notifySuccess(parseGuessResult(jsonResult), callback);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseSigninPost(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            // The failure case is checked first so that a nonzero code forwards the message. With
            // code 0, success depends on whether guessResult is present, not on its content.
            if (json.getIntValue("code") != 0) {
                notifyFailure(json.getString("message"), callback);
                return;
            }
            JSONObject data = json.getJSONObject("data");
            applyUserInfo(data.getJSONObject("userEntity"));
            if (null != data.getJSONObject("guessResult")) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseGuessTaskResult(Response response, boolean postAdTask, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // A lean entity with only taskId, result and rewards filled; GameState is not
                // touched by this parser.
                GuessResultEntity resultEntity = new GuessResultEntity();
                resultEntity.setTaskId(data.getIntValue("taskId"));
                resultEntity.setResult(data.getIntValue("result"));
                resultEntity.setRewards(data.getIntValue("rewards"));
                notifySuccess(resultEntity, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseUserInfo(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                // data is the user record itself, not a wrapper holding userEntity.
                JSONObject data = json.getJSONObject("data");
                applyUserInfo(data);
                // The check reads guessItemStatus from GameState, so it must follow applyUserInfo.
                // When the status equals GUESS_ITEM_DEVICE_LIKE, the stored hc_curr_categoryids
                // entry is removed from AppConfig.
                if (GameState.getInstance().getGuessItemStatus() == GUESSITEMSTATUS.GUESS_ITEM_DEVICE_LIKE.getValue()) {
                    AppConfig.removeConfig(new String[]{"hc_curr_categoryids"});
                }
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseFruitInfo(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // A missing fruit flag reads as false and a missing createTime as null; both still
                // count as success.
                boolean existRedpacket = data.getBooleanValue("fruit");
                String tip = data.getString("createTime");
                notifySuccess(new Object[]{existRedpacket, tip}, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseSigninInfo(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                List<TimedRecord> signinInfo = new ArrayList<>();
                JSONObject data = json.getJSONObject("data");
                JSONArray jsSigninInfo = data.getJSONArray("signinList");
                // A missing signinList makes size() throw, so the whole call fails instead of
                // returning an empty list.
                for (int i = 0; i < jsSigninInfo.size(); ++i) {
                    JSONObject js = jsSigninInfo.getJSONObject(i);
                    TimedRecord record = new TimedRecord();
                    record.setDate(js.getDate("visitedDate"));
                    record.setRewards(js.getIntValue("rewards"));
                    record.setCash(js.getIntValue("cash"));
                    record.setSigned(js.getBooleanValue("signed"));
                    record.setToday(js.getBooleanValue("today"));
                    signinInfo.add(record);
                }
                GuessGoodsEntity itemEntity = null;
                // good is optional; without it the second array element stays null.
                JSONObject jsItem = data.getJSONObject("good");
                if (null != jsItem) {
                    itemEntity = new GuessGoodsEntity();
                    itemEntity.setGoodsId(jsItem.getLongValue("itemId"));
                    itemEntity.setTitle(jsItem.getString("title"));
                    itemEntity.setPrice(jsItem.getString("price"));
                    itemEntity.setCommissionAmount(jsItem.getIntValue("commission_amount"));
                    itemEntity.setCouponAmount(jsItem.getString("coupon_amount"));
                    itemEntity.setVolume(jsItem.getIntValue("volume"));
                    String url = jsItem.getString("pict_url");
                    if (!url.startsWith("http")) {
                        url = "http:" + url;
                    }
                    itemEntity.setImageUrl(url);
                    JSONArray jsSmallUrls = jsItem.getJSONArray("small_urls");
                    // small_urls is optional; when it is absent or empty, setSmallUrls is never
                    // called. Each entry gets the same "http:" prefix rule as the main image.
                    if (null != jsSmallUrls && !jsSmallUrls.isEmpty()) {
                        List<String> smallUrls = new ArrayList<>();
                        for (int j = 0; j < jsSmallUrls.size(); j++) {
                            String turl = jsSmallUrls.getString(j);
                            if (!turl.startsWith("http")) {
                                turl = "http:" + turl;
                            }
                            smallUrls.add(turl);
                        }
                        itemEntity.setSmallUrls(smallUrls);
                    }
                }
                // Order matters: index 0 is the record list and index 1 the goods entity, which
                // may be null.
                notifySuccess(new Object[]{signinInfo, itemEntity}, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseRightList(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                List<GuessGoodsEntity> listItems = new ArrayList<>();
                // In this reply data is an array, not an object; a missing array still gives a
                // success with an empty list.
                JSONArray jsItems = json.getJSONArray("data");
                if (null != jsItems) {
                    for (int i = 0; i < jsItems.size(); i++) {
                        JSONObject js = jsItems.getJSONObject(i);
                        GuessGoodsEntity itemEntity = new GuessGoodsEntity();
                        itemEntity.setGoodsId(js.getLongValue("itemId"));
                        itemEntity.setTitle(js.getString("title"));
                        String url = js.getString("pict_url");
                        // A null or empty pict_url is stored as is rather than causing an
                        // exception, unlike the sign-in and task parsers.
                        if (StringUtils.isNotEmpty(url)) {
                            if (!url.startsWith("http")) {
                                url = "" + url;
                            }
                        }
                        itemEntity.setImageUrl(url);
                        itemEntity.setPrice(js.getString("price"));
                        itemEntity.setFinalPrice(js.getString("final_price"));
                        itemEntity.setRewards(js.getIntValue("rewards"));
                        listItems.add(itemEntity);
                    }
                }
                notifySuccess(listItems, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseCategories(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                List<TaskBuilder> listCategory = new ArrayList<>();
                // Each array element becomes one TaskBuilder, in reply order; a missing array
                // still succeeds with an empty list.
                JSONArray jsCategory = json.getJSONArray("data");
                if (null != jsCategory) {
                    for (int i = 0; i < jsCategory.size(); i++) {
                        JSONObject js = jsCategory.getJSONObject(i);
                        TaskBuilder itemEntity = new TaskBuilder();
                        itemEntity.withCode(js.getIntValue(""));
                        itemEntity.setCategoryIds(js.getString("categoryIds"));
                        itemEntity.setIconUrl(js.getString("iconUrl"));
                        itemEntity.setSelectIconUrl(js.getString("selectIconUrl"));
                        itemEntity.withStyle(js.getString("selectIconUrl"));
                        listCategory.add(itemEntity);
                    }
                }
                notifySuccess(listCategory, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * 读取任务模版列表
     */
    private static void parseTaskConfig(Response response, ApiCallback callback) {
        // Each element is bound to TaskEntity through fastjson's field mapping, then kept only if
        // its type is PRICE_COMPARE, YM_SDK, GUESS_SUCCESS_COUNT, FETCH_COUPON or INVITE. A
        // missing data array throws and becomes a failure rather than an empty list.
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                List<TaskEntity> taskConfig = new ArrayList<>();
                JSONArray jsTaskConfig = json.getJSONArray("data");
                for (int i = 0; i < jsTaskConfig.size(); i++) {
                    JSONObject js = jsTaskConfig.getJSONObject(i);
                    TaskEntity entity = js.toJavaObject(TaskEntity.class);
                    if (entity.getType() == GUESSTASKTYPE.PRICE_COMPARE.getValue() ||
                            entity.getType() == GUESSTASKTYPE.YM_SDK.getValue() ||
                            entity.getType() == GUESSTASKTYPE.GUESS_SUCCESS_COUNT.getValue() ||
                            entity.getType() == GUESSTASKTYPE.FETCH_COUPON.getValue() ||
                            entity.getType() == GUESSTASKTYPE.INVITE.getValue()) {
                        taskConfig.add(entity);
                    }
                }
                notifySuccess(taskConfig, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseInviteCode(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            // Only code 0 matters, and it gives a null success.
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseClearResult(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            // Any data in the reply is ignored; code 0 gives a null success.
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseReportActive(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            // Same rule as the other code-only parsers.
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseReportFind(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            // A reply lacking code reads as 0 and must then carry a data object, or the access
            // throws and the call fails.
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                notifySuccess(data.getString(""), callback);
                return;
            }
            if (code == 1) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseAddGoods(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                // Here data is a bare number rather than an object, and it is delivered as an
                // Integer; a missing value reads as 0.
                int data = json.getIntValue("data");
                notifySuccess(data, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseSkipGuessFailLimit(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            // Code-only check; success carries null.
            if (code == 0) {
                notifySuccess(null, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseAliAuthUrl(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                // data is read as a String; when it is missing, the callback gets a success with
                // null.
                String url = json.getString("data");
                notifySuccess(url, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    /**
     * nick_name
     * header
     */
    private static void parseAliUserInfo(Response response, ApiCallback callback) {
        // Unlike the other parsers, this one notifies inside the catch block and has no trailing
        // failure call, yet each path still ends in exactly one notify call.
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                String pic = data.getString("header");
                String nickName = data.getString("nick_name");
                // Saves the current AppConfig user id back together with the new nick_name and
                // header, so the id is not changed by this call.
                AppConfig.saveUserInfo(AppConfig.getUserInfo().getUserId(), "",
                        "", nickName, pic, null, true);
                notifySuccess(null, callback);
            } else {
                notifyFailure(json.getString("message"), callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailure("", callback);
        }
    }

    private static void parseMonthBenefit(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // curAmount is passed on as a raw String with no numeric parsing.
                String curAmount = data.getString("curAmount");
                notifySuccess(curAmount, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseBalanceToCash(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                JSONObject data = json.getJSONObject("data");
                // The amount comes from the reply; a missing value reads as 0 and still counts as
                // success.
                int amount = data.getIntValue("amount");
                notifySuccess(amount, callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    private static void parseWithdrawInfo(Response response, ApiCallback callback) {
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            int code = json.getIntValue("code");
            if (code == 0) {
                // getObject binds data to GuessWithdrawInfo; a missing data object gives a success
                // with null.
                notifySuccess(json.getObject("data", GuessWithdrawInfo.class), callback);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        notifyFailure("", callback);
    }

    // endregion

    private static void applyUserInfo(JSONObject data) {
        // Copies the server's user record into the GameState singleton field by field. A null
        // record is ignored, so callers can pass an absent userEntity directly. Missing keys read
        // as 0 or false and overwrite earlier values, so a partial record resets those fields. It
        // runs on OkHttp's thread before the callback is posted, so onSuccess sees the updated
        // values.
        if (null != data) {
            GameState.getInstance().setUserId(data.getLongValue("userId"));
            GameState.getInstance().setBalance(data.getIntValue("balance"));
            GameState.getInstance().setRemainRewards(data.getIntValue("remainRewards"));
            GameState.getInstance().setScore(data.getIntValue(""));
            GameState.getInstance().setGoodsMaxCount(data.getIntValue("goodsMaxCount"));
            GameState.getInstance().skipFruitCount(data.getIntValue("fruitCount"));
            GameState.getInstance().setGuessItemStatus(data.getIntValue("guessItemStatus"));
            GameState.getInstance().setCurRewardThreshold(data.getIntValue("curRewardThreshold"));
            GameState.getInstance().ignoreFruitActiveThreshold(data.getIntValue("fruitActiveThreshold"));
            GameState.getInstance().setShowAddItemDetailAd(data.getBooleanValue("showAddItemDetailAd"));
            GameState.getInstance().setItemDetailCount(data.getIntValue("itemDetailCount"));
            GameState.getInstance().setGuessCountContinue(data.getIntValue("guessCountContinue"));
            GameState.getInstance().setVirtualSavedAmount(data.getIntValue("virtualSavedAmount"));
            GameState.getInstance().setVirtualTotalAmount(data.getIntValue("virtualTotalAmount"));
            GameState.getInstance().setLotteryDrawRestCount(data.getIntValue("lotteryDrawRestCount"));
            GameState.getInstance().setVirtualBuyPointThreshold(data.getIntValue("virtualBuyPointThreshold"));
            GameState.getInstance().setVirtualBuyPoint(data.getIntValue("virtualBuyPoint"));
            GameState.getInstance().setTodayBalance(data.getIntValue("todayBalance"));
            GameState.getInstance().setVirtualBuyCount(data.getIntValue("virtualBuyCount"));
            GameState.getInstance().setVirtualFinalSavedAmount(data.getIntValue("virtualFinnalSavedAmount"));
            GameState.getInstance().setToplistSuccessItemThreshold(data.getIntValue("toplistSuccessItemThreshold"));
            // virtualBuyDiscount arrives as a decimal string and is stored as ten times its value,
            // truncated: "8.5" gives 85 and "7" gives 70.
            String discount = data.getString("virtualBuyDiscount");
            // A missing or non-numeric discount throws here; the empty catch keeps the previous
            // discount in GameState and lets the rest of the update stand.
            try {
                double dis = Double.valueOf(discount);
                GameState.getInstance().setVirtualBuyDiscount((int) (dis * 10));//转化为10倍
            } catch (Throwable e) {

            }
        }
    }

    // region 静态辅助函数

    private static GuessEntity parseTaskEntity(JSONObject data) {
        // GameState is refreshed from data first, then a GuessOuterEntity is built from task;
        // without a task the method returns null. A missing pict_url in goods throws out to
        // parseTask's catch, failing the call after GameState was already updated.
        applyUserInfo(data);
        JSONObject jsTask = data.getJSONObject("task");
        if (null != jsTask) {
            GuessEntity taskEntity = new GuessOuterEntity();
            taskEntity.setTaskId(jsTask.getIntValue("taskId"));
            taskEntity.setRewards(jsTask.getIntValue("rewards"));
            taskEntity.setResult(jsTask.getIntValue("result"));
            taskEntity.setScore(jsTask.getIntValue(""));
            taskEntity.setStep(jsTask.getIntValue(""));
            taskEntity.setReward(jsTask.getIntValue(""));
            taskEntity.setHint(jsTask.getIntValue(""));
            // The baseline stored in GameState is this task's reward plus hint; for example reward
            // 20 and hint 5 give 25.
            GameState.getInstance().setBaseline(taskEntity.getReward() + taskEntity.getHint());
            JSONObject jsGoods = jsTask.getJSONObject("goods");
            if (null != jsGoods) {
                GuessGoodsEntity goodsEntity = new GuessGoodsEntity();
                goodsEntity.setGoodsId(jsGoods.getLongValue("itemId"));
                goodsEntity.setTitle(jsGoods.getString("title"));
                String url = jsGoods.getString("pict_url");
                if (!url.startsWith("http")) {
                    url = "http:" + url;
                }
                goodsEntity.setImageUrl(url);
                goodsEntity.setPrice(jsGoods.getString("price"));
                goodsEntity.setFinalPrice(jsGoods.getString("fprice"));
                goodsEntity.setCurActionStatus(jsGoods.getIntValue("curActionStatus"));
                goodsEntity.setDiscountRange(jsGoods.getString("discountRange"));
                JSONArray jsBidOptions = jsGoods.getJSONArray("");
                // Bid options are copied as strings in array order; setBidOptions is skipped when
                // the array is absent or empty.
                if (null != jsBidOptions && !jsBidOptions.isEmpty()) {
                    List<String> bidOptions = new ArrayList<>();
                    for (int i = 0; i < jsBidOptions.size(); i++) {
                        bidOptions.add(jsBidOptions.getString(i));
                    }
                    goodsEntity.setBidOptions(bidOptions);
                }
                // Thumbnail addresses get the same "http:" prefix rule as the main image.
                JSONArray jsSmallUrls = jsGoods.getJSONArray("small_urls");
                if (null != jsSmallUrls && !jsSmallUrls.isEmpty()) {
                    List<String> smallUrls = new ArrayList<>();
                    for (int i = 0; i < jsSmallUrls.size(); i++) {
                        String turl = jsSmallUrls.getString(i);
                        if (!turl.startsWith("http")) {
                            turl = "http:" + turl;
                        }
                        smallUrls.add(turl);
                    }
                    goodsEntity.setSmallUrls(smallUrls);
                }
                taskEntity.setGoods(goodsEntity);
            }
            // adConfig is optional; product and code are kept as raw strings.
            JSONObject jsAdConfig = jsTask.getJSONObject("adConfig");
            if (null != jsAdConfig) {
                GuessAdConfig entity = new GuessAdConfig();
                entity.setProduct(jsAdConfig.getString("product"));
                entity.setCode(jsAdConfig.getString("code"));
                taskEntity.setAdConfig(entity);
            }
            return taskEntity;
        }
        return null;
    }

    private static GuessResultEntity parseGuessResult(JSONObject jsonObject) {
        // Maps one guessResult object. Absent numeric keys become 0 and absent strings null, so a
        // sparse reply still yields an entity. isDoubleReward is read as an int flag.
        GuessResultEntity resultEntity = new GuessResultEntity();
        resultEntity.setTaskId(jsonObject.getIntValue("taskId"));
        resultEntity.setResult(jsonObject.getIntValue("result"));
        resultEntity.setFinalPrice(jsonObject.getString("fprice"));
        resultEntity.setRewards(jsonObject.getIntValue("rewards"));
        resultEntity.setExtraRewards(jsonObject.getIntValue("extraRewards"));
        resultEntity.setTaskCash(jsonObject.getIntValue("taskCash"));
        resultEntity.setItemSellCount(jsonObject.getIntValue("itemSellCount"));
        resultEntity.setDoubleReward(jsonObject.getIntValue("isDoubleReward"));
        resultEntity.setExtraInfo(jsonObject.getString("extraInfo"));
        resultEntity.setForceAd(jsonObject.getIntValue("forceAd"));
        resultEntity.setInviteTaskRewarded(jsonObject.getIntValue("inviteTaskRewarded"));
        return resultEntity;
    }

    /**
     * 签名用的盐
     */
    private static String buildSignSalt() {
        // Builds the salt one char at a time from the array. Every sign input in this class ends
        // with this string.
        char[] salt = new char[]{};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < salt.length; ++i) {
            builder.append(salt[i]);
        }
        return builder.toString();
    }

    /**
     * /api/guess/... 路径拼上 GuessApp.getBaseUrl()，完整 URL 保持不变
     */
    private static String fullUrl(String uri) {
        // A path starting with "/" gets the base URL prepended, so "/api/guess/clear?userId=42"
        // becomes the base URL followed by that path; absolute http or https URLs pass through
        // unchanged. The base URL is read on every call, so a change in GuessApp affects later
        // requests.
        return uri.startsWith("/") ? GuessApp.getBaseUrl() + uri : uri;
    }

    /**
     * Adds one header per device-info entry, skipping empty values, then sets the URL through
     * fullUrl and forces GET. A null map sends the request without device headers.
     */
    private static Request buildGetRequest(String uri) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> map = CustomHttpRequest.buildDeviceInfoMap();
        if (map != null) {
            // addHeader appends rather than replaces, and map keys are unique, so each device key
            // appears once per request.
            for (final String key : map.keySet()) {
                String v = map.get(key);
                if (StringUtils.isNotEmpty(v)) {
                    builder.addHeader(key, v);
                }
            }
        }
        return builder.url(fullUrl(uri))
                .get()
                .build();
    }

    /**
     * Sends the same device headers as buildGetRequest. The method is POST only when a body is
     * given; otherwise Request.Builder's default GET stays.
     */
    private static Request buildRequest(String uri, RequestBody body) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> map = CustomHttpRequest.buildDeviceInfoMap();
        if (map != null) {
            for (final String key : map.keySet()) {
                String v = map.get(key);
                if (StringUtils.isNotEmpty(v)) {
                    builder.addHeader(key, v);
                }
            }
        }
        builder.url(fullUrl(uri));
        if (null != body) {
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * A null callback drops the result silently. Otherwise onSuccess runs later on the main
     * thread, after the parser that called this has returned.
     */
    private static void notifySuccess(Object result, ApiCallback callback) {
        if (null != callback) {
            runOnMainThread(() -> {
                callback.onSuccess(result);
            });
        }
    }

    /**
     * Same posting rule as notifySuccess; msg may be empty, null or the server's text, depending
     * on the path that failed.
     */
    private static void notifyFailure(String msg, ApiCallback callback) {
        if (null != callback) {
            runOnMainThread(() -> {
                callback.onFailure(msg);
            });
        }

    }

    /**
     * Wraps the task so that an exception thrown by callback code is printed instead of crashing
     * the main thread's loop. Posting queues the task, so it never runs synchronously, even when
     * called from the main thread.
     */
    private static void runOnMainThread(final MainThreadTask r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // endregion

    // region defs

    public interface ApiCallback {
        /**
         * Each request issued here with a non-null callback leads to one call of either method.
         * The result type depends on the endpoint: null, an Integer, a String, a List, an Object[]
         * or an entity, so callers cast according to the method they invoked.
         */
        void onFailure(String msg);

        void onSuccess(Object result);
    }

    /**
     * A no-argument task type taken by runOnMainThread; notifySuccess and notifyFailure pass
     * lambdas for it.
     */
    public interface MainThreadTask {
        void run();
    }

    // endregion
}
