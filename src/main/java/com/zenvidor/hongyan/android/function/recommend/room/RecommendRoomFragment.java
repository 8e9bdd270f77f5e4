/*
 * Shows one recommended voice-chat room as a pager page. The room passed to setRoom is bound once
 * in onViewCreated to the cover image, the PK badge, the online count, the nickname, the name and
 * the tag. Tapping the container enters that room. If no room was set by then, the widgets keep
 * their layout defaults and no click listener is attached.
 */
package com.zenvidor.hongyan.android.function.recommend.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

public class RecommendRoomFragment extends Fragment {

    /**
     * Must be set through setRoom before onViewCreated runs. It is read only there and at click
     * time, so a later setRoom does not refresh views that are already shown.
     */
    private RecommendRoomBean room;

    private ImageView cover;
    private TextView pkStatus;
    private TextView onlineCount;
    private TextView descView;
    private TextView nameView;
    private TextView tagView;
    private LinearLayout container;


    public RecommendRoomFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cover = (ImageView) view.findViewById(R.id.iv_one);
        pkStatus = (TextView) view.findViewById(R.id.tv_pk_status);
        onlineCount = (TextView) view.findViewById(R.id.tv_one_count);
        descView = (TextView) view.findViewById(R.id.tv_one_des);
        nameView = (TextView) view.findViewById(R.id.tv_one_name);
        tagView = (TextView) view.findViewById(R.id.tv_one);
        container = (LinearLayout) view.findViewById(R.id.ll_frr);

        if (room != null) {
            ImageLoader.getInstance().display(room.getPicture(), cover);
            // Only the value 1 shows the PK badge. Any other value, such as 0 or 2, hides it.
            if (room.getUnder_pk() == 1) {
                pkStatus.setVisibility(View.VISIBLE);
            } else {
                pkStatus.setVisibility(View.GONE);
            }
            // str_count is a format string with one argument, which is filled with the room's
            // online user count.
            onlineCount.setText(String.format(getString(R.string.str_count), room.getOnline_users()));
            descView.setText(room.getNickname());
            nameView.setText(room.getName());
            tagView.setText(room.getTag());

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the room field when the tap happens, so it uses whatever room is set
                    // at that moment.
                    VoiceChatManager2.enterRoom(getContext(),room.getId());
                }
            });
        }
    }

    public void setRoom(RecommendRoomBean room) {
        this.room = room;
    }


}
