/*
 * Checks the one-time guide to the savings rank, which opens after the first virtual purchase on
 * the guess page. The rank icon's screen rectangle is recorded before anything covers it and later
 * compared with the rect the guide receives, since the guide draws its own copy of the icon at
 * that place. The guide ignores back and closes only through its button, which also stores the
 * flag that keeps it from showing again.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.After;
import org.junit.Test;

/** After the first virtual purchase the guess page shows the savings rank and, once, the guide to it. */
public class ShoppingGuideActivityTest extends AppTest {
    @Test
    public void theGuidePointsAtTheRankAndIsStoredAsSeen() throws Exception {
        GuessFragment page = goodsPage();
        View rank = page.getView().findViewById(R.id.rank_iv);
        Rect rankRect = new Rect();
        // The rectangle is taken while the icon is still visible, because it is hidden once the
        // rank row is shown.
        rank.getGlobalVisibleRect(rankRect);
        // a right answer and a virtual purchase elsewhere; the page's next bid reloads with money saved
        play(1);
        call(GuessApi::postVirtualBuy);
        // The bid click makes the page reload and discover the money saved, which is what opens
        // the guide.
        page.getView().findViewById(R.id.bid1_tv).performClick();
        Activity guide = settle(1000);
        assertTrue(guide instanceof ShoppingGuideActivity);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rank_ll).getVisibility());
        assertEquals(View.GONE, rank.getVisibility());

        Rect rect = guide.getIntent().getParcelableExtra("rect");
        assertEquals(rankRect.width(), rect.width());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide.findViewById(R.id.shopping_rank_iv).getLayoutParams();
        // The guide's icon is placed 5 dp to the left of the rect it received, converted to pixels
        // for this screen.
        assertEquals(rect.left - AppUtils.dpToPx(5.0f), lp.leftMargin);
        guide.onBackPressed();
        // Back is swallowed, so the guide can only be left through its button.
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.guide_go_tv).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(AppConfig.getBoolean("hc_show_shopping_guide", false));
    }
}
