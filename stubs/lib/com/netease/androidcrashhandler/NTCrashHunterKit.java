/*
 * Stand-in for the crash kit's NTCrashHunterKit (outside code; its upload server is not rebuilt):
 * keeps the params and writes every posted report into its own folder under the upload folder.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class NTCrashHunterKit {
    private static final NTCrashHunterKit shared = new NTCrashHunterKit();
    private final Properties params = new Properties();
    private final Properties soParams = new Properties();
    private File uploadDir;
    private boolean started;
    private int posted;

    public static NTCrashHunterKit sharedKit() {
        return shared;
    }

    public synchronized void init(Context context) {
        uploadDir = new File(context.getFilesDir(), "crashhunter_upload");
        uploadDir.mkdirs();
        params.clear();
        soParams.clear();
        started = false;
    }

    public synchronized void setParam(String key, String value) {
        params.setProperty(key, value == null ? "" : value);
    }

    public synchronized void setSoParam(String key, String value) {
        soParams.setProperty(key, value == null ? "" : value);
    }

    public synchronized String getUploadFileDir() {
        return uploadDir == null ? "" : uploadDir.getAbsolutePath();
    }

    public synchronized void startHuntingCrash() {
        started = uploadDir != null;
    }

    public NTAssociatedFile initWithFile(String fileName, String content, String sourcePath) {
        return new NTAssociatedFile(fileName, content, sourcePath);
    }

    /**
     * Writes the main file, the others and the current params (params.properties) into a new
     * folder named "<category>_<n>"; false before startHuntingCrash or when writing fails.
     */
    public synchronized boolean postFile(NTAssociatedFile main, List<NTAssociatedFile> others, String category) {
        if (!started || main == null) {
            return false;
        }
        File folder = new File(uploadDir, category + "_" + (++posted));
        try {
            if (!folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            main.writeTo(folder);
            if (others != null) {
                for (NTAssociatedFile other : others) {
                    other.writeTo(folder);
                }
            }
            FileOutputStream out = new FileOutputStream(new File(folder, "params.properties"));
            try {
                params.store(out, category);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
