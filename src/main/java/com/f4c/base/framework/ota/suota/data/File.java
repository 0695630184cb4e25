/*
 * Loads a firmware image whole into memory, appends a one-byte XOR checksum of its bytes, and
 * serves the result by block and chunk index. Every count, length and chunk is derived from the
 * array length and fileBlockSize, so setFileBlockSize must come before BluetoothManager starts
 * walking blocks.
 */
package com.f4c.base.framework.ota.suota.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A firmware image for SUOTA: the file's bytes followed by their XOR checksum, cut into blocks of
 * fileBlockSize bytes, each sent in chunks of at most 20 bytes.
 */
public class File {
    public static final int CHUNK_SIZE = 20;

    private final byte[] bytes;
    private int fileBlockSize = 240;

    private File(InputStream in) throws IOException {
        // The buffer is sized from available(), and the loop stops early at end of stream, so only
        // read bytes are kept.
        byte[] buffer = new byte[in.available()];
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) break;
            read += n;
        }
        in.close();
        byte crc = 0;
        // One extra slot holds the checksum, so a 500-byte image becomes 501 bytes to send.
        bytes = new byte[read + 1];
        for (int i = 0; i < read; i++) {
            bytes[i] = buffer[i];
            crc ^= buffer[i];
        }
        bytes[read] = crc;
    }

    public static File getByFileName(String filename) throws IOException {
        return new File(new FileInputStream(filename));
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getNumberOfBlocks() {
        // Ceiling division: 501 bytes with 240-byte blocks give (501 + 239) / 240 = 3 blocks.
        return (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    public int getBlockLength(int block) {
        // Only the last block is shorter: block 2 of 501 bytes has 501 - 480 = 21 bytes, which
        // takes 2 chunks.
        return Math.min(fileBlockSize, bytes.length - block * fileBlockSize);
    }

    public int getNumberOfChunks(int block) {
        return (getBlockLength(block) + CHUNK_SIZE - 1) / CHUNK_SIZE;
    }

    public byte[] getChunk(int block, int chunk) {
        int start = block * fileBlockSize + chunk * CHUNK_SIZE;
        // The end is clamped to the block's end: block 2, chunk 1 starts at 500 and ends at
        // min(520, 501) = 501, giving a single byte.
        int end = Math.min(start + CHUNK_SIZE, block * fileBlockSize + getBlockLength(block));
        byte[] data = new byte[end - start];
        System.arraycopy(bytes, start, data, 0, data.length);
        return data;
    }
}
