/*
 * Numeric wheel adapter whose item values step by duration instead of 1.
 */
package com.veltavia.time.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class FgbAddHourAdapter extends NumericWheelAdapter{

	int duration = 1;
	
	public FgbAddHourAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context, minValue, maxValue, format);
	}
	
	public FgbAddHourAdapter(Context context, int minValue, int maxValue,
			String format, int duration) {
		super(context, minValue, maxValue, format);
		this.duration = duration;
	}

	

	@Override
	public CharSequence getItemText(int index) {
		String text = null;
		if (index >= 0 && index < getItemsCount()) {
			// Item value is the minimum plus duration steps, e.g. minimum 0, duration 2, index 3
			// gives 6; indexes outside getItemsCount return null.
			int value = minValue+duration*index;
			text = format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return text;
	}

}
