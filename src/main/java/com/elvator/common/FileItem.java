/*
 * Pairs a File with a list id and title so the chosen entry's file can be read back from the list.
 */
package com.elvator.common;

import java.io.File;

/**
 * FileExplorer列表中的一项，对应一个文件或文件夹。
 */
public class FileItem extends ListItem
{

    public final File file;

    /**
     * Folders carry the description "文件夹", so they are told apart from files when spoken.
     */
    public FileItem(int id, String title, File file)
    {
        super(id, title, file.isDirectory() ? "文件夹" : "");
        this.file = file;
    }
}
