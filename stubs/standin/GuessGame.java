// Stand-in for the maker's game servers: the price-guess game and the account endpoints around it, with a small in-memory state per user id.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

class GuessGame {
    static final String IMG = "//api-server.example/img/";
    static final int READY = 0, SUCCESS = 1, FAIL = 2, DONE = 3;
    // {id, type, title, goal, rewards, detail_count, guess_item_count, virtual_buy_amount}; type as GUESSTASKTYPE
    static final Object[][] TASKS = {
            {1, 1, "猜对5个商品", 5, 20, 0, 0, 0},
            {2, 3, "比价1次", 1, 0, 3, 0, 0},
            {3, 4, "领取1张优惠券", 1, 0, 0, 0, 5},
            {4, 5, "邀请1位好友", 1, 0, 0, 10, 0},
            {5, 2, "观看2次视频", 2, 10, 0, 0, 0},
            {6, 1, "猜对20个商品", 20, 0, 0, 0, 10}};
    // {cashValue (cents), guessItemLimit}
    static final int[][] LEVELS = {{30, 0}, {100, 10}, {500, 50}, {2000, 200}};

    final JSONArray categories, goods;
    final Map<Long, U> users = new HashMap<>();
    final Map<String, Long> authCodes = new HashMap<>();
    final Map<String, String> reported = new HashMap<>();
    int taskSeq = 1000;

    static final class T {
        int id, rewards, extra, resultCode, state, cash;
        JSONObject goods, result;
        JSONArray options;
        boolean doubled, bought, claimed;
    }

    static final class U {
        final long id, created = System.currentTimeMillis();
        String day = "", categories = "", fruitTime, relationId, specialId, nick, header;
        int balance, remainRewards, beans, goodsLimit = 20, beanGoal = 100, beanProgress, fruitPoints, fruitGoal = 5,
                peeks = 3, streak, virtualAmount = 30000, saved, totalSaved, buys, lotteryLeft = 10, lottery, todayBalance,
                right, rightToday, done, fails, invited, adViews, compares, coupons, packets, withdrawLevel, withdrawCount,
                cursor = -1, lastPos, benefit, sent;
        boolean lack, tipShown;
        T task;
        JSONObject last;
        final Set<Long> seen = new HashSet<>();
        final Set<String> signed = new HashSet<>(), invitees = new HashSet<>();
        final Set<Integer> taskDone = new HashSet<>();
        final List<JSONObject> rightGoods = new ArrayList<>();

        U(long id) {
            this.id = id;
        }
    }

