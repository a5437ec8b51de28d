/*
 * Streams an HTTP response body into a file named fileName inside savePath and returns that File
 * as the parsed result, or null on any error. As it copies, it posts percentage progress to the
 * main thread after each chunk. It plugs into ResponseCallback through parse, so deliverSuccess
 * runs the whole download on the calling thread and then posts onSuccess with the File or null.
 * Set both fields through the constructor or the setters before parse runs.
 */
package com.caltenex.ble.callback;

import com.caltenex.ble.http.HttpResponse2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends ResponseCallback {

    private String savePath;
    private String fileName;

    public FileCallback() {
    }

    public FileCallback(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
    }


    /**
     * 设置文件保存路径
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * 设置下载文件名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Object parse(HttpResponse2 response) {
        // A failed download returns null, so onSuccess receives null; onFailure is not called from
        // this path.
        return downloadToFile(response);
    }

    /**
     * 解析文件下载
     *
     * @return java.io.File
     */
    public File downloadToFile(final HttpResponse2 response) {
        FileOutputStream fos = null;
        InputStream is = null;
        // Running total of bytes written, used for the progress percentage.
        long current = 0;
        File file;
        try {
            //从服务器拿到输入流
            is = response.inputStream;
            //获取服务器文件长度
            final long fileLength = response.contentLength;
            //创建file
            final File dir = new File(savePath);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the directory cannot be made, the
                // FileOutputStream constructor throws and the method returns null.
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            //创建输出流
            fos = new FileOutputStream(file);
            int len;
            byte[] buffer = new byte[8192];
            //循环从输入流中读取字节数组，等于-1说明读取完毕
            while ((len = is.read(buffer)) != -1) {
                current += len;
                //将读取的字节数组写入输出流，完成文件的写入
                fos.write(buffer, 0, len);
                // The anonymous Runnable can only capture final locals, so each posted task gets
                // its own copy of the count at that chunk.
                final long finalCurrent = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //在主线程回调进度
                        onProgress(finalCurrent * 100f / fileLength, fileLength);
                    }
                });
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null inputStream, ends here; bytes already written stay
            // in the file.
            return null;
        } finally {
            //关闭流
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return file;
    }

}
