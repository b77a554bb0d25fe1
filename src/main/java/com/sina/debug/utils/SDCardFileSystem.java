package com.sina.debug.utils;

import android.os.Environment;

import java.io.File;

/**
 * Log files in the folder "sina" of the external storage.
 */
public class SDCardFileSystem extends AbstractFileSystem {

    @Override
    String getRootPath() {
        // The "sina" folder directly under the device's external storage root.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "sina";
    }

    /**
     * The folder and the first file are made on the first write.
     */
    @Override
    public void writeCotent(String content) {
        // A null file means nothing has been written yet.
        if (file == null) {
            // The folder comes first, because the file is created inside it.
            createDirectoryPath();
            createFilePath();
        }
        super.writeCotent(content);
    }
}
