package com.zenvidor.hongyan.android.function.tuhao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.find.FindActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.RealTabHost;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** T1: the top spenders of the day, week or month on the find page's second tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}) // the find page's first tab holds a TabHost
public class TuHaoRankTest {

    private static String tuhao(String name, int gold, int role) {
        return "{\"nickname\":\"" + name + "\",\"header\":\"http://h/" + name + ".png\",\"role\":" + role
                + ",\"level\":3,\"gold\":" + gold + "}";
    }

    @Test
    public void dayRankFillsThePodiumAndTheListAndAThinWeekIsPaddedWithPlaceholders() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.ok("tuhao", "{\"lists\":[" + tuhao("阿豪", 9000, 0) + "," + tuhao("老李", 5000, 0) + ","
                    + tuhao("小美", 3000, 1) + "," + tuhao("大王", 800, 0) + "]}");
            Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
            click(find.getWindow().getDecorView(), "土豪榜");
            Screens.await(() -> "阿豪".equals(text(find, R.id.tv_top_name)));
            assertEquals("day", api.lastCall("tuhao").params.get("rank"));
            assertEquals("9000", text(find, R.id.tv_top_count));
            assertEquals("老李", text(find, R.id.tv_sec_name));
            assertEquals("5000", text(find, R.id.tv_sec_count));
            assertEquals("小美", text(find, R.id.tv_third_name));
            assertEquals("3000", text(find, R.id.tv_third_count));
            RecyclerView list = (RecyclerView) find.findViewById(R.id.recycler_rank);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = row(list, 0);
            assertEquals("4", ((TextView) row.findViewById(R.id.tv_no)).getText().toString());
            assertEquals("大王", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("800", ((TextView) row.findViewById(R.id.tv_cost)).getText().toString());

            // a week with a single spender: second and third place wait for someone
            api.ok("tuhao", "{\"lists\":[" + tuhao("阿强", 120, 0) + "]}");
            find.findViewById(R.id.tv_week).performClick();
            Screens.await(() -> "阿强".equals(text(find, R.id.tv_top_name)));
            assertEquals("week", api.lastCall("tuhao").params.get("rank"));
            String waiting = find.getString(R.string.wait_for_tuhao);
            assertEquals(waiting, text(find, R.id.tv_sec_name));
            assertEquals("0", text(find, R.id.tv_sec_count));
            assertEquals(waiting, text(find, R.id.tv_third_name));
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
