/*
 * Carries one entry of a user's ordered or in-use products (name, plan type, code, category,
 * total, used, remaining and unit, all strings) and can be passed between Android components as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order and CREATOR.createFromParcel
 * reads them back in that same order into a new instance, so both sequences must change together
 * whenever a field is added, removed or moved.
 */
package com.torbelor.android.Query.Boss.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人已订产品和使用产品
 * 
 */
public class FeeResourceInfo implements Parcelable {

	/** 产品名称 **/
	public String mealName;

	/** 套餐类型 **/
	public String mealType;

	/** 产品编码 **/
	public String resourcesCode;

	/** 产品类型 **/
	public String secResourcesName;

	/** 总量 **/
	public String mealFreeResources;

	/** 已用量 **/
	public String usageAmount;

	/** 剩余量 **/
	public String suRplus;

	/** 单位 **/
	public String unit;

	public String getMealName() {
		return mealName;
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public String getMealType() {
		return mealType;
	}

	public void setMealType(String mealType) {
		this.mealType = mealType;
	}

	public String getResourcesCode() {
		return resourcesCode;
	}

	public void setResourcesCode(String resourcesCode) {
		this.resourcesCode = resourcesCode;
	}

	public String getSecResourcesName() {
		return secResourcesName;
	}

	public void setSecResourcesName(String secResourcesName) {
		this.secResourcesName = secResourcesName;
	}

	public String getMealFreeResources() {
		return mealFreeResources;
	}

	public void setMealFreeResources(String mealFreeResources) {
		this.mealFreeResources = mealFreeResources;
	}

	public String getUsageAmount() {
		return usageAmount;
	}

	public void setUsageAmount(String usageAmount) {
		this.usageAmount = usageAmount;
	}

	public String getSuRplus() {
		return suRplus;
	}

	public void setSuRplus(String suRplus) {
		this.suRplus = suRplus;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns the same static CREATOR that Android's Parcel finds by its field name; no new
	 * creator is built per call.
	 */
	public static Parcelable.Creator<FeeResourceInfo> getCreator() {
		return CREATOR;
	}

	/**
	 * createFromParcel relies on this no-argument constructor; every field stays null until set.
	 */
	public FeeResourceInfo() {

	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Parcel.writeString accepts null, so an unset field is written as null and read back as
		// null.
		dest.writeString(mealName);
		dest.writeString(mealType);
		dest.writeString(resourcesCode);
		dest.writeString(secResourcesName);
		dest.writeString(mealFreeResources);
		dest.writeString(usageAmount);
		dest.writeString(suRplus);
		dest.writeString(unit);

	}

	public static final Parcelable.Creator<FeeResourceInfo> CREATOR = new Creator<FeeResourceInfo>() {

		@Override
		public FeeResourceInfo createFromParcel(Parcel source) {
			FeeResourceInfo response = new FeeResourceInfo();
			// Each read must match the write at the same position; swapping, for example, the
			// mealName and mealType reads would put the plan type into mealName and shift nothing
			// else.
			response.mealName = source.readString();
			response.mealType = source.readString();
			response.resourcesCode = source.readString();
			response.secResourcesName = source.readString();
			response.mealFreeResources = source.readString();
			response.usageAmount = source.readString();
			response.suRplus = source.readString();
			response.unit = source.readString();
			return response;
		}

		@Override
		public FeeResourceInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
			return new FeeResourceInfo[size];
		}

	};

}
