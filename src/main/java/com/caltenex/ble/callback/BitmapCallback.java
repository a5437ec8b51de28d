/*
 * Turns an HTTP response body into a Bitmap. Without a target size it decodes the stream directly;
 * with one it buffers the body, reads only the image bounds, derives an integer subsampling factor
 * and decodes again.
 */
package com.caltenex.ble.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltenex.ble.http.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapCallback extends ResponseCallback {

    /**
     * Both stay 0 when the no-argument constructor is used, and a 0 in either one makes
     * parseBitmap decode at full size.
     */
    private int targetHeight;
    private int targetWidth;

    public BitmapCallback() {
    }

    public BitmapCallback(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Uses the view's current size, so the view must already be laid out; a zero dimension throws
     * rather than falling back to full size.
     */
    public BitmapCallback(ImageView imageView) {
        int targetWidth = imageView.getWidth();
        int targetHeight = imageView.getHeight();
        if (targetWidth <= 0 || targetHeight <= 0) {
            throw new RuntimeException("Can not get the width or height of ImageView");
        }
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public Object parse(HttpResponse2 response) {
        return parseBitmap(response);
    }

    /**
     * 解析服务器返回Bitmap
     *
     * @return android.graphics.Bitmap
     */
    public Bitmap parseBitmap(HttpResponse2 response) {
        // If either target is 0, the stream is decoded once at full size, and a failed decode
        // returns null here.
        if (targetWidth == 0 || targetHeight == 0) {
            return BitmapFactory.decodeStream(response.inputStream);
        }
        return decodeSampled(response.inputStream);
    }

    /**
     * 按指定尺寸解析Bitmap
     *
     * @return android.graphics.Bitmap
     */
    private Bitmap decodeSampled(InputStream inputStream) {
        // The body is buffered in memory because the stream can be read only once, while the
        // bounds pass and the decode pass each need the full data.
        byte[] bytes = null;
        try {
            bytes = readAllBytes(inputStream);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read stream.", e);
        }
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // 计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options);
        // 使用获取到的inSampleSize值再次解析图片

        options.inJustDecodeBounds = false;
        // Only this pass allocates pixels; a null result, as for data that is not an image,
        // becomes an exception.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new RuntimeException("Failed to decode stream.");
        }
        return bitmap;
    }

    private static final byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[100];
        int len;
        while ((len = is.read(data, 0, data.length)) > 0) {
            bos.write(data, 0, len);
        }
        return bos.toByteArray();
    }

    /**
     * 计算压缩比例
     *
     * @return int
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        // 源图片的高度和宽度
        final int bitmapWidth = options.outWidth;
        final int bitmapHeight = options.outHeight;
        // 初始化压缩比例为1
        int inSampleSize = 1;
        // Example: a 4000x3000 image with a 1000x1000 target gives ratios 4 and 3, so the factor
        // is 4; an image no larger than the target keeps 1.
        int widthRatio = (int) Math.floor((float) bitmapWidth / (float) targetWidth);
        int heightRatio = (int) Math.floor((float) bitmapHeight / (float) targetHeight);
        // 如果宽高比率中任何一个大于1，则应当压缩图片
        if (widthRatio > 1 || heightRatio > 1) {
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }
}
