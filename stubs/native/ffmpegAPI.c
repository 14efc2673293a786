/*
 * Plain stand-in for the unavailable native library "ffmpegAPI", the decoder behind
 * com.syrafen.svmediacodec.SVGenCodec. It decodes uncompressed RIFF/WAVE only (integer PCM
 * of 8/16/24/32 bits, IEEE float of 32/64 bits, also in WAVE_FORMAT_EXTENSIBLE), read from a
 * local path or from a plain http:// URL (HTTP/1.0 GET over a socket, no TLS; a seek
 * re-requests with a Range header). Anything else fails to open: _openMedia returns -1.
 *
 * Frames go out as SVFrame (svframe.h): interleaved, u8 / s16 / s32 (24-bit input is widened
 * to s32) / flt / dbl. Tags come from the LIST/INFO chunk: INAM title, IART artist, IPRD
 * album, IGNR genre, ITRK track; a missing tag gives null. Assumes a little-endian host.
 */
#define _FILE_OFFSET_BITS 64
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <netdb.h>
#include <sys/socket.h>
#include <unistd.h>
#include "svframe.h"

#define FRAME_SAMPLES 4096
#define UNKNOWN_SIZE INT64_MAX

enum { TAG_TITLE, TAG_ARTIST, TAG_ALBUM, TAG_GENRE, TAG_TRACK, TAG_COUNT };
static const char tag_ids[TAG_COUNT][5] = { "INAM", "IART", "IPRD", "IGNR", "ITRK" };

typedef struct {
    char *name;             /* path or URL as given to _openMedia */
    FILE *fp;
    int is_http;
    int bits;               /* bits per sample in the file */
    int block_align;        /* bytes per sample frame in the file */
    int64_t data_off;       /* file offset of the data chunk */
    int64_t data_size;      /* bytes of sample data, UNKNOWN_SIZE when not known */
    int64_t pos;            /* bytes of sample data read so far */
    int finished;
    char *tags[TAG_COUNT];
    int tag_len[TAG_COUNT];
    SVFrame frame;
    size_t frame_cap;
    uint8_t *raw;
    size_t raw_cap;
} Codec;

static uint16_t rd16(const uint8_t *p) { return (uint16_t)(p[0] | p[1] << 8); }
static uint32_t rd32(const uint8_t *p) { return (uint32_t)p[0] | (uint32_t)p[1] << 8 | (uint32_t)p[2] << 16 | (uint32_t)p[3] << 24; }

static int read_full(FILE *fp, void *buf, size_t n) { return fread(buf, 1, n, fp) == n ? 0 : -1; }

static int discard(FILE *fp, int64_t n)
{
    char tmp[4096];
    while (n > 0) {
        size_t k = n > (int64_t)sizeof tmp ? sizeof tmp : (size_t)n;
        if (read_full(fp, tmp, k)) return -1;
        n -= k;
    }
    return 0;
}

/* Opens http://host[:port]/path and leaves the stream at byte `from` of the body. */
static FILE *http_open(const char *url, int64_t from)
{
    const char *hp = url + 7, *path = strchr(hp, '/');
    size_t hl = path ? (size_t)(path - hp) : strlen(hp);
    char host[256], req[2048], line[1024];
    const char *port = "80";
    if (!path) path = "/";
    if (hl == 0 || hl >= sizeof host) return NULL;
    memcpy(host, hp, hl);
    host[hl] = 0;
    char *colon = strrchr(host, ':');
    if (colon) { *colon = 0; port = colon + 1; }

    struct addrinfo hints, *ai, *a;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &ai) != 0) return NULL;
    int fd = -1;
    for (a = ai; a; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, a->ai_addr, a->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(ai);
    if (fd < 0) return NULL;

    int n = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %.*s\r\n", path, (int)hl, hp);
    if (from > 0 && n > 0 && n < (int)sizeof req)
        n += snprintf(req + n, sizeof req - n, "Range: bytes=%lld-\r\n", (long long)from);
    if (n > 0 && n < (int)sizeof req)
        n += snprintf(req + n, sizeof req - n, "Connection: close\r\n\r\n");
    if (n <= 0 || n >= (int)sizeof req || send(fd, req, n, 0) != n) { close(fd); return NULL; }

    FILE *fp = fdopen(fd, "rb");
    if (!fp) { close(fd); return NULL; }
    int status = 0;
    if (!fgets(line, sizeof line, fp) || sscanf(line, "HTTP/%*s %d", &status) != 1) { fclose(fp); return NULL; }
    while (fgets(line, sizeof line, fp) && strcmp(line, "\r\n") && strcmp(line, "\n"))
        ;
    if (status == 200 && from > 0 && discard(fp, from) == 0) return fp;
    if ((status == 200 && from == 0) || (status == 206 && from > 0)) return fp;
    fclose(fp);
    return NULL;
}

