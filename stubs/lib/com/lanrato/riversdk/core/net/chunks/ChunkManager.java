/* Stand-in for the River SDK core's upload chunk manager (outside code): reads a file chunk by chunk. */
package com.lanrato.riversdk.core.net.chunks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ChunkManager {
    private final String filePath;
    private final int chunkSize;
    private InputStream in;

    public ChunkManager(String filePath, int chunkSize) {
        this.filePath = filePath;
        this.chunkSize = chunkSize;
    }

    /** The next chunk of the file, null at its end. */
    public synchronized byte[] nextChunk() throws IOException {
        if (in == null) {
            in = new FileInputStream(filePath);
        }
        byte[] buf = new byte[chunkSize];
        int n = in.readNBytes(buf, 0, chunkSize);
        return n == 0 ? null : Arrays.copyOf(buf, n);
    }

    /** Closes the file. */
    public synchronized void release() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to read from it
            }
            in = null;
        }
    }
}
