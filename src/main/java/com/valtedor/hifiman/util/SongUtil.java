/*
 * Builds the app's local song library from the device MediaStore and fills in audio details that
 * the MediaStore row does not give. scanMusic and scanMusic2 turn each music row into a SongData.
 * scanMusic probes every file with SVGenCodec and drops files it cannot use, while scanMusic2
 * reads track 0 with MediaExtractor and keeps every music row. setSongSpecialInfo and
 * setSongSpecialInfo2 fill cover, duration, sample rate and bit depth on a single item later.
 * countAlbum's values feed countArtist to group the library. The publish-year field acts as a done
 * flag: scanMusic writes "0", and setSongSpecialInfo fills and writes "1".
 */
package com.valtedor.hifiman.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.syrafen.svmediacodec.SVCodecFormat;
import com.syrafen.svmediacodec.SVGenCodec;
import com.syrafen.svmediacodec.SVMediaCodec;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Duration;

import timber.log.Timber;

/**
 * Has only static methods and no fields, so calls share no state.
 */
public class SongUtil {

    /**
     * Fills cover URI, duration, sample rate and bit depth on a track item unless isTidalSong() is
     * true. A codec failure is caught, so the item still gets its cover and duration, with rate
     * and depth left at 0.
     */
    public static void setSongSpecialInfo2(Context context, ReplyDataTracks.ItemData songData)
    {
        Timber.d("SongUtil:setSongSpecialInfo2 start");
        // Returns before any setter runs, so such items keep all their current values.
        if (songData.isTidalSong()) return;

        long albumId=0;
        String coverUri=null;
        long duration=0;
        int bitPerSample=0 ,sampleRate=0;

        Timber.d("SongUtil:setSongSpecialInfo2 start2");
        albumId = songData.getAlbumId();
        Timber.d("SongUtil:setSongSpecialInfo2 start3");
        // Null when the album has no art row or the query throws; the null is stored as is.
        coverUri = getCoverUri(context, albumId);
        Timber.d("SongUtil:setSongSpecialInfo2 start4");
        Log.d("coverUri", "coverUri:" +coverUri);
        duration = songData.getDuration();
        Timber.d("SongUtil:setSongSpecialInfo2 start5");

        try {


            SVGenCodec mSVGenCodec = new SVGenCodec();
            Timber.d("SongUtil:setSongSpecialInfo2 start6");

            // Probes the item's getUrl() value; any exception jumps to the catch and skips
            // close_no_notice.
            SVCodecFormat mediaCodecFormat = mSVGenCodec.getSongFormate_for_bitrate(songData.getUrl());
            Timber.d("SongUtil:setSongSpecialInfo2 start7");

            if(mediaCodecFormat!=null) {
                bitPerSample = mediaCodecFormat.bitPerSample;
                sampleRate = mediaCodecFormat.sampleRate;
            }
            mSVGenCodec.close_no_notice();
            Timber.d("SongUtil:setSongSpecialInfo2 start8");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SVGenCodec", "SVGenCodec:" + e.getMessage());
        }

        // A track reporting 0 ms becomes 300000 ms, which FormateDuration shows as "05:00".
        if(duration==0) duration = 300000;//Default 5 Min=300000 MS

        // Only an exact 96000 Hz forces 24 bits; 88200 or 192000 keep the codec's value, and a
        // failed probe (0 Hz) keeps 0.
        if(sampleRate==96000) bitPerSample=24; //96K =24Bit

        Timber.d("SongUtil:setSongSpecialInfo2 start9");
        songData.setLocalSongCoverUri(coverUri);
        Timber.d("SongUtil:setSongSpecialInfo2 start10");
        songData.setDuration(duration);
        Timber.d("SongUtil:setSongSpecialInfo2 start11");
        songData.setSampleRate(sampleRate);
        Timber.d("SongUtil:setSongSpecialInfo2 start12");
        songData.setBitPerSample(bitPerSample);
        Timber.d("SongUtil:setSongSpecialInfo2 start13");
    }

