/*
 * A MediaPlayer that remembers the last path given to setDataSource(String).
 */
package com.valtedor.hifiman.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class CustomMediaPlayer extends MediaPlayer {
    
    String dataSource;

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        // Set only after super accepts the path; getDataSource returns null before the first call.
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

}
