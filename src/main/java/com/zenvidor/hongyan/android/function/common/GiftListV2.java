/*
 * Data holder for a gift list: a total gift_num_sum and a list of entries that each pair a gift id
 * with a count, with a getter and setter for every field.
 */
package com.zenvidor.hongyan.android.function.common;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.List;

public class GiftListV2 implements IBean,Serializable {
    private int gift_num_sum;
    private List<GiftNum> gift_list;

    public int getGift_num_sum() {
        return gift_num_sum;
    }

    public void setGift_num_sum(int gift_num_sum) {
        this.gift_num_sum = gift_num_sum;
    }

    public List<GiftNum> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<GiftNum> gift_list) {
        this.gift_list = gift_list;
    }



    /**
     * An inner, non-static class, so each instance belongs to an enclosing GiftListV2. It holds
     * one gift id and its count.
     */
    public class GiftNum implements IBean,Serializable{
        private int gift_id;
        private int num;

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
