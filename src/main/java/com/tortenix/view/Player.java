/*
 * Each start releases any earlier MediaPlayer and builds a new one that prepares in the
 * background; onPrepared starts it and sets prepared, which gates tap control. The surface holder
 * comes from the SurfaceHolder callbacks and is attached to whichever player exists. Because of
 * this, the picture is shown whether the surface or the player comes first. Errors during setup or
 * playback release the player.
 */
package com.tortenix.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tortenix.model.NullData;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;

import rx.functions.Actions;

/**
 * Video player: a MediaPlayer shown on a SurfaceView. setUri only keeps the address;
 * startPlayRtmp plays the last one kept, and with an attachid also counts a view of that video on
 * the server (set-attachrecord). The listener hears when a playback starts and when it ends; it may
 * start the next video from videoEnd. Unlocked, a tap pauses and resumes.
 */
public class Player extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "Player";

    public interface VideoPlayerListener {
        void videoStart();

        void videoEnd();
    }

    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private String uri;
    /**
     * prepared is true only between onPrepared and the next stopVideo, so taps never reach a
     * player that is missing or still preparing.
     */
    private boolean isLock, prepared;
    private VideoPlayerListener listener;

    public Player(Context context) {
        this(context, null);
    }

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void startPlayRtmp() {
        // The earlier player is released before the empty check, so starting with no address still
        // stops what was playing.
        stopVideo();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // With no surface yet, surfaceCreated attaches the display later.
        if (holder != null) {
            mediaPlayer.setDisplay(holder);
        }
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + uri, e);
            // A failure in setDataSource or prepareAsync releases the new player at once;
            // onPrepared then never fires.
            stopVideo();
        }
    }

    public void startPlayRtmp(String attachid) {
        startPlayRtmp();
        // The count request goes out even when the address is empty or playback failed; its result
        // and its errors are both ignored.
        Api.getDefault().setAttach_count(attachid).compose(RxHelper.<NullData>handleResult())
                .subscribe(Actions.empty(), Actions.empty());
    }

    /** Stops playback; the address stays for the next start. */
    public void stopVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void destory() {
        stopVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        if (listener != null) {
            listener.videoStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.videoEnd();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + " playing " + uri);
        stopVideo();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the listener hears no videoEnd.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLock || !prepared) {
            // Returning false lets the parent handle touches while locked or before playback is
            // ready.
            return false;
        }
        // Pause and resume flip once per tap, when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The player keeps running without a display until a new surface is created.
        holder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
