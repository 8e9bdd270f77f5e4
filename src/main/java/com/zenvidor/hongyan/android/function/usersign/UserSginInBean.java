/*
 * Holds the data for a sign-in exchange view: an exchange-enabled flag, the exchange URL, two tip
 * strings and a list of gifts, each GiftInfo carrying an image source, a name and a count. Both
 * classes only store and return values through plain getters and setters and implement IBean.
 */
package com.zenvidor.hongyan.android.function.usersign;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

public class UserSginInBean implements IBean{

	private int enable_exchange;
	private String exchange_url;
	/**
	 * setGift keeps the caller's list reference and getGift returns that same list, so changes
	 * through either side show in both; it stays null until set.
	 */
	private List<GiftInfo> gift;
	private String exchange_tips;
	private String prize_tips;
	
	public String getExchange_tips() {
		return exchange_tips;
	}
	public void setExchange_tips(String exchange_tips) {
		this.exchange_tips = exchange_tips;
	}
	public String getPrize_tips() {
		return prize_tips;
	}
	public void setPrize_tips(String prize_tips) {
		this.prize_tips = prize_tips;
	}
	public int getEnable_exchange() {
		return enable_exchange;
	}
	public void setEnable_exchange(int enable_exchange) {
		this.enable_exchange = enable_exchange;
	}
	public String getExchange_url() {
		return exchange_url;
	}
	public void setExchange_url(String exchange_url) {
		this.exchange_url = exchange_url;
	}
	public List<GiftInfo> getGift() {
		return gift;
	}
	public void setGift(List<GiftInfo> gift) {
		this.gift = gift;
	}
	
	public static class GiftInfo implements IBean{
		private String gift_img_src;
		private String gift_name;
		/**
		 * Kept as a String here, unlike the int gift_count in UserSignBean.SignDetailInfo.
		 */
		private String gift_count;
		public String getGift_img_src() {
			return gift_img_src;
		}
		public void setGift_img_src(String gift_img_src) {
			this.gift_img_src = gift_img_src;
		}
		public String getGift_name() {
			return gift_name;
		}
		public void setGift_name(String gift_name) {
			this.gift_name = gift_name;
		}
		public String getGift_count() {
			return gift_count;
		}
		public void setGift_count(String gift_count) {
			this.gift_count = gift_count;
		}
	}
}
