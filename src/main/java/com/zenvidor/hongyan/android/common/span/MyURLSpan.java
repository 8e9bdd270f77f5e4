/*
 * Renders a link span in one of two colour resources without underline and, on tap, routes by the
 * link's scheme prefix to an in-app screen, a help web page section, or a web view. Press feedback
 * comes from onSpanTouch: SpanMovementMethod delivers DOWN, UP and CANCEL events. DOWN marks the
 * span pressed so updateDrawState paints the lighter colour, and UP clears it and runs onClick
 * through onSpanClick. The colours and both flags travel through a Parcel after the URL that the
 * base class writes.
 */
package com.zenvidor.hongyan.android.common.span;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.AccountSafeActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ToastUtils;

public class MyURLSpan extends URLSpan implements View.OnLongClickListener, SpanTouchHandler {

    private int linkColor;
    private int linkColorLight;
    private boolean pressed = false;
    private boolean clickable = true;
    private String url;

    /**
     * Both colours are resolved once here from the context's resources; a span rebuilt from a
     * Parcel takes them from the parcel instead.
     */
    public MyURLSpan(Context context, String url){
        super(url);
        this.url = url;
        linkColor = ContextCompat.getColor(context, R.color.link_color);
        linkColorLight = ContextCompat.getColor(context, R.color.link_color_light);
    }

    @Override
    public int getSpanTypeId(){
        return super.getSpanTypeId();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Compares the link against fixed prefixes in order and acts on the first match; a URL
     * matching none of them does nothing.
     */
    @Override
    public void onClick(View widget){
        String url = getURL();
        final Context context = widget.getContext();
        if (url.startsWith("com.mivalia.lieliao.opa://")) {
            ToastUtils.contactByQq(context);
        } else if (url.startsWith("com.mivalia.lieliao.opb://")) {
            EditinfoActivity.start(context, null, false, true);
        } else if (url.startsWith("com.mivalia.lieliao.opc://")) {
            EditinfoActivity.start(context, null);
        } else if (url.startsWith("com.mivalia.lieliao.opd://")) {
            AccountSafeActivity.start(context);
        } else if (url.startsWith("com.mivalia.lieliao.pba://")) {
            WebviewActivity.start(context, WebviewActivity.appendUserParams((ServerUrls.webUrl("bangzhushuoming"))) + "#1");
        } else if (url.startsWith("com.mivalia.lieliao.pbb://")) {
            WebviewActivity.start(context, WebviewActivity.appendUserParams((ServerUrls.webUrl("bangzhushuoming"))) + "#2");
        } else if (url.startsWith("com.mivalia.lieliao.pbc://")) {
            WebviewActivity.start(context, WebviewActivity.appendUserParams((ServerUrls.webUrl("bangzhushuoming"))) + "#3");
        } else if (url.startsWith("com.mivalia.lieliao.pbd://")) {
            WebviewActivity.start(context, WebviewActivity.appendUserParams((ServerUrls.webUrl("bangzhushuoming"))) + "#5");
        } else if (url.startsWith("com.mivalia.lieliao.url://")){
           // replace strips every occurrence of the prefix, so the prefix followed by
           // example.com/a opens example.com/a.
           String s = url.replace("com.mivalia.lieliao.url://", "");
            Log.i("dev", "new URl is:" + s);
            WebviewActivity.start(context, s);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs whenever the text is redrawn; the invalidate in onSpanTouch is what makes a change
        // of pressed state show up here.
        if (pressed) {
            ds.setColor(linkColorLight);
        } else {
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(false);
    }


    /**
     * Fields must be read in the same order and width as writeToParcel writes them: two ints, then
     * two bytes turned back into booleans, nonzero meaning true.
     */
    protected MyURLSpan(Parcel in) {
        super(in);
        linkColor = in.readInt();
        linkColorLight = in.readInt();
        pressed = in.readByte() != 0;
        clickable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads the URL through super(in) first
        super.writeToParcel(dest, flags);
        dest.writeInt(linkColor);
        dest.writeInt(linkColorLight);
        dest.writeByte((byte) (pressed ? 1 : 0));
        dest.writeByte((byte) (clickable ? 1 : 0));
    }

    public static final Parcelable.Creator<MyURLSpan> CREATOR = new Parcelable.Creator<MyURLSpan>() {
        @Override
        public MyURLSpan createFromParcel(Parcel source) {
            return new MyURLSpan(source);
        }

        @Override
        public MyURLSpan[] newArray(int size) {
            return new MyURLSpan[size];
        }
    };

    @Override
    public boolean onSpanTouch(MotionEvent event, TextView categoryList) {
        // When not clickable the event is left unconsumed and the colour stays as it is. Other
        // actions such as MOVE are still consumed and trigger a redraw without changing the
        // pressed state.
        if(clickable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressed = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                pressed = false;
                onSpanClick(categoryList);
            } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                pressed = false;
            }
            categoryList.invalidate();
            return true;
        }
        return false;
    }

    public void onSpanClick(TextView widget){
        onClick(widget);
    }
}