    /**
     * Fills the same fields as setSongSpecialInfo2 on a scanned SongData. The publish year is the
     * done flag: "1" means already filled, so each song is probed once. A 0 duration is recovered
     * by opening the file with the codec.
     */
    public static void setSongSpecialInfo(Context context, SongData songData)
    {
        if( songData.getPublishYear().equals("1") )  return;

        Log.d("SVGenCodec", "song title:" + songData.getTitle());

        long albumId=0;
        String coverUri=null;
        long duration=0;
        int bitPerSample=0 ,sampleRate=0;

        albumId =songData.getAlbumId();
        coverUri = getCoverUri(context, albumId);
        duration = songData.getDuration();


        try {

            SVGenCodec mSVGenCodec = new SVGenCodec();

            // getUri() holds the MediaStore DATA path stored by the scan methods.
            SVCodecFormat mediaCodecFormat = mSVGenCodec.getSongFormate_for_bitrate(songData.getUri());

            if(mediaCodecFormat!=null) {
                bitPerSample = mediaCodecFormat.bitPerSample;
                sampleRate = mediaCodecFormat.sampleRate;
            }

            mSVGenCodec.close_no_notice();


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SVGenCodec", "SVGenCodec:" + e.getMessage());
        }
        //Try opening the file with the codec when no duration is known
        if(duration==0) {
            try {
                SVGenCodec mSVGenCodec = new SVGenCodec();
                mSVGenCodec.open(songData.getUri());
                Log.e("coverUri",(long)(mSVGenCodec.getDurationInSec()) +" | " + duration );
                // Seconds become milliseconds, the MediaStore DURATION unit, so 215 s gives
                // 215000. If open or the read throws, the catch sets 300000 instead.
                duration = mSVGenCodec.getDurationInSec() * 1000L;
                mSVGenCodec.close_no_notice();
            }catch (Exception e){
                Log.e("coverUri"," Exception "+e.toString());
                e.printStackTrace();
                duration = 300000;//Default 5 Min=300000 MS
            }
        }

        songData.setCoverUri(coverUri);
        songData.setDuration(duration);
        songData.setSampleRate(sampleRate);
        songData.setBitPerSample(bitPerSample);
        // Must come after the setters so a later call sees the song as done.
        songData.setPublishYear("1");

    }

