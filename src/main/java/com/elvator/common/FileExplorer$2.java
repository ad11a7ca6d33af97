package com.elvator.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FileExplorer$2
    implements android.widget.AdapterView.OnItemClickListener
{

    final FileExplorer explorer;

    FileExplorer$2(FileExplorer explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        FileItem fileitem = (FileItem)explorer.mItemList.get(i);
        if (fileitem.file.isDirectory())
        {
            explorer.currentFiles = fileitem.file.listFiles(new FileFilter(explorer));
            // Only directories that list at least one filtered entry are entered. Others are
            // announced and the list stays where it is.
            if (explorer.currentFiles != null && explorer.currentFiles.length > 0)
            {
                // When the stack already holds more entries than the current level, as after the
                // initial build, the entry at mCurrentLevel - 1 is overwritten instead of being
                // appended.
                if (explorer.pathStack.size() > explorer.mCurrentLevel)
                {
                    explorer.pathStack.set(explorer.mCurrentLevel - 1, fileitem.file);
                } else
                {
                    explorer.pathStack.add(fileitem.file);
                }
                SpeechService.getInstance().speakNow("\u8FDB\u5165");
                ListLevel levellist;
                if (explorer.invokeType == 2)
                {
                    levellist = new ListLevel(null, explorer.itemClickListener, explorer.levelAdapter, explorer.levelAdapter);
                    levellist.setPrompt("", (new StringBuilder(String.valueOf(explorer.getString(CommonStrings.bookListTitle)))).append("\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u4E66\u76EE\uFF0C\u5982\u679C\u4E66\u76EE\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5E76\u5355\u51FB\u4E00\u4E2A\u4E66\u76EE\uFF0C\u8FDB\u5165\u4E66\u76EE\u9605\u8BFB\u754C\u9762\u3002").toString());
                } else
                if (explorer.invokeType == 1)
                {
                    levellist = new ListLevel(null, explorer.itemClickListener, explorer.levelAdapter, explorer.levelAdapter);
                    levellist.setPrompt("", (new StringBuilder(String.valueOf(explorer.getString(CommonStrings.musicListTitle)))).append("\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u7684\u6240\u6709\u97F3\u4E50\u6587\u4EF6\uFF0C\u5982\u679C\u97F3\u4E50\u6587\u4EF6\u6761\u6570\u8D85\u8FC7\u4E00\u5C4F\u7684\u663E\u793A\uFF0C\u5219\u663E\u793A\u591A\u9875\u3002\u9009\u4E2D\u5355\u51FB\u4E00\u6761\u97F3\u4E50\uFF0C\u8FDB\u5165\u97F3\u4E50\u64AD\u653E\u754C\u9762\u3002").toString());
                } else
                if (explorer.invokeType == 4)
                {
                    levellist = new ListLevel(null, explorer.itemClickListener, explorer.levelAdapter, explorer.levelAdapter);
                    levellist.setPrompt("VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762", "VCF\u6587\u4EF6\u67E5\u627E\u754C\u9762\uFF0C\u8BE5\u754C\u9762\u662F\u4E2A\u5217\u8868\u754C\u9762\uFF0C\u5217\u51FA\u4E86\u76EE\u5F55\u4E0B\u6240\u6709VCF\u8054\u7CFB\u4EBA\u5907\u4EFD\u6587\u4EF6\uFF0C\u9009\u4E2D\u5355\u673A\u4E00\u4E2A\u6587\u4EF6\uFF0C\u5C06\u4F1A\u8FDB\u884C\u8054\u7CFB\u4EBA\u5BFC\u5165");
                } else
                {
                    levellist = new ListLevel(null, explorer.itemClickListener, explorer.levelAdapter, explorer.levelAdapter);
                }
                explorer.notifyNewLevelEnter(explorer, levellist);
                explorer.postOnCreate();
            } else
            {
                SpeechService.getInstance().speakNow("\u6B64\u76EE\u5F55\u4E0B\u6CA1\u6709\u6587\u4EF6");
            }
        } else
        {
            // A file selection returns its absolute path under "FilePathName" with RESULT_OK and
            // closes.
            Intent intent = new Intent();
            intent.putExtra("FilePathName", fileitem.file.getAbsolutePath());
            explorer.setResult(-1, intent);
            explorer.finish();
        }
    }
}
