/*
 * Single filter whose description is always the fixed "aformat=channel_layouts=stereo", which the
 * chain places first so the audio is limited to stereo.
 */
package com.syrafen.svmediacodec;

final class SVFormatFilter extends SVFilter {
    private static final SVFormatFilter ourInstance = new SVFormatFilter();

    private SVFormatFilter() {
    }

    public static SVFormatFilter getInstance() {
        return ourInstance;
    }

    @Override
    protected String getName() {
        return SVFilterChain.FilterName.Format.toString();
    }

    @Override
    protected String toDescription() {
        return SVFilterChain.FilterName.Format.toString() + "=channel_layouts=stereo";
    }
}
