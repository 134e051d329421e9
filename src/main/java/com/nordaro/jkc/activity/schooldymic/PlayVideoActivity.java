/*
 * Plays the video at the intent's url full screen through PlayerManager, showing a progress bar
 * while it loads and hiding it once playback starts. The activity receives the player's state
 * callbacks and closes itself when playback completes or fails. Playback stops in onStop and
 * starts again from the same url in onRestart.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.PlayerManager;

public class PlayVideoActivity extends Activity implements PlayerManager.PlayerStateListener {

	private PlayerManager player;
	private ProgressBar progress;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Lollipop and later the layout extends behind the status bar, which takes the clo
		// colour; earlier versions keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(getResources().getColor(R.color.clo));
		}
		setContentView(getLayoutId());
		ActivityCollector.addActivity(this);
		initView();
		initData();
	}

	protected int getLayoutId() {
		return R.layout.activity_play_video;
	}

	protected void initView() {
		// A missing url extra fails before playback starts, because Uri.parse does not accept
		// null.
		String url = getIntent().getStringExtra("url");
		player = new PlayerManager(this);
		player.setFullScreenOnly(true);
		player.setScaleType("fillParent");
		player.playInFullScreen(true);
		player.setPlayerStateListener(this);
		player.toggleAspectRatio();
		player.live(true);
		progress=findViewById(R.id.progresbar);
		Log.e("syq",url);
		player.play(Uri.parse(url));
	}

	protected void initData() {

	}
	@Override
	public void onComplete() {
		progress.setVisibility(View.INVISIBLE);
		player.stop();
		finish();
	}
	@Override
	public void onError() {
		Toast.makeText(this, "视频有误", Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	public void onLoading() {
		progress.setVisibility(View.VISIBLE);
	}
	@Override
	public void onPlay() {
		progress.setVisibility(View.GONE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the stream; coming back to it plays the stream again.
		player.stop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reads the url from the intent again, so a restart plays the same source.
		player.play(Uri.parse(getIntent().getStringExtra("url")));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the player's gesture detector first; only events it does not consume reach
		// the default handler.
		return player.gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
	}

}
