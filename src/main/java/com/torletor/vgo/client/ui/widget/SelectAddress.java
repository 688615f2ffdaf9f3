/*
 * Province and city picker built on SelectPopupWindow with two wheels. The constructor splits each
 * R.array.address_cities entry into a province and its cities, stored at matching indexes in
 * provinces and cities. Changing the province wheel reloads the city wheel, which goes back to its
 * first city. On confirm the listener gets the two names at the wheels' current values.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.torletor.vgo.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择省份与城市（数据见 R.array.address_cities，每项“省:市,市,…”）
 */
public class SelectAddress extends SelectPopupWindow {
	private NumberPicker np_province;
	private NumberPicker np_city;
	private List<String> provinces = new ArrayList<String>();
	private List<String[]> cities = new ArrayList<String[]>();
	private OnAddressCListener onAddressCListener;

	public SelectAddress(Activity context) {
		super(context, false);
		tv_title.setText("选择城市");
		for (String item : context.getResources().getStringArray(R.array.address_cities)) {
			// E.g. "A:B,C" gives the province "A" and the cities {"B", "C"}.
			String[] pc = item.split(":");
			provinces.add(pc[0]);
			cities.add(pc[1].split(","));
		}
		np_province = addPicker(provinces.toArray(new String[provinces.size()]));
		// The city wheel starts with the first province's cities, matching the province wheel's
		// starting value of 0.
		np_city = addPicker(cities.get(0));
		np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setValues(np_city, cities.get(newVal));
			}
		});
	}

	public void setAddress(String province, String city) {
		// An unknown province leaves both wheels unchanged. An unknown city gives index -1, which
		// Math.max turns into the first city.
		int p = provinces.indexOf(province);
		if (p >= 0) {
			np_province.setValue(p);
			setValues(np_city, cities.get(p));
			np_city.setValue(Math.max(0, Arrays.asList(cities.get(p)).indexOf(city)));
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onAddressCListener != null) {
			int p = np_province.getValue();
			// The wheel values are used directly as indexes into the lists that filled the wheels.
			onAddressCListener.onClick(provinces.get(p), cities.get(p)[np_city.getValue()]);
		}
	}

	public interface OnAddressCListener {
		public void onClick(String province, String city);
	}
}
