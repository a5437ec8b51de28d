/*
 * Plain holder that groups what a task carries: a StructDocument, label strings and a label map,
 * an Android Handler, and several integer codes (cmd, what, resId, tapDef), with no logic beyond
 * getters and setters.
 */
package com.tech.struct;

import android.os.Handler;

import java.util.HashMap;

public class StructTask {
	StructDocument stDocument;
	/**
	 * Read and written through setLabels and getLabels, whose names differ from the field.
	 */
	String[] arrayLabels;
	Handler handler;
	HashMap<String,String> mapLabel;
	int tapDef;
	String secondLabel;
	String thirdLabel;
	int resId;
	int cmd;
	int what;
	
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public HashMap<String, String> getMapLabel() {
		return mapLabel;
	}
	/**
	 * Keeps the caller's map object itself, so later changes to that map show through getMapLabel.
	 */
	public void setMapLabel(HashMap<String, String> mapLabel) {
		this.mapLabel = mapLabel;
	}
	public String getSecondLabel() {
		return secondLabel;
	}
	public void setSecondLabel(String secondLabel) {
		this.secondLabel = secondLabel;
	}
	public String getThirdLabel() {
		return thirdLabel;
	}
	public void setThirdLabel(String thirdLabel) {
		this.thirdLabel = thirdLabel;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public int getTapDef() {
		return tapDef;
	}
	public void setTapDef(int tapDef) {
		this.tapDef = tapDef;
	}
	public void setStDocument(StructDocument stDocument) {
		this.stDocument = stDocument;
	}

	public void setLabels(String[] labels) {
		this.arrayLabels = labels;
	}
	public StructDocument getStDocument() {
		return stDocument;
	}
	public String[] getLabels() {
		return arrayLabels;
	}
	public void setWhat(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}

}
