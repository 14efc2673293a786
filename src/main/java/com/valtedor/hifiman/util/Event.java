/*
 * Groups small payload classes that are posted on EventBus and matched to subscribers by their
 * class; RemoteControlReceiver, for one, posts AVRCPEven. Most carry one final value set in the
 * constructor, while Snackbar and MusicPlayEvent are mutable holders filled through setters.
 */
package com.valtedor.hifiman.util;

import android.util.Log;
import android.view.View;

import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.util.List;


public class Event {

    public static class Toast {
        private final String mess;

        public String getMess() {
            return mess;
        }

        public Toast(String message) {
            this.mess = message;
        }
    }

    public static class Snackbar {
        private View view;
        private String mess;

        public Snackbar(View view, String message) {
            this.view = view;
            this.mess = message;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getMess() {
            return mess;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }
    }

    /**
     * The no-argument constructor builds a close request with an empty message; the message
     * constructor builds an open request showing that text.
     */
    public static class LoadingBar {
        private Boolean isClose;
        private String mess = "";

        public LoadingBar() {
            this.isClose = true;
        }

        public LoadingBar(String message) {
            this.mess = message;
            this.isClose = false;
        }

        /**
         * True means the bar should close; it is never null, since both constructors set it and
         * nothing else writes it.
         */
        public Boolean getClose() {
            return this.isClose;
        }

        public String getMess() {
            return mess;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }
    }


    public static class PlaySong {

        private final int curSongIndex;

        public PlaySong(int curSongIndex) {
            this.curSongIndex = curSongIndex;
        }
    }

    public static class UpdateSongInfo {
        public UpdateSongInfo(int i) {
        }
    }

    /**
     * Carries a track list, the index into it of the track to play, and a play-way string; the
     * fields stay null or 0 until their setters run.
     */
    public static class MusicPlayEvent {
        private List<ReplyDataTracks.ItemData> tracks;
        private int currTrack;
        private String playWay;
        public MusicPlayEvent() {
        }
        public void setTracks(List<ReplyDataTracks.ItemData> tracks) {
            this.tracks=tracks;
        }

        public List<ReplyDataTracks.ItemData> getTracks() {
            return tracks;
        }

        public void setCurrTrack(int currTrack) {
            this.currTrack=currTrack;
        }

        public int getCurrTrack() {
            return currTrack;
        }

        public void setPlayWay(String playWay) {
            this.playWay=playWay;
        }

        public String getPlayWay() {
            return playWay;
        }
    }

    public static class UpgradFMProgress {

        private final int progress;

        public int getProgress() {
            return progress;
        }

        public UpgradFMProgress(int progress) {
            this.progress = progress;
        }
    }


    public static class NetEven {

        private int eventode;
        /**
         * Logs its code at error level as soon as it is built.
         */
        public NetEven(int eventode){
            this.eventode=eventode;
            Log.e("AVRCPEven","==>"+this.eventode);

        }

        public int getEventode() {
            return eventode;
        }

    }

    public static class AVRCPEven {

        private int eventode;
        /**
         * Holds the raw KeyEvent key code of a media button press, which RemoteControlReceiver
         * posts on key-down.
         */
        public AVRCPEven(int eventode){
            this.eventode=eventode;
            Log.e("AVRCPEven","==>"+this.eventode);

        }

        public int getEventode() {
            return eventode;
        }

    }


    /**
     * Carries one volume value, fixed at construction.
     */
    public static class VolumeUpdated {

        private final int volume;

        public int getVolume() {
            return volume;
        }

        public VolumeUpdated(int volume) {
            this.volume = volume;
        }
    }

    /**
     * Carries no data; posting it is the whole signal.
     */
    public static class LogoutEvent {

    }

    /**
     * Reports a change in A2DP link state as one of the Status values below.
     */
    public static class A2dpEvent {

        private final Status status;

        public A2dpEvent(Status s) {
            status = s;
        }

        public Status getStatus() {
            return status;
        }

        public enum Status {
            Disconnected,
            Connected,
            SessionOpened,
            StreamStarted,
            ConnectedSevitec
        }

    }

}
