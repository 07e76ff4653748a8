package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

/**
 * One narration clip of a scenic area or spot in one language. s_url is relative to the voice
 * host; s_fileName is the file under <package>/Voices/<language dir>/ of the offline package.
 */
public class Voice {
	public String s_fileName = "";
	public String s_url = "";
}
