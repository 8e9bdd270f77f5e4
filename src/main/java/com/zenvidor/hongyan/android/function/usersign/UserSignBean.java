/*
 * Carries sign-in progress: the number of signed days, a checked flag, a tip text and a per-day
 * list of SignDetailInfo entries. Each entry holds its day number, a normal and a lit gift image
 * source, the gift name, an int count, a status value and an isCurrentDay flag. All members are
 * plain stored values with getters and setters, and no method computes anything.
 */
package com.zenvidor.hongyan.android.function.usersign;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

public class UserSignBean implements IBean{

	private int days;//签到天数
	private int is_checked;//1：已签到
	private String tips;//说明
	/**
	 * Stored by reference as passed to setDetails and null until set, so readers must handle a
	 * missing list.
	 */
	private List<SignDetailInfo> details;//签到详情
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getIs_checked() {
		return is_checked;
	}
	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public List<SignDetailInfo> getDetails() {
		return details;
	}
	public void setDetails(List<SignDetailInfo> details) {
		this.details = details;
	}
	
	public static class SignDetailInfo implements IBean{
		private int day;
		private String gift_img_src;
		private String gift_light_img_src;
		private String gift_name;
		private int gift_count;
		private int gist_status;
		/**
		 * Defaults to false until setCurrentDay is called; because the accessors are isCurrentDay
		 * and setCurrentDay, JavaBeans naming sees the property as currentDay.
		 */
		private boolean isCurrentDay;
		
		public boolean isCurrentDay() {
			return isCurrentDay;
		}
		public void setCurrentDay(boolean isCurrentDay) {
			this.isCurrentDay = isCurrentDay;
		}
		public int getDay() {
			return day;
		}
		public void setDay(int day) {
			this.day = day;
		}
		public String getGift_img_src() {
			return gift_img_src;
		}
		public void setGift_img_src(String gift_img_src) {
			this.gift_img_src = gift_img_src;
		}
		public String getGift_light_img_src() {
			return gift_light_img_src;
		}
		public void setGift_light_img_src(String gift_light_img_src) {
			this.gift_light_img_src = gift_light_img_src;
		}
		public String getGift_name() {
			return gift_name;
		}
		public void setGift_name(String gift_name) {
			this.gift_name = gift_name;
		}
		public int getGift_count() {
			return gift_count;
		}
		public void setGift_count(int gift_count) {
			this.gift_count = gift_count;
		}
		public int getGist_status() {
			return gist_status;
		}
		public void setGist_status(int gist_status) {
			this.gist_status = gist_status;
		}	
	}
}
