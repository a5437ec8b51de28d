/*
 * Shows locally stored screenshots in a grid and lets the user view, delete or save them to the
 * phone. Storage permissions are requested first, and init runs only once they are granted; a
 * refusal closes the screen. Thumbnails are read from m_strWriteDir and full-size files from
 * m_strReadDir, both keyed by the same file name held in m_listZoomPicsName. The more button's
 * dialog sets m_position and enters select mode through toSelectState. Taps then toggle indices in
 * m_listSelectedPicsIndex, and the iv_delete button either deletes or copies those files,
 * depending on m_position.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterDialogList;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @file MaLocalShotScreenActivity.java
 * @brief 本地截屏界面
 */
public class MaLocalShotScreenActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface {

    private MyAdapter m_adapter;
    /**
     * Raw result of listing m_strWriteDir; it is copied into m_listZoomPicsName, which is the list
     * the adapter and all handlers use.
     */
    private String[] m_strArrayPicsName;
    private List<String> m_listZoomPicsName;
    public  String m_strReadDir;
    public  String m_strWriteDir;

    private boolean m_bIsSelectState; // 是否进入编辑状态的标志，默认为非选择状态
    private boolean m_bIsSelectAll; // 是否进行全选标志，默认为没有被全选
    /**
     * Holds adapter positions, not file names, so the entries stay valid only while
     * m_listZoomPicsName is not reloaded; that is why every action clears it afterwards.
     */
    private List<Integer> m_listSelectedPicsIndex; // 存放选中的条目对应的文件名的索引值
    private ImageView m_ivDelete;
    private TextView m_ibBack;
    private Button m_btnSelectAll;
    private TextView m_tvCancel;

    private LinearLayout m_layoutDelete;
    private TextView m_tvDelete;
    private ImageView m_ivSava;

