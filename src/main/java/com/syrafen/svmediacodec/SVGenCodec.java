/*
 * Wraps a native decoder handle to open a local media file, decode it on demand into a ring
 * buffer, and report its state and tags. open, or one of the format probes, stores the source
 * format. start then wires the filter chain, the sink format and a 1 MiB buffer and begins native
 * decoding, after which read pulls frames through the filter chain until enough bytes are
 * buffered. State changes and a half-second play-time timer reach listeners through the shared
 * handler. Most methods lock on this object, so the flags, buffer and handle change together.
 */
package com.syrafen.svmediacodec;

import android.graphics.Bitmap;
import android.util.Log;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.File;
import java.io.IOException;

public class SVGenCodec extends SVMediaCodec {
	private static final String TAG = SVGenCodec.class.getSimpleName();

	/**
	 * Native decoder instance from _initMediaCodec; 0 means it was freed by close, close_no_notice
	 * or finalize, and every native call receives this value.
	 */
	private long mediaCodecHandler = 0;
	/**
	 * Format reported by the native side after a successful open; start refuses to run while it is
	 * null.
	 */
	private SVCodecFormat sourceFmt;
	/**
	 * Format that read converts to; start defaults it to the source format, and setOutputFormat
	 * replaces it.
	 */
	private SVCodecFormat sinkFmt;

	/**
	 * Holds converted bytes between decoding and read; it is cleared on start, seek, format change
	 * and close so stale audio is never returned.
	 */
	private ByteRingBuffer dataBuf;
	private SVFilterChain svFilterChain;

	/**
	 * Tag getters return raw bytes rather than strings, so the Java side can detect their charset
	 * with ICU before building text.
	 */
	private native byte[] _getAlbumArtist(long mediaCodecHandler);

	private native byte[] _getArtist(long mediaCodecHandler);

	private native byte[] _getTrack(long mediaCodecHandler);

	private native String _getFormat(long mediaCodecHandler);

	private native String _getFileName(long mediaCodecHandler);

	private native byte[] _getTitle(long mediaCodecHandler);

	private native byte[] _getAlbum(long mediaCodecHandler);

	private native long _readAudioFrame(long mediaCodecHandler);

	private native byte[] _readAudioFrame2ByteArray(long mediaCodecHandler);

	private native void _freeMediaCodec(long mediaCodecHandler);

	private native boolean _isFinished(long mediaCodecHandler);

	private native long _initMediaCodec();

	private native int _openMedia(long mediaCodecHandler, String fName);

	private native void _startDecode(long mediaCodecHandler);

	private native void _setSeek(long mediaCodecHandler, int time);

	private native int _getPlayTime(long mediaCodecHandler);

	private native Bitmap _getImage(long mediaCodecHandler);

	private native int _getDurationInSec(long mediaCodecHandler);

	private native byte[] _getGenre(long mediaCodecHandler);

	private native void _closeMedia(long mediaCodecHandler);

