/*
 * Shows a paged, pull-to-refresh list of advertisements from a server. The counters m_s32Total and
 * m_s32Offset are shared with AdverRequestTask, which sends them as paging fields. parseData is
 * called with the task's response: it appends the parsed entries, updates both counters and posts
 * a result code to m_handlerUi. The handler then sets the visibility of the views and the list
 * footer state, and clears the loading and refreshing flags. Loading happens 500 ms after the view
 * is created, again on a swipe refresh that first empties the list, and on each footer load
 * request unless a load is running or every entry is already shown.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.defense.MaMainBaseActivity;
import com.adapter.SelectAdverAdapter;
import com.bean.AdverInfo;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.util.AppUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaAdverFragment extends MaBaseFragment implements PullAbleLoadMoreListView.OnLoadListener {

    /**
     * Result codes posted to m_handlerUi; AdverRequestTask sends the literal 102, so CMD_FAILURE
     * must keep that value.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    private final int MAX_PER_PAGE_SIZE = 10;

    MaMainBaseActivity m_context;
    /**
     * Volatile so the double-checked locking in newInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MaAdverFragment m_fragment;
    private PullAbleLoadMoreListView m_lvList;
    private List<AdverInfo> m_listAdverInfo;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    /**
     * Entry count reported by the server; it stays 0 until a response arrives.
     */
    int m_s32Total;
    /**
     * Number of entries already in m_listAdverInfo, sent as the Offset of the next page request.
     */
    int m_s32Offset;
    private boolean m_bIsPullDownRefresh;
    /**
     * Set by onLoad and cleared by each of the three handler codes, so only one footer-triggered
     * load runs at a time.
     */
    private boolean m_bIsLoading;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    private SelectAdverAdapter m_selectAdverAdapter;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the fragment.
     */
    Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    m_selectAdverAdapter.notifyDataSetChanged();
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_ivRequestTimeout.setVisibility(View.INVISIBLE);
                    // The argument to changeState sets the footer state of
                    // PullAbleLoadMoreListView: FINISH after a page, FINISH_ALL when all are loaded, INIT on
                    // failure or reset.
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
                    m_bIsLoading = false;
                    break;

                case CMD_SUCCESS_ALL:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_ivRequestTimeout.setVisibility(View.INVISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                    m_bIsLoading = false;
                    break;

                case CMD_FAILURE:
                    m_pbProgress.setVisibility(View.INVISIBLE);
                    m_ivRequestTimeout.setVisibility(View.VISIBLE);
                    m_lvList.changeState(PullAbleLoadMoreListView.INIT);
                    m_bIsLoading = false;
                    break;

                default:
                    break;
            }
            // Runs for every message, including unknown codes, so the swipe spinner always stops
            // after a pull-down result.
            if (m_bIsPullDownRefresh) {
                m_swipeRefreshLayout.setRefreshing(false);
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });


    ///---------------------外接口-------------------------
    public static MaAdverFragment newInstance() {
        // Checks twice so the lock is taken only while no instance exists; the same fragment is
        // returned until onDestroy clears it.
        if (m_fragment == null) {
            synchronized (MaAdverFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaAdverFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MaMainBaseActivity;
        // AdverRequestTask reads account and area data from this field.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adver, container, false);
        m_lvList = view.findViewById(R.id.lv_list);
        m_listAdverInfo = new ArrayList<AdverInfo>();
        m_selectAdverAdapter = new SelectAdverAdapter(getActivity(), m_listAdverInfo);
        m_lvList.setAdapter(m_selectAdverAdapter);
        m_lvList.setOnLoadListener(this);
        m_ivRequestTimeout = view.findViewById(R.id.iv_request_timeout);
        m_pbProgress = view.findViewById(R.id.pb_progress);

        m_swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                refreshData();
            }
        });
        initData();
        return view;
    }

    private void initData() {
        // onCreateView runs on the main thread, so this Handler posts back to it; the 500 ms delay
        // happens before the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_s32Total = 0;
                m_s32Offset = 0;
                m_bIsLoading = false;

                m_lvList.setVisibility(View.INVISIBLE);
                m_pbProgress.setVisibility(View.VISIBLE);
                loadData();
            }
        }, 500);
    }

    /**
     * The list is cleared before loading, so the next parseData appends page one to an empty list
     * and its offset count starts over.
     */
    private void refreshData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_bIsLoading = false;

        m_listAdverInfo.clear();
        m_selectAdverAdapter.notifyDataSetChanged();

        m_lvList.changeState(PullAbleLoadMoreListView.INIT);
        loadData();
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToLoadView) {
        // A footer request that arrives during a load is ignored, not queued.
        if (m_bIsLoading) {
            return;
        }
        // With Total 25 and Offset 25 every entry is shown, so the footer is set to FINISH_ALL
        // with no request; Total 0 means no data yet, so a load runs.
        if (m_s32Total > 0 && m_s32Offset == m_s32Total) {
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
        } else {
            m_bIsLoading = true;
            loadData();
        }
    }

    private void loadData() {
        AppUtil.getAdverPath();
    }


    final void parseData(String strRespone) {
        try {
            LogUtil.d("Response:" + strRespone);
            // An empty or null response, as the task gives on failure, is reported as a failure.
            if (TextUtils.isEmpty(strRespone)) {
                m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                return;
            }
            JSONObject jsonObject = new JSONObject(strRespone);
            // Total arrives as a string; a non-numeric value throws NumberFormatException, which
            // the catch below reports as CMD_FAILURE.
            m_s32Total = Integer.parseInt(jsonObject.getString("Total"));
            // A total of zero means nothing to list, so the list is left unchanged and the footer
            // shows all loaded.
            if (0 == m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                return;
            }
            JSONArray adverArray = jsonObject.getJSONArray("ListData");
            for (int i = 0; i < adverArray.length(); i++) {
                JSONObject advJsonObject = adverArray.getJSONObject(i);
                // Each getString here throws JSONException if its key is absent, and the catch
                // below reports that as a failure.
                int model = Integer.parseInt(advJsonObject.getString("Model"));
                ArrayList<String> m_listPics = new ArrayList<String>();
                ArrayList<String> m_listLink = new ArrayList<String>();
                String strPublisher = advJsonObject.getString("Publisher");
                String strAdverType = advJsonObject.getString("AdverType");
                String strTitle = advJsonObject.getString("Title");
                String strPushTime = advJsonObject.getString("PushTime");
                String strContent = advJsonObject.getString("Content");
                JSONArray picArray = advJsonObject.getJSONArray("PicUrlData");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject picJsonObject = picArray.getJSONObject(j);
                    String picUrl = picJsonObject.getString("PicUrl");
                    // Empty picture URLs are skipped, so an entry may end up with fewer pictures
                    // than PicUrlData items.
                    if (!TextUtils.isEmpty(picUrl)) {
                        m_listPics.add(picUrl);
                    }
                    // LinkUrl is optional: a missing key is only logged, so m_listLink can be
                    // shorter than m_listPics and the two need not line up by index.
                    try {
                        String linkUrl = picJsonObject.getString("LinkUrl");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            m_listLink.add(linkUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AdverInfo adverInfo = new AdverInfo(model, strPublisher,
                        strAdverType, strTitle, strPushTime, strContent, m_listPics, m_listLink);
                m_listAdverInfo.add(adverInfo);
            }
            // Offset counts every entry in the list, not just this page: after pages of 10, 10 and
            // 5 it is 25, so with Total 25 the next onLoad reports all loaded.
            m_s32Offset = m_listAdverInfo.size();

            // Even the final page posts CMD_SUCCESS; the footer changes to FINISH_ALL only on the
            // next onLoad.
            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
        } catch (Exception e) {
            m_handlerUi.sendEmptyMessage(CMD_FAILURE);
            e.printStackTrace();
        }
    }
}
