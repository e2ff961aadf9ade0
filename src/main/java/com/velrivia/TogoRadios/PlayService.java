/*
 * Plays one station at a time. onStartCommand picks the station from the shared Constants list and
 * position, resolves a playlist address on a worker thread, and hands the stream address back to
 * the main thread to play. The shared Constants.isPlaying flag goes false on each start and true
 * only once the player is prepared. Other code reaches the running service through the static
 * instance set in onCreate and cleared in onDestroy.
 */
package com.velrivia.TogoRadios;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velrivia.item.ItemRadio;
import com.velrivia.utils.Constants;

/**
 * Plays Constants.arrayList_radio at Constants.pos, resolving a playlist address to its stream
 * first. It tells BaseActivity with ACTION_STATE when playback starts or fails.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_STATE = "com.velrivia.TogoRadios.action.STATE";

    /**
     * This is null whenever the service isn't running, so getInstance callers must check for null.
     */
    private static PlayService playService;
    private MediaPlayer mediaPlayer;
    private ItemRadio itemRadio;
    /**
     * The handler is bound to the main looper, so play() and the MediaPlayer it creates run on the
     * main thread, not on the resolver thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PlayService getInstance() {
        return playService;
    }

    public ItemRadio getPlayingRadioStation() {
        return itemRadio;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This reads the position that BaseActivity.clickPlay stores just before startService.
        final ItemRadio radio = Constants.arrayList_radio.get(Constants.pos);
        itemRadio = radio;
        // The flag stays false until onPrepared, so the list shows nothing playing while the
        // stream loads.
        Constants.isPlaying = false;
        new Thread(() -> {
            String url = radio.getRadioUrl();
            String type = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
            if (type.equals("m3u") || type.equals("m3u8") || type.equals("pls")) {
                url = ParserM3UToURL.parse(url, type);
            }
            String streamUrl = url;
            // a newer tap may have chosen another station meanwhile
            handler.post(() -> {
                // itemRadio is reassigned on every start, so only the latest start's thread passes
                // this check; an older thread's result is dropped.
                if (radio == itemRadio) {
                    play(streamUrl);
                }
            });
        }).start();
        // START_NOT_STICKY: if the system kills the service, it is not recreated until the next
        // start.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // The previous player is released first, so at most one player exists.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; onPrepared starts playback once the stream is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad address or a setup failure is reported the same way as a playback error.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Constants.isPlaying = true;
        // setPackage keeps the broadcast inside this app, which matches BaseActivity's
        // not-exported receiver.
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Constants.isPlaying = false;
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
        // Returning true marks the error as handled, so MediaPlayer won't go on to call an
        // OnCompletionListener.
        return true;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The field is nulled after release, so a second call does nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        Constants.isPlaying = false;
        // The static reference is cleared so getInstance never returns a destroyed service.
        playService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