static int src_seek(Codec *c, int64_t off)
{
    if (!c->is_http) return fseeko(c->fp, off, SEEK_SET);
    fclose(c->fp);
    c->fp = http_open(c->name, off);
    return c->fp ? 0 : -1;
}

static int src_skip(Codec *c, int64_t n)
{
    return c->is_http ? discard(c->fp, n) : fseeko(c->fp, n, SEEK_CUR);
}

static void close_media(Codec *c)
{
    if (c->fp) fclose(c->fp);
    free(c->name);
    for (int i = 0; i < TAG_COUNT; i++) free(c->tags[i]);
    free(c->frame.data);
    free(c->raw);
    memset(c, 0, sizeof *c);
}

static void parse_info(Codec *c, const uint8_t *p, uint32_t n)
{
    uint32_t i = 4;
    while (i + 8 <= n) {
        uint32_t sz = rd32(p + i + 4);
        if (sz > n - i - 8) break;
        for (int t = 0; t < TAG_COUNT; t++) {
            if (memcmp(p + i, tag_ids[t], 4) || c->tags[t]) continue;
            int len = (int)sz;
            while (len > 0 && p[i + 8 + len - 1] == 0) len--;
            if (len == 0) continue;
            c->tags[t] = malloc(len);
            if (!c->tags[t]) continue;
            memcpy(c->tags[t], p + i + 8, len);
            c->tag_len[t] = len;
        }
        i += 8 + sz + (sz & 1);
    }
}

static int frame_format(int tag, int bits)
{
    if (tag == 1) return bits == 8 ? SVF_U8 : bits == 16 ? SVF_S16 : (bits == 24 || bits == 32) ? SVF_S32 : SVF_NONE;
    if (tag == 3) return bits == 32 ? SVF_FLT : bits == 64 ? SVF_DBL : SVF_NONE;
    return SVF_NONE;
}

static const uint64_t default_layouts[9] = { 0, 0x4, 0x3, 0x7, 0x107, 0x607, 0x60F, 0x70F, 0x63F };

/* Reads the RIFF header up to the data chunk (for files, also the chunks after it). */
static int parse_wav(Codec *c)
{
    uint8_t h[12], ch[8], f[40];
    int tag = 0, channels = 0, rate = 0, have_fmt = 0;
    uint64_t mask = 0;
    int64_t off = 12;
    if (read_full(c->fp, h, 12) || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) return -1;
    while (read_full(c->fp, ch, 8) == 0) {
        uint32_t sz = rd32(ch + 4);
        int64_t next = off + 8 + sz + (sz & 1);
        if (!memcmp(ch, "fmt ", 4)) {
            size_t n = sz < sizeof f ? sz : sizeof f;
            if (sz < 16 || read_full(c->fp, f, n)) return -1;
            tag = rd16(f);
            channels = rd16(f + 2);
            rate = (int)rd32(f + 4);
            c->block_align = rd16(f + 12);
            c->bits = rd16(f + 14);
            if (tag == 0xFFFE && sz >= 40) {
                mask = rd32(f + 20);
                tag = rd16(f + 24);
            }
            have_fmt = 1;
            if (src_skip(c, next - off - 8 - (int64_t)n)) return -1;
        } else if (!memcmp(ch, "LIST", 4) && sz >= 4 && sz < (1u << 24)) {
            uint8_t *p = malloc(sz);
            if (!p) return -1;
            if (read_full(c->fp, p, sz)) { free(p); return -1; }
            if (!memcmp(p, "INFO", 4)) parse_info(c, p, sz);
            free(p);
            if ((sz & 1) && src_skip(c, 1)) break;
        } else if (!memcmp(ch, "data", 4)) {
            c->data_off = off + 8;
            c->data_size = (sz == 0 || sz == 0xFFFFFFFFu) ? UNKNOWN_SIZE : sz;
            if (c->is_http) break;
            if (fseeko(c->fp, 0, SEEK_END)) return -1;
            int64_t end = ftello(c->fp);
            if (c->data_size > end - c->data_off) c->data_size = end - c->data_off;
            next = c->data_off + c->data_size + (c->data_size & 1);
            if (next >= end || fseeko(c->fp, next, SEEK_SET)) break;
        } else if (src_skip(c, next - off - 8)) {
            break;
        }
        off = next;
    }
    int fmt = frame_format(tag, c->bits);
    if (!have_fmt || !c->data_off || fmt == SVF_NONE || channels < 1 || channels > 8 || rate <= 0
            || c->block_align != channels * c->bits / 8)
        return -1;
    c->frame.sample_rate = rate;
    c->frame.channels = channels;
    c->frame.format = fmt;
    c->frame.channel_layout = (mask && __builtin_popcountll(mask) == channels) ? mask : default_layouts[channels];
    /* An http stream already stands at the data chunk. */
    return c->is_http ? 0 : fseeko(c->fp, c->data_off, SEEK_SET);
}

