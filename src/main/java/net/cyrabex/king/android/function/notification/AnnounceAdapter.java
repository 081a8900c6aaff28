/*
 * Feeds the announcement list view from the presenter's item list, turning each NotificationItem
 * into an item_announce row that shows its time and content. The adapter keeps the same list
 * object the presenter returns, so AnnounceHandler's in-place clear and addAll show up once the
 * activity refreshes the list. The presenter's resetItems must have run first, or the list is
 * null.
 */
package net.cyrabex.king.android.function.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AnnounceActivity;

public final class AnnounceAdapter extends BaseAdapter {

	private AnnounceActivity activity;
	/**
	 * Same object as NotificationPresenter.items and never reassigned here.
	 */
	private List<NotificationItem> items;

	public AnnounceAdapter(NotificationPresenter presenter,
			AnnounceActivity activity) {
		this.activity = activity;
		this.items = presenter.getItems();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// A row is inflated only when the list view offers no recycled view. A recycled view
		// carries its ViewHolder in the tag, so findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_announce, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NotificationItem item = items.get(position);
		if (item != null) {
			holder.timeView.setText(item.getDatetime());
			holder.contentView.setText(item.getContent());
		}
		view = convertView;
		return view;
	}

	final class ViewHolder {
		TextView timeView;
		TextView contentView;
	}

}
