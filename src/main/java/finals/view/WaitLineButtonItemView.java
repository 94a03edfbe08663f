/*
 * Row of buttons built from the Item list that WaitLineButtonItemViewProcess.getData returns for
 * an order. updateOrder removes all child views and inflates one per item. Each child is tagged
 * with its Item id, and a click hands that id as the position to the
 * AdapterView.OnItemClickListener, with a null parent. The item type picks the background and text
 * colour. In the layout editor a sample order with state 1 is drawn.
 */
package finals.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.List;

public class WaitLineButtonItemView extends LinearLayout implements View.OnClickListener {
	Context context;
	WaitLineButtonItemViewProcess buttonItemViewProcess;

	public WaitLineButtonItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// initData creates the process object before the edit-mode preview, because updateOrder
		// needs it.
		initData(context);

	}

	private void initView(Context context) {
		this.context = context;
	}

	private void initData(Context context) {
		buttonItemViewProcess = new WaitLineButtonItemViewProcess(context);
		if (isInEditMode()) {
			OrderModel orderModel = new OrderModel();
			orderModel.setState(1);
			updateOrder(orderModel);
		}
	}

	public void updateOrder(OrderModel orderModel) {
		updateData(buttonItemViewProcess.getData(orderModel));
	}

	List<Item> list;

	/**
	 * A null list leaves the row empty, since all views are removed first.
	 */
	private void updateData(List<Item> list) {
		this.list = list;
		removeAllViews();
		if (list != null) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.waitline_button_height));
			// With two or more items, the weight sum equals the count and each child has weight 1,
			// so three items each take a third of the width. A single item keeps the params
			// without weight. All children share the one params object.
			if (list.size() > 1) {
				setWeightSum(list.size());
				layoutParams.weight = 1;
			}
			for (int i = 0; i < list.size(); i++) {
				Item item = list.get(i);
				View item_view = LayoutInflater.from(context).inflate(R.layout.item_wait_line_button, null);
				// The id is boxed into an Integer tag and read back in onClick.
				item_view.setTag(item.getId());
				item_view.setOnClickListener(this);
				View root = item_view.findViewById(com.alvirel.shareutil.R.id.root);
				// A type other than 0, 1 or 2 leaves the inflated layout's own background and text
				// colour.
				if (item.getType() == 0) {
					root.setBackgroundResource(R.color.waitline_button_color);
				} else if (item.getType() == 1) {
					root.setBackgroundResource(R.drawable.blue_border);
				} else if (item.getType() == 2) {
					root.setBackgroundResource(R.color.waitline_button_red);
				}
				TextView title = (TextView) item_view.findViewById(R.id.title);
				title.setText(item.getName());
				if (item.getType() == 0) {
					title.setTextColor(getResources().getColor(com.photoselector.R.color.white));
				} else if (item.getType() == 1) {
					title.setTextColor(getResources().getColor(R.color.waitline_button_color));
				} else if (item.getType() == 2) {
					title.setTextColor(getResources().getColor(com.photoselector.R.color.white));
				}

				View icon = item_view.findViewById(R.id.icon);
				icon.setBackgroundResource(item.getIcon());
				addView(item_view, layoutParams);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// -1 marks "no id". A missing or non-Integer tag throws in the cast or unboxing, the
		// exception is caught, and the click is dropped. An item whose id is really -1 is dropped
		// as well.
		int id = -1;
		try {
			id = (Integer) view.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id != -1 && onItemClickListener != null) {
			// The id goes in the position argument, which is the value WaitLineButton.ProcessItem
			// switches on.
			onItemClickListener.onItemClick(null, view, id, 0);
		}
	}

	public static class Item {
		private CharSequence name;
		private int icon;
		private int id;
		private int type;// 0为背景颜色，1为边框颜色，2为背景红色

		/**
		 * The constructor does not set id, so it stays 0 until setId is called.
		 */
		public Item(CharSequence name, int icon, int type) {
			this.name = name;
			this.icon = icon;
			this.type = type;
		}

		public CharSequence getName() {
			return name;
		}

		public void setName(CharSequence name) {
			this.name = name;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
