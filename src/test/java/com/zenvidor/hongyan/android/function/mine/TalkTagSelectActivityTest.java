package com.zenvidor.hongyan.android.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Talk and like tags from the profile editor: the user's tags start selected, at most three, both kinds saved. */
@RunWith(RobolectricTestRunner.class)
public class TalkTagSelectActivityTest {

    @Before
    public void loginMaleUser() throws Exception {
        Screens.initApp();
        Screens.loginMale("1001");
    }

    @Test
    public void usersTagsStartSelectedAndBothKindsAreSaved() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("label/peek", "{\"labels\":[{\"id\":1,\"content\":\"温柔\"},{\"id\":2,\"content\":\"爱笑\"},"
                    + "{\"id\":3,\"content\":\"幽默\"},{\"id\":4,\"content\":\"稳重\"}]}");
            EditinfoActivity edit = MyLevelActivityTest.tap(MyLevelActivityTest.openMineTab(api,
                    MyLevelActivityTest.user(3, 120, 500, 5, "你好")), R.id.btn_edit_info, EditinfoActivity.class);
            TalkTagSelectActivity tags = MyLevelActivityTest.tap(edit.getWindow().getDecorView(),
                    R.id.ll_container_oppsex_tag, TalkTagSelectActivity.class);
            TagFlowLayout liked = tags.findViewById(R.id.fly_tag_oppsex_like);
            TagFlowLayout topics = tags.findViewById(R.id.fly_tag_topic);
            Screens.await(() -> topics.getChildCount() == 4);
            // the user's like tags 温柔 and 爱笑 both start selected
            assertEquals(new HashSet<>(Arrays.asList(0, 1)), liked.getSelectedList());
            assertEquals(tags.getString(R.string.title_oppsex_like_num, 2),
                    ((TextView) tags.findViewById(R.id.tv_title_oppsex_like)).getText().toString());
            assertFalse(tags.findViewById(R.id.menu_complete).isEnabled());

            liked.getChildAt(2).performClick();
            liked.getChildAt(3).performClick(); // a fourth is one too many
            assertEquals(tags.getString(R.string.tips_max_talk_tag), ShadowToast.getTextOfLatestToast());
            assertEquals(3, liked.getSelectedList().size());
            topics.getChildAt(3).performClick();
            assertTrue(tags.findViewById(R.id.menu_complete).isEnabled());

            api.ok("label/set", "{}");
            tags.findViewById(R.id.menu_complete).performClick();
            Screens.await(tags::isFinishing);
            List<String> saved = api.calls.stream().filter(c -> c.path.equals("label/set"))
                    .map(c -> c.params.get("type") + ":" + c.params.get("ids")).collect(Collectors.toList());
            assertEquals(Arrays.asList("1:1,2,3", "2:4"), saved);
        }
    }
}
