package com.activity.scene;

/**
 * A list row with an image, a text, an on/off switch and a type.
 */
public class StructImageTextSwitch {
	private int imageId;
	private String option;
	private boolean enable;
	private int type;

	/**
	 * Only enable can change after construction. The image, text and type stay as given.
	 */
	public StructImageTextSwitch(int imageId, String option, boolean enable, int type) {
		this.imageId = imageId;
		this.option = option;
		this.enable = enable;
		this.type = type;
	}

	public int getImageId() {
		return imageId;
	}

	public String getOption() {
		return option;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getType() {
		return type;
	}
}
