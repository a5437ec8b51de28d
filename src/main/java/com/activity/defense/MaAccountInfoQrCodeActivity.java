/*
 * Shows the logged-in account as text and as a QR code whose content is "account:" followed by
 * that account. The code is drawn only when the permission request started from onCreate reports
 * success through requestPermissionsSuccess; a refusal leaves the image empty. The bitmap is sized
 * to the ImageView's measured dimensions, so drawing waits until the view has been laid out.
 */
package com.activity.defense;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.util.Hashtable;

public class MaAccountInfoQrCodeActivity extends MaBaseActivity implements PermissionInterface
{
    private ImageView m_ivQrCode;
    private PermissionHelper m_permissionHelper;
    /**
     * Captured once in onCreate and reused as the QR payload, so the text and the code show the
     * same account.
     */
    private String m_strAccount;

    /**************************************************************************
     * 方法名称：onCreate(Bundle savedInstanceState)
     * 功能描述：onCreate
     * 输入参数：savedInstanceState
     * 输出参数：无
     * 返 回 值：无
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_account_info_qr_code);

        setTitle(R.string.account_info_qr_code);
        setBackButton();

        ((TextView) findViewById(R.id.tv_account)).setText(m_strAccount = MaApplication.getAccount());

        m_permissionHelper = new PermissionHelper(this, this);
        m_ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        // Posting to the image view delays the permission request, and with it showQrCode, until a
        // later turn of the UI message queue after the view is attached, so the measured size read
        // there is normally set rather than 0.
        m_ivQrCode.post(new Runnable()
        {
            @Override
            public void run()
            {
                m_permissionHelper.requestPermissions();
            }
        });
    }

    /**************************************************************************
     * 方法名称：showQrCode()
     * 功能描述：显示二维码
     * 输入参数：无
     * 输出参数：无
     * 返 回 值：无
     **************************************************************************/
    private void showQrCode()
    {
        Bitmap mBitmap;
        int w;
        int h;
        int color_black = Color.BLACK;
        int color_white = Color.WHITE; // 定义黑白色
        w = m_ivQrCode.getMeasuredWidth();
        h = m_ivQrCode.getMeasuredHeight();

        try
        {
            /* 下面这里就是生成二维码的代码 ****************************************/
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            BitMatrix matrix = new QRCodeWriter().encode("account:" + m_strAccount, BarcodeFormat.QR_CODE, w, h,
                    hst);
            // Row-major layout: the pixel for column j of row i sits at i * w + j, e.g. with w =
            // 300 the cell at row 2, column 5 is index 605.
            int[] pixels = new int[w * h];

            for (int i = 0; i < h; i++)
            {// 从二维码的数据中建立pixel像素包
                for (int j = 0; j < w; j++)
                {
                    // BitMatrix.get takes x (column) first, then y (row), hence j before i.
                    if (matrix.get(j, i))
                    {
                        pixels[i * w + j] = color_black;
                    }
                    else
                    {
                        pixels[i * w + j] = color_white;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough for pure black and white.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565); // 新建个Bitmap
            mBitmap.setPixels(pixels, 0, w, 0, 0, w, h); // 并用像素包中的值进行设置
            m_ivQrCode.setImageBitmap(mBitmap); // 显示图片
        }
        catch (Exception e)
        {
            // Any failure in encoding or bitmap creation is only printed; the ImageView keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The helper returns true when it handled this request code; other results go on to the
        // superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
        {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions()
    {
        return new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void requestPermissionsSuccess()
    {
        showQrCode();
    }

    /**
     * On refusal nothing is drawn and no message is shown.
     */
    @Override
    public void requestPermissionsFail()
    {

    }

    @Override
    public int getPermissionsRequestCode()
    {
        // Request code that ties the result in onRequestPermissionsResult back to this helper's
        // request.
        return 10000;
    }
}
