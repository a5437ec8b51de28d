/*
 * Shows three swipeable pages of command buttons for one stored device record. A tap builds a text
 * message from that record's columns, opens the platform SMS composer with it, and writes a send
 * entry to the log table. onCreate builds the pages, listeners and page dots. onResume reloads the
 * record into m_cursor, and every tap handler reads from that cursor, so they rely on onResume
 * having run. Sending also needs a ready SIM, checked once at creation, and the enable switch
 * turned on.
 */
package com.activity.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adapter.AdapterSendAlarm;
import com.adapter.AdapterSendSwitch1;
import com.adapter.AdapterSendSwitch2;
import com.database.MaMsmDataBase;
import com.dravilia.R;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class MaSendActivity extends Activity {
	
	/**
	 * Record id taken from the "SEND_ID" extra. It is used to load the record and is passed on to
	 * the edit screen.
	 */
	private int m_s32Id;
	/**
	 * Index of the highlighted page dot. It starts at 0, which matches the pager's first page.
	 */
	private int m_s32Page;
	private MaMsmDataBase m_dataBase;
	/**
	 * Starts false and is changed only by the slip button listener, so taps are refused until the
	 * user switches it on.
	 */
	private boolean m_bIsEnable;
	private boolean m_bIsHaveSim;
	private AdapterViewPager m_adapterViewPager;
	private ImageView m_ivDot[];
	private List<View> m_listViews;
	/**
	 * Replaced on every onResume, so changes made in the edit screen are used once this activity
	 * returns to the foreground.
	 */
	private Cursor m_cursor;
	private TextView m_tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_send);
		
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// Only SIM_STATE_READY sets the flag. ABSENT and every other state (locked, unknown and so
		// on) leave it false, which blocks sending.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			m_bIsHaveSim = true;
		} else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			m_bIsHaveSim = false;
		}
		
		m_dataBase = new MaMsmDataBase();
		SlipButton sbtnEnable = (SlipButton) findViewById(R.id.sbtn_enable);
		sbtnEnable.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(View view, boolean bChecked) {
				m_bIsEnable = bChecked;
			}
			
		});
		
		// Falls back to id 0 when the extra is missing.
		m_s32Id = getIntent().getIntExtra("SEND_ID", 0);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View vwAlarm = inflater.inflate(R.layout.view_send_alarm, null);
		GridView gvAlarm = (GridView) vwAlarm.findViewById(R.id.gv_alarm);
		gvAlarm.setAdapter(new AdapterSendAlarm(this));
		gvAlarm.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String strName = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String strTel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String strMsm = null;
						// Grid positions 0 to 5 map to the arm, disarm, stay, status, clear and
						// custom text columns, in that order.
						if (position == 0) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_ARM));
						} else if (position == 1) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_DISARM));
						} else if (position == 2) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STAY));
						} else if (position == 3) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STATUS));
						} else if (position == 4) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CLEAR));
						} else if (position == 5) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CUSTOM));
						}
						// This only opens the composer. The log entry below is written whether or
						// not the user actually sends the message.
						sendMessage(strTel, strMsm);
						
						// When the stored text splits into exactly two lines, only the second line
						// is logged; for example "A\nB" logs "B". With no newline or more than
						// one, the whole text is logged.
						String msm[] = strMsm.split("\n");
						if (msm.length == 2) {
							m_dataBase.insertLogData(strName, strTel, msm[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(strName, strTel, strMsm, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		View vwSwitch1 = inflater.inflate(R.layout.view_send_switch, null);
		GridView gvSwitch1 = (GridView) vwSwitch1.findViewById(R.id.gv_switch);
		gvSwitch1.setAdapter(new AdapterSendSwitch1(this));
		gvSwitch1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSwitch1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String strName = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String strTel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String strMsm = null;
						// First switch page: positions 0–3 append switch numbers 1–4 to the
						// on-text, and later positions append position-3. So with on-text "ON",
						// position 2 gives "ON3", and position 5 gives the off-text followed by
						// "2".
						if (position < 4) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_ON)) + (position + 1);
						} else {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_OFF)) + (position - 3);
						}
						sendMessage(strTel, strMsm);
						
						String msm[] = strMsm.split("\n");
						if (msm.length == 2) {
							m_dataBase.insertLogData(strName, strTel, msm[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(strName, strTel, strMsm, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		View vwSwitch2 = inflater.inflate(R.layout.view_send_switch, null);
		GridView gvSwitch2 = (GridView) vwSwitch2.findViewById(R.id.gv_switch);
		gvSwitch2.setAdapter(new AdapterSendSwitch2(this));
		gvSwitch2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSwitch2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsHaveSim) {
					if (m_bIsEnable) {
						String strName = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME));
						String strTel = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_TEL));
						String strMsm = null;
						// Second switch page, offset by four: positions 0–3 append 5–8 to the
						// on-text, and later positions append position+1, so position 4 sends the
						// off-text with 5 and position 7 with 8.
						if (position < 4) {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_ON)) + (position + 5);
						} else {
							strMsm = m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_OFF)) + (position + 1);
						}
						sendMessage(strTel, strMsm);
						
						String msm[] = strMsm.split("\n");
						if (msm.length == 2) {
							m_dataBase.insertLogData(strName, strTel, msm[1], MaMsmDataBase.LOG_SEND);
						} else {
							m_dataBase.insertLogData(strName, strTel, strMsm, MaMsmDataBase.LOG_SEND);
						}
					} else {
						Toast.makeText(MaSendActivity.this, getString(R.string.send_open_switch), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MaSendActivity.this, getString(R.string.send_no_sim), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		m_listViews = new ArrayList<View>();
		// The pager is created in code and fills the content layout in both directions (-1 is
		// MATCH_PARENT).
		ViewPager vpContent = new ViewPager(this);
		vpContent.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		m_adapterViewPager = new AdapterViewPager();
		
		layoutContent.addView(vpContent);
		// The order added here sets page indices 0, 1 and 2, which line up with the three dots in
		// m_ivDot.
		m_listViews.add(vwAlarm);
		m_listViews.add(vwSwitch1);
		m_listViews.add(vwSwitch2);
		vpContent.setAdapter(m_adapterViewPager);
		
		findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MaSendActivity.this, MaEditActivity.class); 
				// Passes the same id so the edit screen works on this record; onResume reloads it
				// when the user comes back.
				intent.putExtra("SEND_ID", m_s32Id);
				startActivity(intent);
				MaSendActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MaSendActivity.this.finish();
				MaSendActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			
		});
		
		// One dot per page. The array length must stay equal to the number of views in
		// m_listViews, because onPageSelected indexes it by page position.
		m_ivDot = new ImageView[3];
		m_ivDot[0] = (ImageView) this.findViewById(R.id.iv_page0);
		m_ivDot[1] = (ImageView) this.findViewById(R.id.iv_page1);
		m_ivDot[2] = (ImageView) this.findViewById(R.id.iv_page2);
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The previous dot is reset before m_s32Page is overwritten, so exactly one dot
				// stays highlighted.
				m_ivDot[m_s32Page].setImageResource(R.drawable.send_page);
				m_s32Page = position;
				m_ivDot[m_s32Page].setImageResource(R.drawable.send_page_now);
			}
			
		});
	}
	
	private void sendMessage(String strTel, String strMsm) {
		Intent intent2 = new Intent(Intent.ACTION_SENDTO); 
		// An ACTION_SENDTO intent with an smsto: URI and an "sms_body" extra opens the default SMS
		// app with the number and text filled in. The user still has to press send there.
		intent2.setData(Uri.parse("smsto:" + strTel));
		intent2.putExtra("sms_body", strMsm);
		startActivity(intent2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The title and all tap handlers read columns from this cursor without moving it, so they
		// use whichever row it is positioned on.
		m_cursor = m_dataBase.fetchDeviceData(m_s32Id);
		m_tvTitle.setText(m_cursor.getString(m_cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME)));
	}
	
	/**
	 * Serves the fixed views in m_listViews as pages. Each page's key object is the view itself,
	 * which is why isViewFromObject compares references.
	 */
	private class AdapterViewPager extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(m_listViews.get(position));

        }

        @Override
        public int getCount() {
            // Always three pages, set once in onCreate.
            return m_listViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(m_listViews.get(position), 0);
            // The view itself is returned as the page key that destroyItem and isViewFromObject
            // receive later.
            return m_listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
