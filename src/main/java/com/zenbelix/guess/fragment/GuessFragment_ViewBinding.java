/*
 * Connects GuessFragment's view fields and click handlers to the views under a root view, and
 * disconnects them later. The constructor looks up each view, casts it to the field's type and
 * stores it in the fragment. Clickable views also get a listener that forwards to a fragment
 * method, and the view is kept in one of this class's fields. unbind clears every fragment field
 * and removes those listeners through the kept views; it can succeed only once per instance.
 */
package com.zenbelix.guess.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelix.guess.R;
import com.zenbelix.guess.view.CustomBtnView;
import com.zenbelix.guess.view.DancingView;
import com.zenbelix.guess.view.RewardsAnimView;
import com.zenbelix.guess.view.ShoppingGuideBubbleView;
import com.zenbelix.guess.view.SmallNumberView;
import com.zenbelix.guess.view.VirtualFinalSavedMoneyView;
import com.zenbelix.guess.view.WaveProgressView;
import com.youth.banner.Banner;

public class GuessFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and a second unbind detects that and
     * throws.
     */
    private GuessFragment target;

    /**
     * These twelve views are kept only so that unbind can remove their listeners. The constructor
     * assigns each exactly once, so none is null until unbind runs.
     */
    private View goodsBid1Click;
    private View goodsBid2Click;
    private View goodsBid3Click;
    private View goodsBidTipClick;
    private View goBtnClick;
    private View rankIvClick;
    private View recordIvClick;
    private View signGoClick;
    private View signSkipClick;
    private View rankLlClick;
    private View hbHomeClick;
    private View fruitHomeClick;

    @UiThread
    public GuessFragment_ViewBinding(GuessFragment target, View source) {
        this.target = target;

        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
        target.title_num_tv = Utils.findRequiredViewAsType(source, R.id.title_num_tv, "field 'title_num_tv'", TextView.class);
        target.goodsDescTv = Utils.findRequiredViewAsType(source, R.id.goods_desc_tv, "field 'goodsDescTv'", TextView.class);
        target.goodsBidTipTv = Utils.findRequiredViewAsType(source, R.id.goods_bid_tip_tv, "field 'goodsBidTipTv'", TextView.class);
        // Reused for each clickable view. It holds the raw lookup, which is cast into the fragment
        // field and also kept in a click field.
        View view;
        // The three bid views share target.bid and pass the tapped view along, so bid can tell
        // which one was tapped.
        view = Utils.findRequiredView(source, 2131230867, "field 'goodsBid1Tv' and method 'bid'");
        target.goodsBid1Tv = Utils.castView(view, 2131230867, "field 'goodsBid1Tv'", TextView.class);
        goodsBid1Click = view;
        // ButterKnife's DebouncingOnClickListener ignores taps until the main thread has run its
        // pending re-enable. Its flag is shared by every such listener, so a quick tap on one view
        // also blocks a tap on any other debounced view in the same moment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bid(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131230868, "field 'goodsBid2Tv' and method 'bid'");
        target.goodsBid2Tv = Utils.castView(view, 2131230868, "field 'goodsBid2Tv'", TextView.class);
        goodsBid2Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bid(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131230869, "field 'goodsBid3Tv' and method 'bid'");
        target.goodsBid3Tv = Utils.castView(view, 2131230869, "field 'goodsBid3Tv'", TextView.class);
        goodsBid3Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bid(p0);
            }
        });
        target.titleRl = Utils.findRequiredViewAsType(source, 2131231797, "field 'titleRl'", RelativeLayout.class);
        target.goodsBodyRl = Utils.findRequiredViewAsType(source, R.id.goods_body_rl, "field 'goodsBodyRl'", RelativeLayout.class);
        target.rewards_anim_view = Utils.findRequiredViewAsType(source, R.id.rewards_anim_view, "field 'rewards_anim_view'", RewardsAnimView.class);
        target.dancing_view = Utils.findRequiredViewAsType(source, R.id.dancing_view, "field 'dancing_view'", DancingView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.goods_bid_ll = Utils.findRequiredViewAsType(source, R.id.goods_bid_ll, "field 'goods_bid_ll'", LinearLayout.class);
        target.goods_wrap_rl = Utils.findRequiredViewAsType(source, R.id.goods_wrap_rl, "field 'goods_wrap_rl'", RelativeLayout.class);
        target.category_gridview = Utils.findRequiredViewAsType(source, R.id.category_gridview, "field 'category_gridview'", GridView.class);
        target.category_rl = Utils.findRequiredViewAsType(source, R.id.category_rl, "field 'category_rl'", RelativeLayout.class);
        target.goods_bid_wrap_ll = Utils.findRequiredViewAsType(source, R.id.goods_bid_wrap_ll, "field 'goods_bid_wrap_ll'", LinearLayout.class);
        // Unlike bid, showAnswer takes no argument, so the tapped view is dropped.
        view = Utils.findRequiredView(source, R.id.goods_bid_tip_ll, "field 'goods_bid_tip_ll' and method 'showAnswer'");
        target.goods_bid_tip_ll = Utils.castView(view, R.id.goods_bid_tip_ll, "field 'goods_bid_tip_ll'", LinearLayout.class);
        goodsBidTipClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAnswer();
            }
        });
        target.guess_desc_cl = Utils.findRequiredViewAsType(source, R.id.guess_desc_cl, "field 'guess_desc_cl'", ConstraintLayout.class);
        target.shopping_hgbj_tv = Utils.findRequiredViewAsType(source, R.id.shopping_hgbj_tv, "field 'shopping_hgbj_tv'", TextView.class);
        target.shopping_jrsq_tv = Utils.findRequiredViewAsType(source, R.id.shopping_jrsq_tv, "field 'shopping_jrsq_tv'", TextView.class);
        target.shopping_person_iv = Utils.findRequiredViewAsType(source, R.id.shopping_person_iv, "field 'shopping_person_iv'", ImageView.class);
        // go_btn is a CustomBtnView. castView checks that type, so a plain view with this id fails
        // here.
        view = Utils.findRequiredView(source, R.id.go_btn, "field 'go_btn' and method 'startGuess'");
        target.go_btn = Utils.castView(view, R.id.go_btn, "field 'go_btn'", CustomBtnView.class);
        goBtnClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startGuess();
            }
        });
        target.goods_detail_go_tv = Utils.findRequiredViewAsType(source, R.id.goods_detail_go_tv, "field 'goods_detail_go_tv'", TextView.class);
        target.ld_view = Utils.findRequiredViewAsType(source, R.id.ld_view, "field 'ld_view'", SmallNumberView.class);
        target.chick_hb_wave = Utils.findRequiredViewAsType(source, R.id.chick_hb_wave, "field 'chick_hb_wave'", WaveProgressView.class);
        target.chick_hb_iv = Utils.findRequiredViewAsType(source, R.id.chick_hb_iv, "field 'chick_hb_iv'", ImageView.class);
        target.chick_fruit_wave = Utils.findRequiredViewAsType(source, R.id.chick_fruit_wave, "field 'chick_fruit_wave'", WaveProgressView.class);
        target.chick_fruit_iv = Utils.findRequiredViewAsType(source, R.id.chick_fruit_iv, "field 'chick_fruit_iv'", ImageView.class);
        target.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
        // rank_iv and rank_ll both call target.rank. Each keeps its own click field, so unbind
        // removes the listener from both.
        view = Utils.findRequiredView(source, R.id.rank_iv, "field 'rank_iv' and method 'rank'");
        target.rank_iv = Utils.castView(view, R.id.rank_iv, "field 'rank_iv'", ImageView.class);
        rankIvClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rank();
            }
        });
        // record_iv is the one view with two handlers: a debounced tap calls record and a long
        // press calls clear.
        view = Utils.findRequiredView(source, R.id.record_iv, "field 'record_iv', method 'record', and method 'clear'");
        target.record_iv = Utils.castView(view, R.id.record_iv, "field 'record_iv'", ImageView.class);
        recordIvClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.record();
            }
        });
        // Returning true consumes the long press, so releasing the finger does not also fire
        // record. This listener is not debounced.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.clear();
                return true;
            }
        });
        target.sign_cl = Utils.findRequiredViewAsType(source, R.id.sign_cl, "field 'sign_cl'", ConstraintLayout.class);
        target.sign_day_ll = Utils.findRequiredViewAsType(source, R.id.sign_day_ll, "field 'sign_day_ll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.sign_go_tv, "field 'sign_go_tv' and method 'signin'");
        target.sign_go_tv = Utils.castView(view, R.id.sign_go_tv, "field 'sign_go_tv'", CustomBtnView.class);
        signGoClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signin();
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_skip_tv, "field 'sign_skip_tv' and method 'skip_signin'");
        target.sign_skip_tv = Utils.castView(view, R.id.sign_skip_tv, "field 'sign_skip_tv'", TextView.class);
        signSkipClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip_signin();
            }
        });
        target.shopping_guide_bubble_view = Utils.findRequiredViewAsType(source, R.id.shopping_guide_bubble_view, "field 'shopping_guide_bubble_view'", ShoppingGuideBubbleView.class);
        target.rank_tv = Utils.findRequiredViewAsType(source, R.id.rank_tv, "field 'rank_tv'", VirtualFinalSavedMoneyView.class);
        view = Utils.findRequiredView(source, R.id.rank_ll, "field 'rank_ll' and method 'rank'");
        target.rank_ll = Utils.castView(view, R.id.rank_ll, "field 'rank_ll'", LinearLayout.class);
        rankLlClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rank();
            }
        });
        target.rank2_iv = Utils.findRequiredViewAsType(source, R.id.rank2_iv, "field 'rank2_iv'", ImageView.class);
        // Bound only for its click: the fragment has no field for it, so hbHomeClick is the only
        // reference to it here. The same holds for the goFruitHome view below.
        view = Utils.findRequiredView(source, 2131230909, "method 'goHbHome'");
        hbHomeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goHbHome();
            }
        });
        view = Utils.findRequiredView(source, 2131230906, "method 'goFruitHome'");
        fruitHomeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFruitHome();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied and this.target cleared before any field is reset, so a later unbind
        // hits the null check and throws even if this one fails partway.
        GuessFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment can outlive its view, so clearing these fields lets the old view tree be
        // freed after onDestroyView.
        target.priceTv = null;
        target.title_num_tv = null;
        target.goodsDescTv = null;
        target.goodsBidTipTv = null;
        target.goodsBid1Tv = null;
        target.goodsBid2Tv = null;
        target.goodsBid3Tv = null;
        target.titleRl = null;
        target.goodsBodyRl = null;
        target.rewards_anim_view = null;
        target.dancing_view = null;
        target.banner = null;
        target.goods_bid_ll = null;
        target.goods_wrap_rl = null;
        target.category_gridview = null;
        target.category_rl = null;
        target.goods_bid_wrap_ll = null;
        target.goods_bid_tip_ll = null;
        target.guess_desc_cl = null;
        target.shopping_hgbj_tv = null;
        target.shopping_jrsq_tv = null;
        target.shopping_person_iv = null;
        target.go_btn = null;
        target.goods_detail_go_tv = null;
        target.ld_view = null;
        target.chick_hb_wave = null;
        target.chick_hb_iv = null;
        target.chick_fruit_wave = null;
        target.chick_fruit_iv = null;
        target.logo_iv = null;
        target.rank_iv = null;
        target.record_iv = null;
        target.sign_cl = null;
        target.sign_day_ll = null;
        target.sign_go_tv = null;
        target.sign_skip_tv = null;
        target.shopping_guide_bubble_view = null;
        target.rank_tv = null;
        target.rank_ll = null;
        target.rank2_iv = null;

        // Each anonymous listener captured the constructor's target parameter, not this.target.
        // Without removing the listeners, a view that outlives this binding would still call into
        // the fragment.
        goodsBid1Click.setOnClickListener(null);
        goodsBid1Click = null;
        goodsBid2Click.setOnClickListener(null);
        goodsBid2Click = null;
        goodsBid3Click.setOnClickListener(null);
        goodsBid3Click = null;
        goodsBidTipClick.setOnClickListener(null);
        goodsBidTipClick = null;
        goBtnClick.setOnClickListener(null);
        goBtnClick = null;
        rankIvClick.setOnClickListener(null);
        rankIvClick = null;
        // Both the tap listener and the long-press listener are set on record_iv, so both are
        // removed.
        recordIvClick.setOnClickListener(null);
        recordIvClick.setOnLongClickListener(null);
        recordIvClick = null;
        signGoClick.setOnClickListener(null);
        signGoClick = null;
        signSkipClick.setOnClickListener(null);
        signSkipClick = null;
        rankLlClick.setOnClickListener(null);
        rankLlClick = null;
        hbHomeClick.setOnClickListener(null);
        hbHomeClick = null;
        fruitHomeClick.setOnClickListener(null);
        fruitHomeClick = null;
    }
}
