package com.sina.debug.utils;

/**
 * A place that log text is appended to: a root folder holding the current file.
 */
public interface IFileSystem {
    /**
     * Makes the root folder, which must exist before createFilePath makes the file inside it.
     */
    public void createDirectoryPath();

    public void createFilePath();

    public void deleteDirectoryPath();

    public void deleteFilePath();

    public void writeCotent(String content);
}
