package com.zenvidor.hongyan.android.function.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 礼物的三种尺寸图片: img1 小图, img2 中图, img3 大图
 */
public class ImgObject implements Parcelable, IBean {
    private String img1;
    private String img2;
    private String img3;

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    protected ImgObject(Parcel in) {
        img1 = in.readString();
        img2 = in.readString();
        img3 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img1);
        dest.writeString(img2);
        dest.writeString(img3);
    }

    public static final Creator<ImgObject> CREATOR = new Creator<ImgObject>() {
        @Override
        public ImgObject createFromParcel(Parcel in) {
            return new ImgObject(in);
        }

        @Override
        public ImgObject[] newArray(int size) {
            return new ImgObject[size];
        }
    };
}
