package com.elvator.market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app market at http://appstore.example/market/getfullurl.do, which can't be had:
 * a small working market on this machine (127.0.0.1, a free port) holding the APK files it is given.
 * POST getfullurl.do (form from=..&package=..) answers JSON filePath, mirror, fileMD5, size (worked
 * out from the file when it was added) and versionCode; 404 for a package it doesn't hold.
 * GET files/<filePath> serves the file, honouring "Range: bytes=N-".
 * The app is pointed at it with the system property market.url (see SystemUtil.getMarketUrl()).
 * Run: java com.elvator.market.MarketServer [port] package versionCode apk [package versionCode apk ...]
 */
public class MarketServer
{
    private static class Entry
    {
        File file;
        int versionCode;
        String md5;
    }

    private final HttpServer server;
    private final Map<String, Entry> entries = new HashMap<>();
    /** 下一次下载只送出这么多字节就断开（-1 不断），模拟网络中断 */
    private volatile long cutAfter = -1;

    public MarketServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/market/getfullurl.do", this::answerUrl);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** Address to set as market.url. */
    public String getMarketUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/market/getfullurl.do";
    }

    /** Holds apk as the given version of packageName; its MD5 and size are taken now. */
    public void add(String packageName, int versionCode, File apk) throws Exception
    {
        Entry entry = new Entry();
        entry.file = apk;
        entry.versionCode = versionCode;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath())))
            md5.append(String.format("%02x", b));
        entry.md5 = md5.toString();
        entries.put(packageName, entry);
    }

    /** The next download stops after the given number of bytes and drops the connection. */
    public void cutNextDownload(long bytes)
    {
        cutAfter = bytes;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answerUrl(HttpExchange exchange) throws IOException
    {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String packageName = null;
        for (String pair : form.split("&"))
        {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("package"))
                packageName = URLDecoder.decode(kv[1], "UTF-8");
        }
        Entry entry = entries.get(packageName);
        if (entry == null)
        {
            send(exchange, 404, "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String mirror = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        String json = String.format("{\"filePath\":\"%s\",\"mirror\":\"%s\",\"fileMD5\":\"%s\",\"size\":%d,\"versionCode\":%d}",
                entry.file.getName().replace("\\", "\\\\").replace("\"", "\\\""), mirror, entry.md5, entry.file.length(), entry.versionCode);
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException
    {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        File file = null;
        for (Entry entry : entries.values())
            if (entry.file.getName().equals(name))
                file = entry.file;
        if (file == null)
        {
            send(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length(), start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes="))
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        if (start >= length)
        {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, new byte[0]);
            return;
        }
        if (range != null)
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        long cut = cutAfter;
        cutAfter = -1;
        // A cut answer goes chunked, so that the client sees the stream end early as an error.
        exchange.sendResponseHeaders(range != null ? 206 : 200, cut >= 0 ? 0 : length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"))
        {
            in.seek(start);
            OutputStream out = exchange.getResponseBody();
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) != -1)
            {
                if (cut >= 0 && sent + n > cut)
                {
                    out.write(buf, 0, (int) (cut - sent));
                    out.flush();
                    // Leaving without closing the exchange makes the server drop the connection.
                    throw new IOException("connection cut after " + cut + " bytes");
                }
                out.write(buf, 0, n);
                sent += n;
            }
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws Exception
    {
        int first = args.length % 3 == 1 ? 1 : 0;
        MarketServer market = new MarketServer(first == 1 ? Integer.parseInt(args[0]) : 0);
        for (int i = first; i + 2 < args.length; i += 3)
            market.add(args[i], Integer.parseInt(args[i + 1]), new File(args[i + 2]));
        System.out.println("market.url=" + market.getMarketUrl());
    }
}