    /**
     * Returns the value of available() on a freshly opened stream, an int count of bytes readable
     * without blocking. A missing file is created empty and 0 is returned. Open, close and create
     * errors propagate to the caller.
     */
    public static long getFileSizes(File f) throws Exception{
        long size = 0;
        if (f.exists()){
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        else{
            f.createNewFile();
            System.out.println("\u6a94\u4e0d\u5b58\u5728");
        }
        return size;
    }

    /**
     * Returns SongData for MediaStore rows in TITLE_KEY order. It drops rows not flagged as music,
     * files ending in AMR, files whose codec sample rate is under 44100 Hz, and durations from 1
     * to 2000 ms. Each kept song has a null cover and publish year "0", ready for
     * setSongSpecialInfo.
     */
    public static List<SongData> scanMusic(Context context){
        List<SongData> musicList = new ArrayList<>();
        // A null projection returns every column; a null cursor yields an empty list.
        Cursor cursor =  context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor == null){
            return musicList;
        }
        while (cursor.moveToNext()){

            String uri;
            String displayName;
            long fileSize;
            long albumId;
            long duration;
            int sampleRate=0;
            int bitPerSample=0;
            String strFileExt="";
            String title;
            String artist;
            String album;
            int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            if (is_music == 0){
                continue;
            }
            SongData music = new SongData();
            long musicId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

            // Albums without a name share the "<unknown>" key in countAlbum and countAlbumInfo.
            if (album == null) album = "<unknown>";

            uri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

            Log.e("getMusic", uri);

            try {
                // For "/sdcard/Music/a.flac" the last dot gives "FLAC"; a dot at index 0 or at the
                // end leaves the extension empty.
                int k = uri.lastIndexOf('.');
                if ((k > 0) && (k + 1 < uri.length())) {
                    strFileExt = uri.substring(k + 1);
                    strFileExt = strFileExt.toUpperCase();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SVGenCodec", "musicformate:" + e.getMessage());
            }
            Log.d("Tom", "file formate:"+strFileExt);

            //Skip AMR
            if(strFileExt.equals("AMR"))
            {
                continue;
            }

            albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));


            Log.d("lang","title=>"+title);
            Log.d("lang","artist=>"+artist);
            Log.d("lang","album=>"+album);

            SVGenCodec mSVGenCodec = new SVGenCodec();
            SVCodecFormat mediaCodecFormat = mSVGenCodec.getSongFormate(uri);

            try {
                if(mediaCodecFormat!=null) {
                    bitPerSample = mediaCodecFormat.bitPerSample;
                    sampleRate = mediaCodecFormat.sampleRate;
                }
                // A 22050 Hz file is skipped and 44100 is kept. A null format leaves sampleRate 0,
                // so files the codec cannot read are skipped too.
                if(sampleRate<44100) {//skip this file
                    mSVGenCodec.close_no_notice();
                    continue;
                }

            } catch (Exception e) {
                // Only an exception in this block keeps the file, with rate 0.
                sampleRate=0;//error file
                e.printStackTrace();
                Log.d("SVGenCodec", "SVGenCodec:" + e.getMessage());
            }
            //====================================================================================

            if(checkHasErrorCode(title)) title = ProcessErrorWord(mSVGenCodec, mediaCodecFormat, title,0);
            // A title, artist or album containing any flagged character is replaced by the codec's
            // own tag, with field 0, 1 or 2 choosing which. An unusable tag gives "".
            if(checkHasErrorCode(artist)) artist = ProcessErrorWord(mSVGenCodec, mediaCodecFormat, artist,1);
            if(checkHasErrorCode(album)) album = ProcessErrorWord(mSVGenCodec, mediaCodecFormat, album,2);
            // Must follow all three lookups because ProcessErrorWord reads from this open codec.
            mSVGenCodec.close_no_notice();

            Log.d("lang","title=>"+title);
            Log.d("lang","artist=>"+artist);
            Log.d("lang","album=>"+album);
            //====================================================================================

            //Skip files with a very short duration
            if(duration>0 && duration<= 2000)
                continue;

            // Reached when the duration is 0 or above 2000 ms. A 1500 ms clip was skipped, but 0
            // is kept for setSongSpecialInfo to fill.
            music.setMusicId(musicId);
            music.setTitle(title);
            music.setArtist(artist);
            music.setAlbum(album);
            music.setDuration(duration);
            music.setUri(uri);
            music.setAlbumId(albumId);//album cover
            // Left null here; setSongSpecialInfo resolves it later from albumId.
            music.setCoverUri(null);
            music.setFileName(displayName);
            music.setFileSize(fileSize);
            music.setSampleRate(sampleRate);
            music.setBitPerSample(bitPerSample);


            // strFileExt is already upper case, so this stores values such as "FLAC".
            music.setMusicformat(strFileExt.toUpperCase());
            // Upper-casing lets getFirstPinyinLetter's [A-Z] test accept lower-case starts too.
            String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(music.getTitle()).toUpperCase();

            music.setTitlePinyin(pinyin);
            music.setFirstLetter(getFirstPinyinLetter(pinyin));

            Log.d("pin", "music.getTitle()==>" + music.getTitle());
            Log.d("pin", "convert==>" + music.getTitlePinyin());
            Log.d("pin", "setFirstLetter==>" + music.getFirstLetter());


            // "0" marks the song as not yet filled by setSongSpecialInfo.
            music.setPublishYear("0");

            musicList.add(music);
        }
        cursor.close();

        Log.d("scanMusic","scanMusic end");

