package com.syrafen.svmediacodec;

/**
 * Singleton volume stage of the filter chain. The volume is a linear factor, 1.0 leaves the
 * samples as they are; each change rebuilds the native graph.
 */
public class SVVolumeFilter extends SVFilter {
    private static final SVVolumeFilter ourInstance = new SVVolumeFilter();
    private float volume = 1.0f;

    private SVVolumeFilter() {
    }

    public static SVVolumeFilter getInstance() {
        return ourInstance;
    }

    public void setVolume(float volume) {
        synchronized (this) {
            this.volume = volume;
        }
        SVFilterChain.getInstance().updateAllFilters();
    }

    @Override
    protected String getName() {
        return SVFilterChain.FilterName.Volume.toString();
    }

    @Override
    protected synchronized String toDescription() {
        // Float.toString always writes '.', so the ',' that joins stages stays unambiguous.
        return SVFilterChain.FilterName.Volume.toString() + "=" + volume;
    }
}