	/**
	 * Play-time timer: while playing and not paused, seeking or closed, it reports the native play
	 * time to every listener and reposts itself 500 ms later. Once any of those flags changes, it
	 * simply stops rescheduling.
	 */
	private final Runnable updateTimeRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (SVGenCodec.this) {
				if (isPlay && !isSeeking && !isPause && !isClosed) {
					// With no file name there is nothing to time, so the loop ends without posting
					// again.
					if (_getFileName(mediaCodecHandler) == null)
						return;
					int playTime = _getPlayTime(mediaCodecHandler);
					for (MediaCodecNotify notify : notifys) {
						notify.onPlayTimeChanged(SVGenCodec.this, playTime);
					}
					decHandler.postDelayed(this, 500);
				}

			}
		}
	};

	/**
	 * Creates the native instance immediately, so every later method has a handle until close or
	 * finalize frees it.
	 */
	public SVGenCodec() {
		mediaCodecHandler = _initMediaCodec();
		isClosed = false;
		isPause = false;
		isPlay = false;
		isSeeking = false;
	}

	public Bitmap getAlbumArtwork() {
		synchronized (this) {

			return _getImage(mediaCodecHandler);
		}
	}

	/**
	 * Detects the tag's charset from its bytes; with no tag, or when decoding throws, the result
	 * is "Unknown".
	 */
	public String getAlbum() {
		synchronized (this) {

			byte[] albumtitleByte = _getAlbum(mediaCodecHandler);
			String albumtitle = null;
			if (albumtitleByte != null) {
				CharsetDetector cd = new CharsetDetector();
				cd.setText(albumtitleByte);
				CharsetMatch cm = cd.detect();
				try {
					albumtitle = new String(cm.getString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (albumtitle == null)
				albumtitle = "Unknown";
			return albumtitle;
		}
	}

	// get Track
	public String getTrack() {
		// Same charset detection as getAlbum, but the fallback is "0" so callers always receive a
		// numeric-looking string.
		synchronized (this) {

			byte[] albumTrackByte = _getTrack(mediaCodecHandler);
			String strAlbumTrack = null;
			if (albumTrackByte != null) {
				CharsetDetector cd = new CharsetDetector();
				cd.setText(albumTrackByte);
				CharsetMatch cm = cd.detect();
				try {
					strAlbumTrack = new String(cm.getString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (strAlbumTrack == null)
				strAlbumTrack = "0";
			return strAlbumTrack;
		}
	}


	@Override
	protected void finalize() {
		synchronized (this) {
			notifys.clear();
			if (mediaCodecHandler != 0) {
				_freeMediaCodec(mediaCodecHandler);
				mediaCodecHandler = 0;
			}
			isPlay = false;
			isPause = false;
			isSeeking = false;
			sourceFmt = null;
			sinkFmt = null;
			if (dataBuf != null) {
				dataBuf.clear();
				dataBuf = null;
			}
			if (notifys.size() > 0)
				notifys.clear();

		}
	}

	/**
	 * Sends an action result to all listeners on the handler thread. A negative delay posts the
	 * call and blocks the caller on localSync until the listeners have run; any other delay just
	 * posts it. Every caller here passes 0, so none of them waits.
	 */
	private void postActionResultOnOther(final int action, final int result,
			int delay) {
		final Object localSync = new Object();
		Runnable call = new Runnable() {
			@Override
			public void run() {
				synchronized (localSync) {
					for (MediaCodecNotify notify : notifys) {
						notify.decoderActionResult(SVGenCodec.this, action,
								result);
					}
					// Wakes the caller that is blocked in the negative-delay branch below.
					localSync.notifyAll();
				}
			}
		};

		if (delay < 0) {
			// The caller takes localSync before posting, so the handler cannot call notifyAll
			// before wait has started.
			synchronized (localSync) {
				decHandler.post(call);
				try {
					localSync.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			decHandler.postDelayed(call, delay);
		}
	}

	@Override
	public void setEventNotify(MediaCodecNotify notify) {
		notifys.add(notify);
	}

	public void removeEventNotify(MediaCodecNotify notify) {
		notifys.remove(notify);
	}

	@Override
	public SVCodecFormat open(String fName) {
		synchronized (this) {

			int openResult = _openMedia(mediaCodecHandler, fName);
			if (openResult == 0) {

				String soureFmtStr = _getFormat(mediaCodecHandler);
				sourceFmt = new SVCodecFormat(soureFmtStr);

				postActionResultOnOther(ACT_DECODER_OPEN, DEC_RESULT_OK, 0);
				return sourceFmt;
			} else {
				postActionResultOnOther(ACT_DECODER_OPEN, DEC_RESULT_FAIL, 0);
				sourceFmt = null;
				return null;
			}
		}
	}

	// open Song For SongListInfo
	public SVCodecFormat getSongFormate(String fName) {
		synchronized (this) {
			int openResult = _openMedia(mediaCodecHandler, fName);
			if (openResult == 0) {
				String soureFmtStr = _getFormat(mediaCodecHandler);
				Log.d(TAG, "==>"+soureFmtStr);
				sourceFmt = new SVCodecFormat(soureFmtStr);
				return sourceFmt;
			} else {
				sourceFmt = null;
				return null;
			}
		}
	}
	/**
	 * Like getSongFormate, but when fmt.val is 2 it sets bitPerSample to 8*(1+2) = 24.
	 */
	public SVCodecFormat getSongFormate_for_bitrate(String fName) {
		synchronized (this) {
			int openResult = _openMedia(mediaCodecHandler, fName);
			if (openResult == 0) {
				String soureFmtStr = _getFormat(mediaCodecHandler);
				Log.d(TAG, "==>"+soureFmtStr);
				sourceFmt = new SVCodecFormat(soureFmtStr);
				if (sourceFmt.fmt.val == 2){
					sourceFmt.bitPerSample = 8*(1+sourceFmt.fmt.val);
				}
				return sourceFmt;
			} else {
				sourceFmt = null;
				return null;
			}
		}
	}

	@Override
	public void close() {
		synchronized (this) {
			if (isClosed) {
				return;
			}

			if (mediaCodecHandler != 0) {
				_closeMedia(mediaCodecHandler);
				_freeMediaCodec(mediaCodecHandler);
			}
			isPlay = false;
			isPause = false;
			isSeeking = false;
			sourceFmt = null;
			sinkFmt = null;
			mediaCodecHandler = 0;
			if (dataBuf != null) {
				dataBuf.clear();
			}
			isClosed = true;
			postActionResultOnOther(ACT_DECODER_CLOSE, DEC_RESULT_OK, 0);
			decHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (SVGenCodec.this) {
						notifys.clear();
						decHandler.removeCallbacks(updateTimeRunnable);
					}
				}
			});
		}
	}

	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * Performs the same teardown as close but posts nothing, so listeners stay registered and get
	 * no close event.
	 */
	public void close_no_notice() {
		synchronized (this) {
			if (isClosed) {
				return;
			}

			if (mediaCodecHandler != 0) {
				_closeMedia(mediaCodecHandler);
				_freeMediaCodec(mediaCodecHandler);
			}
			isPlay = false;
			isPause = false;
			isSeeking = false;
			sourceFmt = null;
			sinkFmt = null;
			mediaCodecHandler = 0;
			if (dataBuf != null) {
				dataBuf.clear();
			}
			isClosed = true;
		}
	}

	@Override
	public void resume() {

		synchronized (this) {
			if (isClosed) {
				return;
			}

			if (isPlay) {
				isPause = false;
				isSeeking = false;
				postActionResultOnOther(ACT_STATE_RESUME, DEC_RESULT_OK, 0);
				decHandler.removeCallbacks(updateTimeRunnable);
				decHandler.post(updateTimeRunnable);
			} else
				postActionResultOnOther(ACT_STATE_RESUME, DEC_RESULT_FAIL, 0);
		}
	}

	@Override
	public void pause() {

		synchronized (this) {
			if (isClosed) {
				return;
			}

			if (isPlay) {
				isPause = true;
				decHandler.removeCallbacks(updateTimeRunnable);
				postActionResultOnOther(ACT_STATE_PAUSE, DEC_RESULT_OK, 0);
				notifyAll();
			} else
				postActionResultOnOther(ACT_STATE_PAUSE, DEC_RESULT_FAIL, 0);
		}
	}

	@Override
	public void start() {
		synchronized (this) {
			if (isPlay || sourceFmt == null) {
				postActionResultOnOther(ACT_STATE_PLAY, DEC_RESULT_FAIL, 0);
				return;
			}
			if (svFilterChain == null)
				svFilterChain = SVFilterChain.getInstance();

			svFilterChain.setSource(sourceFmt);
			if (sinkFmt == null) {
				sinkFmt = sourceFmt;
				svFilterChain.setSink(sinkFmt);
			}

			if (dataBuf == null) {
				dataBuf = new ByteRingBuffer(1024 * 1024);
			}
			dataBuf.clear();
			_startDecode(mediaCodecHandler);
			isPause = false;
			isSeeking = false;
			isPlay = true;
			postActionResultOnOther(ACT_STATE_PLAY, DEC_RESULT_OK, 0);
			// Reports a play time of 0 as an action result before the timer starts sending real
			// times.
			postActionResultOnOther(ACT_PLAY_TIME_CHANGE, 0, 0);
			decHandler.post(updateTimeRunnable);
		}
	}

	@Override
	public void seek(int pos) {
		synchronized (this) {
			if (isClosed) {
				return;
			}

			if (isPlay) {
				isSeeking = true;
				decHandler.removeCallbacks(updateTimeRunnable);
				_setSeek(mediaCodecHandler, pos);
				dataBuf.clear();
				postActionResultOnOther(ACT_STATE_SEEK, DEC_RESULT_OK, 0);
				postActionResultOnOther(ACT_PLAY_TIME_CHANGE, pos, 0);
				isSeeking = false;
				decHandler.post(updateTimeRunnable);
			} else
				postActionResultOnOther(ACT_STATE_SEEK, DEC_RESULT_FAIL, 0);
		}
	}

	@Override
	public SVCodecFormat setOutputFormat(SVCodecFormat fmt) {

		synchronized (this) {
			if (isClosed) {
				return null;
			}

			if (!fmt.equals(sinkFmt)) {
				sinkFmt = fmt;
				if (svFilterChain == null)
					svFilterChain = SVFilterChain.getInstance();
				svFilterChain.setSource(sourceFmt);
				svFilterChain.setSink(sinkFmt);
				if (dataBuf == null) {
					dataBuf = new ByteRingBuffer(1024 * 1024);
				}
				dataBuf.clear();
			}
		}
		return sinkFmt;
	}

	@Override
	public SVCodecFormat getOutputFormat() {

		synchronized (this) {
			return sinkFmt;
		}
	}

	@Override
	public SVCodecFormat getMediaFormat() {
		synchronized (this) {
			return sourceFmt;
		}
	}

	@Override
	public boolean isEOF() {
		synchronized (this) {
			if (isClosed) {
				return true;
			}

			return _isFinished(mediaCodecHandler);
		}
	}

	@Override
	public boolean isRemoteSource() {
		return false;
	}

	@Override
	public void clearBuffer() {

		synchronized (this) {
			if (dataBuf != null)
				dataBuf.clear();
		}
	}

	/**
	 * Reads as many bytes as toByte can hold, starting at offset 0.
	 */
	public int reqd(byte[] toByte) {
		return this.read(toByte, 0, toByte.length);
	}

	@Override
	public int read(byte[] dataByte, int dataOffset, int dataSize) {
		while (true) {
			synchronized (this) {
				if (!isPlay || isPause || isSeeking || isClosed)
					return 0;
				if (sinkFmt == null)
					return 0;

				if (dataBuf.getUsed() >= dataSize || isEOF()) {
					return dataBuf.read(dataByte, dataOffset, dataSize);
				} else {
					long afram_pointer = _readAudioFrame(mediaCodecHandler);
					if (afram_pointer != 0) {

						// The flag passed to the filter chain is true only when the sink wants 24
						// bits per sample.
						byte[] outByte = svFilterChain.convertFrame(
								afram_pointer, sinkFmt.bitPerSample == 24);

						if (outByte != null) {
							dataBuf.write(outByte);
						}
					}
				}
			}
		}
	}

	// Get the song duration in seconds
	public int getDurationInSec() {
		synchronized (this) {
			if (isClosed) {
				return 0;
			}
			return _getDurationInSec(mediaCodecHandler);
		}
	}

	/**
	 * Get the Song title for ffmpeg
	 *
	 * @return the title tag, or the file name if there is none
	 */
	public String getTitle() {
		synchronized (this) {
			byte[] titleByte = _getTitle(mediaCodecHandler);
			String title = null;
			if (titleByte != null) {
				CharsetDetector cd = new CharsetDetector();
				cd.setText(titleByte);
				CharsetMatch cm = cd.detect();
				try {
					title = new String(cm.getString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (title == null) {
				String fName = _getFileName(mediaCodecHandler);
				title = new File(fName).getName();
			}
			return title;
		}
	}

	// get FileName
	@Override
	public String getFileName() {
		synchronized (this) {
			return _getFileName(mediaCodecHandler);
		}
	}

	/**
	 * Looks up one tag by key using the single best charset match. Missing text tags become
	 * "Unknown", and the title falls back to the file name. Ext_AudioTrack, Ext_SpotifyLogin and
	 * any other unhandled key return null.
	 */
	public Object getInfoFor(Keys key) {
		synchronized (this) {

			switch (key) {
			case Ext_AudioTitle: {
				byte[] titleByte = _getTitle(mediaCodecHandler);
				String title = null;

				if (titleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(titleByte);
					CharsetMatch cm = cd.detect();

					try {
						title = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				if (title == null) {
					String fName = _getFileName(mediaCodecHandler);
					title = new File(fName).getName();
				}
				return title;
			}
			case Ext_ArtistTitle: {
				byte[] artistTitleByte = _getArtist(mediaCodecHandler);
				String artistTitle = null;
				if (artistTitleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(artistTitleByte);
					Log.e(TAG, "ArtistTitle=>" + cd.detect().getName());
					CharsetMatch cm = cd.detect();

					try {
						artistTitle = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (artistTitle == null)
					artistTitle = "Unknown";

				return artistTitle;
			}
			case Ext_AlbumTitle: {

				byte[] albumTitleByte = _getAlbum(mediaCodecHandler);
				String strAlbumTitle = null;

				if (albumTitleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(albumTitleByte);
					Log.e(TAG, "AlbumTitle=>" + cd.detect().getName());
					CharsetMatch cm = cd.detect();

					try {
						strAlbumTitle = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (strAlbumTitle == null)
					strAlbumTitle = "Unknown";

				return strAlbumTitle;
			}
			case Ext_AlbumArtist: {
				
				byte[] albumArtistByte = _getAlbumArtist(mediaCodecHandler);
				String strAlbumArtist = null;

				if (albumArtistByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(albumArtistByte);
					Log.e(TAG, "AlbumArtist=>" + cd.detect().getName());
					CharsetMatch cm = cd.detect();

					try {
						strAlbumArtist = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (strAlbumArtist == null)
					strAlbumArtist = "Unknown";

				return strAlbumArtist;
			}
			case Ext_Genre: {
				byte[] genreByte = _getGenre(mediaCodecHandler);
				String genre = null;

				if (genreByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(genreByte);
					CharsetMatch cm = cd.detect();
					try {
						genre = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (genre == null)
					genre = "Unknown";
				
				return genre;
			}
			case Ext_AudioFileName:
				return _getFileName(mediaCodecHandler);
			default:
				return null;
			}
		}
	}
	
	/**
	 * Chooses one candidate's text from all of ICU's matches, based on the name of the best match.
	 * For ISO-8859-1 or KOI8-R it takes the second candidate, for ISO-8859-2 the third, and for
	 * the listed Unicode, ASCII, Big5 and GB2312 names the first. Any other name takes the second
	 * candidate if one exists. The result is null when no branch applies or when decoding throws,
	 * and every candidate is logged for inspection.
	 */
	private String CheckText(CharsetMatch[] cmArr,String m_detectName){
		String getName = null;
		
		try {
		    
		    if( m_detectName!= null && m_detectName.equals("ISO-8859-1") && cmArr.length > 1 ){
		        getName = new String(cmArr[1].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("ISO-8859-2") && cmArr.length > 2 ){
		        getName = new String(cmArr[2].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("KOI8-R") && cmArr.length > 1 ){
		        getName = new String(cmArr[1].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("UTF-8") && cmArr.length > 0 ){          
		        getName = new String(cmArr[0].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("UTF-16") && cmArr.length > 0) {         
			getName = new String(cmArr[0].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("US-ASCII") && cmArr.length > 0 ){                
			getName = new String(cmArr[0].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("UTF-16BE") && cmArr.length > 0 ){                
			getName = new String(cmArr[0].getString());              
		    }
		    else if(m_detectName!= null && m_detectName.equals("UTF-16LE") && cmArr.length > 0 ){                  
			getName = new String(cmArr[0].getString()); 
		    }
		    else if(m_detectName!= null && m_detectName.equals("Big5") && cmArr.length > 0 ){                   
			getName = new String(cmArr[0].getString());
		    }
		    else if(m_detectName!= null && m_detectName.equals("Big5") && cmArr.length > 0 ){                   
			getName = new String(cmArr[0].getString());
		    }
		    else if( m_detectName != null && m_detectName.toUpperCase().equals("GB2312") &&  cmArr.length > 0){              
			getName = new String(cmArr[0].getString()); 
		    }
		    else {
			if( cmArr.length > 1 ){
			    getName = new String(cmArr[1].getString());
			}
		    }
		    
		    for( int i=0;i<cmArr.length;i++ ){
		    	Log.d(TAG, i+"CheckText=>"+m_detectName+"==>"+cmArr[i].getString());
		    }
		} catch ( IOException e ) {          e.printStackTrace();      } 
		
		return getName; 
	}
	
	/**
	 * Variant of getInfoFor that picks the text through CheckText instead of taking the best match
	 * directly, except for the genre, and that uses "<unknown>" as its fallback.
	 */
	public Object getInfoFor2(Keys key) {
		synchronized (this) {

			switch (key) {
			case Ext_AudioTitle: {
				byte[] titleByte = _getTitle(mediaCodecHandler);
				String title = null;

				if (titleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(titleByte);
					Log.d(TAG, "AudioTitle=>"+_getFileName(mediaCodecHandler));
					Log.d(TAG, "AudioTitle=>" + cd.detect().getLanguage());
					Log.d(TAG, "AudioTitle=>" + cd.detect().getName());
					CharsetMatch[] cm1 = cd.detectAll();
					title = CheckText(cm1,cd.detect().getName());
				}
				if (title == null) {
					String fName = _getFileName(mediaCodecHandler);
					title = new File(fName).getName();
				}
				return title;
			}
			case Ext_ArtistTitle: {
				byte[] artistTitleByte = _getArtist(mediaCodecHandler);
				String artistTitle = null;
				if (artistTitleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(artistTitleByte);
					Log.e(TAG, "ArtistTitle=>" + cd.detect().getName());
					CharsetMatch[] cm1 = cd.detectAll();
					artistTitle = CheckText(cm1,cd.detect().getName());
				}
				if (artistTitle == null)
					artistTitle = "<unknown>";

				return artistTitle;
			}
			case Ext_AlbumTitle: {

				byte[] albumTitleByte = _getAlbum(mediaCodecHandler);
				String strAlbumTitle = null;

				if (albumTitleByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(albumTitleByte);
					Log.e(TAG, "AlbumTitle=>" + cd.detect().getName());
					CharsetMatch[] cm1 = cd.detectAll();
					strAlbumTitle = CheckText(cm1,cd.detect().getName());
				}
				if (strAlbumTitle == null)
					strAlbumTitle = "<unknown>";

				return strAlbumTitle;
			}
			case Ext_AlbumArtist: {
				
				byte[] albumArtistByte = _getAlbumArtist(mediaCodecHandler);
				String strAlbumArtist = null;

				if (albumArtistByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(albumArtistByte);
					Log.e(TAG, "AlbumArtist=>" + cd.detect().getName());
					CharsetMatch[] cm1 = cd.detectAll();
					strAlbumArtist = CheckText(cm1,cd.detect().getName());
				}
				if (strAlbumArtist == null)
					strAlbumArtist = "<unknown>";

				return strAlbumArtist;
			}
			case Ext_Genre: {
				byte[] genreByte = _getGenre(mediaCodecHandler);
				String genre = null;

				if (genreByte != null) {
					CharsetDetector cd = new CharsetDetector();
					cd.setText(genreByte);
					CharsetMatch cm = cd.detect();
					try {
						genre = new String(cm.getString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (genre == null)
					genre = "<unknown>";
				
				return genre;
			}
			case Ext_AudioFileName:
				return _getFileName(mediaCodecHandler);
			default:
				return null;
			}
		}
	}

	public static void startLog() {
	}

	public static String getVersion() {
		return "1.0";
	}

	static {
		// Runs when the class is first loaded, before any native method can be called; a missing
		// library fails class initialization.
		System.loadLibrary("ijkffmpeg");
		System.loadLibrary("ffmpegAPI");
	}

}
