/*
 * Plain stand-in for the unavailable native library "filterAPI", the filter graph behind
 * com.syrafen.svmediacodec.SVFilterChain. It turns decoder frames (SVFrame, svframe.h, whose
 * address SVGenCodec hands over as a long) or raw byte arrays in the source format into
 * interleaved samples of the sink format named by _setSnkFmt.
 *
 * Per frame: read the samples as doubles; map the channels to the sink count (mono is
 * duplicated, a mono sink gets the mean, otherwise the first channels are kept); apply the
 * "anequalizer" bands of the last _updateGraph text as peaking biquads (f = centre Hz,
 * w = bandwidth Hz, g = gain dB; c0 on channel 0, c1 on channel 1) and its "volume=" factor;
 * resample linearly to the sink rate (no anti-alias filter); write u8 / s16 / s32 / flt / dbl,
 * or packed little-endian 24-bit when the last argument of _convertData is 1 (SVGenCodec
 * passes 1 when the sink has 24 bits per sample). "aformat=..." is not read: the sink format
 * already names the channels. Assumes a little-endian host.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "svframe.h"

#define MAX_CH 8
#define MAX_BANDS 32

typedef struct { int rate, fmt, channels; } Fmt;
typedef struct { double f, w, g; } Band;
typedef struct { double b0, b1, b2, a1, a2, z1, z2; } Biquad;

typedef struct {
    Fmt src, snk;
    double volume;
    Band bands[2][MAX_BANDS];
    int nbands[2];
    Biquad bq[2][MAX_BANDS];
    int bq_rate;                /* rate the biquads were designed for; 0 = redo */
    double prev[MAX_CH];        /* resampler: last input sample of the previous frame */
    double rpos;                /* resampler: next output position, in input samples */
    int r_in, r_out;            /* resampler: rates of the state above */
    double *work, *rs;
    size_t work_cap, rs_cap;
} Graph;

#define GRAPH(h) ((Graph *)(intptr_t)(h))
#define FN(name) JNICALL Java_com_syrafen_svmediacodec_SVFilterChain__1##name

static void parse_fmt(Fmt *f, const char *s)
{
    memset(f, 0, sizeof *f);
    f->fmt = SVF_NONE;
    while (*s) {
        const char *end = strchr(s, ':'), *eq = strchr(s, '=');
        if (!end) end = s + strlen(s);
        if (eq && eq < end) {
            size_t kl = (size_t)(eq - s);
            const char *v = eq + 1;
            if (kl == 11 && !strncmp(s, "sample_rate", kl)) f->rate = atoi(v);
            else if (kl == 8 && !strncmp(s, "channels", kl)) f->channels = atoi(v);
            else if (kl == 10 && !strncmp(s, "sample_fmt", kl))
                f->fmt = (*v >= '0' && *v <= '9') ? atoi(v) : svf_from_name(v, (size_t)(end - v));
        }
        s = *end ? end + 1 : end;
    }
}

static void reset_state(Graph *g)
{
    g->bq_rate = 0;
    g->r_in = g->r_out = 0;
}

static void design(Graph *g, int rate)
{
    for (int c = 0; c < 2; c++)
        for (int i = 0; i < g->nbands[c]; i++) {
            Band *b = &g->bands[c][i];
            Biquad *q = &g->bq[c][i];
            memset(q, 0, sizeof *q);
            q->b0 = 1;
            if (b->g == 0 || b->f <= 0 || b->w <= 0 || b->f >= rate / 2.0) continue;
            double A = pow(10, b->g / 40), w0 = 2 * M_PI * b->f / rate;
            double alpha = sin(w0) * b->w / (2 * b->f), a0 = 1 + alpha / A;
            q->b0 = (1 + alpha * A) / a0;
            q->b1 = q->a1 = -2 * cos(w0) / a0;
            q->b2 = (1 - alpha * A) / a0;
            q->a2 = (1 - alpha / A) / a0;
        }
    g->bq_rate = rate;
}

static double get_sample(const uint8_t *d, int fmt, size_t i)
{
    switch (fmt) {
    case SVF_U8: return (d[i] - 128) / 128.0;
    case SVF_S16: return ((const int16_t *)d)[i] / 32768.0;
    case SVF_S32: return ((const int32_t *)d)[i] / 2147483648.0;
    case SVF_FLT: return ((const float *)d)[i];
    default: return ((const double *)d)[i];
    }
}

