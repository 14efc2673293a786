package com.syrafen.lhdclib;

/**
 * Information about a firmware image, returned by LHDCLib.getFirmwareInformation and built by the
 * native library.
 */
public final class LHDCFwInfo {
}
