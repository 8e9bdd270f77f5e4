/*
 * Plain mutable record of one call entry, with all its values exposed as public fields.
 */
package com.zenvidor.hongyan.android.function.message.model;

public class CallRecord {

    public int type;
    public int count;
    public String title;
    public String time;
    public String header;
    public int state;
    public int duration;

}
