/*
 * Decides which entries FileExplorer lists, reading the explorer's invokeType and fileSuffix on
 * every call so changes apply at once. Hidden entries are dropped first, folders are always kept
 * so the user can move through them, and files are matched by lower-cased name suffix.
 */
package com.elvator.common;

import java.io.File;
import java.util.Locale;

/**
 * FileExplorer的文件过滤：显示文件夹，以及调用类型所要的文件（1音乐，2书目，3指定后缀，4 VCF）。隐藏的条目不显示。
 */
public class FileFilter
    implements java.io.FileFilter
{

    private static final String MUSIC_SUFFIXES[] = {
        ".mp3", ".wav", ".wma", ".ogg", ".aac", ".m4a", ".amr", ".mid", ".flac"
    };
    private static final String BOOK_SUFFIXES[] = {
        ".txt"
    };

    final FileExplorer explorer;

    public FileFilter(FileExplorer explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public boolean accept(File file)
    {
        if (file.isHidden())
            return false;
        if (file.isDirectory())
            return true;
        // Locale.US keeps the lower-casing free of locale rules, so "Song.MP3" becomes "song.mp3"
        // and matches.
        String name = file.getName().toLowerCase(Locale.US);
        if (explorer.invokeType == 1)
            return endsWithAny(name, MUSIC_SUFFIXES);
        if (explorer.invokeType == 2)
            return endsWithAny(name, BOOK_SUFFIXES);
        if (explorer.invokeType == 3)
            return name.endsWith(explorer.fileSuffix.toLowerCase(Locale.US));
        if (explorer.invokeType == 4)
            return name.endsWith(".vcf");
        // Any other invokeType shows folders only.
        return false;
    }

    private static boolean endsWithAny(String name, String suffixes[])
    {
        for (int i = 0; i < suffixes.length; i++)
            if (name.endsWith(suffixes[i]))
                return true;
        return false;
    }
}
