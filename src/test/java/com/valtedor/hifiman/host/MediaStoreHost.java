/*
 * Serves the MediaStore audio table from the .wav files in the static folder, so tests can query
 * tracks without a real media provider. query lists the folder and parses each file with readWav
 * for its duration and INFO tags. It then numbers the rows and albums and returns the rows sorted
 * by title; album queries get a single row with null art. writeWav writes files in the chunk order
 * readWav expects: RIFF header, fmt, LIST/INFO, then data. folder is static and is read on every
 * query, so it must be set before querying.
 */
package com.valtedor.hifiman.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part: Robolectric has no media provider, so this one answers the MediaStore audio
 * table from the WAV files of one folder, reading each file's RIFF header and LIST/INFO tags as a
 * phone's media scanner would.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * When this is null or cannot be listed, query returns an empty cursor with the audio columns.
     */
    public static File folder;

    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any path containing "/albums" gets the same single null-art row, whatever the selection.
        if (uri.getPath().contains("/albums")) {
            // The folder holds no album art.
            MatrixCursor art = new MatrixCursor(new String[]{MediaStore.Audio.Albums.ALBUM_ART});
            art.addRow(new Object[]{null});
            return art;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // The suffix is compared in lower case, so "A.WAV" is listed too.
        File[] files = folder == null ? null : folder.listFiles((d, n) -> n.toLowerCase().endsWith(".wav"));
        if (files == null) return cursor;
        List<Object[]> rows = new ArrayList<>();
        Map<String, Long> albumIds = new HashMap<>();
        long id = 1;
        for (File f : files) {
            Map<String, String> tags = new HashMap<>();
            long duration;
            try {
                duration = readWav(f, tags);
            } catch (IOException e) {
                // A file without the RIFF/WAVE header or a fmt chunk gets no row, and id is not
                // advanced for it.
                continue;
            }
            String name = f.getName();
            // Without an INAM tag, the title is the file name minus its four-character extension,
            // e.g. "tone.wav" gives "tone".
            String title = tags.containsKey("INAM") ? tags.get("INAM") : name.substring(0, name.length() - 4);
            String album = tags.get("IPRD");
            Long albumId = albumIds.get(album);
            // Album ids count distinct IPRD values in listing order from 1; files without IPRD
            // share the null key and so one id.
            if (albumId == null) albumIds.put(album, albumId = (long) albumIds.size() + 1);
            rows.add(new Object[]{id++, title, tags.containsKey("IART") ? tags.get("IART") : "<unknown>", album,
                    f.getAbsolutePath(), 1, albumId, name, f.length(), duration});
        }
        // Sorting comes after numbering, so _ID follows listing order while rows appear by title,
        // ignoring case.
        rows.sort((a, b) -> ((String) a[1]).compareToIgnoreCase((String) b[1]));
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    /** Reads the INFO tags into tags and returns the length in ms. */
    static long readWav(File f, Map<String, String> tags) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            // Only the first MiB is parsed, but the data size is still clamped against the real
            // file length.
            byte[] all = new byte[(int) Math.min(in.length(), 1 << 20)];
            in.readFully(all);
            ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
            if (all.length < 12 || !new String(all, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    || !new String(all, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) throw new IOException("not WAV");
            int pos = 12, byteRate = 0;
            long dataSize = 0;
            while (pos + 8 <= all.length) {
                String id = new String(all, pos, 4, StandardCharsets.US_ASCII);
                int size = b.getInt(pos + 4);
                if (id.equals("fmt ")) byteRate = b.getInt(pos + 16);
                // The size is read unsigned and capped at the bytes left after the chunk header.
                if (id.equals("data")) dataSize = Math.min(size & 0xffffffffL, in.length() - pos - 8);
                if (id.equals("LIST") && new String(all, pos + 8, 4, StandardCharsets.US_ASCII).equals("INFO")) {
                    // Each INFO entry is a 4-byte id, a 4-byte length and the value, padded to an
                    // even length.
                    for (int p = pos + 12; p + 8 <= pos + 8 + size; ) {
                        int n = b.getInt(p + 4);
                        tags.put(new String(all, p, 4, StandardCharsets.US_ASCII),
                                new String(all, p + 8, n, StandardCharsets.UTF_8).replace("\0", ""));
                        p += 8 + n + (n & 1);
                    }
                }
                // Parsing stops at data, so a LIST chunk placed after the audio is never read.
                if (id.equals("data")) break;
                pos += 8 + size + (size & 1);
            }
            if (byteRate == 0) throw new IOException("no fmt");
            // For example, a 2-second file from writeWav has 352800 data bytes at 176400 bytes/s,
            // giving 2000 ms.
            return dataSize * 1000 / byteRate;
        }
    }

    /** Writes a WAV file of a tone, 16-bit stereo at 44.1 kHz, with INFO tags. */
    public static File writeWav(File dir, String file, String title, String artist, String album, double seconds, double hz)
            throws IOException {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}};
        for (String[] t : tags) {
            // The value is NUL-terminated as INFO text; readWav strips the NUL again.
            byte[] v = (t[1] + "\0").getBytes(StandardCharsets.UTF_8);
            info.write(t[0].getBytes(StandardCharsets.US_ASCII));
            info.write(le(v.length));
            info.write(v);
            if ((v.length & 1) == 1) info.write(0);
        }
        // Frames are truncated to whole numbers, and each frame is 4 bytes: two 16-bit channels.
        int frames = (int) (44100 * seconds);
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // Both channels get the same sample, with amplitude 8000 of 32767.
            short s = (short) (Math.sin(2 * Math.PI * hz * i / 44100) * 8000);
            pcm.putShort(s).putShort(s);
        }
        ByteBuffer h = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after itself: WAVE (4), the fmt chunk (24), the LIST
        // header and INFO (12), the tags, the data header (8) and the PCM.
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(4 + 24 + 12 + info.size() + 8 + pcm.capacity())
                .put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16);
        dir.mkdirs();
        File f = new File(dir, file);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(h.array());
            out.write("LIST".getBytes(StandardCharsets.US_ASCII));
            // The LIST size covers the "INFO" word plus all tag entries.
            out.write(le(4 + info.size()));
            out.write("INFO".getBytes(StandardCharsets.US_ASCII));
            info.writeTo(out);
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.write(le(pcm.capacity()));
            out.write(pcm.array());
        }
        return f;
    }

    /**
     * Writes v as 4 little-endian bytes, the order of the RIFF size fields.
     */
    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates change nothing; the table follows only the folder's files.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
