/*
 * Binds a list of AdverInfo items to ListView rows and picks one of three row layouts from each
 * item's model type. Types 0 and 1 share a single-image layout, and type 1 hides its image; types
 * 2 and 3 use layouts with two and three images. getView inflates a layout once, caches its child
 * views in a holder stored as the view's tag, and reuses that tag for recycled rows. It then fills
 * the text, loads picture URLs through one shared BitmapUtils and attaches click handlers. Those
 * handlers pass the matching click URL to the optional ImageClickListen set through
 * setImageClickListen.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AdverInfo;
import com.lidroid.xutils.BitmapUtils;
import com.dravilia.R;

import java.util.List;

public class SelectAdverAdapter extends BaseAdapter {
	private Context m_context;
	private List<AdverInfo> m_listAdverInfos;
	/**
	 * One loader is created in the constructor and shared by every row; it is set up with a
	 * default loading image.
	 */
	private BitmapUtils s_utils;
	/**
	 * May stay null; each click handler checks it when the click happens, so a listener set after
	 * rows are bound still receives clicks.
	 */
	private ImageClickListen m_imageClickListen;

	public void setImageClickListen(ImageClickListen imageClickListem) {
		this.m_imageClickListen = imageClickListem;
	}

	/**
	 * These values are compared directly with AdverInfo.getModelType() and also serve as ListView
	 * view types; note that ONE is 0 and ZERO is 1.
	 */
	private final int SWITCH_ONE_PICTURE = 0;
	private final int SWITCH_ZERO_PICTURE = 1;
	private final int SWITCH_TWO_PICTURE = 2;
	private final int SWITCH_THREE_PICTURE = 3;

	public SelectAdverAdapter(Context context, List<AdverInfo> listAdverInfos) {
		super();
		this.m_context = context;
		this.m_listAdverInfos = listAdverInfos;
		s_utils = new BitmapUtils(context);
		// This placeholder drawable is shown in an ImageView until the image for its URL has been
		// loaded.
		s_utils.configDefaultLoadingImage(R.drawable.image_default);
	}

	@SuppressWarnings("UnusedDeclaration")
	public interface ImageClickListen {
		/**
		 * Receives an entry from the item's click-URL list at the same index as the tapped image,
		 * not the URL of the displayed picture.
		 */
		void onImageClick(String picUrl);
	}

	@Override
	public int getCount() {
		return m_listAdverInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listAdverInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The model type is returned unchanged as the view type, so ListView only passes back a
		// convertView built for the same type; the value must lie in 0 to 3 to fit
		// getViewTypeCount.
		return m_listAdverInfos.get(position).getModelType();
	}

	@Override
	public int getViewTypeCount() {
		// Counts the four model-type constants; types 0 and 1 inflate the same layout but are
		// still recycled in separate pools.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		// Only the holder variable for this type is filled; the other two stay null and are never
		// touched in the binding switch below.
		int modelType = getItemViewType(position);
		if (convertView == null) {
			switch (modelType) {
			case SWITCH_ONE_PICTURE:
			// Falls through so both single-image types share item_adver and ViewHolder1.
			case SWITCH_ZERO_PICTURE:
				convertView = View.inflate(m_context, R.layout.item_adver, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder1.tvPushTime = (TextView) convertView
						.findViewById(R.id.tv_push_time);
				viewHolder1.tvAdverContent = (TextView) convertView
						.findViewById(R.id.tv_adver_content);
				viewHolder1.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder1);
				break;
			case SWITCH_TWO_PICTURE:
				convertView = View.inflate(m_context,
						R.layout.item_adver_two_pictrue, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder2.tvPushTime = (TextView) convertView
						.findViewById(R.id.tv_push_time);
				viewHolder2.tvAdverContent = (TextView) convertView
						.findViewById(R.id.tv_adver_content);
				viewHolder2.ivImage1 = (ImageView) convertView
						.findViewById(R.id.iv_image1);
				viewHolder2.ivImage2 = (ImageView) convertView
						.findViewById(R.id.iv_image2);
				convertView.setTag(viewHolder2);
				break;
			case SWITCH_THREE_PICTURE:
				convertView = View.inflate(m_context,
						R.layout.item_adver_three_pictrue, null);
				viewHolder3 = new ViewHolder3();
				viewHolder3.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder3.tvPushTime = (TextView) convertView
						.findViewById(R.id.tv_push_time);
				viewHolder3.tvAdverContent = (TextView) convertView
						.findViewById(R.id.tv_adver_content);
				viewHolder3.ivImage1 = (ImageView) convertView
						.findViewById(R.id.iv_image1);
				viewHolder3.ivImage2 = (ImageView) convertView
						.findViewById(R.id.iv_image2);
				viewHolder3.ivImage3 = (ImageView) convertView
						.findViewById(R.id.iv_image3);
				convertView.setTag(viewHolder3);
				break;
			}
		} else {
			// A recycled view of this type already carries the holder set in the creation branch,
			// so the child views are not looked up again.
			switch (modelType) {
			case SWITCH_THREE_PICTURE:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;
			case SWITCH_TWO_PICTURE:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case SWITCH_ONE_PICTURE:
			case SWITCH_ZERO_PICTURE:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			}

		}
		// Declared final so the anonymous click listeners below can capture this row's item.
		final AdverInfo adverInfo = m_listAdverInfos.get(position);
		switch (modelType) {
		case SWITCH_THREE_PICTURE:
			viewHolder3.tvTitle.setText(adverInfo.getTitle());
			viewHolder3.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder3.tvAdverContent.setText(adverInfo.getAdverCon());
			// Assumes the picture list holds at least three URLs; a shorter list throws
			// IndexOutOfBoundsException while the row binds.
			s_utils.display(viewHolder3.ivImage1, adverInfo.getPicUrlList().get(
					0));
			s_utils.display(viewHolder3.ivImage2, adverInfo.getPicUrlList().get(
					1));
			s_utils.display(viewHolder3.ivImage3, adverInfo.getPicUrlList().get(
					2));
			// Listeners are replaced on every bind, so a recycled row reports the URL of the item
			// it now shows.
			viewHolder3.ivImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						// The click-URL list must also have an entry at this index, or the tap
						// throws when it is handled.
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(0));
					}
				}
			});
			viewHolder3.ivImage2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(1));
					}
				}
			});
			viewHolder3.ivImage3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(2));
					}
				}
			});
			break;
		case SWITCH_TWO_PICTURE:
			viewHolder2.tvTitle.setText(adverInfo.getTitle());
			viewHolder2.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder2.tvAdverContent.setText(adverInfo.getAdverCon());
			// Requires at least two picture URLs and, for the clicks, two click URLs.
			s_utils.display(viewHolder2.ivImage1, adverInfo.getPicUrlList().get(
					0));
			s_utils.display(viewHolder2.ivImage2, adverInfo.getPicUrlList().get(
					1));
			viewHolder2.ivImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(0));
					}
				}
			});
			viewHolder2.ivImage2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(1));
					}
				}
			});
			break;
		case SWITCH_ONE_PICTURE:
			viewHolder1.tvTitle.setText(adverInfo.getTitle());
			viewHolder1.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder1.tvAdverContent.setText(adverInfo.getAdverCon());
			// This layout is shared with the type that hides the image, so the image is made
			// visible explicitly here.
			viewHolder1.ivImage.setVisibility(View.VISIBLE);
			s_utils.display(viewHolder1.ivImage, adverInfo.getPicUrlList()
					.get(0));
			viewHolder1.ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != m_imageClickListen) {
						m_imageClickListen.onImageClick(adverInfo
								.getAlClickPicUrl().get(0));
					}
				}
			});
			break;
		case SWITCH_ZERO_PICTURE:
			viewHolder1.tvTitle.setText(adverInfo.getTitle());
			viewHolder1.tvPushTime.setText(adverInfo.getPushTime());
			viewHolder1.tvAdverContent.setText(adverInfo.getAdverCon());
			// Only the text is bound here: no picture URL is read, and no click listener is set
			// for this type.
			viewHolder1.ivImage.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	/**
	 * Used for both single-image types; the ImageView is shown or hidden per item.
	 */
	class ViewHolder1 {
		TextView tvTitle;
		TextView tvPushTime;
		TextView tvAdverContent;
		ImageView ivImage;
	}

	class ViewHolder2 {
		TextView tvTitle;
		TextView tvPushTime;
		TextView tvAdverContent;
		ImageView ivImage1;
		ImageView ivImage2;
	}

	class ViewHolder3 {
		TextView tvTitle;
		TextView tvPushTime;
		TextView tvAdverContent;
		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
	}
}
