/*
 * Owns a single native audio filter graph and an ordered list of filters: format, equalizer,
 * volume. Source and sink formats reach the native side only when their string form changes.
 * updateAllFilters rebuilds the graph from the filters' descriptions joined by commas, and
 * convertFrame runs audio through the graph. Every native call uses the handle from
 * _initFilterChain, which finalize releases.
 */
package com.syrafen.svmediacodec;

import java.util.ArrayList;

public class SVFilterChain {
    final static String TAG = "SVFilterChain";
    private final static SVFilterChain ourInstance;
    private final ArrayList<SVFilter> filters = new ArrayList<>();
    private final long graphHandle;
    private String srcFmtStr;
    private String snkFmtStr;

    static {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("filterAPI");
        // Created only after both native libraries load, because the constructor calls a native
        // method.
        ourInstance = new SVFilterChain();
    }

    /**
     * The list order sets the order of filters in the graph description. Getting SVEqualizer here
     * loads it, which reads its preferences.
     */
    private SVFilterChain() {
        graphHandle = _initFilterChain();

        // Reorder filter position.
        filters.clear();
        filters.add(SVFormatFilter.getInstance());
        filters.add(SVEqualizer.getInstance());
        filters.add(SVVolumeFilter.getInstance());
    }

    public static SVFilterChain getInstance() {
        return ourInstance;
    }

    private String equalizerString() {
        return SVEqualizer.getInstance().toDescription();
    }

    /**
     * Skips null or empty descriptions, so a disabled equalizer is left out. For example, with
     * format and equalizer active this gives "aformat=channel_layouts=stereo,anequalizer=…",
     * followed by the volume part if there is one.
     */
    protected String provideJNIEQU() {
        synchronized (filters) {
            StringBuilder descBuilder = new StringBuilder();
            boolean needJointChar = false;
            for (SVFilter filter : filters) {
                String descStr = filter.toDescription();
                if (descStr == null || descStr.equals("")) continue;
                if (!needJointChar) needJointChar = true;
                else descBuilder.append(",");
                descBuilder.append(descStr);
            }
            return descBuilder.toString();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Frees the native graph. The handle must not be used after this.
        _deinitFilterChain(graphHandle);
        snkFmtStr = null;
        srcFmtStr = null;
    }

    /**
     * Fills in a missing sample format from bitPerSample (32 gives S32, 64 gives S64, anything
     * else such as 24 gives S16) and a missing layout with stereo. This changes the caller's
     * object.
     */
    public synchronized void setSource(SVCodecFormat srcFmt) {
        if (srcFmt.fmt == null) {
            switch (srcFmt.bitPerSample) {
                case 32:
                    srcFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S32;
                    break;
                case 64:
                    srcFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S64;
                    break;
                default:
                    srcFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                    break;
            }
        }
        if (srcFmt.channel_layout == SVChannelLayout.LAYOUT_NONE)
            srcFmt.channel_layout = SVChannelLayout.LAYOUT_STEREO;
        // Before the first call the stored string counts as "", so the first non-empty format is
        // always sent.
        if (!srcFmt.toString().contentEquals(null == srcFmtStr ? "" : srcFmtStr)) {
            srcFmtStr = srcFmt.toString();
            _setSrcFmt(graphHandle, srcFmtStr);
        }
    }

    /**
     * Uses the same defaults as setSource, and sends the format to native only when its string
     * differs from the last one sent.
     */
    public synchronized void setSink(SVCodecFormat snkFmt) {
        if (snkFmt.fmt == null) {
            switch (snkFmt.bitPerSample) {
                case 32:
                    snkFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S32;
                    break;
                case 64:
                    snkFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S64;
                    break;
                default:
                    snkFmt.fmt = SVCodecFormat.SampleFormat.SAMPLE_FMT_S16;
                    break;
            }
        }
        if (snkFmt.channel_layout == SVChannelLayout.LAYOUT_NONE)
            snkFmt.channel_layout = SVChannelLayout.LAYOUT_STEREO;
        final String snkFmtStr = snkFmt.toString();
        if (!snkFmtStr.equals(null == this.snkFmtStr ? "" : this.snkFmtStr)) {
            this.snkFmtStr = snkFmtStr;
            _setSnkFmt(graphHandle, this.snkFmtStr);
        }
    }

    protected synchronized void updateAllFilters() {
        final String filtersDesc = provideJNIEQU();
        // Holds the chain lock while filters report their descriptions, and the equalizer takes
        // its own lock inside.
        _updateGraph(graphHandle, filtersDesc);
    }

    synchronized byte[] convertFrame(long av_frame_ptr, boolean isPlanar) {
        // A zero frame pointer returns an empty array without a native call.
        if (av_frame_ptr == 0) return new byte[0];
        return _convertData(graphHandle, av_frame_ptr, isPlanar ? 1 : 0);
    }

    public synchronized byte[] convertFrame(byte[] buf, boolean isPlanar) {
        // A null or empty buffer returns an empty array without a native call.
        if (buf == null || buf.length == 0) return new byte[0];
        return _convertData(graphHandle, buf, isPlanar ? 1 : 0);
    }

    /**
     * Matches on the ffmpeg filter name, such as "anequalizer", and returns null if no filter has
     * it.
     */
    public SVFilter getFilter(String filterName) {
        synchronized (SVFilterChain.this) {
            for (SVFilter f : filters)
                if (f.getName().equals(filterName)) return f;

            return null;
        }
    }

    private native long _initFilterChain();

    private native void _updateGraph(long graph, String desc);

    private native void _deinitFilterChain(long graph);

    private native void _setSrcFmt(long handle, String fmtStr);

    private native void _setSnkFmt(long handle, String fmtStr);

    private native byte[] _convertData(long graph, long av_frame_handle, int isPlanar);

    private native byte[] _convertData(long graph, byte[] buf, int isPlanar);

    public enum FilterName {
        Format("aformat"),
        Equalizer("anequalizer"),
        Volume("volume");

        final String value;

        FilterName(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Returns the ffmpeg filter name, which is why descriptions can use toString() as their
         * prefix.
         */
        public String toString() {
            return getValue();
        }

        /**
         * Matches the filter name ignoring case and throws IllegalArgumentException when nothing
         * matches.
         */
        public static FilterName getEnum(String value) {
            for (FilterName v : values())
                if (v.getValue().equalsIgnoreCase(value)) return v;
            throw new IllegalArgumentException();
        }
    }
}
