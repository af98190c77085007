// Stand-in for Walle (not served by any registry): only the members this app calls.
// Reads the channel the way Walle writes it: a JSON value under id 0x71777777 in the APK Signing Block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** The channel written into the app's apk, or null when the apk has none (or cannot be read). */
    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) return null;
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(String path, int id) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            if (length < 22) return null;
            int tailSize = (int) Math.min(length, 22 + 0xffff);
            ByteBuffer tail = read(file, length - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (cdOffset < 32) return null;
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = footer.getLong(0);
            // Walle itself also compares this size with the copy stored at the start of the block
            // and rejects the apk when the two differ; this stub checks only the footer size and
            // its range.
            if (blockSize < 24 || blockSize > cdOffset - 8) return null;
            ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                if (pairLength < 4 || pairLength > pairs.remaining()) return null;
                int pairId = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (pairId == id) {
                    return new String(pairs.array(), pairs.position(), valueLength, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
