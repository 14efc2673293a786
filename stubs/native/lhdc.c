/*
 * Plain stand-in for the unavailable native library "lhdc" (natives of
 * com.syrafen.lhdclib.LHDCJNILib). The real wire format and codec live only in that library,
 * so this file defines a plain one of its own, described here for anyone speaking to it
 * (e.g. a device stand-in).
 *
 * FRAME (both directions, over the RFCOMM socket):
 *   byte 0-1  magic 0x4C 0x48 ("LH")
 *   byte 2    id (below)
 *   byte 3-4  payload length N, little-endian (0..65535)
 *   byte 5..  payload, N bytes
 * Bytes before a magic are skipped; a frame may arrive split over several reads.
 *
 * Most payloads are a list of parameters (TLV): 1-byte param id, 2-byte little-endian length,
 * value. Integer values are written as 4 bytes little-endian (1 or 2 bytes are read too);
 * strings are UTF-8 without a NUL. Param ids are LHDCLib's PARAM_*: 0x02 error, 0x04 protocol
 * string, 0x05 sample rate, 0x06 bits per sample, 0x07 volume, 0x08 stream state, 0x09 device
 * name, 0x0a fw version, 0x0b BD address, 0x0c model name, 0x0d manufacturer, 0x11 AVRCP key,
 * 0x12 test, 0x13 ex-command id, 0x14 file name, 0x15 file data, 0x16 option flags.
 *
 * Phone -> device (package* functions):
 *   0xc1 OPEN_SESSION   TLV 0x04 protocol string
 *   0xc2 CLOSE_SESSION  empty
 *   0xc3 START_STREAM   TLV 0x05 sample rate, 0x06 bits per sample; a test stream adds 0x12 = 1
 *   0xc4 STOP_STREAM    empty
 *   0xc5 DATA           raw stream bytes; in frame mode (option bit 1) a 4-byte LE frame number
 *                       comes first. The "encoder" packs PCM as it is (interleaved, LE, whole
 *                       sample frames), so the stream bytes are the PCM of START_STREAM's format.
 *   0xc6 GET_VOLUME     empty
 *   0xc7 SET_VOLUME     TLV 0x07 volume
 *   0xc8 UPGRADE_FW     raw: 4-byte LE offset, 4-byte LE total size, up to 512 image bytes
 *   0xc9 EX_CMD         TLV 0x13 ex id (2 bytes): 0 = read file (+ TLV 0x14 file name),
 *                       2 = sync, sent as "unblock data" after a RESET_STREAM
 * Device -> phone (parseRecvCommand calls LHDCJNILib.eventNotifyEntery(id, payload) with the
 * frame id, payload as received):
 *   0xca 202 DEVICE_INFO  TLV 0x09, 0x0a, 0x0b, 0x0c, 0x0d strings; optional 0x16 option flags
 *                         (1 byte: bit 0 = volume change notify supported, bit 1 = frame mode).
 *                         Answers OPEN_SESSION; means "session opened".
 *   0xcb 203 VOLUME       TLV 0x07
 *   0xcc 204 STREAM       TLV 0x08: 0 stopped, 1 started (answers START/STOP_STREAM)
 *   0xcd 205 ERROR        TLV 0x02 string
 *   0xce 206 AVRCP_KEY    TLV 0x11 key code (LHDCLib.BTN_*)
 *   0xcf 207 TEST_RESULT  TLV 0x12
 *   0xd0 208 KEEP_ALIVE   empty (ignored by the Java side)
 *   0xd2 210 ALLOW_FRAME  raw 4-byte LE: number of DATA frames the phone may send
 *   0xd3 211 ALLOW_SIZE   raw 4-byte LE: number of bytes the phone may send
 *   0xd4 212 RESET_STREAM raw 2-byte LE: new frame budget; the phone drops queued data and
 *                         answers EX_CMD sync. The Java side creates its data buffer only here,
 *                         so a device sends it once the session is open, before any stream.
 *   0xc9 EX_CMD           TLV 0x13 ex id 1 (file data) + TLV 0x15 part; reported as id
 *                         0x8000 | ex id (32769). An empty part ends the file.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAGIC0 0x4C
#define MAGIC1 0x48
#define HDR 5
#define BLOCK 512

enum {
    ID_OPEN_SESSION = 0xc1, ID_CLOSE_SESSION, ID_START_STREAM, ID_STOP_STREAM, ID_DATA,
    ID_GET_VOLUME, ID_SET_VOLUME, ID_UPGRADE_FW, ID_EX_CMD, ID_NOTIFY_DEVICE_INFO
};
enum {
    P_PROTOCOL_STRING = 0x04, P_SAMPLE_RATE, P_BITS_PER_SAMPLE, P_VOLUME, P_TEST = 0x12,
    P_EX_ID, P_FILE_NAME, P_OPTION = 0x16
};
enum { EX_READ_FILE = 0, EX_SYNC = 2 };

static int block_align = 1;          /* bytes per sample frame of the open encoder */
static uint8_t align_buf[32];        /* partial sample frame left from the last LHDC_Encode */
static int align_len;
static int bit_rate, frame_no;
static int opt_volume_notify, opt_frame;
static uint8_t rx[HDR + 65535];
static int rx_len;
static uint8_t *fw;
static int fw_len, fw_off;

