package com.torbelor.android.db.img;

/**
 * 应用市场轮播图缓存 (table imageurl)
 */
public class ImageUrl {

	private String url;
	private String name;
	private String content;
	private String apUrl;
	private String activeUrlOpenType;
	private String locationType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApUrl() {
		return apUrl;
	}

	public void setApUrl(String apUrl) {
		this.apUrl = apUrl;
	}

	public String getActiveUrlOpenType() {
		return activeUrlOpenType;
	}

	public void setActiveUrlOpenType(String activeUrlOpenType) {
		this.activeUrlOpenType = activeUrlOpenType;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
}