        return musicList;
    }

    /**
     * Reads one tag from an already opened codec: 0 is title, 1 is artist, 2 is album. It returns
     * "" when the format is null, the field index is anything else, or the tag is null or still
     * contains a flagged character. An exception leaves whatever result held when it was thrown.
     */
    private static String ProcessErrorWord(SVGenCodec mSVGenCodec, SVCodecFormat codecFromat, String currentText,int iField) {

        String result="";

        try
        {
            if(codecFromat!=null)
            {
                //Get Title
                if(iField==0) {
                    String szTitle = (String) mSVGenCodec.getInfoFor2(SVMediaCodec.Keys.Ext_AudioTitle);
                    if (szTitle != null) {
                        if (!checkHasErrorCode(szTitle))
                            result = szTitle;
                        else
                            result = "";
                    } else
                        result = "";


                    //Get Filename
                    if (checkHasErrorCode(result)) {
                        try {
                            String szFilePath = (String) mSVGenCodec.getInfoFor2(SVMediaCodec.Keys.Ext_AudioFileName);
                            File file = new File(szFilePath);
                            String szFileName = file.getName();

                            result = szFileName;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(iField==1)
                {
                    String szArtist = (String) mSVGenCodec.getInfoFor2(SVMediaCodec.Keys.Ext_ArtistTitle);

                    if(szArtist!=null){
                        // The "<unknown>" artist placeholder falls back to the album-artist tag.
                        if(szArtist.equals("<unknown>")) {
                            szArtist = (String) mSVGenCodec.getInfoFor2(SVMediaCodec.Keys.Ext_AlbumArtist);
                        }
                    }

                    //check
                    if(szArtist!=null){
                        // A flagged value leaves result as "", so the caller stores an empty
                        // artist.
                        if(!checkHasErrorCode(szArtist))
                            result = szArtist;
                    }
                }
                else if(iField==2)
                {
                    String szAlbum = (String) mSVGenCodec.getInfoFor2(SVMediaCodec.Keys.Ext_AlbumTitle);

                    if(szAlbum!=null){
                        if(!checkHasErrorCode(szAlbum))
                            result = szAlbum;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SVGenCodec", "SVGenCodec:" + e.getMessage());
        }

        return result;
    }


    /**
     * True when szCheck contains any character in the table below; "" gives false. A null argument
     * throws NullPointerException from contains.
     */
    private static boolean checkHasErrorCode(String szCheck) {
        int j;
        String[] whatSplit = { "\u00ca","\u00d6","\u008d","\u00ec","\u00bf","\u00fb","\u00f7","\u00d0","\u00c1","\u00c2","\u00a7","\u0161","\u00a4","\ufffd","\u00a2","\u00a3","\u046a","\u00ab","\u00bd","\u0179","\u06ad","\u00e4","\u00e5","\u00e6","\u00c7","\u00e7","\u0153","\u00ba","\u00aa","\u0152","\uff77","\u03b4","\u038f" }   ;
        for (j = 0; j < whatSplit.length; j++) {
            if(szCheck.contains(whatSplit[j])==true) return true;
        }
        return false;
    }

    /**
     * Formats milliseconds as "mm:ss", or "hh:mm:ss" from one hour up, dropping leftover
     * milliseconds. For example, 300000 gives "05:00", 61999 gives "01:01" and 3725000 gives
     * "01:02:05".
     */
    public static String FormateDuration(long duration) {
        Duration durationTime = new Duration(duration);
        String szDuration = String.format(Locale.getDefault(), "%02d", durationTime.toPeriod().getMinutes()) +
                ":" + String.format(Locale.getDefault(), "%02d", durationTime.toPeriod().getSeconds());

        if (durationTime.toPeriod().getHours() > 0 ) {
            szDuration = String.format(Locale.getDefault(), "%02d", durationTime.toPeriod().getHours()) +
                    ":" + String.format(Locale.getDefault(), "%02d", durationTime.toPeriod().getMinutes()) +
                    ":" + String.format(Locale.getDefault(), "%02d", durationTime.toPeriod().getSeconds());
        }
        return szDuration;
    }

    /**
     * Scans like scanMusic but keeps every music row, with no extension, sample-rate or duration
     * filter. Rate, depth and duration come from MediaExtractor track 0. The publish year is not
     * set here.
     */
    public static List<SongData> scanMusic2(Context context){
        List<SongData>musicList = new ArrayList<>();

        Cursor cursor =  context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor == null)
            return musicList;

        Log.d("scanMusic","start");

        while (cursor.moveToNext()){
            String musicformat="";

            int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            if (is_music == 0){
                continue;
            }

            long musicId;
            String title;
            String artist;
            String album;
            String coverUri = null;
            String uri;
            long albumId;
            String displayName;
            long fileSize;
            int sampleRate=0;
            int bitPerSample=0;

            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            Log.d("SVGenCodec","duration:"+duration);
            // Short or missing MediaStore durations become 60000 ms; for example, 2500 becomes
            // 60000 unless the extractor then reports a positive durationUs.
            if (duration <= 3000){
                duration = 60*1000;
            }

            musicId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

            title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

            artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

            album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            if (album == null) album = "<unknown>";

            uri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

            albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            cursor.getString(cursor.getColumnIndex("year"));


            Log.d("SVGenCodec","coverUri:"+coverUri);

            Log.d("SVGenCodec","uri:"+uri);
            Log.d("SVGenCodec","uri:"+uri);


                // Released after the try so the extractor is freed whether reading succeeded or
                // threw. Track 0 is read without checking the track count; a throw leaves rate and
                // depth at 0.
                MediaExtractor extractor = new MediaExtractor();

                try {
                    extractor.setDataSource(uri);
                    Log.d("SVGenCodec","new bitPerSample:"+ extractor.getTrackFormat(0) );
                    // A missing key leaves the value at 0.
                    if(extractor.getTrackFormat(0).containsKey("bits-per-sample"))
                        bitPerSample = extractor.getTrackFormat(0).getInteger("bits-per-sample");

                    if(extractor.getTrackFormat(0).containsKey("sample-rate"))
                        sampleRate = extractor.getTrackFormat(0).getInteger("sample-rate");

                    if(extractor.getTrackFormat(0).containsKey("durationUs")) {
                        long dsmDuration = extractor.getTrackFormat(0).getLong("durationUs");
                        // Microseconds become milliseconds, so 215000000 gives 215000; a value of
                        // 0 or less keeps the duration found so far.
                        if (dsmDuration > 0) duration = dsmDuration / 1000;
                    }
                    Log.d("SVGenCodec","duration:"+duration);
                    Log.d("SVGenCodec","sampleRate:"+sampleRate);
                    Log.d("SVGenCodec","bitPerSample:"+bitPerSample);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("SVGenCodec","MediaExtractor:"+e.getMessage());
                }
                extractor.release();



            try {
                int k = uri.lastIndexOf('.');
                if ((k > 0) && (k + 1 < uri.length())) {
                    musicformat = uri.substring(k + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SVGenCodec", "musicformate:" + e.getMessage());
            }

            Log.d("SVGenCodec","musicformate:"+musicformat);
            Log.d("SVGenCodec","sampleRate:"+ sampleRate);
            Log.d("SVGenCodec","bitPerSample:"+ bitPerSample);
            Log.d("SVGenCodec","=================================");


            SongData music = new SongData();
            music.setMusicId(musicId);
            music.setTitle(title);
            music.setArtist(artist);
            music.setAlbum(album);
            music.setDuration(duration);
            music.setUri(uri);
            music.setAlbumId(albumId);//album cover
            music.setCoverUri(null);
            music.setFileName(displayName);
            music.setFileSize(fileSize);

            music.setSampleRate(sampleRate);
            music.setBitPerSample(bitPerSample);
            // Unlike scanMusic, the extension keeps its case until this upper-casing.
            music.setMusicformat(musicformat.toUpperCase());

            String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(music.getTitle()).toUpperCase();//转换为拼音后再转换为大写
            music.setTitlePinyin(pinyin);//设置歌名拼音
            music.setFirstLetter(SongUtil.getFirstPinyinLetter(pinyin));//设置歌名首字母

            musicList.add(music);
        }
        cursor.close();

        Log.d("scanMusic","end");

        return musicList;
    }

        @NonNull
    public static String getFirstPinyinLetter(String pinyin) {
        String firstLetter = "#";//默认为#号
        if (!"".equals(pinyin)) {
            firstLetter = pinyin.substring(0, 1);
            if (!firstLetter.matches("[A-Z]")) {//不是英文字母
                firstLetter = "#";
            }
        }
        return firstLetter;
    }

    /**
     * Looks up ALBUM_ART for one album id through the albums content URI. It returns null when
     * there is no row, the column is null or the query throws.
     */
    private static String getCoverUri(Context context, long albumId) {
        String uri = null;
        try {
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://media/external/audio/albums/" + albumId),
                        new String[]{MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToNext())
                    uri = cursor.getString(0);
                cursor.close();
            }
        }
        catch (Exception e) {
            Log.d("getCoverUri", e.getMessage());
        }

        return uri;
    }

    /**
     * Groups songs by album name in a HashMap, so same-named albums from different artists merge.
     * An album's artist is taken from the first song seen with that name; a null list gives an
     * empty map.
     */
    public static Map<String, AlbumData> countAlbum(List<SongData> allSong) {
        Map<String, AlbumData> albumData = new HashMap<>();
        if (allSong != null) {
            for (SongData songData : allSong) {
                String name = songData.getAlbum();
                if (albumData.containsKey(name)){
                    AlbumData album = albumData.get(name);
                    album.addSong(songData);
                }
                else {
                    AlbumData album = new AlbumData(name);
                    album.setArtist(songData.getArtist());
                    album.addSong(songData);
                    albumData.put(name, album);
                }

            }
        }

        return albumData;
    }

    /**
     * Groups albums by their stored artist, usually fed countAlbum(...).values(); a null
     * collection gives an empty map.
     */
    public static Map<String, ArtistData> countArtist(Collection<AlbumData> albumData) {
        Map<String, ArtistData> artistData = new HashMap<>();
        if (albumData != null)
            for (AlbumData album : albumData) {
                String name = album.getArtist();
                if (artistData.containsKey(name)){
                    ArtistData artist = artistData.get(name);
                    artist.addAlbum(album);
                }
                else {
                    ArtistData artist = new ArtistData(name);
                    artist.addAlbum(album);
                    artistData.put(name, artist);
                }
            }
        return artistData;
    }

    /**
     * Counts songs per album name; for example, albums "A", "A", "B" give {A=2, B=1}.
     */
    public static Map<String, Integer> countAlbumInfo(List<SongData> allSong) {
        Map<String, Integer> albumData = new HashMap<>();
        if (allSong != null) {
            for (SongData songData : allSong) {
                String albumName = songData.getAlbum();
                if (albumData.containsKey(albumName)) {
                    Integer songCount = albumData.get(albumName);
                    albumData.put(albumName, songCount + 1);
                } else {
                    albumData.put(albumName, 1);
                }
            }
        }
        return albumData;
    }


    /**
     * Null or "http"-prefixed values return true without any check. Other values return true only
     * when the file exists, and an exception while checking returns false.
     */
    public static boolean CheckSongExist(String szSongUrl) {
        if( szSongUrl!=null && !szSongUrl.startsWith("http") ) {
            try {
                File songFile = new File(szSongUrl);

                if (songFile.exists()== true) //检查文件是否存在
                    return true;
            } catch( Exception e)
            {
                return false;
            }
            return false;
        }
        return true;
    }
}
