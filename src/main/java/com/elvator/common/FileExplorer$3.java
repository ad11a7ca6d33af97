package com.elvator.common;

import com.elvator.keypress.StoragePaths;

import java.io.File;

/**
 * Loads the first level: the mounted storage roots, each titled by its path.
 */
class FileExplorer$3
    implements ItemListLoader
{

    final FileExplorer explorer;

    FileExplorer$3(FileExplorer explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public void doSomethingWithItemList()
    {
        String roots[] = StoragePaths.getStorageRoots(explorer, true);
        explorer.mItemList.clear();
        for (int i = 0; i < roots.length; i++)
            explorer.mItemList.add(new FileItem(i, roots[i], new File(roots[i])));
    }
}