/* Reads the next block of samples into c->frame; 0 at the end of the data. */
static int read_frame(Codec *c)
{
    if (!c->fp || c->finished) return 0;
    int64_t left = c->data_size - c->pos;
    size_t want = (size_t)FRAME_SAMPLES * c->block_align;
    if (left < (int64_t)want) want = (size_t)(left - left % c->block_align);
    if (want > c->raw_cap) {
        uint8_t *p = realloc(c->raw, want);
        if (!p) return 0;
        c->raw = p;
        c->raw_cap = want;
    }
    size_t n = want ? fread(c->raw, 1, want, c->fp) : 0;
    n -= n % c->block_align;
    c->pos += n;
    /* Finished only once a read finds nothing left, so the last frame is handed out first. */
    if (n == 0) { c->finished = 1; return 0; }

    int nb = (int)(n / c->block_align);
    size_t out = (size_t)nb * c->frame.channels * svf_bytes(c->frame.format);
    if (out > c->frame_cap) {
        uint8_t *p = realloc(c->frame.data, out);
        if (!p) return 0;
        c->frame.data = p;
        c->frame_cap = out;
    }
    if (c->bits == 24) {
        int32_t *d = (int32_t *)c->frame.data;
        for (size_t i = 0; i < n / 3; i++) {
            const uint8_t *s = c->raw + 3 * i;
            d[i] = (int32_t)((uint32_t)s[0] << 8 | (uint32_t)s[1] << 16 | (uint32_t)s[2] << 24);
        }
    } else {
        memcpy(c->frame.data, c->raw, n);
    }
    c->frame.nb_samples = nb;
    return 1;
}

#define CODEC(h) ((Codec *)(intptr_t)(h))
#define FN(name) JNICALL Java_com_syrafen_svmediacodec_SVGenCodec__1##name

static jbyteArray tag_bytes(JNIEnv *env, jlong h, int t)
{
    Codec *c = CODEC(h);
    if (!c || !c->tags[t]) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, c->tag_len[t]);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, c->tag_len[t], (const jbyte *)c->tags[t]);
    return a;
}

JNIEXPORT jlong FN(initMediaCodec)(JNIEnv *env, jobject thiz)
{
    (void)env; (void)thiz;
    return (jlong)(intptr_t)calloc(1, sizeof(Codec));
}

JNIEXPORT void FN(freeMediaCodec)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    if (!CODEC(h)) return;
    close_media(CODEC(h));
    free(CODEC(h));
}

JNIEXPORT jint FN(openMedia)(JNIEnv *env, jobject thiz, jlong h, jstring jname)
{
    (void)thiz;
    Codec *c = CODEC(h);
    if (!c || !jname) return -1;
    close_media(c);
    const char *s = (*env)->GetStringUTFChars(env, jname, NULL);
    if (!s) return -1;
    c->name = strdup(s);
    (*env)->ReleaseStringUTFChars(env, jname, s);
    if (!c->name) return -1;
    c->is_http = strncmp(c->name, "http://", 7) == 0;
    c->fp = c->is_http ? http_open(c->name, 0) : fopen(c->name, "rb");
    if (!c->fp || parse_wav(c)) {
        close_media(c);
        return -1;
    }
    return 0;
}

