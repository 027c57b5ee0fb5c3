/*
 * Checks the guide overlay shown on the first visit to the goods page. Opened from the go button,
 * the guide receives the guess entity and two screen rectangles and places its markers over them.
 * It ignores back and, once dismissed, stores the hc_show_guide flag so later visits skip it. The
 * second test sets that flag in advance and expects the bidding row instead.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** The first visit to the goods page shows the guide over the answer tip and the rewards record, once. */
public class GuideActivityTest extends AppTest {
    /**
     * The marker must sit at the rectangle's top-left corner and be at least as large, so it fully
     * covers the area it points at; an empty rectangle fails up front.
     */
    private static void assertOver(View marker, Rect rect) {
        assertTrue(rect.width() > 0 && rect.height() > 0);
        assertEquals(rect.left, marker.getLeft());
        assertEquals(rect.top, marker.getTop());
        assertTrue(marker.getWidth() >= rect.width() && marker.getHeight() >= rect.height());
    }

    @Test
    public void theGuideMarksTheTipAndRecordAndIsStoredAsSeen() throws Exception {
        GuessFragment page = of(startMain());
        settle(1000);
        page.getView().findViewById(R.id.go_btn).performClick();
        Activity guide = settle(1000);
        assertTrue(guide instanceof GuideActivity);
        assertNotNull(guide.getIntent().getParcelableExtra("guessEntity"));
        // The record marker follows the rect extra and the answer marker follows rect2.
        assertOver(guide.findViewById(R.id.guide_record_iv), guide.getIntent().getParcelableExtra("rect"));
        assertOver(guide.findViewById(R.id.guide_answer_tv), guide.getIntent().getParcelableExtra("rect2"));
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.guide_go_tv).performClick();
        assertTrue(guide.isFinishing());
        // Set to true, the flag means the guide has been seen, despite the word show in its key.
        assertTrue(AppConfig.getBoolean("hc_show_guide", false));
    }

    @Test
    public void onceSeenTheGoodsPageOpensWithoutIt() throws Exception {
        AppConfig.putBoolean("hc_show_guide", true);
        GuessFragment page = of(startMain());
        settle(1000);
        page.getView().findViewById(R.id.go_btn).performClick();
        // With the flag already set, going to the goods page opens no guide, and the bid row shows
        // at once.
        assertFalse(settle(1000) instanceof GuideActivity);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.goods_bid_ll).getVisibility());
    }
}
