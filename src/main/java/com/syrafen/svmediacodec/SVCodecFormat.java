/*
 * Describes an audio stream: sample rate, bit depth, channel count, sample format and channel
 * layout. toString writes the fields as colon-separated key=value pairs using the Keys names, and
 * the protected String constructor parses that same form back, so a format can round-trip through
 * text. Equality compares all five fields.
 */
package com.syrafen.svmediacodec;

public class SVCodecFormat {

    public int sampleRate;
    public int bitPerSample;
    public int channels;
    /**
     * Field initializers run before every constructor body, so the no-argument constructor ends
     * with the NONE format but keeps the STEREO layout, and the string constructor keeps both
     * defaults for keys absent from its input.
     */
    public SampleFormat fmt = SampleFormat.SAMPLE_FMT_S16;
    public SVChannelLayout channel_layout = SVChannelLayout.LAYOUT_STEREO;

    public SVCodecFormat() {
        fmt = SampleFormat.SAMPLE_FMT_NONE;
    }

    public SVCodecFormat(int sampleRate, int bitPerSample, int channels, SampleFormat fmt) {
        this.sampleRate = sampleRate;
        this.bitPerSample = bitPerSample;
        this.channels = channels;
        this.fmt = fmt;
        this.channel_layout = SVChannelLayout.LAYOUT_NONE;
        // A null format is derived from bitPerSample: 16, 32 and 64 map to S16, S32 and S64, and
        // any other depth falls back to S16. The layout is reset to NONE regardless, and
        // bitPerSample stays as passed.
        if (fmt == null) {
            switch (bitPerSample) {
                case 16:
                    this.fmt = SampleFormat.SAMPLE_FMT_S16;
                    break;
                case 64:
                    this.fmt = SampleFormat.SAMPLE_FMT_S64;
                    break;
                case 32:
                    this.fmt = SampleFormat.SAMPLE_FMT_S32;
                    break;
                default:
                    this.fmt = SampleFormat.SAMPLE_FMT_S16;
            }
        }
    }

    protected SVCodecFormat(String param) {
        Integer val;
        // Expects text such as sample_rate=44100:sample_fmt=s16:channels=2:channel_layout=3; pairs
        // with an unrecognised key are skipped.
        String[] args = param.split(":");
        for(String arg: args) {
            String[] keyval = arg.split("=");
            String value = keyval[1];
            if(keyval[0].contentEquals(Keys.SAMPLE_FORMAT.toString())) {
                if(value.matches("[0-9]+")) {
                    val = Integer.parseInt(value);
                    // Numeric formats are val codes, which sit one below the ordinal because
                    // SAMPLE_FMT_NONE (val -1) is ordinal 0, e.g. "1" gives values()[2],
                    // SAMPLE_FMT_S16.
                    fmt = SampleFormat.values()[val + 1];
                } else {
                    fmt = SampleFormat.valueOf(value, 0);
                }
                // Bit depth always follows the format, so "flt" yields 32.
                bitPerSample = fmt.bits;
            } else if(keyval[0].contentEquals(Keys.SAMPLE_RATE.toString())) {
                this.sampleRate = Integer.valueOf(value);
            } else if(keyval[0].contentEquals(Keys.CHANNEL_COUNT.toString())) {
                this.channels = Integer.valueOf(value);
            } else if(keyval[0].contentEquals(Keys.CHANNEL_LAYOUT.toString())) {
                // Parsed as a decimal mask and matched exactly; a mask naming no layout yields
                // null.
                this.channel_layout = SVChannelLayout.valueOf(Long.valueOf(value).longValue());
            }
        }
    }

    public enum Keys {
        SAMPLE_RATE("sample_rate"),
        SAMPLE_FORMAT("sample_fmt"),
        CHANNEL_COUNT("channels"),
        CHANNEL_LAYOUT("channel_layout")
        ;

        /**
         * Gives the key text used in format strings, not the constant name.
         */
        @Override
        public String toString() {
            return name;
        }

        private final String name;

        Keys(String name) {
            this.name = name;
        }
    }

    public enum SampleFormat {
        SAMPLE_FMT_NONE(-1, 0, "none"),
        SAMPLE_FMT_U8       (  0,  8, "u8"),          ///< unsigned 8 bits
        SAMPLE_FMT_S16      (  1, 16, "s16"),         ///< signed 16 bits
        SAMPLE_FMT_S32      (  2, 32, "s32"),         ///< signed 32 bits
        SAMPLE_FMT_FLT      (  3, 32, "flt"),         ///< float
        SAMPLE_FMT_DBL      (  4, 64, "dbl"),         ///< double

        SAMPLE_FMT_U8P      (  5,  8, "u8p"),         ///< unsigned 8 bits, planar
        SAMPLE_FMT_S16P     (  6, 16, "s16p"),        ///< signed 16 bits, planar
        SAMPLE_FMT_S32P     (  7, 32, "s32p"),        ///< signed 32 bits, planar
        SAMPLE_FMT_FLTP     (  8, 32, "fltp"),        ///< float, planar
        SAMPLE_FMT_DBLP     (  9, 64, "dblp"),        ///< double, planar
        SAMPLE_FMT_S64      ( 10, 64, "s64"),         ///< signed 64 bits
        SAMPLE_FMT_S64P     ( 11, 64, "s64p"),        ///< signed 64 bits, planar

        ;
        /**
         * val is the numeric code, bits the sample width, and name the text form used in format
         * strings.
         */
        final int val;
        final int bits;
        final String name;

        SampleFormat(int val, int bits, String name) {
            this.val = val;
            this.bits = bits;
            this.name = name;
        }

        /**
         * Matches on the text name, e.g. "fltp", in declaration order; null input or an unmatched
         * name returns null.
         */
        static public SampleFormat valueOf(String val, int base) {
            if (val == null) {
                return null;
            }
            for(SampleFormat fmt:SampleFormat.values()) {
                if(fmt.name.contentEquals(val)) {
                    return fmt;
                }
            }
            return null;
        }

        public int getBitCount() { return this.bits;}

        /**
         * Whole bytes per sample, e.g. 16 bits gives 2 and SAMPLE_FMT_NONE gives 0.
         */
        public int getByteCount() { return this.bits/8;}
    }

    @Override
    public String toString() {
        // The layout is written as its decimal mask, e.g. LAYOUT_STEREO as 3.
        return String.format("sample_rate=%d:sample_fmt=%s:channels=%d:channel_layout=%d"
                , sampleRate
                , fmt.name
                , channels
                , channel_layout.chVal());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SVCodecFormat) {
            SVCodecFormat toSCMP = (SVCodecFormat) obj;
            return this.bitPerSample == toSCMP.bitPerSample &&
                    this.sampleRate == toSCMP.sampleRate &&
                    this.fmt.equals(toSCMP.fmt) &&
                    this.channels == toSCMP.channels &&
                    this.channel_layout.equals(toSCMP.channel_layout);
        }
        return false;
    }

}
