/*
 * Adapts a list of call-history entries into rows that show the caller's avatar with its pendant,
 * the nickname, the call time, a voice or video icon and the call duration. The list reference is
 * held directly and swapped through setFriends, which triggers a refresh. getView inflates a row
 * once, caches its child views in a ViewHolder through setTag, and rebinds every field on each
 * call.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.message.bean.CallFriendBean;
import com.zenvidor.hongyan.android.view.HeaderSmallView;

import io.rong.imkit.utils.RongDateUtils;

import java.util.List;

public class CallFriendAdapter extends BaseAdapter {

    private List<CallFriendBean.BeautiesBean> friends;
    private Context context;

    public CallFriendAdapter(Context context, List<CallFriendBean.BeautiesBean> friends) {
        this.context = context;
        this.friends = friends;
    }

    public void setFriends(List<CallFriendBean.BeautiesBean> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored as the view's tag so that recycled
            // rows skip the findViewById lookups.
            convertView = View.inflate(context, R.layout.item_call_friends, null);
            viewHolder = new ViewHolder();
            viewHolder.dividerTop = convertView.findViewById(R.id.divider_view_top);
            viewHolder.header = (HeaderSmallView) convertView.findViewById(R.id.message_header);
            viewHolder.callTimeDesc = (TextView) convertView.findViewById(R.id.call_time_desc);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.callTimeReceive = (TextView) convertView.findViewById(R.id.call_time_receive);
            viewHolder.callType = (ImageView) convertView.findViewById(R.id.call_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows the top divider. The GONE branch is needed because a recycled
        // row may have been used at position 0 before.
        if (0 == position) {
            viewHolder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerTop.setVisibility(View.GONE);
        }
        viewHolder.header.setWearGiftInfo(friends.get(position).getWear_gift_info()); //设置挂件
        viewHolder.header.setHeaderImage(friends.get(position).getHeader());
        viewHolder.title.setText(friends.get(position).getNickname());
        // The call time is in seconds and is multiplied by 1000L to get the milliseconds the date
        // formatter expects. The long literal keeps the product from overflowing int.
        viewHolder.callTimeReceive.setText(RongDateUtils.getConversationListFormatDate(friends.get(position).getCall_time() * 1000L, context));
        //设置通话类型 语音 视频
        if (friends.get(position).getChat_type()==0){
            viewHolder.callType.setImageResource(R.drawable.voice_logo);
        }else {
            viewHolder.callType.setImageResource(R.drawable.video_logo);
        }
        //通话时长
        String durationString;
        // Duration is in seconds. For 3725, hours are 1, minutes are (3725 % 3600) / 60 = 2 and
        // seconds are 5, which gives "1:02:05". Below an hour only minutes and seconds are shown,
        // so 125 gives "02:05".
        if (friends.get(position).getDuration() >= 3600) {
            durationString = String.format("%d:%02d:%02d",
                    friends.get(position).getDuration() / 3600,
                    (friends.get(position).getDuration() % 3600)/60,
                    friends.get(position).getDuration() % 60);
        } else {
            durationString = String.format("%02d:%02d",
                    (friends.get(position).getDuration() % 3600)/60,
                    friends.get(position).getDuration() % 60);
        }
        viewHolder.callTimeDesc.setText("本次通话时长:" + durationString );


        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a recycled row reuses
     * them.
     */
    public class ViewHolder{
        public View dividerTop;
        public HeaderSmallView header;
        public TextView callTimeDesc;
        public TextView title;
        public TextView callTimeReceive;
        public ImageView callType;
    }

}
