/*
 * Names the table behind HYProvider and lists its data columns, leaving out the id primary key.
 */
package com.zenvidor.hongyan.android.db;

public interface MessageCountContract {
	static final String tableName = BeautyDbHelper.userMessageCountTable;
	
	static String[] columns = {
		"day_start",
		"uid",
		"beauty_uid",
		"user_text_count",
		"user_voice_count",
		"user_pic_count"
	};
}
