// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one KJAdapter row; it is the row view's tag.
 */
public class AdapterHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private AdapterHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The holder of convertView, or a new row when there is none to reuse. */
	public static AdapterHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		AdapterHolder holder;
		if (convertView == null) {
			holder = new AdapterHolder(context, parent, layoutId);
		} else {
			holder = (AdapterHolder) convertView.getTag();
		}
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	/** The row's view with this id. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public AdapterHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public AdapterHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}
}
