package com.galnovik.wireless.eastlake.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ring of the single-area visitor page: like RoundProgressBar, but the centre shows a word
 * set by the caller (the visitor count, or a "no data" text) instead of the percentage.
 */
public class RoundProgressBarTwo extends RoundProgressBar {

	private String word = "";

	public RoundProgressBarTwo(Context context) {
		super(context);
	}

	public RoundProgressBarTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word == null ? "" : word;
		postInvalidate();
	}

	@Override
	protected String centreText() {
		return word;
	}
}