JNIEXPORT void FN(closeMedia)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    if (CODEC(h)) close_media(CODEC(h));
}

JNIEXPORT jstring FN(getFormat)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)thiz;
    Codec *c = CODEC(h);
    char buf[160];
    if (!c || !c->fp) return NULL;
    snprintf(buf, sizeof buf, "sample_rate=%d:sample_fmt=%s:channels=%d:channel_layout=%llu",
             c->frame.sample_rate, svf_name(c->frame.format), c->frame.channels,
             (unsigned long long)c->frame.channel_layout);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring FN(getFileName)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)thiz;
    Codec *c = CODEC(h);
    return (c && c->name) ? (*env)->NewStringUTF(env, c->name) : NULL;
}

JNIEXPORT jbyteArray FN(getTitle)(JNIEnv *env, jobject thiz, jlong h) { (void)thiz; return tag_bytes(env, h, TAG_TITLE); }
JNIEXPORT jbyteArray FN(getArtist)(JNIEnv *env, jobject thiz, jlong h) { (void)thiz; return tag_bytes(env, h, TAG_ARTIST); }
JNIEXPORT jbyteArray FN(getAlbum)(JNIEnv *env, jobject thiz, jlong h) { (void)thiz; return tag_bytes(env, h, TAG_ALBUM); }
JNIEXPORT jbyteArray FN(getGenre)(JNIEnv *env, jobject thiz, jlong h) { (void)thiz; return tag_bytes(env, h, TAG_GENRE); }
JNIEXPORT jbyteArray FN(getTrack)(JNIEnv *env, jobject thiz, jlong h) { (void)thiz; return tag_bytes(env, h, TAG_TRACK); }

/* RIFF INFO has no album-artist tag. */
JNIEXPORT jbyteArray FN(getAlbumArtist)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz; (void)h;
    return NULL;
}

/* WAVE carries no picture. */
JNIEXPORT jobject FN(getImage)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz; (void)h;
    return NULL;
}

/* PCM needs no decoder set-up: reading starts at the current position. */
JNIEXPORT void FN(startDecode)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz; (void)h;
}

JNIEXPORT jlong FN(readAudioFrame)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    Codec *c = CODEC(h);
    return (c && read_frame(c)) ? (jlong)(intptr_t)&c->frame : 0;
}

JNIEXPORT jbyteArray FN(readAudioFrame2ByteArray)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)thiz;
    Codec *c = CODEC(h);
    if (!c || !read_frame(c)) return NULL;
    jsize n = c->frame.nb_samples * c->frame.channels * svf_bytes(c->frame.format);
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)c->frame.data);
    return a;
}

JNIEXPORT jboolean FN(isFinished)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    Codec *c = CODEC(h);
    return (!c || !c->fp || c->finished) ? JNI_TRUE : JNI_FALSE;
}

static int64_t byte_rate(Codec *c) { return (int64_t)c->frame.sample_rate * c->block_align; }

/* Seconds of sample data read so far. */
JNIEXPORT jint FN(getPlayTime)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    Codec *c = CODEC(h);
    return (c && c->fp) ? (jint)(c->pos / byte_rate(c)) : 0;
}

JNIEXPORT jint FN(getDurationInSec)(JNIEnv *env, jobject thiz, jlong h)
{
    (void)env; (void)thiz;
    Codec *c = CODEC(h);
    if (!c || !c->fp || c->data_size == UNKNOWN_SIZE) return 0;
    return (jint)(c->data_size / byte_rate(c));
}

/* Moves the read position to `time` seconds. */
JNIEXPORT void FN(setSeek)(JNIEnv *env, jobject thiz, jlong h, jint time)
{
    (void)env; (void)thiz;
    Codec *c = CODEC(h);
    if (!c || !c->fp) return;
    int64_t target = (int64_t)(time < 0 ? 0 : time) * byte_rate(c);
    if (target > c->data_size) target = c->data_size - c->data_size % c->block_align;
    if (src_seek(c, c->data_off + target)) {
        c->finished = 1;
        return;
    }
    c->pos = target;
    c->finished = target >= c->data_size;
}
