/*
 * Plays the video at the URL stored in its arguments in a JCVideoPlayerStandard, and releases all
 * videos whenever the fragment pauses.
 */
package com.nordaro.jkc.activity.corse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaro.jkc.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 详情页顶部的视频页。videoView 指向正在显示的播放器，页面销毁后为 null，
 * 宿主据此决定是否释放视频
 */
public class CorseFragment extends Fragment {

    public static JCVideoPlayerStandard videoView;

    /**
     * The system uses the empty constructor when it recreates the fragment; the arguments set by
     * the other constructor are restored at that point.
     */
    public CorseFragment() {
    }

    public CorseFragment(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_corse, container, false);
        videoView = view.findViewById(R.id.videoplayer);
        videoView.setUp(getArguments().getString("url"), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player, not just this one, so playback stops once the page leaves the
        // foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView = null;
    }
}
