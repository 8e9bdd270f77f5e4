/*
 * Renders system-message UIMessages in a ListView and picks a layout from each message's object
 * name. "HY:onenews" gets a single card with title, date, summary and an optional picture.
 * "HY:multnews" gets a header picture plus a nested list of entries drawn by MultiRichAdapter.
 * getItemViewType chooses the type, and getView creates a holder or reuses one through the view
 * tag. Taps on a card, header or nested row all reach the static handleClick, which routes on the
 * action code.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.message.bean.MultRicheFirstMessage;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessage;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, and prependMessages inserts into it.
     */
    private LinkedList<UIMessage> messages;
    private LayoutInflater inflater;
    private Context context;
    private static float picRatio = (float) 160 / (float) 234;
    private int picWidth, picHeight;

    public SystemMessageAdapter(LinkedList<UIMessage> messages, Context context) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(this.context);
        // Width available between both side paddings of the item and of the picture. For example,
        // a 1080 px screen with a 24 px picture padding and a 30 px item padding gives 1080 - 48 -
        // 60 = 972. The screen width is read once here, so later changes are not picked up.
        picWidth = DensityUtils.screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.system_item_pic_padding) * 2 - this.context.getResources().getDimensionPixelSize(R.dimen.system_item_padding) * 2;
        picHeight = this.context.getResources().getDimensionPixelSize(R.dimen.system_message_pic_height);

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * The given messages go in at index 0 in their own order, so its first element becomes the
     * first row.
     */
    public void prependMessages(List<UIMessage> listConversation) {
        messages.addAll(0, listConversation);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every id shifts after prependMessages.
        return position;
    }

    /**
     * Holds the type of the row currently being built in getView and is only read within that
     * call.
     */
    private int viewType;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UIMessage message = messages.get(position);

        // ListView recycles per type, so a non-null convertView already carries the holder class
        // for this type and the tag cast below holds.
        viewType = getItemViewType(position);
        if (viewType == 0) {
            final SystemItemHolder itemHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.one_system_message_item_layout, parent, false);
                itemHolder = new SystemItemHolder();
                itemHolder.timeText = (TextView) convertView.findViewById(R.id.message_time);
                itemHolder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
                itemHolder.dateText = (TextView) convertView.findViewById(R.id.time_tv);
                itemHolder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
                itemHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
                itemHolder.readAllLayout = (RelativeLayout) convertView.findViewById(R.id.read_all_content_ll);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (SystemItemHolder) convertView.getTag();
            }
            // Assumes a "HY:onenews" message always carries OneSystemMessage content.
            final OneSystemMessage oneMessage = (OneSystemMessage) message.getMessage().getContent();

            // The row header shows the message's received time formatted for conversation lists,
            // while the message's own date goes to dateText.
            String formatDate = io.rong.imkit.utils.RongDateUtils.getConversationListFormatDate(message.getReceivedTime(), context);
            itemHolder.timeText.setText(formatDate);
            itemHolder.titleText.setText(oneMessage.getTitle());
            itemHolder.dateText.setText(oneMessage.getDate());
            itemHolder.contentText.setText(oneMessage.getShort_content());
            // The action is passed first, and handleClick compares it with "2" and "0". ext is
            // passed second and used as the URL or id.
            itemHolder.readAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = oneMessage.getAction();
                    String ext = oneMessage.getExt();
                    handleClick(type, ext);
                }
            });

            String imgUrl = oneMessage.getImg();
            // A null or empty URL hides the picture. The other branch must set VISIBLE again
            // because a recycled view may have been hidden by an earlier row.
            if (TextUtils.isEmpty(imgUrl)) {
                itemHolder.picView.setVisibility(View.GONE);
            } else {
                itemHolder.picView.setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, itemHolder.picView, com.zenvidor.hongyan.android.utils.ImageLoader.getDisplayOptions(picWidth, picHeight));
            }

        } else if (viewType == 1) {
            final TwoSystemHolder itemHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.two_system_message_item_layout, parent, false);
                itemHolder = new TwoSystemHolder();
                itemHolder.timeText = (TextView) convertView.findViewById(R.id.message_time);
                itemHolder.listView = (ListView) convertView.findViewById(R.id.listview);
                itemHolder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
                itemHolder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (TwoSystemHolder) convertView.getTag();
            }
            final TwoSystemMessage twoMessage = (TwoSystemMessage) message.getMessage().getContent();
            String formatDate = io.rong.imkit.utils.RongDateUtils.getConversationListFormatDate(message.getReceivedTime(), context);
            itemHolder.timeText.setText(formatDate);
            itemHolder.titleText.setText(twoMessage.getFirstMessage().getTitle());
            // A new MultiRichAdapter is built on every bind so the nested list shows this
            // message's entries and not a recycled row's.
            MultiRichAdapter adapter = new MultiRichAdapter(twoMessage.getMessages());
            itemHolder.listView.setAdapter(adapter);
            itemHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getItemAtPosition returns MultiRichAdapter.getItem, so the cast
                    // matches its list.
                    MultRicheFirstMessage item = (MultRicheFirstMessage) parent.getItemAtPosition(position);
                    String ext = item.getAction();
                    String targetId = item.getExt();
                    handleClick(ext, targetId);
                }
            });

            // The header picture and title come from getFirstMessage, and tapping the picture uses
            // that entry's action and ext.
            itemHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ext = twoMessage.getFirstMessage().getAction();
                    String targetId = twoMessage.getFirstMessage().getExt();
                    handleClick(ext, targetId);
                }
            });


            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(twoMessage.getFirstMessage().getImageUrl(), itemHolder.picView, com.zenvidor.hongyan.android.utils.ImageLoader.getDisplayOptions(picWidth, picHeight));

            twoMessage.getMessages();


        } else {
            // Rows matching neither object name get an empty placeholder View, created new on each
            // call.
            convertView = new View(context);
        }


        return convertView;
    }

    /**
     * Instance form that supplies this adapter's context to the static router.
     */
    public void handleClick(String ext, String targetId) {
        handleClick(context, ext, targetId);
    }

    /**
     * 系统消息的点击：action 为 2 打开网页（ext 是地址），为 0 打开女神主页（ext 是她的 id）；会话里的系统消息卡片也用它
     */
    public static void handleClick(Context context, String ext, String targetId) {
        // Nothing opens when targetId is null or empty, and action codes other than "2" and "0"
        // are ignored.
        if (!TextUtils.isEmpty(targetId)) {
            if (ext.equals("2")) {
                //webview
                WebviewActivity.start(context, targetId);
            } else if (ext.equals("0")) {
                GirlDetailActivity.start(context, targetId);
            }

        }
    }


    @Override
    public int getItemViewType(int position) {
        UIMessage item = messages.get(position);
        // Any other object name returns IGNORE_ITEM_VIEW_TYPE, which ListView leaves out of
        // recycling.
        if (item.getObjectName().equals("HY:onenews")) {
            return 0;
        } else if (item.getObjectName().equals("HY:multnews")) {
            return 1;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type values 0 and 1 returned above, because ListView keeps one recycle
        // bin per type index below this count.
        return 2;
    }

    /**
     * Caches the card's child views on the row's tag so rebinding skips findViewById.
     */
    class SystemItemHolder {
        TextView timeText;
        TextView titleText;
        TextView dateText;
        ImageView picView;
        TextView contentText;
        RelativeLayout readAllLayout;

    }

    class TwoSystemHolder {
        TextView timeText;
        TextView titleText;
        ImageView picView;
        ListView listView;
    }


    /**
     * Inner class so it can reuse the outer inflater. Its getItem result is what the nested click
     * listener casts to MultRicheFirstMessage.
     */
    class MultiRichAdapter extends BaseAdapter {
        private ArrayList<MultRicheFirstMessage> items;

        public MultiRichAdapter(ArrayList<MultRicheFirstMessage> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MultRicheFirstMessage item = items.get(position);
            MultiItemHolder itemHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.two_mult_message_item_layout, parent, false);
                itemHolder = new MultiItemHolder();
                itemHolder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
                itemHolder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (MultiItemHolder) convertView.getTag();
            }
            itemHolder.contentText.setText(item.getTitle());
            // Row thumbnails go through the project ImageLoader's displayPicture, not the sized
            // display options used for the outer pictures.
            ImageLoader.getInstance().displayPicture(item.getImageUrl(), itemHolder.picView);

            return convertView;
        }

        class MultiItemHolder {
            TextView contentText;
            ImageView picView;
        }
    }

}
