/*
 * Shows the families the user has joined as RecyclerView rows, each with a badge, a room id, a
 * score, a wear checkbox and a quit control. setFamilies replaces the whole list, and
 * findByFamilyId searches that same list. Row taps change no data here: they go to an
 * OnJoinedActionListener with the item and its bound position, and a row shows a new state only
 * after setFamilies is called again.
 */
package com.zenvidor.hongyan.android.function.family.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.bean.FamilyJoined;
import com.zenvidor.hongyan.android.function.family.view.BadgeLevelView;

import java.util.ArrayList;
import java.util.List;

public class FamilyJoinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FamilyJoined> families;
    private OnJoinedActionListener listener;

    public FamilyJoinedAdapter(Context context, OnJoinedActionListener listener) {
        this.context = context;
        this.listener = listener;
        families = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and redraws every row. The list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setFamilies(List<FamilyJoined> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and returns the first entry whose family id matches, or null when
     * none does. If ids repeat, the earlier entry wins.
     */
    public FamilyJoined findByFamilyId(int familyId) {
        FamilyJoined joined;
        for (int i = 0; i < families.size(); i++) {
            joined = families.get(i);
            if (joined.getFamily_id() == familyId) {
                return joined;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JoinedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_badge, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        JoinedViewHolder joinedHolder = (JoinedViewHolder) holder;
        final FamilyJoined joined = families.get(position);

        joinedHolder.badgeView.setBadge(joined.getFamily_name(), joined.getLevel());
        joinedHolder.idText.setText(String.format(context.getString(R.string.family_chat_room_id), joined.getRoom_id()));
        joinedHolder.scoreText.setText(String.format(context.getString(R.string.family_score_count), joined.getScore()));
        joinedHolder.quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed is the one captured when the row was bound; it is not
                    // looked up again at click time.
                    listener.onQuit(joined, position);
                }
            }
        });
        // The box is checked only when is_wore equals 1; any other value shows it unchecked.
        joinedHolder.checkBox.setChecked(joined.getIs_wore() == 1);
        joinedHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the requested state, not the stored one: is_wore 0 sends true and any
                    // other value sends false. The joined entry itself is left unchanged.
                    listener.onWearChanged(joined, position, joined.getIs_wore() == 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    public class JoinedViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public BadgeLevelView badgeView;
        public TextView idText;
        public TextView scoreText;
        public TextView quitButton;

        public JoinedViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            badgeView = (BadgeLevelView) itemView.findViewById(R.id.tv_badge_level);
            idText = (TextView) itemView.findViewById(R.id.tv_id);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score);
            quitButton = (TextView) itemView.findViewById(R.id.tv_quit);
        }
    }

    /**
     * Callbacks for row actions. Both receive the family entry and the adapter position it was
     * bound at.
     */
    public interface OnJoinedActionListener {
        void onWearChanged(FamilyJoined joined, int position, boolean newWearingState);
        void onQuit(FamilyJoined joined, int position);
    }
}
