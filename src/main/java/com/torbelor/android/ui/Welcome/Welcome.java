package com.torbelor.android.ui.Welcome;

/**
 * Online welcome page (10030): picture, state ("0" = show), activity name, stay time in s and the target screen id
 */
public class Welcome {

	private String pictureUrl;
	private String state;
	private String activities;
	private int stop;
	private String acStayTime;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getActivities() {
		return activities;
	}

	public void setActivities(String activities) {
		this.activities = activities;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public String getAcStayTime() {
		return acStayTime;
	}

	public void setAcStayTime(String acStayTime) {
		this.acStayTime = acStayTime;
	}
}
