package com.torbelor.android.Query.TestNetWork;

/**
 * Request bean for a network speed test. Every field except speedData is text, so numeric values
 * such as speeds must already be formatted as strings.
 */
public class TestNetwork_Req {

	//"networkEnvironment":"String","speedValue":"String","sourceType":"String","speedDeviceCode":"String","speedAverage":"String","speedData":"Double"

	private String networkEnvironment;
	private String speedValue;
	private String sourceType;
	private String speedDeviceCode;
	private String speedAverage;
	/**
	 * A primitive double, so an unset value reads as 0.0 rather than null. The field list above
	 * calls it "Double".
	 */
	private double speedData;
	/**
	 * Not in the field list above. Like the other strings, it stays null until set.
	 */
	private String imsi;
	/**
	 * @return the networkEnvironment
	 */
	public String getNetworkEnvironment() {
		return networkEnvironment;
	}
	/**
	 * @param networkEnvironment the networkEnvironment to set
	 */
	public void setNetworkEnvironment(String networkEnvironment) {
		this.networkEnvironment = networkEnvironment;
	}
	/**
	 * @return the speedValue
	 */
	public String getSpeedValue() {
		return speedValue;
	}
	/**
	 * @param speedValue the speedValue to set
	 */
	public void setSpeedValue(String speedValue) {
		this.speedValue = speedValue;
	}
	/**
	 * @return the sourceType
	 */
	public String getSourceType() {
		return sourceType;
	}
	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	/**
	 * @return the speedDeviceCode
	 */
	public String getSpeedDeviceCode() {
		return speedDeviceCode;
	}
	/**
	 * @param speedDeviceCode the speedDeviceCode to set
	 */
	public void setSpeedDeviceCode(String speedDeviceCode) {
		this.speedDeviceCode = speedDeviceCode;
	}
	/**
	 * @return the speedAverage
	 */
	public String getSpeedAverage() {
		return speedAverage;
	}
	/**
	 * @param speedAverage the speedAverage to set
	 */
	public void setSpeedAverage(String speedAverage) {
		this.speedAverage = speedAverage;
	}
	/**
	 * @return the speedData
	 */
	public double getSpeedData() {
		return speedData;
	}
	/**
	 * @param speedData the speedData to set
	 */
	public void setSpeedData(double speedData) {
		this.speedData = speedData;
	}
	/**
	 * @return the imsi
	 */
	public String getImsi() {
		return imsi;
	}
	/**
	 * @param imsi the imsi to set
	 */
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
