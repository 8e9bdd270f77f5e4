/*
 * GiftBean holds one gift's data: its id, name, count, per-gift gold, type, image, display window,
 * star info and sending context. Android moves it between components as a Parcelable.
 * writeToParcel writes a fixed subset of the fields in a set order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. relateBeautyNickName, is_burst,
 * targetId, targetAvatar, gift_array, qinmi_upgrade_gift and send_gift_scene are not written, so
 * after a round trip they hold their default values.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.message.bean.BeautyStarGiftRankBean.StarGiftInfo;
import com.zenvidor.hongyan.android.function.message.bean.UpdateHuiheNumBean;

public class GiftBean implements Parcelable, IBean {

    /**
     * In this class, isFreeGift compares type only against TYPE_FREE_GIFT; the other type values
     * are just stored.
     */
    public static final int TYPE_FREE_GIFT = 0;//免费礼物
    public static final int TYPE_OTHER_GIFT = 1;//其他礼物
    public static final int TYPE_ZHENAI_GIFT = 2;//真爱礼物

    public static final int GIFT_VALUE_29 = 29;
    public static final int GIFT_VALUE_79 = 79;
    public static final int GIFT_VALUE_199 = 199;
    public static final int GIFT_VALUE_599 = 599;
    public static final int GIFT_VALUE_1499 = 1499;
    public static final int GIFT_VALUE_2999 = 2999;
    public static final int GIFT_VALUE_3000 = 3000;

    /**
     * Of these ids, isBigGift tests only GIFT_ID_SHOES (6) and GIFT_ID_DIAMOND (7).
     */
    public static final int GIFT_ID_QIANZHIHE = 11;
    public static final int GIFT_ID_AINI = 12;
    public static final int GIFT_ID_SHOES = 6;
    public static final int GIFT_ID_DIAMOND = 7;
    /**
     * Rebuilds a bean through the protected Parcel constructor; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
    private int id;
    //礼物名称
    private String name;
    //礼物个数
    private int count;
    //单个礼物的金币数量
    private int gold;
    /**
     * Unlike gold, honey is kept as a String and passed through without being parsed.
     */
    private String honey;
    //礼物类型，见 TYPE_* 常量
    private int type;
    private ImgObject img;
    /**
     * isLianGift treats only the value 1 as true, so 0, 2 or any other value counts as not lian.
     */
    private int lian;
    /**
     * show_start and show_end travel as longs; this class neither compares them nor sets their
     * unit.
     */
    private long show_start;
    private long show_end;
    private StarGiftInfo star_gift_info;//明星的礼物

    private String relateBeautyNickName;//礼物所属主播的昵称

    private int is_burst;
    private String targetId;
    private String targetAvatar;
    private String svg;
    private int gift_array;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; the parcel does
     * not carry it.
     */
    private volatile UpdateHuiheNumBean.QinmiUpdateGift qinmi_upgrade_gift;//亲密度升级礼物
    private int send_gift_scene;//送礼场景

    public GiftBean() {
    }

    /**
     * Copies only id, img, gold, honey, name and type, plus lian and svg. count and the show
     * window start at 0 and star_gift_info at null. img is the same shared object, not a copy.
     */
    public GiftBean(GiftBean bean) {
        id = bean.id;
        img = bean.img;
        gold = bean.gold;
        honey = bean.honey;
        name = bean.name;
        type = bean.type;
        lian = bean.lian;
        svg = bean.svg;
    }

    public UpdateHuiheNumBean.QinmiUpdateGift getQinmi_upgrade_gift() {
        return qinmi_upgrade_gift;
    }

    public void setQinmi_upgrade_gift(UpdateHuiheNumBean.QinmiUpdateGift qinmi_upgrade_gift) {
        this.qinmi_upgrade_gift = qinmi_upgrade_gift;
    }

    /**
     * For example, id 7 gives true and id 11 gives false.
     */
    public boolean isBigGift() {
        return id == GIFT_ID_SHOES || id == GIFT_ID_DIAMOND;
    }

    public ImgObject getImg() {
        return img;
    }

    public void setImg(ImgObject img) {
        this.img = img;
    }

    /**
     * With no img this returns null rather than throwing.
     */
    public String getLargeGiftImage() {
        return img == null ? null : img.getImg3();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getHoney() {
        return honey;
    }

    public void setHoney(String honey) {
        this.honey = honey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Because type defaults to 0, a new GiftBean() counts as a free gift until setType changes it.
     */
    public boolean isFreeGift() {
        return type == TYPE_FREE_GIFT;
    }

    public int getLian() {
        return lian;
    }

    public void setLian(int lian) {
        this.lian = lian;
    }

    /**
     * For example, lian 1 gives true, and lian 0 or 2 gives false.
     */
    public boolean isLianGift() {
        return lian == 1;
    }

    public long getShow_start() {
        return show_start;
    }

    public void setShow_start(long show_start) {
        this.show_start = show_start;
    }

    public long getShow_end() {
        return show_end;
    }

    public void setShow_end(long show_end) {
        this.show_end = show_end;
    }

    public StarGiftInfo getStar_gift_info() {
        return star_gift_info;
    }

    public void setStar_gift_info(StarGiftInfo star_gift_info) {
        this.star_gift_info = star_gift_info;
    }

    public String getRelateBeautyNickName() {
        return relateBeautyNickName;
    }

    public void setRelateBeautyNickName(String relateBeautyNickName) {
        this.relateBeautyNickName = relateBeautyNickName;
    }

    public int getIs_burst() {
        return is_burst;
    }

    public void setIs_burst(int is_burst) {
        this.is_burst = is_burst;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public int getGift_array() {
        return gift_array;
    }

    public void setGift_array(int gift_array) {
        this.gift_array = gift_array;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public int getSend_gift_scene() {
        return send_gift_scene;
    }

    public void setSend_gift_scene(int send_gift_scene) {
        this.send_gift_scene = send_gift_scene;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; moving one
        // line on either side shifts every later field and misreads them.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.gold);
        dest.writeString(this.honey);
        dest.writeInt(this.type);
        // A null img is allowed here and is read back as null.
        dest.writeParcelable(this.img, flags);
        dest.writeInt(this.lian);
        dest.writeLong(this.show_start);
        dest.writeLong(this.show_end);
        dest.writeSerializable(this.star_gift_info);
        dest.writeString(this.svg);
    }

    protected GiftBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.count = in.readInt();
        this.gold = in.readInt();
        this.honey = in.readString();
        this.type = in.readInt();
        // The ImgObject class loader is used so the Parcel can find its CREATOR when reading.
        this.img = in.readParcelable(ImgObject.class.getClassLoader());
        this.lian = in.readInt();
        this.show_start = in.readLong();
        this.show_end = in.readLong();
        // The cast relies on writeSerializable having stored a StarGiftInfo; a null written there
        // reads back as null.
        this.star_gift_info = (StarGiftInfo) in.readSerializable();
        this.svg = in.readString();
    }
}