#define FN(name) JNICALL Java_com_syrafen_lhdclib_LHDCJNILib_##name

static uint32_t rd_le(const uint8_t *p, int n)
{
    uint32_t v = 0;
    for (int i = n - 1; i >= 0; i--) v = v << 8 | p[i];
    return v;
}

static void wr_le(uint8_t *p, uint32_t v, int n)
{
    for (int i = 0; i < n; i++) p[i] = (uint8_t)(v >> (8 * i));
}

/* Builds one frame; a and b are copied one after the other as the payload. */
static jbyteArray frame2(JNIEnv *env, int id, const void *a, int na, const void *b, int nb)
{
    if (na + nb > 65535) nb = 65535 - na;
    jbyteArray out = (*env)->NewByteArray(env, HDR + na + nb);
    if (!out) return NULL;
    uint8_t h[HDR] = { MAGIC0, MAGIC1, (uint8_t)id };
    wr_le(h + 3, (uint32_t)(na + nb), 2);
    (*env)->SetByteArrayRegion(env, out, 0, HDR, (const jbyte *)h);
    if (na) (*env)->SetByteArrayRegion(env, out, HDR, na, (const jbyte *)a);
    if (nb > 0) (*env)->SetByteArrayRegion(env, out, HDR + na, nb, (const jbyte *)b);
    return out;
}

static jbyteArray frame(JNIEnv *env, int id, const uint8_t *p, int n) { return frame2(env, id, p, n, NULL, 0); }

static int tlv(uint8_t *p, int id, const void *v, int n)
{
    p[0] = (uint8_t)id;
    wr_le(p + 1, (uint32_t)n, 2);
    memcpy(p + 3, v, n);
    return 3 + n;
}

static int tlv_int(uint8_t *p, int id, int v)
{
    uint8_t b[4];
    wr_le(b, (uint32_t)v, 4);
    return tlv(p, id, b, 4);
}

static int tlv_str(JNIEnv *env, uint8_t *p, int id, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    int n = c ? (int)strlen(c) : 0;
    if (n > 1000) n = 1000;
    n = tlv(p, id, c ? c : "", n);
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return n;
}

static const uint8_t *find_param(const uint8_t *p, int n, int id, int *len)
{
    for (int i = 0; i + 3 <= n;) {
        int l = (int)rd_le(p + i + 1, 2);
        if (i + 3 + l > n) break;
        if (p[i] == id) { *len = l; return p + i + 3; }
        i += 3 + l;
    }
    return NULL;
}

/* ---- encoder: packs the PCM as it is, whole sample frames only ---- */

JNIEXPORT void FN(LHDC_1Open)(JNIEnv *env, jclass cls, jobject conf)
{
    (void)cls;
    jclass cc = (*env)->GetObjectClass(env, conf);
    int bits = (*env)->GetIntField(env, conf, (*env)->GetFieldID(env, cc, "BitsPerSample", "I"));
    int ch = (*env)->GetIntField(env, conf, (*env)->GetFieldID(env, cc, "Channels", "I"));
    block_align = ch * (bits / 8);
    if (block_align < 1 || block_align > (int)sizeof align_buf) block_align = 1;
    align_len = 0;
}

