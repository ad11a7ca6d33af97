/*
 * Lets the user pick a file through spoken, levelled lists: the first level lists storage roots,
 * each deeper level lists one folder, and picking a file ends the activity with its absolute path
 * under "FilePathName" and RESULT_OK. pathStack holds the folder for each level, with "/" as a
 * placeholder for the roots level, and currentFiles carries a folder listing from the click
 * listener to FolderLoader. The "InvokeType" extra picks the spoken prompts, and "TargetPath" can
 * start the list deeper; a missing or 0 type, or type 3 without "Suffix", cancels at once.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.keypress.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileExplorer extends ListTouchFormActivity
{

    /**
     * Read from the "InvokeType" extra: 1, 2 and 4 select prompt texts, 3 requires fileSuffix, and
     * 0 makes onCreate cancel.
     */
    int invokeType;
    /**
     * Folder for each list level; FolderLoader reads index mCurrentLevel - 1, so index 0 belongs
     * to the roots level and holds "/".
     */
    ArrayList<File> pathStack = new ArrayList<>();
    /**
     * One loader shared by every folder level; it reads pathStack and currentFiles each time it
     * loads.
     */
    ItemListLoader folderLoader = new FolderLoader(this);
    /**
     * Listing of the folder being entered. The click listener sets it, and onBackPressed clears it
     * so FolderLoader lists again from pathStack.
     */
    File currentFiles[] = null;
    AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
    /**
     * Set only for invokeType 3, from the "Suffix" extra.
     */
    String fileSuffix = null;
    ItemListLoader rootsLoader = new StorageRootsLoader(this);

    // 从目标目录向上逐级入栈，直到存储根目录或/mnt
    private void buildPathStack(String path)
    {
        // Leaves pathStack untouched when the target has no listed entries, when there are no
        // storage roots, or when it is not a directory. With root /storage/sd and path
        // /storage/sd/books, the loop inserts books, then /storage/sd, matches the root and puts
        // "/" first, giving [/, /storage/sd, /storage/sd/books].
        String roots[] = StoragePaths.getStorageRoots(this, false);
        File file = new File(path);
        File children[] = file.listFiles(new FileFilter(this));
        if (children == null)
            return;
        if (children.length == 0)
            return;
        if (roots == null || roots.length == 0)
            return;
        if (!file.isDirectory())
            return;
        do
        {
            pathStack.add(0, file);
            for (int j = 0; j < roots.length; j++)
            {
                if (!roots[j].equals(file.getAbsolutePath()))
                    continue;
                pathStack.add(0, new File("/"));
                return;
            }

            File parent = file.getParentFile();
            String parentPath;
            if (parent != null)
                parentPath = parent.getAbsolutePath();
            else
                parentPath = null;
            // Reaching /mnt or the filesystem top without meeting a root ends the walk with no "/"
            // entry in front.
            if (parentPath == null || parentPath.equals("/mnt"))
                return;
            file = parent;
        } while (true);
    }

    @Override
    public void onBackPressed()
    {
        if (mCurrentLevel == 1)
        {
            // At the first level, back cancels the whole pick after a short spoken prompt.
            setResult(RESULT_CANCELED);
            SpeechService.getInstance().speakNow("\u8FD4\u56DE");
            finish();
            return;
        } else
        {
            postOnCreate();
            // Clearing currentFiles makes FolderLoader list the parent from pathStack instead of
            // reusing the child listing; the last stack entry is dropped to match the level being
            // left.
            currentFiles = null;
            pathStack.remove(pathStack.size() - 1);
            notifyBackToPreviousLevel(this);
            postOnCreate();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String targetPath = intent.getStringExtra("TargetPath");
        invokeType = intent.getIntExtra("InvokeType", 0);
        // Type 3 is checked first, so a missing suffix cancels before any list is built.
        if (invokeType == 3)
        {
            fileSuffix = intent.getStringExtra("Suffix");
            if (fileSuffix == null)
            {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        if (invokeType == 0)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A target that is not an existing directory, or that buildPathStack rejects, leaves the
        // stack empty, and it then holds only "/".
        pathStack.clear();
        if (targetPath != null)
        {
            File file = new File(targetPath);
            if (file.exists() && file.isDirectory())
                buildPathStack(targetPath);
        }
        if (pathStack.size() == 0)
            pathStack.add(new File("/"));
        // One less than the stack size: [/] gives 0, and [/, root, folder] gives 2.
        mCurrentLevel = pathStack.size() - 1;
        // The first level built always lists storage roots, and the prompts set below apply only
        // to it.
        ListLevel level = new ListLevel(null, itemClickListener, rootsLoader, rootsLoader);
        if (invokeType == 2)
            level.setPrompt(getString(CommonStrings.bookListTitle), "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u4E66\u76EE\uFF0C\u5982\u679C\u4E66\u76EE\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5E76\u5355\u51FB\u4E00\u4E2A\u4E66\u76EE\uFF0C\u8FDB\u5165\u4E66\u76EE\u9605\u8BFB\u754C\u9762\u3002");
        else
        if (invokeType == 1)
            level.setPrompt(getString(CommonStrings.musicListTitle), "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u97F3\u4E50\u6587\u4EF6\uFF0C\u5982\u679C\u97F3\u4E50\u6587\u4EF6\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5355\u51FB\u4E00\u6761\u97F3\u4E50\uFF0C\u8FDB\u5165\u97F3\u4E50\u64AD\u653E\u754C\u9762\u3002");
        else
        if (invokeType == 4)
            level.setPrompt("VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762", "VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u6240\u6709VCF\u8054\u7CFB\u4EBA\u5907\u4EFD\u6587\u4EF6\uFF0C\u9009\u4E2D\u5355\u673A\u4E00\u4E2A\u6587\u4EF6\uFF0C\u5C06\u4F1A\u8FDB\u884C\u8054\u7CFB\u4EBA\u5BFC\u5165");
        // Pushes the roots level at i == 0 and then creates one folder ListLevel; every later push
        // and the finally entered level reuse that same object. With [/, root] the roots level is
        // pushed and the folder level is entered; with [/] the roots level itself is entered.
        for (int i = 0; i < pathStack.size() - 1; i++)
            if (i == 0)
            {
                mLevelList.add(level);
                level = new ListLevel(null, itemClickListener, folderLoader, folderLoader);
            } else
            {
                mLevelList.add(level);
            }

        notifyNewLevelEnter(this, level);
    }

    @Override
    protected void promptAtSituation(int level, int count, int position)
    {
        // Types 1 and 2 use the same report text at level 1; deeper levels use a unit text that
        // differs by type, and types 3 and 4 report nothing here.
        if (mCurrentLevel == 1)
        {
            if (invokeType == 2)
                listReportTemplate(level, count, position, "\u76EE\u5F55\u6587\u4EF6\u5217\u8868\u754C\u9762", "\u4E2A\u76EE\u5F55");
            else
            if (invokeType == 1)
                listReportTemplate(level, count, position, "\u76EE\u5F55\u6587\u4EF6\u5217\u8868\u754C\u9762", "\u4E2A\u76EE\u5F55");
        } else
        if (invokeType == 2)
            listReportTemplate(level, count, position, "\u76EE\u5F55\u6587\u4EF6\u5217\u8868\u754C\u9762", "\u672C\u4E66\u76EE");
        else
        if (invokeType == 1)
            listReportTemplate(level, count, position, "\u76EE\u5F55\u6587\u4EF6\u5217\u8868\u754C\u9762", "\u4E2A\u97F3\u4E50");
    }

    /**
     * Loads a folder level: the filtered entries of pathStack's entry for the current level, folders
     * first, each group sorted by path.
     */
    static class FolderLoader
        implements ItemListLoader
    {

        final FileExplorer explorer;

        FolderLoader(FileExplorer explorer)
        {
            this.explorer = explorer;
        }

        @Override
        public void loadItemList()
        {
            // currentFiles is already listed when a folder was just entered, and null after back.
            if (explorer.currentFiles == null)
                explorer.currentFiles = explorer.pathStack.get(explorer.mCurrentLevel - 1).listFiles(new FileFilter(explorer));
            // The list is cleared even when listing fails, so an unreadable folder shows as empty.
            explorer.mItemList.clear();
            if (explorer.currentFiles == null)
                return;
            File files[] = explorer.currentFiles;
            // Sorts currentFiles in place by pathname, File's natural order; the running
            // mItemList.size() is passed as each item's first argument, so those values run 0, 1,
            // 2 across both passes.
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++)
                if (files[i].isDirectory())
                    explorer.mItemList.add(new FileItem(explorer.mItemList.size(), files[i].getName(), files[i]));
            for (int i = 0; i < files.length; i++)
                if (!files[i].isDirectory())
                    explorer.mItemList.add(new FileItem(explorer.mItemList.size(), files[i].getName(), files[i]));
        }
    }

    static class FileItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
    {

        final FileExplorer explorer;

        FileItemClickListener(FileExplorer explorer)
        {
            this.explorer = explorer;
        }

        @Override
        public void onItemClick(AdapterView adapterview, View view, int position, long id)
        {
            // position indexes mItemList directly, as filled by FolderLoader or
            // StorageRootsLoader.
            FileItem fileitem = (FileItem)explorer.mItemList.get(position);
            if (fileitem.file.isDirectory())
            {
                // The folder is listed before the level changes and kept in currentFiles for
                // FolderLoader to reuse; an empty or unreadable folder is announced instead and
                // the list stays where it is.
                explorer.currentFiles = fileitem.file.listFiles(new FileFilter(explorer));
                if (explorer.currentFiles != null && explorer.currentFiles.length > 0)
                {
                    // With more stack entries than the current level, the entry at mCurrentLevel -
                    // 1 is replaced; otherwise the folder is appended, so at level 2 with [/,
                    // root] it becomes index 2.
                    if (explorer.pathStack.size() > explorer.mCurrentLevel)
                    {
                        explorer.pathStack.set(explorer.mCurrentLevel - 1, fileitem.file);
                    } else
                    {
                        explorer.pathStack.add(fileitem.file);
                    }
                    SpeechService.getInstance().speakNow("\u8FDB\u5165");
                    ListLevel level;
                    // Every type gets a new folder level with the shared loader and listener; only
                    // the prompt differs, and types other than 1, 2 and 4 get none.
                    if (explorer.invokeType == 2)
                    {
                        level = new ListLevel(null, explorer.itemClickListener, explorer.folderLoader, explorer.folderLoader);
                        level.setPrompt("", explorer.getString(CommonStrings.bookListTitle) + "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u4E66\u76EE\uFF0C\u5982\u679C\u4E66\u76EE\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5E76\u5355\u51FB\u4E00\u4E2A\u4E66\u76EE\uFF0C\u8FDB\u5165\u4E66\u76EE\u9605\u8BFB\u754C\u9762\u3002");
                    } else
                    if (explorer.invokeType == 1)
                    {
                        level = new ListLevel(null, explorer.itemClickListener, explorer.folderLoader, explorer.folderLoader);
                        level.setPrompt("", explorer.getString(CommonStrings.musicListTitle) + "\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u97F3\u4E50\u6587\u4EF6\uFF0C\u5982\u679C\u97F3\u4E50\u6587\u4EF6\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5355\u51FB\u4E00\u6761\u97F3\u4E50\uFF0C\u8FDB\u5165\u97F3\u4E50\u64AD\u653E\u754C\u9762\u3002");
                    } else
                    if (explorer.invokeType == 4)
                    {
                        level = new ListLevel(null, explorer.itemClickListener, explorer.folderLoader, explorer.folderLoader);
                        level.setPrompt("VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762", "VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u6240\u6709VCF\u8054\u7CFB\u4EBA\u5907\u4EFD\u6587\u4EF6\uFF0C\u9009\u4E2D\u5355\u673A\u4E00\u4E2A\u6587\u4EF6\uFF0C\u5C06\u4F1A\u8FDB\u884C\u8054\u7CFB\u4EBA\u5BFC\u5165");
                    } else
                    {
                        level = new ListLevel(null, explorer.itemClickListener, explorer.folderLoader, explorer.folderLoader);
                    }
                    explorer.notifyNewLevelEnter(explorer, level);
                    explorer.postOnCreate();
                } else
                {
                    SpeechService.getInstance().speakNow("\u6B64\u76EE\u5F55\u4E0B\u6CA1\u6709\u6587\u4EF6");
                }
            } else
            {
                // A file ends the pick: its absolute path goes back under "FilePathName" with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("FilePathName", fileitem.file.getAbsolutePath());
                explorer.setResult(RESULT_OK, intent);
                explorer.finish();
            }
        }
    }

    /**
     * Loads the first level: the mounted storage roots, each titled by its path.
     */
    static class StorageRootsLoader
        implements ItemListLoader
    {

        final FileExplorer explorer;

        StorageRootsLoader(FileExplorer explorer)
        {
            this.explorer = explorer;
        }

        @Override
        public void loadItemList()
        {
            // Each root path serves as both the item title and its File, with its array position
            // as the first argument.
            String roots[] = StoragePaths.getStorageRoots(explorer, true);
            explorer.mItemList.clear();
            for (int i = 0; i < roots.length; i++)
                explorer.mItemList.add(new FileItem(i, roots[i], new File(roots[i])));
        }
    }
}
