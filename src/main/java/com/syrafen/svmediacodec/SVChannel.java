/*
 * Speaker positions, each carrying a distinct single-bit mask, so positions can be OR-ed into
 * layout masks and looked up again by value.
 */
package com.syrafen.svmediacodec;

public enum SVChannel {
    CH_FRONT_LEFT(0x0001L),
    CH_FRONT_RIGHT(0x0002L),
    CH_FRONT_CENTER(0x0004L),
    CH_LOW_FREQUENCY(0x0008L),
    CH_BACK_LEFT(0x0010L),
    CH_BACK_RIGHT(0x0020L),
    CH_FRONT_LEFT_OF_CENTER(0x0040L),
    CH_FRONT_RIGHT_OF_CENTER(0x0080L),
    CH_BACK_CENTER(0x0100L),
    CH_SIDE_LEFT(0x0200L),
    CH_SIDE_RIGHT(0x0400L),
    CH_TOP_CENTER(0x0800L),
    CH_TOP_FRONT_LEFT(0x1000L),
    CH_TOP_FRONT_CENTER(0x2000L),
    CH_TOP_FRONT_RIGHT(0x4000L),
    CH_TOP_BACK_LEFT(0x8000L),
    CH_TOP_BACK_CENTER(0x10000),
    CH_TOP_BACK_RIGHT(0x20000L),

    CH_STEREO_LEFT(0x20000000),   //< Stereo downmix.
    CH_STEREO_RIGHT(0x40000000);   //< See CH_STEREO_LEFT.

    private final long chVal;
    SVChannel(long chVal) {
        this.chVal = chVal;
    }

    /**
     * Overloads the generated valueOf(String). It scans values() in declaration order and returns
     * the constant whose mask equals ch exactly, or null when none does, including for combined
     * masks such as 0x3.
     */
    static public SVChannel valueOf(long ch) {
        for(SVChannel channel : SVChannel.values()) {
            if(channel.chVal() == ch) {
                return channel;
            }
        }
        return null;
    }

    public long chVal() {
        return chVal;
    }
}