    // 对话框中选中的操作下标(0为删除，其他为保存到手机)
    private int         m_position;
    // 存放选中的图片路径 - 用于保存到手机
    private ArrayList<String> m_filePaths;

    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_local_shot_screen);  
        m_permissionHelper = new PermissionHelper(this, this);
        // init is not called here; the helper calls back requestPermissionsSuccess or
        // requestPermissionsFail, and only the first of these builds the grid.
        m_permissionHelper.requestPermissions();
    }
    private void init()
    {
    	m_filePaths = new ArrayList<>();
        setTitle(R.string.setting_screen_shot);

        // Full-size pictures live in the read directory and scaled copies in the write directory.
        // The grid decodes the scaled copies, while viewing, deleting and saving also touch the
        // full-size files.
        m_strReadDir = FileUtil.getPicPath();
        m_strWriteDir = FileUtil.getZoomPicture();

        GridView gvImages = (GridView) findViewById(R.id.gv_image);
        m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, this);
        m_btnSelectAll = ButtonUtil.setButtonListener(this, R.id.btn_right, this);

        m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, this);
        m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
        m_ivDelete.setImageResource(R.drawable.all_more_black);
        m_ivDelete.setVisibility(View.VISIBLE);

        m_layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
        m_tvDelete = (TextView) findViewById(R.id.tv_delete);

        ViewUtil.setViewListener(this, R.id.iv_delete, this);
        m_ivSava = (ImageView) findViewById(R.id.iv_delete);
        m_listZoomPicsName = new ArrayList<>();
        m_listSelectedPicsIndex = new ArrayList<>();

        // The grid lists whatever files are in the thumbnail directory at this moment; the
        // directory is only listed again after a delete.
        m_strArrayPicsName = new File(m_strWriteDir).list();

        m_listZoomPicsName.addAll(Arrays.asList(m_strArrayPicsName));

        m_adapter = new MyAdapter();
        gvImages.setAdapter(m_adapter);
        // 对图片Item进行单击时的一系列操作
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_bIsSelectState) { // 此时为编辑可选择状态，不会想着跳转到大图查看界面，此用来显示是否被选中状态
                    imageSelectedState(view, position);
                } else { // 非选择状态下单击图片跳转到大图查看界面
                    Intent intent = new Intent(MaLocalShotScreenActivity.this,
                            MaViewBigImageActivity.class);
                    // The big-image screen gets the full-size path from the read directory,
                    // although the grid cell shows the thumbnail.
                    intent.putExtra("IT_DATA_KEY", m_strReadDir + m_listZoomPicsName.get(position));
                    startActivity(intent);
                }
            }

        });

        // 图片Item长按进行编辑状态的显示
        gvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press enters select mode with whatever m_position was last chosen in the
                // dialog, so it starts in delete mode (0) until Save has been picked.
                toSelectState();
                return true;
            }

        });
    }
    /**
     * 显示控件为选择状态
     * 
     * @param view
     * @param position
     */
    private void imageSelectedState(View view, Integer position) {
        // Only the tapped cell's marker is updated, directly, without refreshing the adapter.
        ImageView ivImageSelectedState = (ImageView) view.findViewById(R.id.iv_image_selected_state);
        if (m_listSelectedPicsIndex.contains(position)) {
            ivImageSelectedState.setImageResource(R.drawable.image_no_selected);
            // position is an Integer, so this is List.remove(Object) and removes the matching
            // value; with an int it would remove by index instead. Example: selection [3, 7],
            // tapping cell 7 leaves [3].
            m_listSelectedPicsIndex.remove(position);
        } else {
            ivImageSelectedState.setImageResource(R.drawable.image_selected);
            m_listSelectedPicsIndex.add(position);
        }

    }

    /**
     * Caches the three child views of a grid cell in the view's tag so that recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        private FrameLayout flImage;
        private ImageView ivLocalShotScreen;
        private ImageView ivImageSelectedState;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listZoomPicsName.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listZoomPicsName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;

            // A new cell is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                view = View.inflate(MaLocalShotScreenActivity.this, R.layout.item_local_shot_screen, null);

                viewHolder = new ViewHolder();
                viewHolder.flImage = (FrameLayout) view.findViewById(R.id.fl_image);
                viewHolder.ivLocalShotScreen = (ImageView) view.findViewById(R.id.iv_local_shot_screen);
                viewHolder.ivImageSelectedState = (ImageView) view.findViewById(R.id.iv_image_selected_state);

                view.setTag(viewHolder);
            } else {
                view = convertView;

                viewHolder = (ViewHolder) view.getTag();
            }

            // 执行数据的添加
            String file = m_strWriteDir + m_listZoomPicsName.get(position);
            // The thumbnail is decoded from the write directory on every getView call.
            Bitmap bitmap = BitmapFactory.decodeFile(file);

            viewHolder.flImage.setPadding(4, 2, 4, 2);

            viewHolder.ivLocalShotScreen.setImageBitmap(bitmap);
            // Markers are hidden outside select mode. In select mode their image follows
            // m_listSelectedPicsIndex, so a refresh redraws every cell's state.
            viewHolder.ivImageSelectedState.setVisibility(m_bIsSelectState ? View.VISIBLE
                    : View.GONE);

            if (m_bIsSelectState) {

                if (m_listSelectedPicsIndex.contains(position)) { // 是否为已选中的条目
                    viewHolder.ivImageSelectedState.setImageResource(R.drawable.image_selected);
                } else {
                    viewHolder.ivImageSelectedState
                            .setImageResource(R.drawable.image_no_selected);
                }
            }

            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_right: {

                // Toggles between selecting every index from 0 to size-1 and clearing the
                // selection; for 4 pictures the list becomes [0, 1, 2, 3].
                if (!m_bIsSelectAll) {
                    m_bIsSelectAll = true;
                    m_adapter.notifyDataSetChanged();
                    m_listSelectedPicsIndex.clear();
                    for (int i = 0; i < m_listZoomPicsName.size(); i++) {
                        m_listSelectedPicsIndex.add(i);
                    }

                    m_btnSelectAll.setText(R.string.all_not_select_all);
                } else {
                    m_bIsSelectAll = false;
                    m_adapter.notifyDataSetChanged();
                    m_listSelectedPicsIndex.clear();
                    m_btnSelectAll.setText(R.string.all_select_all);
                }

            }
                break;

            case R.id.ib_left: {
                finish();
            }
                break;

            // 删除或保存被选择的图片
            case R.id.iv_delete: {

                // m_position is the dialog choice stored by showDialogSelect: 0 deletes, any other
                // value saves.
                if(m_position==0)
                {
                    if (m_listSelectedPicsIndex.size() != 0) {
                        for (Integer listSelectedPicIndex : m_listSelectedPicsIndex) {
                            String fileName = m_listZoomPicsName.get(listSelectedPicIndex);
                            String deletePath = m_strWriteDir + fileName;
                            // Both the thumbnail and the full-size file with the same name are
                            // deleted; the result of delete is not checked.
                            new File(deletePath).delete();

                            String deleteActualSizePath = m_strReadDir + fileName;
                            new File(deleteActualSizePath).delete();
                        }

                        m_listZoomPicsName.clear();
                        // Nothing is removed from the list during the loop, so the stored indices
                        // point at the right names until the directory is listed again here. After
                        // this the old indices no longer match and are cleared below.
                        m_strArrayPicsName = new File(m_strWriteDir).list();
                        for (String filePath : m_strArrayPicsName) {
                            m_listZoomPicsName.add(filePath);
                        }

                        m_tvCancel.setVisibility(View.GONE);
                        m_ibBack.setVisibility(View.VISIBLE);
                        m_ivDelete.setVisibility(View.VISIBLE);
                        m_btnSelectAll.setVisibility(View.GONE);
                        m_layoutDelete.setVisibility(View.GONE);

                        m_bIsSelectState = false;
                        m_listSelectedPicsIndex.clear();
                        m_adapter.notifyDataSetChanged();
                    } else {
                        // An empty selection leaves select mode on and only shows a hint.
                        ToastUtil.showTips(R.string.video_select_hint);
                    }

                }
                else
                {
                    for(int i=0;i<m_listSelectedPicsIndex.size();i++) {
                        // Full-size paths from the read directory are collected. m_filePaths is
                        // cleared when save mode is entered, so it holds only this round's picks.
                        String path = m_strReadDir + m_listZoomPicsName.get(m_listSelectedPicsIndex.get(i));
                        m_filePaths.add(path);
                    }

                    // Unlike delete, an empty selection still calls copyImage and leaves select
                    // mode.
                    FileUtil.copyImage(this,m_filePaths);

                    m_tvCancel.setVisibility(View.GONE);
                    m_ibBack.setVisibility(View.VISIBLE);
                    m_ivDelete.setVisibility(View.VISIBLE);
                    m_btnSelectAll.setVisibility(View.GONE);
                    m_layoutDelete.setVisibility(View.GONE);

                    m_bIsSelectState = false;
                    m_listSelectedPicsIndex.clear();
                    m_adapter.notifyDataSetChanged();

                }
            }
                break;

            case R.id.iv_more: {
                ArrayList<String> arr = new ArrayList<>();
                arr.add(getResources().getString(R.string.all_del));
                arr.add(getResources().getString(R.string.all_save_phone));
                // The order matters: Delete is item 0 and Save is item 1, matching the m_position
                // check in the iv_delete case.
                showDialogSelect(arr);
            }
                break;

            case R.id.tv_left: {
                // Cancel resets both flags and the selection and restores the normal title bar,
                // without touching any file.
                m_bIsSelectAll = false;
                m_bIsSelectState = false;
                m_tvCancel.setVisibility(View.GONE);
                m_ibBack.setVisibility(View.VISIBLE);
                m_ivDelete.setVisibility(View.VISIBLE);
                m_btnSelectAll.setText(R.string.all_select_all);
                m_btnSelectAll.setVisibility(View.GONE);
                m_layoutDelete.setVisibility(View.GONE);

                m_listSelectedPicsIndex.clear();
                m_adapter.notifyDataSetChanged();
            }
                break;
        }
    }

    /**
     * 弹出选择删除或保存到手机的对话框
     *
     * @param m_data 对话框选项
     */
    private void showDialogSelect(ArrayList m_data) {
        View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        AdapterDialogList adapterDiaList = new AdapterDialogList(this, m_data);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(viewDia);
        ListView listViewDialog = (ListView) viewDia.findViewById(R.id.listview);
        listViewDialog.setAdapter(adapterDiaList);

        listViewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen option before toSelectState, which reads it to label the
                // action button.
                m_position = position;
                toSelectState();
                dialog.dismiss();
            }
        });
        dialog.show();
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, viewDia);
    }

    private void toSelectState() {

        // Both branches enter select mode with an empty selection and swap the title bar. They
        // differ in the action button's text and icon, and only the save branch clears
        // m_filePaths.
        if(m_position==0)
        {
            m_bIsSelectState = true;
            m_bIsSelectAll = false;
            m_listSelectedPicsIndex.clear();

            m_ibBack.setVisibility(View.GONE);
            m_ivDelete.setVisibility(View.GONE);

            m_tvCancel.setVisibility(View.VISIBLE);
            m_tvCancel.setText(R.string.all_cancel);

            m_btnSelectAll.setVisibility(View.VISIBLE);
            m_btnSelectAll.setText(R.string.all_select_all);

            m_layoutDelete.setVisibility(View.VISIBLE);
            m_adapter.notifyDataSetChanged();

            m_tvDelete.setText(R.string.all_del);
            m_ivSava.setImageResource(R.drawable.all_delete);
        }
        else
        {
            m_bIsSelectState = true;
            m_bIsSelectAll = false;
            m_listSelectedPicsIndex.clear();

            m_ibBack.setVisibility(View.GONE);
            m_ivDelete.setVisibility(View.GONE);

            m_tvCancel.setVisibility(View.VISIBLE);
            m_tvCancel.setText(R.string.all_cancel);

            m_btnSelectAll.setVisibility(View.VISIBLE);
            m_btnSelectAll.setText(R.string.all_select_all);

            m_layoutDelete.setVisibility(View.VISIBLE);

            m_tvDelete.setText(R.string.all_save);
            m_ivSava.setImageResource(R.drawable.ptz_down_sel);
            m_adapter.notifyDataSetChanged();

            m_filePaths.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports whether this result was its own; other results go on to the base
        // class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        // All views, lists and the adapter are created here, so nothing that uses them can run
        // before permission is granted.
        init();
    }

    @Override
    public void requestPermissionsFail() {
        // Without storage access the screen closes.
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }
}
