/*
 * Holds another user's profile (avatar, level, experience, follow and VIP counts, photos, medals,
 * gifts) as a plain data bean with getter and setter pairs. The nested medal, award and gift types
 * also implement Serializable, which Java serialization of the bean needs once those fields are
 * set. sortmMedalBeans is the only method with logic: it reorders the medal list in place so that
 * medals with a higher have value come first.
 */
package com.zenvidor.hongyan.android.function.otheruser;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OtherUserBean implements IBean, Serializable {
	private String header;
	private int level;
	private String nickname;
	private String level_name;
	private int exp;
	private int next_exp;
	private int attention_count;
	private int privatevip_count;
	private int svip;
	private List<Object> photo;
	private List<OtherUserMedal> medal;
	private OtherUserGift gift;
	/**
	 * Public fields with no accessors; toString includes both of them next to the profile fields.
	 */
	public String msg;
	public boolean isError = false;
	
	public List<Object> getPhoto() {
		return photo;
	}
	public void setPhoto(List<Object> photo) {
		this.photo = photo;
	}

	public List<OtherUserMedal> getMedal() {
		return medal;
	}
	public void setMedal(List<OtherUserMedal> medal) {
		this.medal = medal;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getNext_exp() {
		return next_exp;
	}
	public void setNext_exp(int next_exp) {
		this.next_exp = next_exp;
	}
	public int getPrivatevip_count() {
		return privatevip_count;
	}
	public void setPrivatevip_count(int privatevip_count) {
		this.privatevip_count = privatevip_count;
	}
	/**
	 * getPhotos and setPhotos read and write the same photo field as getPhoto and setPhoto, so a
	 * value set through either pair is seen by both.
	 */
	public List<Object> getPhotos() {
		return photo;
	}

	public void setPhotos(List<Object> phots) {
		this.photo = phots;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(int attention_count) {
		this.attention_count = attention_count;
	}
	
	public int getSvip() { return svip; }
	
	public void setSvip(int svip) { this.svip = svip; }
	
	public OtherUserGift getGift() { return gift; }
	
	public void setGift(OtherUserGift gift) { this.gift = gift; }
	
	public String getLevel_name() { return level_name; }
	
	public void setLevel_name(String level_name) { this.level_name = level_name; }
	
	@Override
    public String toString() {
		return "OtherUserBean{" +
				"header='" + header + '\'' +
				", level=" + level +
				", nickname='" + nickname + '\'' +
				", level_name='" + level_name + '\'' +
				", exp=" + exp +
				", next_exp=" + next_exp +
				", attention_count=" + attention_count +
				", privatevip_count=" + privatevip_count +
				", svip=" + svip +
				", photo=" + photo +
				", medal=" + medal +
				", gift=" + gift +
				", isError=" + isError +
				", msg='" + msg + '\'' +
				'}';
	}
	
	public static class OtherUserMedal implements Serializable{
		public int id;
		public String name;
		public String des;
		public String dark;
		public String light;
		/**
		 * The only key sortmMedalBeans sorts on; larger values are placed earlier.
		 */
		public int have;
		public OtherUserAward award;
		
		public int getHave() {
			return have;
		}
	}
	
	public static class OtherUserAward implements Serializable{
		public int gold;
	}
	
	public static class OtherUserGift implements Serializable{
		public List<Object> nums;
		public int sum;
	}
	
	/**
	 * Sorts the medal list in place, so a list returned earlier by getMedal changes order too.
	 * Collections.sort is stable, so medals with equal have values keep their relative order: have
	 * values [0, 1, 0, 2] become [2, 1, 0, 0]. A null medal list makes Collections.sort throw
	 * NullPointerException.
	 */
	public void sortmMedalBeans(){
		Collections.sort(medal, new Comparator<OtherUserMedal>() {
			@Override
			public int compare(OtherUserMedal m1, OtherUserMedal m2) {
				return compareMedals(m1, m2);
			}
			
			public int compareMedals(OtherUserMedal medal1, OtherUserMedal medal2) {
				// Returns 1 when medal1 has the smaller have value, which reverses natural order
				// to give a descending sort; comparing with < and == instead of subtracting cannot
				// overflow.
				return (medal1.getHave() < medal2.getHave()) ? 1 : ((medal1.getHave() == medal2.getHave()) ? 0 : -1);
			}
		});
	}
}
