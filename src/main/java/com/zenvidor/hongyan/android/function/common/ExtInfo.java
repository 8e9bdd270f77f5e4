/*
 * Carries two optional pairs of int settings, weideng and biankuang, each split into a user_star
 * value and a beauty_star value. buildJson writes only the parts that are set into a JSON object.
 * The Parcelable code writes and reads both parts in the same order, so an ExtInfo can be passed
 * through a Parcel. Serializable is also implemented, with a fixed serial version id on each
 * class.
 */
package com.zenvidor.hongyan.android.function.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

import org.json.JSONObject;

public class ExtInfo implements Parcelable, IBean,Serializable {
    /**
     * Java serialization checks this id, so changing it makes instances serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 2083578250358155641L;
    private WeiDeng weideng;
    private BianKuang biankuang;

    public WeiDeng getWeideng() {
        return weideng;
    }

    public void setWeideng(WeiDeng weideng) {
        this.weideng = weideng;
    }

    public BianKuang getBiankuang() {
        return biankuang;
    }

    public void setBiankuang(BianKuang biankuang) {
        this.biankuang = biankuang;
    }

    public JSONObject buildJson() {
        JSONObject result = new JSONObject();

        // For example, with weideng set to user 2 and beauty 5 and biankuang null, the result is
        // {"weideng":{"user_star_beauty_weideng":2,"beauty_star_beauty_weideng":5}}.
        try {
            if (this.weideng != null) {
                JSONObject weideng = new JSONObject();
                weideng.put("user_star_beauty_weideng", this.weideng.user_star_beauty_weideng);
                weideng.put("beauty_star_beauty_weideng", this.weideng.beauty_star_beauty_weideng);
                result.put("weideng", weideng);
            }

            if (this.biankuang != null) {
                JSONObject biankuang = new JSONObject();
                biankuang.put("user_star_beauty_biankuang", this.biankuang.user_star_beauty_biankuang);
                biankuang.put("beauty_star_beauty_biankuang", this.biankuang.beauty_star_beauty_biankuang);
                result.put("biankuang", biankuang);
            }
        }catch (Exception e){}

        return result;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class, so a null part is read back as null.
        // The order here must match the reads in the Parcel constructor.
        dest.writeParcelable(this.weideng, flags);
        dest.writeParcelable(this.biankuang, flags);
    }

    public ExtInfo() {
    }

    protected ExtInfo(Parcel in) {
        // Reads in write order, weideng then biankuang. Each class loader lets the nested CREATOR
        // be found.
        this.weideng = in.readParcelable(WeiDeng.class.getClassLoader());
        this.biankuang = in.readParcelable(BianKuang.class.getClassLoader());
    }

    /**
     * createFromParcel and newArray delegate to create and createArray, which do the actual work.
     */
    public static final Parcelable.Creator<ExtInfo> CREATOR = new Parcelable.Creator<ExtInfo>() {
        public ExtInfo create(Parcel source) {
            return new ExtInfo(source);
        }

        public ExtInfo[] createArray(int size) {
            return new ExtInfo[size];
        }

        @Override
        public ExtInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public ExtInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Both values default to -1 until set, so a fresh WeiDeng writes -1 for each in JSON and in
     * parcels.
     */
    public static class WeiDeng implements Parcelable, IBean,Serializable {

        private static final long serialVersionUID = 4655371514941875274L;
        int user_star_beauty_weideng = -1;
        int beauty_star_beauty_weideng = -1;

        public int getBeauty_star_beauty_weideng() {
            return beauty_star_beauty_weideng;
        }

        public void setBeauty_star_beauty_weideng(int beauty_star_beauty_weideng) {
            this.beauty_star_beauty_weideng = beauty_star_beauty_weideng;
        }

        public int getUser_star_beauty_weideng() {
            return user_star_beauty_weideng;
        }

        public void setUser_star_beauty_weideng(int user_star_beauty_weideng) {
            this.user_star_beauty_weideng = user_star_beauty_weideng;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes user first, then beauty; the Parcel constructor reads in that same order.
            dest.writeInt(this.user_star_beauty_weideng);
            dest.writeInt(this.beauty_star_beauty_weideng);
        }

        public WeiDeng() {
        }

        protected WeiDeng(Parcel in) {
            this.user_star_beauty_weideng = in.readInt();
            this.beauty_star_beauty_weideng = in.readInt();
        }

        public static final Parcelable.Creator<WeiDeng> CREATOR = new Parcelable.Creator<WeiDeng>() {
            public WeiDeng create(Parcel source) {
                return new WeiDeng(source);
            }

            public WeiDeng[] createArray(int size) {
                return new WeiDeng[size];
            }

            @Override
            public WeiDeng createFromParcel(Parcel source) {
                return create(source);
            }

            @Override
            public WeiDeng[] newArray(int size) {
                return createArray(size);
            }
        };
    }


    /**
     * Same shape as WeiDeng, holding the biankuang pair, also defaulting to -1, plus a toString
     * that prints both values.
     */
    public static class BianKuang implements Parcelable, IBean,Serializable {

        private static final long serialVersionUID = 2936982831422079833L;
        int user_star_beauty_biankuang = -1;
        int beauty_star_beauty_biankuang = -1;

        public BianKuang(){}

        public int getUser_star_beauty_biankuang() {
            return user_star_beauty_biankuang;
        }

        public void setUser_star_beauty_biankuang(int user_star_beauty_biankuang) {
            this.user_star_beauty_biankuang = user_star_beauty_biankuang;
        }

        public int getBeauty_star_beauty_biankuang() {
            return beauty_star_beauty_biankuang;
        }

        public void setBeauty_star_beauty_biankuang(int beauty_star_beauty_biankuang) {
            this.beauty_star_beauty_biankuang = beauty_star_beauty_biankuang;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.user_star_beauty_biankuang);
            dest.writeInt(this.beauty_star_beauty_biankuang);
        }

        protected BianKuang(Parcel in) {
            // Reads user first, then beauty, matching writeToParcel.
            this.user_star_beauty_biankuang = in.readInt();
            this.beauty_star_beauty_biankuang = in.readInt();
        }

        public static final Parcelable.Creator<BianKuang> CREATOR = new Parcelable.Creator<BianKuang>() {
            public BianKuang create(Parcel source) {
                return new BianKuang(source);
            }

            public BianKuang[] createArray(int size) {
                return new BianKuang[size];
            }

            @Override
            public BianKuang createFromParcel(Parcel source) {
                return create(source);
            }

            @Override
            public BianKuang[] newArray(int size) {
                return createArray(size);
            }
        };


        @Override
        public String toString() {
            // For example, default values print as BianKuang{user_star_beauty_biankuang=-1,
            // beauty_star_beauty_biankuang=-1}.
            return "BianKuang{" +
                    "user_star_beauty_biankuang=" + user_star_beauty_biankuang +
                    ", beauty_star_beauty_biankuang=" + beauty_star_beauty_biankuang +
                    '}';
        }
    }

}
