/*
 * Base for media decoders, holding the state and plumbing they share. A single main-looper
 * Handler, created by init, carries every listener callback. A SharedPreferences file is opened
 * from the application context. The class defines the action and result codes sent to
 * MediaCodecNotify and the play, pause, seek and closed flags that subclasses keep. init must run
 * before any subclass posts an event, since decHandler exists only after it.
 */
package com.syrafen.svmediacodec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SVMediaCodec extends Observable {
	private static final String TAG = SVMediaCodec.class.getSimpleName();
	private static final String CodecConfName = "EqualizerSetting";

	public static SharedPreferences codecConf;
	/**
	 * Action codes passed to decoderActionResult; for ACT_PLAY_TIME_CHANGE the result argument
	 * carries a position instead of a status.
	 */
	public static final int ACT_DECODER_OPEN = 0x1001;
	public static final int ACT_DECODER_CLOSE = 0x1002;
	public static final int ACT_STATE_PLAY = 0x1003;
	public static final int ACT_STATE_PAUSE = 0x1004;
	public static final int ACT_STATE_RESUME = 0x1005;
	public static final int ACT_STATE_SEEK = 0x1006;
	public static final int ACT_PLAY_TIME_CHANGE = 0x1009;

	public static final int DEC_RESULT_FAIL = -1;
	public static final int DEC_RESULT_OK = 0;

	public interface MediaCodecNotify {

		void decoderActionResult(SVMediaCodec codec, int action, int result);

		void onPlayTimeChanged(SVMediaCodec codec, int playTime);

		void onGetError(SVMediaCodec codec, Bundle errorMsg);
	}

	protected static boolean supportFFMPEG = false;
	/**
	 * Shared by every codec instance, so all callbacks run on the main thread in posting order.
	 */
	protected static Handler decHandler;

	protected boolean isPlay;
	protected boolean isPause;
	protected boolean isSeeking;
	static Context appCtx;
	
	/**
	 * Copy-on-write, so the handler thread can iterate listeners while other threads add or remove
	 * them without ConcurrentModificationException.
	 */
	protected final CopyOnWriteArrayList<MediaCodecNotify> notifys = new CopyOnWriteArrayList<SVMediaCodec.MediaCodecNotify>();

	protected boolean isClosed;





	public enum Result {
		OK, Fail
	}

	public enum Keys {
		Ext_AudioTitle, Ext_ArtistTitle, Ext_AlbumTitle, Ext_AlbumArtist, Ext_Genre, Ext_AudioTrack, Ext_AudioFileName, Ext_SpotifyLogin
	}

	protected static String ffmpegPath = "";

	protected SVMediaCodec() {
	}

	/**
	 * Reopens the preferences only when a different context is passed, creates the handler at most
	 * once, and obtains the filter chain instance up front.
	 */
	public static void init(Context appContext) {
		if (appCtx != appContext) {
			appCtx = appContext;
			codecConf = appCtx.getSharedPreferences(CodecConfName, Context.MODE_PRIVATE);
		}
		if (decHandler == null) {
			decHandler = new Handler(appCtx.getMainLooper());
		}
		SVFilterChain.getInstance();
    }

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public abstract void setEventNotify(MediaCodecNotify callBack);

	public abstract SVCodecFormat open(String url);

	public abstract void close();

	public abstract void resume();

	public abstract void pause();

	public abstract void start();

	public abstract void seek(int pos);

	public abstract SVCodecFormat setOutputFormat(SVCodecFormat fmt);

	public abstract SVCodecFormat getOutputFormat();

	public abstract String getFileName();

	public abstract SVCodecFormat getMediaFormat();

	public abstract int read(byte[] toByte, int offset, int len);

	public abstract void clearBuffer();

	public abstract boolean isEOF();

	public abstract boolean isRemoteSource();
}
