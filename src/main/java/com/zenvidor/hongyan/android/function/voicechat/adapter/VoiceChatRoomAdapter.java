/*
 * Renders a list of VoiceChatRoomBean items in which each item is either a placeholder, shown as
 * an empty-state message, or a room card. getItemViewType maps isPlaceholder to -1 or 0, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder repeats the same test, so its
 * cast matches the holder that was created. The list is set only through onDataChanged and is null
 * until then, which getItemCount treats as empty. Tapping a room card enters that room through
 * VoiceChatManager2.enterRoom.
 */
package com.zenvidor.hongyan.android.function.voicechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voicechat.bean.VoiceChatRoomBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class VoiceChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements DataListener<VoiceChatRoomBean> {
  private List<VoiceChatRoomBean> roomList;
  private Context context;
  /**
   * -1 marks placeholder rows and 0 is used for room cards, so the two values must stay distinct.
   */
  private final int placeholderType = -1;

  public VoiceChatRoomAdapter(Context context) {
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return viewType == placeholderType ? new EmptyViewHolder(LayoutInflater
        .from(context).inflate(R.layout.voice_chat_room_list_nodata, parent, false))
        : new RoomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_chat_room_list,
        parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (roomList.get(position).isPlaceholder()) {
      bindEmptyViewHolder((EmptyViewHolder) holder, position);
    } else {
      bindRoomViewHolder((RoomViewHolder) holder, position);
    }
  }

  private void bindEmptyViewHolder(EmptyViewHolder viewHolder, int position) {
    // A placeholder with tag_id -1 shows the not-attended message; any other tag_id shows the
    // generic no-data message.
    if (roomList.get(position).getTag_id() == -1) {
      viewHolder.emptyText.setText(R.string.chat_room_no_attend);
    } else {
      viewHolder.emptyText.setText(R.string.chat_room_list_no_data);
    }
  }

  private void bindRoomViewHolder(RoomViewHolder holder, int position) {
    final VoiceChatRoomBean room = roomList.get(position);
    if (room.isPlaceholder()) {
      holder.roomImage.setImageResource(R.drawable.ic_default_room);
      holder.hintView.setVisibility(View.VISIBLE);
    } else {
      holder.hintView.setVisibility(View.GONE);
      ImageLoader.getInstance().loadImage(room.getPicture(), holder.roomImage);
      // The tag label is hidden when the tag is empty or equals the 热门 literal, and is shown with
      // its text otherwise.
      if (room.getTag().equals("热门") || room.getTag().isEmpty()) {
        holder.tagView.setVisibility(View.GONE);
      } else {
        holder.tagView.setVisibility(View.VISIBLE);
        holder.tagView.setText(room.getTag());
      }
      holder.nameView.setText(room.getName());
      // The str_count resource is a format string that is filled with the online user count.
      holder.onlineUsersView.setText(String.format(
          context.getResources().getString(R.string.str_count),
          room.getOnline_users()));
      // An under_pk of 0 hides the PK status view; any other value shows it.
      if (room.getUnder_pk() == 0) {
        holder.pkStatusView.setVisibility(View.GONE);
      } else {
        holder.pkStatusView.setVisibility(View.VISIBLE);
      }
      // The subtitle is shown only when it is non-empty and the room name differs from the
      // title_room_name_mine string. Otherwise the text is cleared, so a recycled card shows no
      // earlier subtitle.
      if (!TextUtils.isEmpty(room.getSubtitle()) && !(context
          .getString(R.string.title_room_name_mine)
          .equals(room.getName()))) {
        holder.descView.setText(room.getSubtitle());
      } else {
        holder.descView.setText("");
      }
      // A new debounced listener is set on each bind and captures this room, so a recycled card
      // always opens the room it currently shows.
      holder.itemView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
          VoiceChatManager2.enterRoom(context, room.getId());
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return roomList != null && roomList.size() > 0 ? roomList.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    // Must agree with the placeholder test in onBindViewHolder, or the holder cast there fails.
    return roomList.get(position).isPlaceholder() ? placeholderType : 0;
  }

  @Override
  public void onDataChanged(List<VoiceChatRoomBean> data) {
    roomList = data;
    // Replaces the list reference with the caller's list as given and redraws all rows.
    notifyDataSetChanged();
  }

  public static class RoomViewHolder extends RecyclerView.ViewHolder {
    SelectableRoundedImageView roomImage;
    TextView tagView;
    TextView nameView;
    TextView descView;
    TextView onlineUsersView;
    TextView hintView;
    TextView pkStatusView;

    public RoomViewHolder(View itemView) {
      super(itemView);
      roomImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_room);
      tagView = (TextView) itemView.findViewById(R.id.tv_tagname);
      nameView = (TextView) itemView.findViewById(R.id.tv_title);
      descView = (TextView) itemView.findViewById(R.id.tv_desc);
      onlineUsersView = (TextView) itemView.findViewById(R.id.tv_online_users);
      hintView = (TextView) itemView.findViewById(R.id.tv_hint);
      pkStatusView = (TextView) itemView.findViewById(R.id.tv_pk_status);
    }
  }

  public static class EmptyViewHolder extends RecyclerView.ViewHolder {
    TextView emptyText;

    public EmptyViewHolder(View itemView) {
      super(itemView);
      emptyText = (TextView) itemView.findViewById(R.id.tv_nodata);
    }
  }
}
