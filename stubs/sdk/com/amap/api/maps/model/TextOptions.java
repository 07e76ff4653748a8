// Stand-in for the AMap maps SDK's TextOptions (a text drawn at a map position).
package com.amap.api.maps.model;

import android.graphics.Typeface;

public class TextOptions {
	public LatLng position;
	public String text;
	public int backgroundColor;
	public int fontColor = 0xFF000000;
	public int fontSize = 20;
	public float rotate;
	public Typeface typeface = Typeface.DEFAULT;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions backgroundColor(int color) {
		this.backgroundColor = color;
		return this;
	}

	public TextOptions fontColor(int color) {
		this.fontColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		this.fontSize = size;
		return this;
	}

	public TextOptions rotate(float degrees) {
		this.rotate = degrees;
		return this;
	}

	public TextOptions align(int alignX, int alignY) {
		return this;
	}

	public TextOptions zIndex(float zIndex) {
		return this;
	}

	public TextOptions typeface(Typeface typeface) {
		this.typeface = typeface;
		return this;
	}
}
