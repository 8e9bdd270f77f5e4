/*
 * Lists gift quantity choices, each a count with its name, for the gift picker. The constructor
 * asks GiftManager for the quantity config, keeps it in a static field shared by every instance,
 * and adds one item per entry in reverse order. Static getters let other code read that config
 * without holding an adapter.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.message.adapter.BaseListAdapter;

import java.util.List;

public class GiftGridAdapter extends BaseListAdapter<GiftGridAdapter.GiftCount> {

    /**
     * Null until the first non-empty config arrives; each new adapter that receives one replaces
     * it.
     */
    private static List<GiftArrayBean> giftArray;

    public static int getGiftNum(int position){
        // Falls back to a count of 1 before the config loads. Once it has loaded, position indexes
        // the list in the order GiftManager supplied it and must be within its size.
        return giftArray == null ? 1 : giftArray.get(position).getNum();
    }

    public static List<GiftArrayBean> getGiftArray() {
        return giftArray;
    }

    public GiftGridAdapter(Context context) {
        super(context);

        // Runs at once if GiftManager already holds the config, otherwise after its catalogue
        // request succeeds, so items may appear only after construction has returned.
        GiftManager.getInstance().loadGiftArray(new GiftManager.GiftArrayCallback() {
            @Override
            public void onLoaded(List<GiftArrayBean> giftArrayBeanList) {
                if (null != giftArrayBeanList && giftArrayBeanList.size() > 0) {
                    giftArray = giftArrayBeanList;
                    // Walks the list from last to first, so a config with counts 1, 10, 99 is
                    // shown as 99, 10, 1.
                    for (int i = giftArrayBeanList.size() - 1; i >= 0; i--) {
                        add(new GiftCount(giftArrayBeanList.get(i).getNum(), giftArrayBeanList.get(i).getName()));
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createView(Context context, int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item_gift_count, parent, false);
    }

    @Override
    protected void bindView(View view, int position, GiftCount item) {
        TextView countText = (TextView) view.findViewById(R.id.count);
        TextView nameText = (TextView) view.findViewById(R.id.name);
        countText.setText(Integer.toString(item.count));
        nameText.setText(item.name);
    }

    public static class GiftCount {

        public int count;
        public String name;

        public GiftCount(int count, String name) {
            this.count = count;
            this.name = name;
        }
    }

}
