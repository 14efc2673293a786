package com.syrafen.svmediacodec;

import java.util.Observable;

/**
 * One stage of SVFilterChain. getName() is the stage's filter name, toDescription() its text in
 * the native graph description; a null or empty description leaves the stage out.
 */
public abstract class SVFilter extends Observable {

    protected abstract String getName();

    protected abstract String toDescription();
}
