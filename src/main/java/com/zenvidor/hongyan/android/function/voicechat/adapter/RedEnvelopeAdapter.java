/*
 * Lists red envelope entries, one row each with an avatar, a nickname and a money amount.
 * setRedEnvelopes replaces the whole list and redraws. Before that call the list is empty, so no
 * rows are shown.
 */
package com.zenvidor.hongyan.android.function.voicechat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.bean.GetRedEnvelopeDetailBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<GetRedEnvelopeDetailBean.RedEnvelope> redEnvelopes = new ArrayList<>();

  /**
   * Keeps the given list itself; it must not be null, because getItemCount calls size on it.
   */
  public void setRedEnvelopes(List<GetRedEnvelopeDetailBean.RedEnvelope> redEnvelopes) {
    this.redEnvelopes = redEnvelopes;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_red_envelope, null);
    return new RedEnvelopeViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder == null) {
      return;
    }
    RedEnvelopeViewHolder redEnvelopeViewHolder = (RedEnvelopeViewHolder) holder;
    GetRedEnvelopeDetailBean.RedEnvelope redEnvelope = redEnvelopes.get(position);
    // Joining the value with a String makes setText receive text, since passing an int would
    // select setText(int), which looks up a string resource id.
    redEnvelopeViewHolder.moneyView.setText(redEnvelope.getMoney() + "");
    redEnvelopeViewHolder.nicknameView.setText(redEnvelope.getNickname());
    // The avatar URL is handed unchanged to the image loader singleton, which fills the round
    // avatar view.
    ImageLoader.getInstance().loadImage(redEnvelope.getAvatar(), redEnvelopeViewHolder.avatarView);
  }

  @Override
  public int getItemCount() {
    return redEnvelopes.size();
  }


  /**
   * Looks up the three child views once per inflated row, so binding does no view lookups.
   */
  private class RedEnvelopeViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView avatarView;

    public TextView nicknameView;

    public TextView moneyView;

    public RedEnvelopeViewHolder(View itemView) {
      super(itemView);
      avatarView = (CircleImageView) itemView.findViewById(R.id.iv_ic);
      nicknameView = (TextView) itemView.findViewById(R.id.tv_user);
      moneyView = (TextView) itemView.findViewById(R.id.tv_count);
    }
  }
}
