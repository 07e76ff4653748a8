/*
 * Plays the video passed as the "Video" intent extra, using a fixed host prefix plus the entity's
 * path, with standard media controls. Playback position is saved in milliseconds under "time" when
 * state is saved, and seeked back to when it is restored.
 */
package com.galnovik.wireless.eastlake.module.mainpage.scenicspot;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;

public class PlayVideoActivity extends BaseActivity {
	private Video v;
 private VideoView video;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_play);
		v = (Video)getIntent().getSerializableExtra("Video");
		video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
        // The prefix ends in a port number with no slash, so the stored path must begin with "/"
        // to form a valid URL.
        String path="http://video.example:8066" +v.getVedioUrl();
        video.setVideoURI(Uri.parse(path)); 
        video.requestFocus(); 
        video.start();
	}
	

    @Override
    protected void onSaveInstanceState(Bundle outState) {  
        // getCurrentPosition reports milliseconds, which seekTo later takes back unchanged.
        int millis = this.video.getCurrentPosition();  
        outState.putInt("time", millis);  
        super.onSaveInstanceState(outState);  
    }  
  
    @Override  
    protected final void onRestoreInstanceState(Bundle state) {  
        // Android calls this after onStart, so playback has already begun from the start in
        // onCreate. The seek then jumps to the saved position.
        int millis = state.getInt("time");  
        this.video.seekTo(millis);  
        super.onRestoreInstanceState(state);  
    } 
}
