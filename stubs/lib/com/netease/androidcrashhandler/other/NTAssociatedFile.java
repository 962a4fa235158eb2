/*
 * Stand-in for the crash kit's NTAssociatedFile (outside code): a named file that goes with a
 * report, given by its content or, when the content is empty, by a path to copy from.
 */
package com.netease.androidcrashhandler.other;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NTAssociatedFile {
    private final String fileName;
    private final String content;
    private final String sourcePath;

    public NTAssociatedFile(String fileName, String content, String sourcePath) {
        this.fileName = fileName;
        this.content = content == null ? "" : content;
        this.sourcePath = sourcePath == null ? "" : sourcePath;
    }

    public String getFileName() {
        return fileName;
    }

    /** Writes this file into the folder. */
    public void writeTo(File folder) throws IOException {
        File out = new File(folder, fileName);
        if (content.length() == 0 && sourcePath.length() > 0) {
            Files.copy(new File(sourcePath).toPath(), out.toPath());
            return;
        }
        FileOutputStream stream = new FileOutputStream(out);
        try {
            stream.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            stream.close();
        }
    }
}
