/*
 * Picture record that moves between screens as a Parcelable: writeToParcel writes the five fields
 * in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.lornenor.hairbeauty.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片：缩略图地址、名称、大图地址与是否已收藏，可随 Bundle 传给大图页
 */
public class PictureData implements Parcelable {
	private int id;
	private String url;
	private String name;
	private String bigImage;
	private int ifCheck;

	public PictureData() {
	}

	/**
	 * Reads must match writeToParcel exactly in order and type; a new field has to go in at the
	 * same position in both.
	 */
	private PictureData(Parcel in) {
		id = in.readInt();
		url = in.readString();
		name = in.readString();
		bigImage = in.readString();
		ifCheck = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public int getIfCheck() {
		return ifCheck;
	}

	public void setIfCheck(int ifCheck) {
		this.ifCheck = ifCheck;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeString(name);
		dest.writeString(bigImage);
		dest.writeInt(ifCheck);
	}

	/**
	 * Android needs this public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<PictureData> CREATOR = new Parcelable.Creator<PictureData>() {
		@Override
		public PictureData createFromParcel(Parcel in) {
			return new PictureData(in);
		}

		@Override
		public PictureData[] newArray(int size) {
			return new PictureData[size];
		}
	};
}
