/*
 * Hashes a file with MD5 in chunks and returns the digest as lowercase hex.
 */
package com.elvator.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{

    /** 文件的 MD5，小写十六进制 */
    public static String fileMd5(String path) throws IOException, NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try
        {
            // Reading in 8 KB chunks keeps memory use fixed whatever the file size.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                digest.update(buf, 0, n);
        } finally
        {
            // Closed in finally so a failed read does not leave the file open.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
