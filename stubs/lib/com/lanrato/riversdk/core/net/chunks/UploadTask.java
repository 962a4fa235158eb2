/* Stand-in for the River SDK core's chunked-upload task (outside code): one file to send. */
package com.lanrato.riversdk.core.net.chunks;

public class UploadTask {
    private final String name;
    private final String filePath;
    private final ChunkManager chunkManager;

    public UploadTask(String name, String filePath, int chunkSize) {
        this.name = name;
        this.filePath = filePath;
        this.chunkManager = new ChunkManager(filePath, chunkSize);
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public ChunkManager getChunkManager() {
        return chunkManager;
    }
}
