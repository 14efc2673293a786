/*
 * Named speaker layouts, each a bitmask formed by OR-ing SVChannel masks, often a smaller layout
 * plus extra positions. A layout's channel count is the number of set bits in its mask, and
 * valueOf maps a raw mask back to its named layout.
 */
package com.syrafen.svmediacodec;

public enum  SVChannelLayout {
    LAYOUT_MONO             (SVChannel.CH_FRONT_CENTER.chVal()),
    LAYOUT_STEREO           (SVChannel.CH_FRONT_LEFT.chVal() | SVChannel.CH_FRONT_RIGHT.chVal()),
    /**
     * Each constant builds only on layouts declared above it, which are already constructed when
     * its argument is evaluated; keep that order when adding or moving constants.
     */
    LAYOUT_2POINT1          (LAYOUT_STEREO.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_2_1              (LAYOUT_STEREO.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_SURROUND         (LAYOUT_STEREO.chVal() | SVChannel.CH_FRONT_CENTER.chVal()),
    LAYOUT_3POINT1          (LAYOUT_SURROUND.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_4POINT0          (LAYOUT_SURROUND.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_4POINT1          (LAYOUT_4POINT0.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_2_2              (LAYOUT_STEREO.chVal() | SVChannel.CH_SIDE_LEFT.chVal() | SVChannel.CH_SIDE_RIGHT.chVal()),
    LAYOUT_QUAD             (LAYOUT_STEREO.chVal() | SVChannel.CH_BACK_LEFT.chVal() | SVChannel.CH_BACK_RIGHT.chVal()),
    LAYOUT_5POINT0          (LAYOUT_SURROUND.chVal() | SVChannel.CH_SIDE_LEFT.chVal() | SVChannel.CH_SIDE_RIGHT.chVal()),
    /**
     * For example, LAYOUT_5POINT0 is 0x607 (front left, right and centre, side left and right),
     * and adding low frequency 0x8 gives 0x60F, six set bits.
     */
    LAYOUT_5POINT1          (LAYOUT_5POINT0.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_5POINT0_BACK     (LAYOUT_SURROUND.chVal() | SVChannel.CH_BACK_LEFT.chVal() | SVChannel.CH_BACK_RIGHT.chVal()),
    LAYOUT_5POINT1_BACK     (LAYOUT_5POINT0_BACK.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_6POINT0          (LAYOUT_5POINT0.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_6POINT0_FRONT    (LAYOUT_2_2.chVal() | SVChannel.CH_FRONT_LEFT_OF_CENTER.chVal() | SVChannel.CH_FRONT_RIGHT_OF_CENTER.chVal()),
    LAYOUT_HEXAGONAL        (LAYOUT_5POINT0_BACK.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_6POINT1          (LAYOUT_5POINT1.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_6POINT1_BACK     (LAYOUT_5POINT1_BACK.chVal() | SVChannel.CH_BACK_CENTER.chVal()),
    LAYOUT_6POINT1_FRONT    (LAYOUT_6POINT0_FRONT.chVal() | SVChannel.CH_LOW_FREQUENCY.chVal()),
    LAYOUT_7POINT0          (LAYOUT_5POINT0.chVal() | SVChannel.CH_BACK_LEFT.chVal() | SVChannel.CH_BACK_RIGHT.chVal()),
    LAYOUT_7POINT0_FRONT    (LAYOUT_5POINT0.chVal() | SVChannel.CH_FRONT_LEFT_OF_CENTER.chVal() | SVChannel.CH_FRONT_RIGHT_OF_CENTER.chVal()),
    LAYOUT_7POINT1          (LAYOUT_5POINT1.chVal() | SVChannel.CH_BACK_LEFT.chVal() | SVChannel.CH_BACK_RIGHT.chVal()),
    LAYOUT_7POINT1_WIDE     (LAYOUT_5POINT1.chVal() | SVChannel.CH_FRONT_LEFT_OF_CENTER.chVal() | SVChannel.CH_FRONT_RIGHT_OF_CENTER.chVal()),
    LAYOUT_7POINT1_WIDE_BACK(LAYOUT_5POINT1_BACK.chVal() | SVChannel.CH_FRONT_LEFT_OF_CENTER.chVal() | SVChannel.CH_FRONT_RIGHT_OF_CENTER.chVal()),
    LAYOUT_OCTAGONAL        (LAYOUT_5POINT0.chVal() | SVChannel.CH_BACK_LEFT.chVal() | SVChannel.CH_BACK_CENTER.chVal() | SVChannel.CH_BACK_RIGHT.chVal()),

    /**
     * Uses the high stereo-downmix bits, giving 0x60000000, so it shares no bits with the speaker
     * layouts above.
     */
    LAYOUT_STEREO_DOWNMIX   (SVChannel.CH_STEREO_LEFT.chVal() | SVChannel.CH_STEREO_RIGHT.chVal()),

    /**
     * Empty mask, so channels() gives 0; the four-argument SVCodecFormat constructor assigns this
     * layout.
     */
    LAYOUT_NONE(0);

    public long chVal() {
        return chVal;
    }

    /**
     * Returns the first layout in declaration order whose mask equals chVal exactly, or null when
     * the mask matches no named layout.
     */
    public static SVChannelLayout valueOf(long chVal) {
        for(SVChannelLayout layout:SVChannelLayout.values()) {
            if(layout.chVal() == chVal) {
                return layout;
            }
        }
        return null;
    }

    private final long chVal;

    /**
     * One set bit per speaker position, e.g. LAYOUT_STEREO 0x3 gives 2.
     */
    public int channels() {
        return Long.bitCount(chVal);
    }

    SVChannelLayout(long chVal) {
        this.chVal = chVal;
    }
}
