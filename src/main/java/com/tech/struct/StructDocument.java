package com.tech.struct;

import org.w3c.dom.Document;

import java.util.HashMap;

/**
 * One XML reply as the net managers pass it to the handlers: the parsed document, its label path
 * (the last label names the reply), and for list replies the parsed list data.
 */
public class StructDocument {
	/**
	 * Package-private, so code in com.tech.struct may set these fields without the setters; all
	 * stay null until set.
	 */
	Document document;
	String[] arrayLabels;
	HashMap<String, Object> hmData;

	public Document getDocument() {
		return document;
	}
	public void setDocument(Document document) {
		this.document = document;
	}
	public String[] getArrayLabels() {
		return arrayLabels;
	}
	public void setArrayLabels(String[] arrayLabels) {
		this.arrayLabels = arrayLabels;
	}
	public HashMap<String, Object> getHmData() {
		return hmData;
	}
	public void setHmData(HashMap<String, Object> hmData) {
		this.hmData = hmData;
	}
}
