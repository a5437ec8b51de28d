package com.tech.struct;

/**
 * One row of the simple edit lists: the type code picks the row layout in the adapters, the other
 * fields fill it (title and content, a second title/content pair, switch/selection state).
 */
public class StructEditItem {
	private String title;
	private String content;
	private String titleSub;
	private String contentSub;
	/**
	 * 0 means no resource: the string-title constructors leave titleRes and iconRes at 0.
	 */
	private int titleRes = 0;
	private int iconRes = 0;
	/**
	 * Fixed at construction; there is no setter.
	 */
	private int type;
	private int status = 0;
	/**
	 * Rows start editable, not enabled and not selected, with status 0.
	 */
	private boolean edit = true;
	private boolean enable = false;
	private boolean selected = false;

	/**
	 * content and the sub title and sub content stay null.
	 */
	public StructEditItem(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public StructEditItem(String title, String content, int type) {
		this.title = title;
		this.content = content;
		this.type = type;
	}

	/**
	 * Title from a string resource and an icon from a drawable resource (row type 5).
	 */
	public StructEditItem(int titleRes, int iconRes, int type) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitleSub() {
		return titleSub;
	}

	public void setTitleSub(String titleSub) {
		this.titleSub = titleSub;
	}

	public String getContentSub() {
		return contentSub;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
