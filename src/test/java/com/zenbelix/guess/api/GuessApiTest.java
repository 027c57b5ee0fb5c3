/*
 * Calls each GuessApi method against the backend and checks the parsed results and the GameState
 * counters they change. ask hands over an Answer callback and pumps the main looper until it
 * fires, so every check also proves delivery on the main thread. ok and fail then assert which way
 * the call went. The @Before step waits for startup to register a user and loads that user's info,
 * so every test begins from a known user and fresh daily counters.
 */
package com.zenbelix.guess.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenneLin.config.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

/** GuessApi against the backend stand-in: each call's parsed result or failure reaches its callback on the main thread. */
public class GuessApiTest extends AppTest {
    @Before
    public void user() throws Exception {
        // Startup registers the user without blocking. Up to 500 idle rounds of at least 10 ms
        // each wait for a positive id.
        for (int i = 0; i < 500 && AppConfig.getUserInfo().getUserId() <= 0; i++) {
            idle();
        }
        assertTrue(AppConfig.getUserInfo().getUserId() > 0);
        // getUserInfo must succeed before any test body runs.
        ok(GuessApi::getUserInfo);
    }

    /**
     * done flips on either path, failed tells which path it was, and value holds the parsed result
     * or the failure message. A second callback would overwrite the first.
     */
    static final class Answer implements GuessApi.ApiCallback {
        boolean done, onMain, failed;
        Object value;

        @Override
        public void onFailure(String msg) {
            answer(true, msg);
        }

        @Override
        public void onSuccess(Object result) {
            answer(false, result);
        }