JNIEXPORT jint FN(LHDC_1LoadQualityTable)(JNIEnv *env, jclass cls, jbyteArray table)
{
    (void)env; (void)cls; (void)table;
    return 0;
}

JNIEXPORT void FN(LHDC_1Close)(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    align_len = 0;
    block_align = 1;
}

JNIEXPORT void FN(LHDC_1ResetLHDCEncAlignmentBuf)(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    align_len = 0;
}

/* The plain packer ignores the bit rate. */
JNIEXPORT void FN(LHDC_1SetBitRate)(JNIEnv *env, jclass cls, jint rate)
{
    (void)env; (void)cls;
    bit_rate = rate;
}

JNIEXPORT jbyteArray FN(LHDC_1Encode)(JNIEnv *env, jclass cls, jbyteArray input)
{
    (void)cls;
    int n = input ? (*env)->GetArrayLength(env, input) : 0;
    uint8_t *buf = malloc((size_t)align_len + n + 1);
    if (!buf) return NULL;
    memcpy(buf, align_buf, align_len);
    if (n) (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *)buf + align_len);
    int total = align_len + n, out_n = total - total % block_align;
    align_len = total - out_n;
    memcpy(align_buf, buf + out_n, align_len);
    jbyteArray out = (*env)->NewByteArray(env, out_n);
    if (out && out_n) (*env)->SetByteArrayRegion(env, out, 0, out_n, (const jbyte *)buf);
    free(buf);
    return out;
}

/* ---- packets ---- */

JNIEXPORT jbyteArray FN(packageGetVolume)(JNIEnv *env, jclass cls) { (void)cls; return frame(env, ID_GET_VOLUME, NULL, 0); }
JNIEXPORT jbyteArray FN(packageCloseSession)(JNIEnv *env, jclass cls) { (void)cls; return frame(env, ID_CLOSE_SESSION, NULL, 0); }
JNIEXPORT jbyteArray FN(packageStopStream)(JNIEnv *env, jclass cls) { (void)cls; return frame(env, ID_STOP_STREAM, NULL, 0); }

JNIEXPORT jbyteArray FN(packageSetVolume)(JNIEnv *env, jclass cls, jint vol)
{
    (void)cls;
    uint8_t p[8];
    return frame(env, ID_SET_VOLUME, p, tlv_int(p, P_VOLUME, vol));
}

JNIEXPORT jbyteArray FN(packageOpenSession)(JNIEnv *env, jclass cls, jstring id)
{
    (void)cls;
    uint8_t p[1024];
    return frame(env, ID_OPEN_SESSION, p, tlv_str(env, p, P_PROTOCOL_STRING, id));
}

JNIEXPORT jbyteArray FN(packageReadFile)(JNIEnv *env, jclass cls, jstring name)
{
    (void)cls;
    uint8_t p[1024], ex[2];
    wr_le(ex, EX_READ_FILE, 2);
    int n = tlv(p, P_EX_ID, ex, 2);
    n += tlv_str(env, p + n, P_FILE_NAME, name);
    return frame(env, ID_EX_CMD, p, n);
}

JNIEXPORT jbyteArray FN(packageUnblockData)(JNIEnv *env, jclass cls)
{
    (void)cls;
    uint8_t p[8], ex[2];
    wr_le(ex, EX_SYNC, 2);
    return frame(env, ID_EX_CMD, p, tlv(p, P_EX_ID, ex, 2));
}

static jbyteArray start_stream(JNIEnv *env, int rate, int bits, int test)
{
    uint8_t p[32];
    int n = tlv_int(p, P_SAMPLE_RATE, rate);
    n += tlv_int(p + n, P_BITS_PER_SAMPLE, bits);
    if (test) n += tlv_int(p + n, P_TEST, 1);
    return frame(env, ID_START_STREAM, p, n);
}

/* LHDCLib passes the bits per sample as the second argument. */
JNIEXPORT jbyteArray FN(packageStartStream)(JNIEnv *env, jclass cls, jint rate, jint bits)
{
    (void)cls;
    return start_stream(env, rate, bits, 0);
}

JNIEXPORT jbyteArray FN(packageStartTestStream)(JNIEnv *env, jclass cls, jint rate, jint bits)
{
    (void)cls;
    return start_stream(env, rate, bits, 1);
}

