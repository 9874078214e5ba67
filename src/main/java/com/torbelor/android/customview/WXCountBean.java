package com.torbelor.android.customview;

/**
 * Share configuration bean. All fields are Strings that start null, and nothing here validates or
 * converts them.
 */
public class WXCountBean {
	
	private String sh_share_title;//分享彩标题
	private String sh_share_content;//内容
	private String sh_share_url;//地址
	/**
	 * The three level fields hold prize level numbers as text. Compare them by string value, for
	 * example "1".equals(...).
	 */
	private String sh_share_level_one;//一等奖级别号
	private String sh_share_level_two;//二等奖级别号
	private String sh_share_level_three;//三等奖级别号
	/**
	 * The lottery type code is separate from the share type code below; both are stored as
	 * strings.
	 */
	private String sh_share_type;	//彩种号
	private String sh_share_shape;	//分享类型号
	/**
	 * Only "0" (not shared) and "1" (shared) are defined. The setter stores any other value as
	 * given.
	 */
	private String sh_share_flag;//分享标记（0：未分享，1：已分享）
	/**
	 * @return the sh_share_title
	 */
	public String getSh_share_title() {
		return sh_share_title;
	}
	/**
	 * @param sh_share_title the sh_share_title to set
	 */
	public void setSh_share_title(String sh_share_title) {
		this.sh_share_title = sh_share_title;
	}
	/**
	 * @return the sh_share_content
	 */
	public String getSh_share_content() {
		return sh_share_content;
	}
	/**
	 * @param sh_share_content the sh_share_content to set
	 */
	public void setSh_share_content(String sh_share_content) {
		this.sh_share_content = sh_share_content;
	}
	/**
	 * @return the sh_share_url
	 */
	public String getSh_share_url() {
		return sh_share_url;
	}
	/**
	 * @param sh_share_url the sh_share_url to set
	 */
	public void setSh_share_url(String sh_share_url) {
		this.sh_share_url = sh_share_url;
	}
	/**
	 * @return the sh_share_level_one
	 */
	public String getSh_share_level_one() {
		return sh_share_level_one;
	}
	/**
	 * @param sh_share_level_one the sh_share_level_one to set
	 */
	public void setSh_share_level_one(String sh_share_level_one) {
		this.sh_share_level_one = sh_share_level_one;
	}
	/**
	 * @return the sh_share_level_two
	 */
	public String getSh_share_level_two() {
		return sh_share_level_two;
	}
	/**
	 * @param sh_share_level_two the sh_share_level_two to set
	 */
	public void setSh_share_level_two(String sh_share_level_two) {
		this.sh_share_level_two = sh_share_level_two;
	}
	/**
	 * @return the sh_share_level_three
	 */
	public String getSh_share_level_three() {
		return sh_share_level_three;
	}
	/**
	 * @param sh_share_level_three the sh_share_level_three to set
	 */
	public void setSh_share_level_three(String sh_share_level_three) {
		this.sh_share_level_three = sh_share_level_three;
	}
	/**
	 * @return the sh_share_type
	 */
	public String getSh_share_type() {
		return sh_share_type;
	}
	/**
	 * @param sh_share_type the sh_share_type to set
	 */
	public void setSh_share_type(String sh_share_type) {
		this.sh_share_type = sh_share_type;
	}
	/**
	 * @return the sh_share_shape
	 */
	public String getSh_share_shape() {
		return sh_share_shape;
	}
	/**
	 * @param sh_share_shape the sh_share_shape to set
	 */
	public void setSh_share_shape(String sh_share_shape) {
		this.sh_share_shape = sh_share_shape;
	}
	/**
	 * @return the sh_share_flag
	 */
	public String getSh_share_flag() {
		return sh_share_flag;
	}
	/**
	 * @param sh_share_flag the sh_share_flag to set
	 */
	public void setSh_share_flag(String sh_share_flag) {
		this.sh_share_flag = sh_share_flag;
	}
	
}
