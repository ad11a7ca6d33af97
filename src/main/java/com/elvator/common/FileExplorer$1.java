package com.elvator.common;

import java.io.File;
import java.util.Arrays;

/**
 * Loads a folder level: the filtered entries of pathStack's entry for the current level, folders
 * first, each group sorted by path.
 */
class FileExplorer$1
    implements ItemListLoader
{

    final FileExplorer explorer;

    FileExplorer$1(FileExplorer explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public void doSomethingWithItemList()
    {
        // currentFiles is already listed when a folder was just entered, and null after back.
        if (explorer.currentFiles == null)
            explorer.currentFiles = explorer.pathStack.get(explorer.mCurrentLevel - 1).listFiles(new FileFilter(explorer));
        explorer.mItemList.clear();
        if (explorer.currentFiles == null)
            return;
        File files[] = explorer.currentFiles;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
            if (files[i].isDirectory())
                explorer.mItemList.add(new FileItem(explorer.mItemList.size(), files[i].getName(), files[i]));
        for (int i = 0; i < files.length; i++)
            if (!files[i].isDirectory())
                explorer.mItemList.add(new FileItem(explorer.mItemList.size(), files[i].getName(), files[i]));
    }
}