static long clampl(double v, double lo, double hi) { return (long)(v < lo ? lo : v > hi ? hi : v); }

static void put_sample(uint8_t *o, int fmt, int is24, double v)
{
    if (is24) {
        long s = clampl(lrint(v * 8388608.0), -8388608, 8388607);
        o[0] = (uint8_t)s; o[1] = (uint8_t)(s >> 8); o[2] = (uint8_t)(s >> 16);
        return;
    }
    switch (fmt) {
    case SVF_U8: o[0] = (uint8_t)(clampl(lrint(v * 128.0), -128, 127) + 128); break;
    case SVF_S32: { int32_t s = (int32_t)clampl(llrint(v * 2147483648.0), -2147483648.0, 2147483647.0); memcpy(o, &s, 4); break; }
    case SVF_FLT: { float f = (float)v; memcpy(o, &f, 4); break; }
    case SVF_DBL: memcpy(o, &v, 8); break;
    default: { int16_t s = (int16_t)clampl(lrint(v * 32768.0), -32768, 32767); memcpy(o, &s, 2); }
    }
}

static int grow(double **p, size_t *cap, size_t n)
{
    if (n <= *cap) return 0;
    double *q = realloc(*p, n * sizeof **p);
    if (!q) return -1;
    *p = q;
    *cap = n;
    return 0;
}

static jbyteArray convert(JNIEnv *env, Graph *g, const uint8_t *d, int nb, int in_ch, int in_fmt,
                          int rate, int is24)
{
    int och = g->snk.channels > 0 ? g->snk.channels : 2;
    int orate = g->snk.rate > 0 ? g->snk.rate : rate;
    int ofmt = svf_bytes(g->snk.fmt) ? g->snk.fmt : SVF_S16;
    if (och > MAX_CH) och = MAX_CH;
    if (nb <= 0 || in_ch <= 0 || rate <= 0 || !svf_bytes(in_fmt) || grow(&g->work, &g->work_cap, (size_t)nb * och))
        return (*env)->NewByteArray(env, 0);

    double *w = g->work;
    for (int i = 0; i < nb; i++)
        for (int o = 0; o < och; o++) {
            size_t base = (size_t)i * in_ch;
            double v = 0;
            if (in_ch == 1) v = get_sample(d, in_fmt, base);
            else if (och == 1) { for (int c = 0; c < in_ch; c++) v += get_sample(d, in_fmt, base + c); v /= in_ch; }
            else if (o < in_ch) v = get_sample(d, in_fmt, base + o);
            w[(size_t)i * och + o] = v;
        }

    if (g->bq_rate != rate) design(g, rate);
    for (int c = 0; c < och && c < 2; c++)
        for (int b = 0; b < g->nbands[c]; b++) {
            Biquad *q = &g->bq[c][b];
            for (int i = 0; i < nb; i++) {
                double x = w[(size_t)i * och + c], y = q->b0 * x + q->z1;
                q->z1 = q->b1 * x - q->a1 * y + q->z2;
                q->z2 = q->b2 * x - q->a2 * y;
                w[(size_t)i * och + c] = y;
            }
        }
    if (g->volume != 1.0)
        for (size_t i = 0; i < (size_t)nb * och; i++) w[i] *= g->volume;

    int onb = nb;
    if (orate != rate) {
        if (g->r_in != rate || g->r_out != orate) {
            memset(g->prev, 0, sizeof g->prev);
            g->rpos = 0;
            g->r_in = rate;
            g->r_out = orate;
        }
        double step = (double)rate / orate;
        if (grow(&g->rs, &g->rs_cap, ((size_t)(nb / step) + 2) * och)) return (*env)->NewByteArray(env, 0);
        onb = 0;
        /* Index -1 is the last sample of the previous frame. */
        for (; g->rpos < nb - 1; g->rpos += step, onb++) {
            int k = (int)floor(g->rpos);
            double fr = g->rpos - k;
            for (int c = 0; c < och; c++) {
                double a = k < 0 ? g->prev[c] : w[(size_t)k * och + c];
                g->rs[(size_t)onb * och + c] = a + (w[(size_t)(k + 1) * och + c] - a) * fr;
            }
        }
        g->rpos -= nb;
        for (int c = 0; c < och; c++) g->prev[c] = w[(size_t)(nb - 1) * och + c];
        w = g->rs;
    }

    int bps = is24 ? 3 : svf_bytes(ofmt);
    jsize n = (jsize)((size_t)onb * och * bps);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (!out || n == 0) return out;
    jbyte *o = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
    if (!o) return out;
    for (size_t i = 0; i < (size_t)onb * och; i++) put_sample((uint8_t *)o + i * bps, ofmt, is24, w[i]);
    (*env)->ReleasePrimitiveArrayCritical(env, out, o, 0);
    return out;
}

