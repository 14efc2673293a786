/*
 * Stand-in header shared by the plain stand-ins for the unavailable native libraries
 * "ffmpegAPI" (decoder) and "filterAPI" (filter chain).
 *
 * SVGenCodec._readAudioFrame returns the address of an SVFrame as a Java long, and the
 * Java side hands that long to SVFilterChain._convertData. Both libraries are loaded into
 * the same process, so the address is valid in either. The frame belongs to the decoder:
 * it stays valid until the next _readAudioFrame, _openMedia, _closeMedia or
 * _freeMediaCodec on the same handle.
 */
#ifndef SVFRAME_H
#define SVFRAME_H

#include <stdint.h>
#include <string.h>

/* Sample formats, numbered as SVCodecFormat.SampleFormat.val; samples are interleaved. */
enum { SVF_NONE = -1, SVF_U8 = 0, SVF_S16 = 1, SVF_S32 = 2, SVF_FLT = 3, SVF_DBL = 4 };

typedef struct {
    int sample_rate;
    int channels;
    int format;             /* SVF_* */
    int nb_samples;         /* samples per channel */
    uint64_t channel_layout;
    uint8_t *data;          /* nb_samples * channels * svf_bytes(format) bytes */
} SVFrame;

static const char *const svf_names[] = { "u8", "s16", "s32", "flt", "dbl" };

static inline int svf_bytes(int fmt)
{
    switch (fmt) {
    case SVF_U8: return 1;
    case SVF_S16: return 2;
    case SVF_S32: case SVF_FLT: return 4;
    case SVF_DBL: return 8;
    default: return 0;
    }
}

/* The sample_fmt name used in the "sample_rate=..:sample_fmt=..:..." text, e.g. "s16". */
static inline const char *svf_name(int fmt)
{
    return (fmt >= SVF_U8 && fmt <= SVF_DBL) ? svf_names[fmt] : "none";
}

static inline int svf_from_name(const char *name, size_t len)
{
    for (int i = SVF_U8; i <= SVF_DBL; i++)
        if (strlen(svf_names[i]) == len && strncmp(svf_names[i], name, len) == 0)
            return i;
    return SVF_NONE;
}

#endif