        private void answer(boolean failed, Object value) {
            this.done = true;
            this.failed = failed;
            this.value = value;
            // The thread is read inside the callback itself, so a callback run on a network thread
            // is caught.
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * The short sleep lets network threads progress; idling the paused main looper then runs
     * whatever callbacks they posted.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Answer ask(Consumer<GuessApi.ApiCallback> call) throws InterruptedException {
        Answer a = new Answer();
        call.accept(a);
        // At most 500 rounds, roughly five seconds of sleeping, before the call counts as
        // unanswered.
        for (int i = 0; i < 500 && !a.done; i++) {
            idle();
        }
        assertTrue("no answer", a.done);
        assertTrue("answer off the main thread", a.onMain);
        return a;
    }

    static Object ok(Consumer<GuessApi.ApiCallback> c) throws InterruptedException {
        Answer a = ask(c);
        assertFalse("failed: " + a.value, a.failed);
        return a.value;
    }

    static String fail(Consumer<GuessApi.ApiCallback> c) throws InterruptedException {
        Answer a = ask(c);
        assertTrue("succeeded: " + a.value, a.failed);
        return (String) a.value;
    }

    static GuessEntity task(String ids) throws InterruptedException {
        // The ids string chooses the category: "1" gives goods ids 61xxxx here and "2" gives
        // 62xxxx in the categories test.
        return (GuessEntity) ok(cb -> GuessApi.getTask(false, ids, cb));
    }

    /** Bids the right price (the goods' final price) or another of the options, as the bid buttons do. */
    static GuessResultEntity bid(GuessEntity task, boolean right) throws InterruptedException {
        String price = task.getGoods().getFinalPrice();
        // For a wrong bid the loop walks the options from index 0 until one differs from the final
        // price. With options [right, a, b], i=0 takes right again and i=1 takes a, so the loop
        // stops.
        for (int i = 0; !right && price.equals(task.getGoods().getFinalPrice()); i++) {
            price = task.getGoods().getBidOptions().get(i);
        }
        // Copied into an effectively final local so that the lambda can capture it.
        String bid = price;
        return (GuessResultEntity) ok(cb -> GuessApi.postTask(task.getTaskId(), bid, cb));
    }

    @Test
    public void guessFlowGetsATaskAndTheVerdictOfRightAndWrongBids() throws Exception {
        GuessEntity task = task("1");
        GuessGoodsEntity goods = task.getGoods();
        assertTrue(task.getTaskId() > 0);
        assertEquals(3, goods.getBidOptions().size());
        assertTrue(goods.getBidOptions().contains(goods.getFinalPrice()));
        assertTrue(goods.getImageUrl().startsWith("http://"));
        // Goods ids carry the category in the ten-thousands: category 1 gives 61xxxx, so id /
        // 10000 is 61.
        assertEquals(61, goods.getGoodsId() / 10000);
        assertEquals("guess_reward", task.getAdConfig().getAdId());
        assertEquals(GUESSRESULT.GUESS_READY.getValue(), task.getResult());
        // Fetching a task spends nothing: the day's 20 guesses and 10 draws stay whole until a
        // bid.
        assertEquals(20, GameState.getInstance().getRemaining());
        assertEquals(10, GameState.getInstance().getLotteryDrawRestCount());

        // A right bid pays 10, starts the streak at 1, and takes one guess and one draw.
        GuessResultEntity right = bid(task, true);
        assertEquals(GUESSRESULT.GUESS_SUCCESS.getValue(), right.getResult());
        assertEquals(10, right.getRewards());
        assertEquals(1, GameState.getInstance().getGuessCountContinue());
        assertEquals(9, GameState.getInstance().getLotteryDrawRestCount());
        assertEquals(19, GameState.getInstance().getRemaining());

        GuessEntity next = task("1");
        assertNotEquals(task.getTaskId(), next.getTaskId());
        assertNotEquals(goods.getGoodsId(), next.getGoods().getGoodsId());
        assertEquals(19, GameState.getInstance().getRemaining());
        // A wrong bid pays nothing and takes a guess but no draw: draws stay at 9 while guesses
        // fall to 18.
        GuessResultEntity wrong = bid(next, false);
        assertEquals(GUESSRESULT.GUESS_FAIL.getValue(), wrong.getResult());
        assertEquals(0, wrong.getRewards());
        assertEquals(9, GameState.getInstance().getLotteryDrawRestCount());
        assertEquals(18, GameState.getInstance().getRemaining());
        // a second bid on the finished task is refused (code != 0)
        fail(cb -> GuessApi.postTask(next.getTaskId(), next.getGoods().getFinalPrice(), cb));
    }

    @Test
    public void peeksAtTheAnswerRunOutAndAnAdAddsMore() throws Exception {
        task("");
        assertEquals(3, GameState.getInstance().getItemDetailCount());
        // Each of the three free peeks answers 1, and the ad offer stays off until the last one is
        // spent.
        for (int i = 0; i < 3; i++) {
            assertFalse(GameState.getInstance().isShowAddItemDetailAd());
            assertEquals(1, ok(GuessApi::postItemDetailClick));
        }
        assertTrue(GameState.getInstance().isShowAddItemDetailAd());
        // The watched ad (true) answers 5, which is the new peek count afterwards.
        assertEquals(5, ok(cb -> GuessApi.postItemDetailAd(true, cb)));
        assertFalse(GameState.getInstance().isShowAddItemDetailAd());
        assertEquals(5, GameState.getInstance().getItemDetailCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signInInfoShowsTheWeekAndSigningInFlagsToday() throws Exception {
        // getSigninInfo answers an Object[]: index 0 holds the week as TimedRecords and index 1 a
        // goods entity.
        Object[] info = (Object[]) ok(GuessApi::getSigninInfo);
        List<TimedRecord> days = (List<TimedRecord>) info[0];
        assertEquals(7, days.size());
        TimedRecord today = null;
        for (TimedRecord day : days) {
            today = day.isToday() ? day : today;
        }
        assertFalse(today.isSigned());
        assertTrue(((GuessGoodsEntity) info[1]).getImageUrl().startsWith("http://"));

        assertNull(ok(GuessApi::postMySignin));
        days = (List<TimedRecord>) ((Object[]) ok(GuessApi::getSigninInfo))[0];
        int flagged = 0;
        for (TimedRecord day : days) {
            flagged += day.isSigned() ? 1 : 0;
            assertEquals(day.isToday(), day.isSigned());
        }
        assertEquals(1, flagged);
        // A second sign-in on the same day is refused with the server's message.
        assertEquals("今天已经签到过了", fail(GuessApi::postMySignin));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void taskRewardIsRefusedUntilTheTaskIsDoneAndPaidOnce() throws Exception {
        List<TaskEntity> tasks = (List<TaskEntity>) ok(GuessApi::getTaskConfig);
        assertEquals(6, tasks.size());
        // Index 1 of the six tasks is the price-compare task, which needs a single SDK callback.
        TaskEntity compare = tasks.get(1);
        assertEquals(GUESSTASKTYPE.PRICE_COMPARE.getValue(), compare.getType());
        assertEquals(1, compare.getSdk_callback_count());
        assertEquals(0, compare.getProcess());
        assertEquals("任务还没完成", fail(cb -> GuessApi.postTaskReward(compare.getId(), cb)));

        // Reporting one compared goods id fulfils that callback, so the reward is then paid and
        // answers null.
        ok(cb -> GuessApi.priceCompareReport("610001", cb));
        assertNull(ok(cb -> GuessApi.postTaskReward(compare.getId(), cb)));
        // The reward adds the task's detail_count to the three starting peeks.
        assertEquals(3 + compare.getDetail_count(), GameState.getInstance().getItemDetailCount());
        tasks = (List<TaskEntity>) ok(GuessApi::getTaskConfig);
        assertEquals(1, tasks.get(1).getComplete());
        assertEquals(1, tasks.get(1).getProcess());
        assertEquals("奖励已领取", fail(cb -> GuessApi.postTaskReward(compare.getId(), cb)));
    }

    @Test
    public void withdrawNeedsTheBalanceAndMovesToTheNextLevel() throws Exception {
        GuessWithdrawInfo info = (GuessWithdrawInfo) ok(cb -> GuessApi.getUserWithdrawInfo(0, cb));
        assertEquals(0, info.getCurWithDrawLevel());
        assertNull(info.getAdConfig());
        assertEquals(4, info.getCashInfos().size());
        GuessWithdrawInfo.CashInfo first = info.getCashInfos().get(0);
        assertFalse(first.getCashNotes().isEmpty());
        // A new user has no balance, so cashing even the first level fails.
        fail(cb -> GuessApi.balanceToCash(first.getCashValue(), cb));

        // Right bids repeat until the balance covers the first level. Each round must still
        // succeed, so the level has to be reachable within the day's guesses.
        while (GameState.getInstance().getBalance() < first.getCashValue()) {
            assertEquals(GUESSRESULT.GUESS_SUCCESS.getValue(), bid(task(""), true).getResult());
        }
        // A paid withdrawal answers the cashed value, raises the level to 1, and from then on
        // carries an ad config.
        assertEquals(first.getCashValue(), ok(cb -> GuessApi.balanceToCash(first.getCashValue(), cb)));
        info = (GuessWithdrawInfo) ok(cb -> GuessApi.getUserWithdrawInfo(0, cb));
        assertEquals(1, info.getCurWithDrawLevel());
        assertEquals("withdraw_reward", info.getAdConfig().getAdId());
        assertEquals(6, info.getGuessSuccessItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesCarryTheIdsThatPickTheGoods() throws Exception {
        // Category ids are strings; the second category's "2" picks goods whose ids are 62xxxx.
        List<TaskBuilder> categories = (List<TaskBuilder>) ok(GuessApi::getCategories);
        assertEquals(4, categories.size());
        TaskBuilder second = categories.get(1);
        assertEquals("2", second.getCategoryIds());
        assertTrue(second.getIconUrl().startsWith("http://") && second.getIconUrl().endsWith(".png"));
        assertTrue(second.getSelectIconUrl().endsWith("_sel.png"));
        assertEquals(62, task(second.getCategoryIds()).getGoods().getGoodsId() / 10000);
    }

    /** Signed calls carry ts and sign; a non-JSON error answer and an unreachable host reach onFailure. */
    @Test
    public void signedCallsCarryASignAndFailuresReachOnFailure() throws Exception {
        GuessEntity task = task("");
        List<String> seen = new ArrayList<>();
        // A local server on an ephemeral port records each request URI and answers every request
        // with 503 and a plain-text body. Because it is reached as the http proxy, each recorded
        // URI is the full absolute URL.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            seen.add(ex.getRequestURI().toString());
            byte[] body = "busy".getBytes();
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        local.start();
        int port = local.getAddress().getPort();
        String standin = System.getProperty("http.proxyPort");
        try {
            // With the proxy pointed at the local server, both signed calls reach it, and the
            // non-JSON 503 body reaches onFailure as an empty message.
            proxy(String.valueOf(port));
            assertEquals("", fail(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb)));
            assertEquals("", fail(cb -> GuessApi.postTaskReward(2, cb)));
            // Once the server is stopped its port refuses connections. The third call then fails
            // with a non-null message and is never recorded, which is why seen ends with two
            // entries.
            local.stop(0);
            assertNotNull(fail(cb -> GuessApi.postTaskReward(2, cb)));
        } finally {
            local.stop(0);
            proxy(standin);
        }
        assertEquals(2, seen.size());
        long sid = GameState.getInstance().getUserId();
        // The query keeps a fixed order: userId, productId, taskId, then bid where the call has
        // one, ts as 13 digits, and a 32-hex-digit sign last.
        assertTrue(seen.get(0), seen.get(0).matches("http://api-server\\.example/api/guess/post_task\\?userId=" + sid
                + "&productId=9166&taskId=" + task.getTaskId() + "&bid=[0-9.]+&ts=\\d{13}&sign=[0-9a-f]{32}"));
        assertTrue(seen.get(1), seen.get(1).matches(".*/post_task_reward\\?userId=" + sid + "&productId=9166&taskId=2&ts=\\d{13}&sign=[0-9a-f]{32}"));
    }

    /** Points the app's plain-http proxy at another port and drops GuessApi's pooled connections to the old one. */
    private static void proxy(String port) throws Exception {
        // Setting the property alone is not enough, because connections already pooled to the old
        // port would be reused; the static httpClient is therefore read with get(null) and its
        // pool emptied.
        System.setProperty("http.proxyPort", port);
        Field client = GuessApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
    }
}
