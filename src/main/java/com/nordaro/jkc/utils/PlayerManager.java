/*
 * Plays a video in a VideoView inserted beneath all other content of the activity, reports
 * buffering, playback, completion and errors to one PlayerStateListener, and sizes the picture by
 * a chosen scale type. The constructor builds the view and wires the MediaPlayer callbacks; play
 * sets a URI, VideoView prepares it, and onPrepared passes the video size to ScaleVideoView and
 * starts playback. The scaleType field is shared with the inner view, whose onMeasure reads it on
 * each layout pass. Gestures arrive only through the public gestureDetector, which the host must
 * feed with touch events.
 */
package com.nordaro.jkc.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 视频播放：在页面内容最底层放一个播放画面，播放状态通过 PlayerStateListener 回调。
 * 单击暂停/继续（直播不暂停），双击切换画面比例
 */
public class PlayerManager {

    /** fillParent 等比铺满（裁边），fitParent 等比适应，fitXY 拉伸铺满，wrapContent 原始大小 */
    private static final String[] SCALE_TYPES = {"fillParent", "fitParent", "fitXY", "wrapContent"};

    private final Activity activity;
    private final ScaleVideoView videoView;
    public final GestureDetector gestureDetector;
    private PlayerStateListener playerStateListener;
    /**
     * Only values from SCALE_TYPES are ever stored here, so toggleAspectRatio always finds the
     * current one.
     */
    private String scaleType = "fitParent";
    private boolean isLive;

    public interface PlayerStateListener {
        void onComplete();

        void onError();

        void onLoading();

        void onPlay();
    }

    public PlayerManager(Activity activity) {
        this.activity = activity;
        videoView = new ScaleVideoView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 0 puts the video behind every view already in the content frame, so controls from
        // the layout stay on top.
        content.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Until this size arrives ScaleVideoView measures as the full parent; the new size
                // triggers a relayout in the chosen scale type.
                videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                videoView.start();
                if (playerStateListener != null) {
                    playerStateListener.onPlay();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (playerStateListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        playerStateListener.onLoading();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        playerStateListener.onPlay();
                    }
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playerStateListener != null) {
                    playerStateListener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (playerStateListener != null) {
                    playerStateListener.onError();
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // For a live stream a single tap is not consumed and playback keeps running.
                if (isLive) {
                    return false;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleAspectRatio();
                return true;
            }
        });
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * 只横屏全屏播放
     */
    public void setFullScreenOnly(boolean fullScreenOnly) {
        // SENSOR_LANDSCAPE still lets the sensor flip between the two landscape sides; UNSPECIFIED
        // hands orientation back to the system.
        activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * 全屏时隐藏状态栏
     */
    public void playInFullScreen(boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setScaleType(String scaleType) {
        // A name not in SCALE_TYPES is ignored and the current type stays.
        for (String type : SCALE_TYPES) {
            if (type.equals(scaleType)) {
                this.scaleType = scaleType;
                // requestLayout makes ScaleVideoView's onMeasure run again with the new type.
                videoView.requestLayout();
                return;
            }
        }
    }

    /**
     * 换到下一种画面比例，如 fillParent 之后是 fitParent
     */
    public void toggleAspectRatio() {
        for (int i = 0; i < SCALE_TYPES.length; i++) {
            if (SCALE_TYPES[i].equals(scaleType)) {
                // The modulo wraps the last type back to the first: wrapContent at index 3 gives
                // (3 + 1) % 4 = 0, fillParent.
                setScaleType(SCALE_TYPES[(i + 1) % SCALE_TYPES.length]);
                return;
            }
        }
    }

    /**
     * 直播流不能暂停
     */
    public void live(boolean isLive) {
        this.isLive = isLive;
    }

    public void play(Uri uri) {
        if (playerStateListener != null) {
            // Loading is reported before the URI is set; preparation runs asynchronously, and
            // onPrepared later reports onPlay.
            playerStateListener.onLoading();
        }
        videoView.setVideoURI(uri);
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /**
     * VideoView that sizes its picture by the chosen scale type.
     */
    private class ScaleVideoView extends VideoView {
        private int videoWidth;
        private int videoHeight;

        ScaleVideoView(Activity activity) {
            super(activity);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // An unknown video size (zero before preparation) and fitXY both fill the whole
            // parent, stretching the picture.
            if (videoWidth <= 0 || videoHeight <= 0 || "fitXY".equals(scaleType)) {
                setMeasuredDimension(parentWidth, parentHeight);
                return;
            }
            if ("wrapContent".equals(scaleType)) {
                // Each side is capped at the parent's side separately, so an oversize video's
                // aspect ratio is not kept.
                setMeasuredDimension(Math.min(videoWidth, parentWidth), Math.min(videoHeight, parentHeight));
                return;
            }
            // For a 1920x1080 video in a 1080x1920 parent the ratios are 0.5625 and about 1.78, so
            // fitParent takes 0.5625 and measures 1080x607, while fillParent takes 1.78 and
            // measures 3413x1920, wider than the parent.
            float scale = "fillParent".equals(scaleType)
                    ? Math.max((float) parentWidth / videoWidth, (float) parentHeight / videoHeight)
                    : Math.min((float) parentWidth / videoWidth, (float) parentHeight / videoHeight);
            setMeasuredDimension((int) (videoWidth * scale), (int) (videoHeight * scale));
        }
    }
}
