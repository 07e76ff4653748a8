// Stand-in for the Baidu panorama SDK's PanoramaViewListener (the old three-method generation).
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
	void onLoadPanoramaBegin();

	void onLoadPanoramaError(String error);

	void onLoadPanoramaEnd(String json);
}