static jbyteArray data_frame(JNIEnv *env, const uint8_t *pre, int npre, jbyteArray data, int length)
{
    int n = data ? (*env)->GetArrayLength(env, data) : 0;
    if (length < n) n = length < 0 ? 0 : length;
    jbyte *d = n ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    jbyteArray out = frame2(env, ID_DATA, pre, npre, d, d ? n : 0);
    if (d) (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray FN(packageDataStream)(JNIEnv *env, jclass cls, jbyteArray data, jint length)
{
    (void)cls;
    return data_frame(env, NULL, 0, data, length);
}

JNIEXPORT jbyteArray FN(packageDataStreamWithFrame)(JNIEnv *env, jclass cls, jint no, jbyteArray data, jint length)
{
    (void)cls;
    uint8_t pre[4];
    wr_le(pre, (uint32_t)no, 4);
    return data_frame(env, pre, 4, data, length);
}

/* The framed DATA packet carries its own number; this keeps the last one announced. */
JNIEXPORT void FN(setFrameNo)(JNIEnv *env, jclass cls, jint no)
{
    (void)env; (void)cls;
    frame_no = no;
}

/* ---- receiving ---- */

static void protocol_reset(void)
{
    rx_len = 0;
    opt_volume_notify = opt_frame = 0;
}

JNIEXPORT void FN(protocolInit)(JNIEnv *env, jclass cls) { (void)env; (void)cls; protocol_reset(); }
JNIEXPORT void FN(protocolExit)(JNIEnv *env, jclass cls) { (void)env; (void)cls; protocol_reset(); }

JNIEXPORT jboolean FN(isSupportedVolumeChanged)(JNIEnv *env, jclass cls) { (void)env; (void)cls; return opt_volume_notify ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean FN(isSupportedFrame)(JNIEnv *env, jclass cls) { (void)env; (void)cls; return opt_frame ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT void FN(parseRecvCommand)(JNIEnv *env, jclass cls, jbyteArray cmd, jint sz)
{
    int n = cmd ? (*env)->GetArrayLength(env, cmd) : 0;
    if (sz < n) n = sz < 0 ? 0 : sz;
    if (rx_len + n > (int)sizeof rx) rx_len = 0;
    if (n) (*env)->GetByteArrayRegion(env, cmd, 0, n, (jbyte *)rx + rx_len);
    rx_len += n;

    jmethodID notify = (*env)->GetStaticMethodID(env, cls, "eventNotifyEntery", "(I[B)V");
    if (!notify) return;
    for (;;) {
        int s = 0;
        while (s < rx_len && !(rx[s] == MAGIC0 && (s + 1 == rx_len || rx[s + 1] == MAGIC1))) s++;
        memmove(rx, rx + s, rx_len - s);
        rx_len -= s;
        if (rx_len < HDR) return;
        int id = rx[2], len = (int)rd_le(rx + 3, 2), plen;
        if (rx_len < HDR + len) return;

        const uint8_t *p = rx + HDR, *v;
        int jid = id;
        if (id == ID_EX_CMD && (v = find_param(p, len, P_EX_ID, &plen)) != NULL)
            jid = 0x8000 | (int)rd_le(v, plen > 4 ? 4 : plen);
        if (id == ID_NOTIFY_DEVICE_INFO) {
            v = find_param(p, len, P_OPTION, &plen);
            opt_volume_notify = v && plen > 0 && (v[0] & 1);
            opt_frame = v && plen > 0 && (v[0] & 2);
        }
        jbyteArray payload = (*env)->NewByteArray(env, len);
        if (!payload) return;
        if (len) (*env)->SetByteArrayRegion(env, payload, 0, len, (const jbyte *)p);
        memmove(rx, rx + HDR + len, rx_len - HDR - len);
        rx_len -= HDR + len;
        (*env)->CallStaticVoidMethod(env, cls, notify, (jint)jid, payload);
        (*env)->DeleteLocalRef(env, payload);
        if ((*env)->ExceptionCheck(env)) return;
    }
}

/* Parameters of a TLV payload; a missing one gives null, 0 and an empty array. */
static const uint8_t *param(JNIEnv *env, jbyteArray data, int id, int *len, jbyte **hold)
{
    int n = data ? (*env)->GetArrayLength(env, data) : 0;
    *hold = n ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    return *hold ? find_param((const uint8_t *)*hold, n, id, len) : NULL;
}

JNIEXPORT jstring FN(getParaString)(JNIEnv *env, jclass cls, jint id, jbyteArray data)
{
    (void)cls;
    jbyte *hold;
    int len = 0;
    const uint8_t *v = param(env, data, id, &len, &hold);
    jstring s = NULL;
    char *c = v ? malloc((size_t)len + 1) : NULL;
    if (c) {
        memcpy(c, v, len);
        c[len] = 0;
        s = (*env)->NewStringUTF(env, c);
        free(c);
    }
    if (hold) (*env)->ReleaseByteArrayElements(env, data, hold, JNI_ABORT);
    return s;
}

JNIEXPORT jint FN(getParaInteger)(JNIEnv *env, jclass cls, jint id, jbyteArray data)
{
    (void)cls;
    jbyte *hold;
    int len = 0;
    const uint8_t *v = param(env, data, id, &len, &hold);
    jint r = v && len > 0 ? (jint)rd_le(v, len > 4 ? 4 : len) : 0;
    if (hold) (*env)->ReleaseByteArrayElements(env, data, hold, JNI_ABORT);
    return r;
}

JNIEXPORT jbyteArray FN(getParaBinary)(JNIEnv *env, jclass cls, jint id, jbyteArray data)
{
    (void)cls;
    jbyte *hold;
    int len = 0;
    const uint8_t *v = param(env, data, id, &len, &hold);
    if (!v) len = 0;
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out && len) (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)v);
    if (hold) (*env)->ReleaseByteArrayElements(env, data, hold, JNI_ABORT);
    return out;
}

/* ---- firmware: plain stand-ins; the image is sent as it is, 512 bytes per job ---- */

JNIEXPORT jboolean FN(_1verifyFirmware)(JNIEnv *env, jclass cls, jbyteArray data)
{
    (void)cls;
    return (data && (*env)->GetArrayLength(env, data) > 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject FN(getFirmwareInformation)(JNIEnv *env, jclass cls, jbyteArray data)
{
    (void)cls;
    if (!data || (*env)->GetArrayLength(env, data) == 0) return NULL;
    jclass ic = (*env)->FindClass(env, "com/syrafen/lhdclib/LHDCFwInfo");
    jmethodID ctor = ic ? (*env)->GetMethodID(env, ic, "<init>", "()V") : NULL;
    return ctor ? (*env)->NewObject(env, ic, ctor) : NULL;
}

JNIEXPORT void FN(dldr_1exit)(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    free(fw);
    fw = NULL;
    fw_len = fw_off = 0;
}

JNIEXPORT jint FN(dldr_1init)(JNIEnv *env, jclass cls, jbyteArray image)
{
    Java_com_syrafen_lhdclib_LHDCJNILib_dldr_1exit(env, cls);
    int n = image ? (*env)->GetArrayLength(env, image) : 0;
    if (n == 0 || !(fw = malloc(n))) return -1;
    (*env)->GetByteArrayRegion(env, image, 0, n, (jbyte *)fw);
    fw_len = n;
    return 0;
}

JNIEXPORT jint FN(dldr_1remaining_1jobs)(JNIEnv *env, jclass cls)
{
    (void)env; (void)cls;
    return fw ? (fw_len - fw_off + BLOCK - 1) / BLOCK : 0;
}

/* Sends one job per call: 0 while jobs remain or were just sent, 1 when all are sent, -1 without an image. */
JNIEXPORT jint FN(dldr_1poll)(JNIEnv *env, jclass cls)
{
    if (!fw) return -1;
    if (fw_off >= fw_len) return 1;
    jmethodID write = (*env)->GetStaticMethodID(env, cls, "writeUpgradeFwJob", "([B)V");
    if (!write) return -1;
    int n = fw_len - fw_off < BLOCK ? fw_len - fw_off : BLOCK;
    uint8_t pre[8];
    wr_le(pre, (uint32_t)fw_off, 4);
    wr_le(pre + 4, (uint32_t)fw_len, 4);
    jbyteArray job = frame2(env, ID_UPGRADE_FW, pre, 8, fw + fw_off, n);
    if (!job) return -1;
    fw_off += n;
    (*env)->CallStaticVoidMethod(env, cls, write, job);
    (*env)->DeleteLocalRef(env, job);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
