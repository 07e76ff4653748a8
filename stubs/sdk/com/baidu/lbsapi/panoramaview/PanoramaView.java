// Stand-in for the Baidu panorama SDK's PanoramaView: a renderer stand-in that shows the requested
// panorama id (there are no panorama images here). setPanorama reports begin and end (or an error
// for an empty id) to the listener on the main thread, so a listener set just after it hears them.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

public class PanoramaView extends TextView {
	public enum ImageDefinition {
		ImageDefinitionMiddle, ImageDefinitionHigh
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private PanoramaViewListener listener;
	private ImageDefinition level = ImageDefinition.ImageDefinitionMiddle;

	public PanoramaView(Context context) {
		this(context, null);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setShowTopoLink(boolean show) {
	}

	public void setPanoramaImageLevel(ImageDefinition level) {
		this.level = level;
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanorama(final String pid) {
		setText(pid);
		main.post(() -> {
			if (listener == null) {
				return;
			}
			listener.onLoadPanoramaBegin();
			if (pid == null || pid.length() == 0) {
				listener.onLoadPanoramaError("no panorama id");
				return;
			}
			try {
				listener.onLoadPanoramaEnd(new JSONObject().put("pid", pid).put("level", level.name()).toString());
			} catch (org.json.JSONException e) {
				listener.onLoadPanoramaError(e.getMessage());
			}
		});
	}

	public void destroy() {
		main.removeCallbacksAndMessages(null);
		listener = null;
	}
}
