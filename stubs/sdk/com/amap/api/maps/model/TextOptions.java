// Stand-in for the AMap maps SDK's TextOptions (a text at a map position).
package com.amap.api.maps.model;

import android.graphics.Typeface;

/**
 * Keeps position and text; all styling setters ignore their arguments here.
 */
public class TextOptions {
	public LatLng position;
	public String text;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions backgroundColor(int color) {
		return this;
	}

	public TextOptions fontColor(int color) {
		return this;
	}

	public TextOptions fontSize(int size) {
		return this;
	}

	public TextOptions rotate(float degrees) {
		return this;
	}

	public TextOptions align(int alignX, int alignY) {
		return this;
	}

	public TextOptions zIndex(float zIndex) {
		return this;
	}

	public TextOptions typeface(Typeface typeface) {
		return this;
	}
}
