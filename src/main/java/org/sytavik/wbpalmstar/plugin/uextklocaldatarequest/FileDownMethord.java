/*
 * Downloads a URL into a folder under external storage, at a relative path given by the caller.
 * Names containing a ".." segment are rejected before any connection is made. The download is
 * skipped when the target file already exists or the server reports no positive length. The URL is
 * opened twice: first only to read the content length, then to stream the bytes to the file.
 */
package org.sytavik.wbpalmstar.plugin.uextklocaldatarequest;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownMethord {
    /**
     * Returns the same base folder that doDownload writes under, but without the trailing slash.
     */
    public String getFilepath() {
        String filepath = Environment.getExternalStorageDirectory()
                + "/widgetone/apps/aaacc10032";
        return filepath;
    }

    public void doDownload(String downloadUrl, String newname) throws IOException {
        if (hasParentSegment(newname)) {
            throw new IOException("Invalid file name: " + newname);
        }
        URL url = new URL(downloadUrl);// 创建连接
        URLConnection conn = url.openConnection();
        // getContentLength returns -1 when the length is unknown; for 0 or -1 nothing is written
        // and the method returns normally.
        final int file_length = conn.getContentLength();// 获取文件大小
        // lastIndexOf returns -1 when there is no "/", so substring(0) keeps the whole name.
        String filename = newname
                .substring(newname.lastIndexOf("/") + 1);// 截取文件名
        String filepath = Environment.getExternalStorageDirectory()
                + "/widgetone/apps/aaacc10032/";// 设置存放的路径
        // Appends newname's directory part with its trailing slash, so "/img/a.png" gives base +
        // "/img/" (File folds the double slash) and file "a.png". With no "/" the directory part
        // is empty and the file goes straight into the base folder.
        filepath += newname.substring(0, newname.lastIndexOf("/") + 1);
        File file = new File(filepath + filename);
        // An existing file is left untouched, so an earlier download is not fetched again.
        if (!file.exists()) {
            if (file_length > 0) {
                File fileDir = new File(filepath);
                if (!fileDir.exists())
                    fileDir.mkdirs();
                try {
                    URLConnection conn1 = url.openConnection();
                    byte[] buffer = new byte[1024];
                    InputStream isa = conn1.getInputStream();
                    BufferedInputStream is = new BufferedInputStream(isa);
                    // The "rwd" mode writes each block's content synchronously to the storage
                    // device.
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd"); // 设置RandomAccessFile的属性
                    int length = 0;
                    try {
                        // The file did not exist beforehand, so its length is 0 and writing begins
                        // at the start.
                        raf.seek(raf.length()); // 将指针移动到最后,准备写入
                        while ((length = is.read(buffer, 0, 1024)) != -1) {
                            raf.write(buffer, 0, length);
                        }
                    }

                    catch (IOException e) {
                        // 写入失败时删除已下载的部分，下次重新下载
                        file.delete();
                        throw e;
                    } finally {
                        // Closing the BufferedInputStream also closes the connection stream it
                        // wraps.
                        is.close();
                        raf.close();
                    }
                }

                catch (IOException e) {
                    // 无法建立连接或打开文件时放弃下载，并告知调用者
                    throw e;
                }
            }
        }
    }

    /**
     * Each "/"-separated segment must equal ".." exactly to count, so "..a" passes, and empty
     * segments from doubled slashes never match.
     */
    private static boolean hasParentSegment(String name) {
        for (String segment : name.split("/")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }
}
