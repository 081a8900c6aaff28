/*
 * Backs a spinner-style list whose items are shown as text and can be filtered by a typed string.
 * The shown list, items, starts as the caller's list; the first filter pass copies it into
 * allItems, which then stays the source for every later pass, while publishResults replaces items
 * with the matches. lock guards allItems between the filter, which Android runs on a worker
 * thread, and clearAllItems and replaceAllItems, which do nothing until a filter pass has created
 * allItems.
 */
package net.cyrabex.king.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.R;

public final class FilterableListAdapter<T>
extends BaseAdapter
implements Filterable {
	private int dropDownResId;
	private ArrayList<T> allItems;
	private Context context;
	private LayoutInflater inflater;
	private FilterableListAdapter<T>.ListFilter filter;
	private List<T> items;
	private final Object lock = new Object();
	private int textViewId = 0;
	private int itemResId;
	private boolean dirty = true;
	/**
	 * Indices into allItems of the last pass's matches, in order; cleared at the start of each
	 * pass and left empty when the filter text is empty.
	 */
	private ArrayList<Integer> matchPositions = new ArrayList<Integer>();

	public FilterableListAdapter(Context context, List<T> items) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResId = R.layout.reg_my_spinner_item;
		this.itemResId = R.layout.reg_my_spinner_item;
		// The caller's list is kept, not copied, and becomes the first snapshot for allItems.
		this.items = items;
		this.textViewId = 0;
	}

	private View inflateItemView(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		// A recycled view is reused; otherwise the layout is inflated without being attached to
		// parent.
		if (convertView == null) {
			view = this.inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			//  If no custom field is assigned, assume the whole resource is a TextView
			if (textViewId == 0) {
				text = (TextView) view;
			} else {
				//  Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		// CharSequence items are set directly and other items go through toString(), so a null
		// item throws.
		if (item instanceof CharSequence) {
			text.setText((CharSequence)item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	/**
	 * A no-op before the first filter pass; afterwards the shown items stay as they are until the
	 * next filter runs.
	 */
	public final void clearAllItems() {
		synchronized (lock) {
			if (this.allItems != null) {
				this.allItems.clear();
			}
		}
	}

	/**
	 * Like clearAllItems, this changes only the filter source, and the new list is seen only after
	 * filtering again.
	 */
	public final void replaceAllItems(List<T> mixeditems) {
		synchronized (lock) {
			if (allItems != null) {
				allItems.clear();
				allItems.addAll(mixeditems);
			}
		}
	}

	public final int getCount() {
		return this.items.size();
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return inflateItemView(position, convertView, parent, dropDownResId);
	}

	public final Filter getFilter() {
		if (filter == null) {
			filter = new ListFilter();
		}
		return filter;
	}

	/**
	 * After a pass with no matches this returns the no-match message String whatever T is.
	 */
	public final T getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return inflateItemView(position, convertView, parent, itemResId);
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.dirty = true;
	}

	private final class ListFilter
	extends Filter {
		private ListFilter() {
		}

		@Override
		protected final Filter.FilterResults performFiltering(CharSequence prefix) {
			Filter.FilterResults results = new FilterResults();

			matchPositions.clear();

			// The first pass snapshots the current items as the unfiltered source, and later
			// passes reuse it even though items now holds matches.
			if (allItems == null) {
				synchronized (lock) {
					allItems = new ArrayList<T>(items);
				}
			}

			// An empty or null filter text yields a copy of the whole source.
			if ((prefix == null) || (prefix.length() == 0)) {
				synchronized (lock) {
					ArrayList<T> list = new ArrayList<T>(allItems);
					results.values = list;
					results.count = list.size();
				}
			} else {

				// Matching is case-insensitive and accepts the text anywhere in an item; e.g.
				// "Bei" matches "North Beijing Branch" since "bei" is contained in "north beijing
				// branch", adding the item and its index.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> tempThemeListCopy;
				synchronized (lock) {
					tempThemeListCopy = new ArrayList<T>(allItems);
				}
				final int count = tempThemeListCopy.size();
				final ArrayList<T> newValues = new ArrayList<T>(count);

				for (int i = 0; i < count; i++) {
					T value = tempThemeListCopy.get(i);
					String valueText = value.toString().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.contains(prefixString)) {
						newValues.add(value);
						matchPositions.add(i);
					} else {
						String[] words = valueText.split(" ");
						int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].contains(prefixString)) {
								newValues.add(value);
								matchPositions.add(i);
								break;
							}
						}
					}

				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// Zero results, including an empty source with empty filter text, leave a single
			// no-match message entry instead of an empty list.
			if (results.count > 0) {
				items = (List<T>) results.values;
				notifyDataSetChanged();
			} else {
				List<T> emptyList = new ArrayList<T>();
				// The cast is unchecked, so this String goes into a List<T> whatever T is and is
				// shown through the CharSequence path.
				emptyList.add((T) "对不起，没有匹配网点");
				items = emptyList;
				notifyDataSetChanged();
			}
		}
	}
}