JNIEXPORT jlong FN(initFilterChain)(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    Graph *g = calloc(1, sizeof(Graph));
    if (g) {
        g->volume = 1.0;
        g->src.fmt = g->snk.fmt = SVF_NONE;
    }
    return (jlong)(intptr_t)g;
}

JNIEXPORT void FN(deinitFilterChain)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    Graph *g = GRAPH(h);
    if (!g) return;
    free(g->work);
    free(g->rs);
    free(g);
}

static void set_fmt(JNIEnv *env, Graph *g, Fmt *f, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    if (!c) return;
    parse_fmt(f, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    reset_state(g);
}

JNIEXPORT void FN(setSrcFmt)(JNIEnv *env, jobject thiz, jlong h, jstring s)
{
    (void)thiz;
    if (GRAPH(h)) set_fmt(env, GRAPH(h), &GRAPH(h)->src, s);
}

JNIEXPORT void FN(setSnkFmt)(JNIEnv *env, jobject thiz, jlong h, jstring s)
{
    (void)thiz;
    if (GRAPH(h)) set_fmt(env, GRAPH(h), &GRAPH(h)->snk, s);
}

/* desc: stage texts joined by ',', e.g. "aformat=...,anequalizer=c0 f=.. w=.. g=.. t=0|c1 ...,volume=0.6". */
JNIEXPORT void FN(updateGraph)(JNIEnv *env, jobject thiz, jlong h, jstring jdesc)
{
    (void)thiz;
    Graph *g = GRAPH(h);
    const char *desc = (g && jdesc) ? (*env)->GetStringUTFChars(env, jdesc, NULL) : NULL;
    if (!desc) return;
    g->volume = 1.0;
    g->nbands[0] = g->nbands[1] = 0;
    for (const char *s = desc; *s;) {
        const char *end = strchr(s, ',');
        if (!end) end = s + strlen(s);
        if (!strncmp(s, "volume=", 7)) {
            g->volume = atof(s + 7);
        } else if (!strncmp(s, "anequalizer=", 12)) {
            for (const char *b = s + 12; b < end;) {
                int c;
                Band band;
                if (sscanf(b, "c%d f=%lf w=%lf g=%lf", &c, &band.f, &band.w, &band.g) == 4
                        && c >= 0 && c < 2 && g->nbands[c] < MAX_BANDS)
                    g->bands[c][g->nbands[c]++] = band;
                const char *bar = strchr(b, '|');
                b = (bar && bar < end) ? bar + 1 : end;
            }
        }
        s = *end ? end + 1 : end;
    }
    (*env)->ReleaseStringUTFChars(env, jdesc, desc);
    g->bq_rate = 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_syrafen_svmediacodec_SVFilterChain__1convertData__JJI(
        JNIEnv *env, jobject thiz, jlong h, jlong frame, jint is24)
{
    (void)thiz;
    const SVFrame *f = (const SVFrame *)(intptr_t)frame;
    if (!GRAPH(h) || !f) return (*env)->NewByteArray(env, 0);
    return convert(env, GRAPH(h), f->data, f->nb_samples, f->channels, f->format, f->sample_rate, is24);
}

/* buf holds interleaved samples in the format last given to _setSrcFmt. */
JNIEXPORT jbyteArray JNICALL Java_com_syrafen_svmediacodec_SVFilterChain__1convertData__J_3BI(
        JNIEnv *env, jobject thiz, jlong h, jbyteArray buf, jint is24)
{
    (void)thiz;
    Graph *g = GRAPH(h);
    int fb = g ? svf_bytes(g->src.fmt) * g->src.channels : 0;
    if (!buf || fb <= 0) return (*env)->NewByteArray(env, 0);
    jsize len = (*env)->GetArrayLength(env, buf);
    jbyte *d = (*env)->GetByteArrayElements(env, buf, NULL);
    if (!d) return NULL;
    jbyteArray out = convert(env, g, (const uint8_t *)d, len / fb, g->src.channels, g->src.fmt, g->src.rate, is24);
    (*env)->ReleaseByteArrayElements(env, buf, d, JNI_ABORT);
    return out;
}
