package com.zenbelix.guess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.SignInResultActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
    }

    @After
    public void cleanUp() throws Exception {
        AppStart.cleanUp();
    }

    static MainActivity startMain() throws Exception {
        AppStart.launch();
        Activity top = AppStart.follow(2000);
        top.findViewById(R.id.left_btn).performClick();
        AppStart.follow(15000);
        return MainActivity.getInstance();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = startMain();
        main.selectPage(1);
        AppStart.follow(2000);
        View tab0 = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof TaskFragment) tab0 = f.getView();
        final View root = tab0;
        View tab = root.findViewById(R.id.sign_day_Ll);
        LinearLayout days = (LinearLayout) tab;
        System.out.println("days " + days.getChildCount());
        for (int i = 0; i < days.getChildCount(); i++) System.out.println(" " + ((TextView) days.getChildAt(i)).getText());
        TextView go = root.findViewById(R.id.sign_go_tv);
        System.out.println("go enabled " + go.isEnabled() + " hb " + ((TextView) root.findViewById(R.id.task_hb_tv)).getText());
        RecyclerView rv = root.findViewById(R.id.recycleview);
        System.out.println("rows " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView t = row.findViewById(R.id.title_tv);
            if (t != null) System.out.println(" " + t.getText() + " | " + ((TextView) row.findViewById(R.id.act_tv)).getText() + " | " + ((TextView) row.findViewById(R.id.progress_tv)).getText());
        }
        go.performClick();
        Activity top = AppStart.follow(1000);
        System.out.println("top " + top);
        for (Object c : AppStart.running) System.out.println(" running " + ((org.robolectric.android.controller.ActivityController<?>) c).get());
    }
}
