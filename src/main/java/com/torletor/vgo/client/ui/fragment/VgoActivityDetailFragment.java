/*
 * Shows an activity's text: the view is inflated from the detail layout, and initWidget fills its
 * text view with the string passed in the arguments.
 */
package com.torletor.vgo.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
import com.torletor.vgo.client.utils.UIntentKeys;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;

public class VgoActivityDetailFragment extends KJFragment {
	private VgoActivtityDetail aty;
	private String content; // 内容
	@BindView(id = R.id.activity_detail_content)
	private TextView activity_detail_content;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoActivtityDetail) getActivity();
		return View.inflate(aty, R.layout.vgo_activity_detail_fragment, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Needs arguments from the caller; getArguments() returns null when none were set, and a
		// missing key gives null text.
		content = getArguments().getString(UIntentKeys.ActivityGroupContent);
		activity_detail_content.setText(content);
	}

}