    GuessGame() {
        InputStream in = GuessGame.class.getResourceAsStream("/standin/goods.json");
        JSONObject d = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        categories = d.getJSONArray("categories");
        goods = d.getJSONArray("goods");
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    static JSONObject ok(Object data) {
        return o("code", 0, "message", "ok", "data", data);
    }

    static JSONObject err(int code, String message) {
        return o("code", code, "message", message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    U user(long id) {
        U u = users.get(id);
        if (u == null) {
            users.put(id, u = new U(id));
        }
        String today = LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.done = u.rightToday = u.todayBalance = u.adViews = u.compares = u.coupons = u.saved = 0;
            u.taskDone.clear();
        }
        return u;
    }

    /** Answers a game or account endpoint by its path, or null when the path is none of them. */
    synchronized JSONObject call(String path, BackendServer.Req r) {
        if (path.startsWith("/api/guess/")) {
            return guess(path.substring(11), r, user(r.l("userId")));
        }
        switch (path) {
            case "/rpads/brand/aliauthurl_app": {
                String code = Long.toHexString(System.nanoTime()) + Long.toHexString(r.l("userId"));
                authCodes.put(code, r.l("userId"));
                return ok("scmeALIPAYAPPID://platformapi/authresult?auth_code=" + code + "&state=" + r.l("userId"));
            }
            case "/rpads/brand/aliuserinfo_app": {
                Long id = authCodes.remove(r.s("auth_code", ""));
                if (id == null) {
                    return err(1, "授权码无效或已使用");
                }
                U u = user(id);
                u.header = "http:" + IMG + "avatar/" + id + ".png";
                u.nick = "支付宝用户" + id % 10000;
                return ok(o("header", u.header, "nick_name", u.nick));
            }
            case "/rpads/eb-order/cur-month-benefit":
                return ok(o("curAmount", String.format(Locale.US, "%.2f", user(r.l("userId")).benefit / 100.0)));
            case "/user/post_user_invitecode": {
                U inviter = users.get(r.l("inviteCode"));
                if (inviter == null) {
                    return err(1, "邀请码无效");
                }
                if (inviter.invitees.add(r.s("imei", ""))) {
                    inviter.invited++;
                }
                return ok(null);
            }
            case "/authc/relationId": {
                U u = user(r.l("userId"));
                return ok(o("relation_id", u.relationId == null ? "" : u.relationId, "special_id", u.specialId == null ? "" : u.specialId,
                        "client_id", r.s("taobaoClientId", ""), "relation_bind_url", bindUrl(r)));
            }
            case "/authc/bind_taobao_user": {
                U u = user(r.l("userId"));
                return ok(o("is_relation_bind", u.relationId != null, "relation_id", u.relationId, "relation_bind_url", bindUrl(r)));
            }
            case "/callback/third/report/active":
                reported.put(r.s("imei", ""), r.s("m_id", ""));
                return ok(null);
            case "/callback/third/app/report/find": {
                String mId = reported.get(r.s("imei", ""));
                return mId == null ? err(1, "未上报") : ok(o("", mId));
            }
        }
        return null;
    }

    static String bindUrl(BackendServer.Req r) {
        return "http://sso.service.example/authc/bind?userId=" + r.l("userId") + "&redirectDomain=" + URLEncoder.encode(r.s("redirectDomain", ""));
    }

    /** The relation bind page: binds the relation and hands the ids to the redirect domain. */
    synchronized String bind(BackendServer.Req r) {
        U u = user(r.l("userId"));
        u.relationId = String.valueOf(2000000000L + u.id % 1000000000L);
        u.specialId = String.valueOf(3000000000L + u.id % 1000000000L);
        return r.s("redirectDomain", "http://api-server.example") + "/authorize/result?code=0&relationId=" + u.relationId
                + "&specialId=" + u.specialId;
    }

    synchronized JSONObject setupUser(long id) {
        U u = user(id);
        // a user who logged in with Alipay stays logged in at the next setup
        return o("userId", id, "token", Long.toHexString(id * 31 + u.created), "userName", "u" + id, "displayName",
                u.nick == null ? "" : u.nick, "imgUrl", u.header == null ? "" : u.header, "createTime", u.created, "login", u.nick != null);
    }

    synchronized void reset() {
        users.clear();
        authCodes.clear();
        reported.clear();
    }

    JSONObject entity(U u) {
        return o("userId", u.id, "balance", u.balance, "remainRewards", u.remainRewards, "", u.beans,
                // the client takes goodsMaxCount less twice the done count sent with the last task as the guesses left
                "goodsMaxCount", u.goodsLimit - u.done + 2 * u.sent, "fruitCount", u.fruitPoints / u.fruitGoal,
                "guessItemStatus", u.lack ? 4 : u.categories.isEmpty() || "-1".equals(u.categories) ? 0 : 1,
                "curRewardThreshold", u.beanGoal, "fruitActiveThreshold", u.fruitGoal, "showAddItemDetailAd", u.peeks <= 0,
                "itemDetailCount", u.peeks, "guessCountContinue", u.streak, "virtualSavedAmount", u.saved,
                "virtualTotalAmount", u.virtualAmount, "lotteryDrawRestCount", u.lotteryLeft, "virtualBuyPointThreshold", u.fruitGoal,
                "virtualBuyPoint", u.fruitPoints, "todayBalance", u.todayBalance, "virtualBuyCount", u.buys,
                "virtualFinnalSavedAmount", u.totalSaved, "toplistSuccessItemThreshold", u.beanProgress,
                "virtualBuyDiscount", discount(u));
    }

    static String discount(U u) {
        return String.format(Locale.US, "%.1f", 9.5 - 0.5 * Math.min(u.buys, 5));
    }

    static JSONObject goodsJson(JSONObject g) {
        long id = g.getLongValue("itemId");
        return o("itemId", id, "title", g.getString("title"), "pict_url", IMG + "goods/" + id + ".png", "price", g.getString("price"),
                "fprice", g.getString("fprice"), "discountRange", g.getString("discountRange"), "volume", g.getIntValue("volume"),
                "commission_amount", g.getIntValue("commission_amount"), "coupon_amount", g.getString("coupon_amount"),
                "small_urls", Arrays.asList(IMG + "goods/" + id + "_1.png", IMG + "goods/" + id + "_2.png"));
    }

    JSONObject findGoods(long itemId) {
        for (int i = 0; i < goods.size(); i++) {
            if (goods.getJSONObject(i).getLongValue("itemId") == itemId) {
                return goods.getJSONObject(i);
            }
        }
        return null;
    }

    /** Next goods after the user's cursor, from the chosen categories, not yet guessed. */
    JSONObject nextGoods(U u) {
        List<String> ids = Arrays.asList(u.categories.split(","));
        for (int k = 1; k <= goods.size(); k++) {
            int i = (u.cursor + k) % goods.size();
            JSONObject g = goods.getJSONObject(i);
            boolean inCategory = u.categories.isEmpty() || ids.contains("-1") || ids.contains(g.getString("category"))
                    || ids.contains(categoryName(g.getString("category")));
            if (inCategory && !u.seen.contains(g.getLong("itemId"))) {
                u.cursor = i;
                return g;
            }
        }
        return null;
    }

    String categoryName(String id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.getJSONObject(i).getString("id").equals(id)) {
                return categories.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    static double price(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Throwable e) {
            return -1;
        }
    }

    JSONObject taskJson(U u) {
        T t = u.task;
        JSONObject g = goodsJson(t.goods);
        g.put("", t.options);
        g.put("curActionStatus", t.state == FAIL ? 1 : 0);
        return o("taskId", t.id, "rewards", t.rewards, "result", t.resultCode, "", u.done, "goods", g,
                "adConfig", o("product", "9166", "code", "guess_reward"));
    }

    JSONObject result(U u, int result, int rewards, int extra, int cash, String info) {
        T t = u.task;
        return o("taskId", t == null ? 0 : t.id, "result", result, "fprice", t == null ? "" : t.goods.getString("fprice"),
                "rewards", rewards, "extraRewards", extra, "taskCash", cash, "itemSellCount", t == null ? 0 : t.goods.getIntValue("volume"),
                "isDoubleReward", t != null && t.doubled ? 1 : 0, "extraInfo", info, "forceAd", result == FAIL && u.fails % 3 == 0 ? 1 : 0,
                "inviteTaskRewarded", u.taskDone.contains(4) ? 1 : 0);
    }

    static void credit(U u, int cents) {
        u.balance += cents;
        u.remainRewards += cents;
        u.todayBalance += cents;
    }

    /** Adds beans; each full threshold turns into a red packet in cash. Returns the cash. */
    static int addBeans(U u, int n) {
        u.beans += n;
        u.beanProgress += n;
        int cash = 0;
        while (u.beanProgress >= u.beanGoal) {
            u.beanProgress -= u.beanGoal;
            cash += u.packets == 0 ? 30 : 10 + (int) ((u.id + u.packets) % 21);
            u.packets++;
        }
        credit(u, cash);
        return cash;
    }

    static int process(U u, int type) {
        return type == 1 ? u.rightToday : type == 2 ? u.adViews : type == 3 ? u.compares : type == 4 ? u.coupons : u.invited;
    }

    JSONObject withUser(U u, JSONObject result) {
        return ok(o("userEntity", entity(u), "guessResult", result));
    }

    JSONObject guess(String name, BackendServer.Req r, U u) {
        T t = u.task;
        switch (name) {
            case "get_userinfo":
                return ok(entity(u));
            case "get_fruit_info":
                return ok(o("fruit", u.fruitPoints >= u.fruitGoal, "createTime", u.fruitTime == null ? "" : u.fruitTime));
            case "get_signin_info": {
                LocalDate today = LocalDate.now();
                LocalDate first = Instant.ofEpochMilli(u.created).atZone(ZoneId.systemDefault()).toLocalDate();
                int index = (int) (ChronoUnit.DAYS.between(first, today) % 7);
                JSONArray days = new JSONArray();
                for (int i = 0; i < 7; i++) {
                    String date = today.minusDays(index - i).toString();
                    days.add(o("visitedDate", date, "rewards", i == 6 ? 0 : 10 + 5 * i, "cash", i == 6 ? 50 : 0,
                            "signed", u.signed.contains(date), "today", i == index));
                }
                return ok(o("signinList", days, "good", goodsJson(goods.getJSONObject((int) ((u.id + index) % goods.size())))));
            }
            case "post_my_signin": {
                String date = LocalDate.now().toString();
                if (!u.signed.add(date)) {
                    return err(1, "今天已经签到过了");
                }
                JSONArray days = guess("get_signin_info", r, u).getJSONObject("data").getJSONArray("signinList");
                JSONObject day = null;
                for (int i = 0; i < days.size(); i++) {
                    day = days.getJSONObject(i).getBooleanValue("today") ? days.getJSONObject(i) : day;
                }
                int beans = day.getIntValue("rewards"), cash = day.getIntValue("cash");
                cash += beans > 0 ? addBeans(u, beans) : 0;
                if (beans == 0) {
                    credit(u, cash);
                }
                return withUser(u, o("result", SUCCESS, "rewards", beans > 0 ? beans : cash, "taskCash", cash));
            }
            case "get_right":
                return ok(u.rightGoods);
            case "get_category": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < categories.size(); i++) {
                    JSONObject c = categories.getJSONObject(i);
                    list.add(o("", c.getIntValue("code"), "name", c.getString("name"), "categoryIds", c.getString("id"),
                            "iconUrl", "http:" + IMG + "category/" + c.getString("id") + ".png",
                            "selectIconUrl", "http:" + IMG + "category/" + c.getString("id") + "_sel.png"));
                }
                return ok(list);
            }
            case "get_task_config": {
                JSONArray list = new JSONArray();
                for (Object[] d : TASKS) {
                    int type = (Integer) d[1], goal = (Integer) d[3];
                    list.add(o("id", d[0], "type", type, "title", d[2], "btn_text", "去完成", "rewards", d[4], "detail_count", d[5],
                            "guess_item_count", d[6], "virtual_buy_amount", d[7], "process", Math.min(process(u, type), goal),
                            "sdk_callback_count", type == 1 ? 0 : goal, "guess_success_threshold", type == 1 ? goal : 0,
                            "complete", u.taskDone.contains((Integer) d[0]) ? 1 : 0, "sort", d[0], "focus", false));
                }
                return ok(list);
            }
            case "post_task_reward":
                for (Object[] d : TASKS) {
                    if ((Integer) d[0] != r.i("taskId")) {
                        continue;
                    }
                    if (u.taskDone.contains((Integer) d[0])) {
                        return err(1, "奖励已领取");
                    }
                    if (process(u, (Integer) d[1]) < (Integer) d[3]) {
                        return err(2, "任务还没完成");
                    }
                    u.taskDone.add((Integer) d[0]);
                    addBeans(u, (Integer) d[4]);
                    u.peeks += (Integer) d[5];
                    u.goodsLimit += (Integer) d[6];
                    u.virtualAmount += 100 * (Integer) d[7];
                    return ok(entity(u));
                }
                return err(3, "任务不存在");
            case "get_user_withdraw_info": {
                JSONArray cash = new JSONArray();
                for (int[] level : LEVELS) {
                    cash.add(o("cashName", "", "cashNotes", Arrays.asList(String.format(Locale.US, "余额满%.2f元可提现", level[0] / 100.0),
                            level[1] > 0 ? "累计猜对" + level[1] + "个商品" : "新用户专享", "每档仅可提现1次"),
                            "cashTypeLotteryDraw", 0, "cashValue", level[0], "guessItemLimit", level[1]));
                }
                if (r.i("lotteryDraw") == 1 && u.lottery > 0) {
                    cash.add(o("cashName", "抽奖提现", "cashNotes", Arrays.asList("抽奖所得，余额足够即可提现"), "cashTypeLotteryDraw", 1,
                            "cashValue", u.lottery, "guessItemLimit", 0));
                }
                return ok(o("adConfig", u.withdrawLevel > 0 ? o("product", "9166", "code", "withdraw_reward") : null,
                        "curWithDrawLevel", u.withdrawLevel, "guessSuccessItemCount", u.right, "subUserCount", u.invited,
                        "cashInfos", cash));
            }
            case "balanceToCash": {
                int value = r.i("cashValue");
                if (u.withdrawLevel >= LEVELS.length || LEVELS[u.withdrawLevel][0] != value) {
                    return err(1, "提现档位不可用");
                }
                if (u.balance < value || u.right < LEVELS[u.withdrawLevel][1]) {
                    return err(2, "余额或猜对数不足");
                }
                u.balance -= value;
                u.withdrawLevel++;
                u.withdrawCount++;
                return ok(o("amount", value));
            }
            case "balanceToCashByLotteryDraw": {
                int value = u.lottery;
                if (value <= 0 || u.balance < value) {
                    return err(1, value <= 0 ? "没有可提现的抽奖" : "余额不足");
                }
                u.balance -= value;
                u.lottery = 0;
                u.withdrawCount++;
                return ok(o("amount", value, "cashName", r.s("cashName", "")));
            }
            case "get_user_withdraw_count":
                return ok(o("withdraw_count", u.withdrawCount));
            case "fetch_coupon_report":
            case "price_compare_report": {
                JSONObject g = findGoods(r.l("itemId"));
                if (name.startsWith("fetch")) {
                    u.coupons++;
                    u.benefit += g == null ? 0 : g.getIntValue("commission_amount");
                } else {
                    u.compares++;
                }
                return ok(null);
            }
            case "lottery_draw_tip_show":
                if (u.lotteryLeft <= 0) {
                    u.lottery += 20 + 10 * (u.right % 5);
                    u.lotteryLeft = 10;
                }
                return ok(null);
            case "get_virtual_buy_toplist_pos":
            case "get_valid_task_by_reward_type": {
                int pos = 1;
                for (U other : users.values()) {
                    pos += other.totalSaved > u.totalSaved ? 1 : 0;
                }
                int change = u.lastPos == 0 ? 0 : u.lastPos - pos;
                if (name.startsWith("get_valid")) {
                    int valid = 0;
                    for (Object[] d : TASKS) {
                        boolean kind = r.i("rewardType") == 1 ? (Integer) d[7] > 0 : (Integer) d[7] == 0;
                        valid += kind && !u.taskDone.contains((Integer) d[0]) ? 1 : 0;
                    }
                    JSONObject data = o("validTaskCount", valid, "firstTip", u.tipShown ? 1 : 0, "posChange", change);
                    u.tipShown = true;
                    return ok(data);
                }
                if (u.buys == 0) {
                    return err(100, "还没有购物记录");
                }
                if (pos == u.lastPos) {
                    return err(101, "名次没有变化");
                }
                u.lastPos = pos;
                return ok(o("topNum", pos));
            }
            case "get_task": {
                String ids = r.s("ids", null);
                if (ids != null && !ids.equals(u.categories)) {
                    u.categories = ids;
                    u.lack = false;
                    if (t != null && t.state == READY) {
                        t = u.task = null;
                    }
                }
                boolean fresh = t == null || t.state == SUCCESS || t.state == DONE || (r.i("forceFetchItem") == 1 && t.state == READY);
                if (fresh && u.done < u.goodsLimit) {
                    JSONObject g = nextGoods(u);
                    u.lack = g == null;
                    if (g != null) {
                        t = u.task = new T();
                        t.id = ++taskSeq;
                        t.goods = g;
                        t.rewards = 10 + 2 * Math.min(u.streak, 5);
                        double f = price(g.getString("fprice"));
                        List<Object> options = new ArrayList<Object>(Arrays.asList(g.getString("fprice"),
                                String.format(Locale.US, "%.2f", Math.floor(f * 1.3 + 1) + 0.9), String.format(Locale.US, "%.2f", Math.floor(f * 0.7) - 0.1)));
                        Collections.rotate(options, t.id % 3);
                        t.options = new JSONArray(options);
                    }
                }
                u.sent = t != null ? u.done : u.sent;
                JSONObject data = entity(u);
                if (t != null) {
                    data.put("task", taskJson(u));
                }
                return ok(data);
            }
            case "post_task": {
                if (t == null || t.id != r.i("taskId") || t.state != READY) {
                    return err(1, "本题已结束，请刷新");
                }
                u.done++;
                u.seen.add(t.goods.getLong("itemId"));
                if (Math.abs(price(r.s("bid", "")) - price(t.goods.getString("fprice"))) < 0.005) {
                    u.streak++;
                    u.right++;
                    u.rightToday++;
                    t.extra = u.streak > 1 ? Math.min(2 * (u.streak - 1), 10) : 0;
                    int cash = addBeans(u, t.rewards + t.extra);
                    u.fruitPoints = Math.min(u.fruitPoints + 1, u.fruitGoal);
                    u.fruitTime = u.fruitPoints >= u.fruitGoal && u.fruitTime == null ? now() : u.fruitTime;
                    u.lotteryLeft = Math.max(0, u.lotteryLeft - 1);
                    JSONObject g = goodsJson(t.goods);
                    u.rightGoods.add(o("itemId", g.get("itemId"), "title", g.get("title"), "pict_url", g.get("pict_url"),
                            "price", g.get("price"), "final_price", g.get("fprice"), "rewards", t.rewards + t.extra));
                    t.state = SUCCESS;
                    t.cash = cash;
                    t.result = result(u, SUCCESS, t.rewards, t.extra, cash, "看视频奖励翻倍");
                } else {
                    u.fails++;
                    t.state = FAIL;
                    t.result = result(u, FAIL, 0, 0, 0, "看视频保留连对");
                }
                t.resultCode = t.state;
                u.last = t.result;
                return withUser(u, t.result);
            }
            case "get_last_guess_result":
                return withUser(u, u.last != null ? u.last : result(u, 7, 0, 0, 0, ""));
            case "post_skip": {
                int code = 7;
                if (t != null && t.state == FAIL && t.id == r.i("taskId")) {
                    boolean keep = r.i("limited") == 1 || r.i("reset") == 0;
                    u.streak = keep ? u.streak : 0;
                    code = t.resultCode = keep ? 5 : 6;
                    t.state = DONE;
                }
                return ok(o("taskId", r.i("taskId"), "result", code, "rewards", 0));
            }
            case "post_skip_guess_fail_limit":
                if (t != null && t.state == FAIL) {
                    t.state = DONE;
                    t.resultCode = 6;
                    u.streak = 0;
                }
                u.fails = 0;
                u.adViews++;
                return ok(null);
            case "post_ad": {
                u.adViews++;
                JSONObject res = result(u, 7, 0, 0, 0, "");
                if (t != null && t.id == r.i("taskId") && t.state == SUCCESS && t.cash > 0 && !t.claimed) {
                    // the ad on a completed red packet moves it to the cash balance
                    t.claimed = true;
                    res = result(u, 10, 0, 0, t.cash, "");
                } else if (t != null && t.id == r.i("taskId") && t.state == SUCCESS && !t.doubled) {
                    t.doubled = true;
                    int cash = addBeans(u, t.rewards + t.extra);
                    t.cash = cash;
                    res = result(u, 4, t.rewards, t.extra, cash, cash > 0 ? "红包已到账" : "奖励已翻倍");
                } else if (t != null && t.id == r.i("taskId") && t.state == FAIL) {
                    t.state = DONE;
                    t.resultCode = 3;
                    res = result(u, 3, 0, 0, 0, "连对已保留");
                }
                return withUser(u, res);
            }
            case "post_itemdetail_click":
                u.peeks = Math.max(0, u.peeks - 1);
                return withUser(u, o("result", 9, "rewards", 1));
            case "post_itemdetail_ad": {
                int n = r.i("clicked") == 1 ? 5 : 3;
                u.peeks += n;
                u.adViews++;
                return withUser(u, o("result", 8, "rewards", n));
            }
            case "post_add_goods": {
                int n = r.i("clicked") == 1 ? 20 : 10;
                u.goodsLimit += n;
                u.adViews++;
                if (u.lack) {
                    u.seen.clear();
                    u.lack = false;
                }
                return ok(n);
            }
            case "post_virtual_buy": {
                if (t == null || t.bought) {
                    return err(1, t == null ? "没有可购买的商品" : "已经买过了");
                }
                int original = (int) Math.round(100 * price(t.goods.getString("price")));
                int paid = (int) Math.round(100 * price(t.goods.getString("fprice")) * price(discount(u)) / 10);
                if (u.virtualAmount < paid) {
                    return err(2, "购物金不足");
                }
                t.bought = true;
                u.virtualAmount -= paid;
                u.saved += original - paid;
                u.totalSaved += original - paid;
                u.buys++;
                return withUser(u, o("result", SUCCESS, "rewards", paid));
            }
            case "clear":
                users.remove(u.id);
                return ok(null);
        }
        return err(404, "unknown api " + name);
    }
}
