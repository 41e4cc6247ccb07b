/*
 * Holds one record of thirteen string fields, f1–f12 and icon, each with a plain getter and
 * setter, filled by XmlHandler from one xmldata element. Every field starts empty, not null, so a
 * field whose element is absent reads as empty. Setters store the value as given.
 */
package com.example.szsofthelp;

public class Xmllist {
	/**
	 * XmlHandler trims text before calling these setters.
	 */
	private String _f1 = "";
	private String _f2 = "";
	private String _f3 = "";
	private String _f4 = "";
	private String _f5 = "";
	private String _f6 = "";
	private String _f7 = "";
	private String _f8 = "";
	private String _f9 = "";
	private String _f10 = "";
	private String _f11 = "";
	private String _f12 = "";
	private String _icon = "";

	/**
	 * Softcls uses f1 as the title passed to BTab and as the first clipboard line.
	 */
	public String getf1() {
		return this._f1;
	}

	public void setf1(String f1) {
		this._f1 = f1;
	}

	public String getf2() {
		return this._f2;
	}

	public void setf2(String f2) {
		this._f2 = f2;
	}

	public String getf3() {
		return this._f3;
	}

	public void setf3(String f3) {
		this._f3 = f3;
	}

	/**
	 * f4 becomes the second clipboard line in Softcls.
	 */
	public String getf4() {
		return this._f4;
	}

	public void setf4(String f4) {
		this._f4 = f4;
	}

	public String getf5() {
		return this._f5;
	}

	public void setf5(String f5) {
		this._f5 = f5;
	}

	public String getf6() {
		return this._f6;
	}

	public void setf6(String f6) {
		this._f6 = f6;
	}

	/**
	 * f7 is passed to BTab under the "soft" key.
	 */
	public String getf7() {
		return this._f7;
	}

	public void setf7(String f7) {
		this._f7 = f7;
	}

	public String getf8() {
		return this._f8;
	}

	public void setf8(String f8) {
		this._f8 = f8;
	}

	public String getf9() {
		return this._f9;
	}

	public void setf9(String f9) {
		this._f9 = f9;
	}

	public String getf10() {
		return this._f10;
	}

	public void setf10(String f10) {
		this._f10 = f10;
	}

	public String getf11() {
		return this._f11;
	}

	public void setf11(String f11) {
		this._f11 = f11;
	}

	public String getf12() {
		return this._f12;
	}

	public void setf12(String f12) {
		this._f12 = f12;
	}

	public String geticon() {
		return this._icon;
	}

	/**
	 * Set from an icon element found inside an item.
	 */
	public void seticon(String icon) {
		this._icon = icon;
	}
}
