package com.velrotor.reader.base.utils.storage;

import com.velrotor.reader.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files, by name relative to the app's files folder ("catalogs/x/1/1.png").
 */
public final class Storage {
    private static final Storage INSTANCE = new Storage();

    private Storage() {
    }

    public static Storage getInstance() {
        return INSTANCE;
    }

    public File getFile(String name) {
        return new File(Application.getAppContext().getFilesDir(), name);
    }

    public boolean fileExists(String name) {
        return getFile(name).exists();
    }

    /**
     * Writes the stream to the named file, creating its folders. The file appears only once it
     * is complete.
     */
    public File saveFile(InputStream in, String name) throws IOException {
        File file = getFile(name);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File partial = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("Cannot write " + file);
        }
        return file;
    }

    /** Deletes the named file or folder with all it holds; false when nothing was there. */
    public boolean deleteFile(String name) {
        return delete(getFile(name));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
