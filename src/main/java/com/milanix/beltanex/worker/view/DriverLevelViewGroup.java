/*
 * Renders driver grades as a horizontal strip of items, marks the grade the driver currently
 * holds, and draws progress bars between grade thresholds. updateData loads the grades, the
 * driver's score and a note text, then UpdataChangeView rebuilds the whole strip from the shared
 * checkList, driverGradeScore and driverGradeValue fields. While the strip is built, the current
 * item also gets a floating guide that shows the notes and how much experience is still needed.
 * The view then scrolls to that item once layout has run. Tapping the current item asks a hosting
 * DriverLevelActivity to show its share dialog.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.DriverLevelActivity;
import com.milanix.beltanex.worker.model.DriverLevelModel;
import com.milanix.beltanex.worker.model.DriverLevelModel.DriverGrdeModel;

import java.util.ArrayList;
import java.util.List;

public class DriverLevelViewGroup extends HorizontalScrollView implements View.OnClickListener{
	Context mContext;
	/**
	 * Experience score of the driver; every progress and offset calculation compares grade
	 * thresholds against it.
	 */
	private int driverGradeScore = 0;
	/**
	 * Grade number of the current level as produced by getDriverGrade; an item is drawn as current
	 * when its getGrage() equals this value.
	 */
	private int driverGradeValue = 0;
	private String levelNotes ;
	/**
	 * Grades in display order; all rendering and distance helpers index into this list by
	 * position.
	 */
	public List<DriverGrdeModel> checkList;  	
	 /**
	  * Stays null when the view is created with a context that is not an Activity, and then clicks
	  * do nothing.
	  */
	 Activity mActivity;
	public DriverLevelViewGroup(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		InitData(context);
	} 
	public DriverLevelViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData(context);
	}
	public DriverLevelViewGroup(Context context) {
		super(context);
		InitData(context);
	}
	private void InitData(Context context){
		mContext = context;
		if(context instanceof Activity){
			mActivity = (Activity) context;
		}
		// In edit mode five sample grades with thresholds 0, 50, 200, 1000 and 5000 are rendered
		// at score 0 and grade 1, so the first item shows as current.
		checkList = new ArrayList<DriverGrdeModel>();
		if(isInEditMode()){
			DriverGrdeModel model1 = new DriverGrdeModel();
			model1.setGradeName("士兵");
			model1.setGrage(1);
			model1.setScore(0);
			checkList.add(model1);
			DriverGrdeModel model2 = new DriverGrdeModel();
			model2.setGradeName("班长");
			model2.setGrage(2);
			model2.setScore(50);
			checkList.add(model2);
			DriverGrdeModel model3 = new DriverGrdeModel();
			model3.setGradeName("排长");
			model3.setGrage(3);
			model3.setScore(200);
			checkList.add(model3);
			DriverGrdeModel model4 = new DriverGrdeModel();
			model4.setGradeName("连长");
			model4.setGrage(4);
			model4.setScore(1000);
			checkList.add(model4);
			DriverGrdeModel model5 = new DriverGrdeModel();
			model5.setGradeName("营长");
			model5.setGrage(5);
			model5.setScore(5000);
			checkList.add(model5);
			driverGradeScore = 0;
			driverGradeValue = 1;
			UpdataChangeView();
		}
	}
	@Override
	public void onClick(View v) {
		showShareDialog();
	}

	public void updateData(DriverLevelModel mDriverLevelModel) {
		// The list is replaced rather than merged, and the grade is derived from the same list the
		// score was read against.
		checkList.clear();
		checkList.addAll(mDriverLevelModel.getGradList());
		driverGradeScore = mDriverLevelModel.getSyntheticGradeScore();
		driverGradeValue = getDriverGrade(mDriverLevelModel.getGradList(),driverGradeScore);
		levelNotes = mDriverLevelModel.getTitle();
		UpdataChangeView();
	}

	private void UpdataChangeView() {
		// Each refresh discards the previous strip and guide and builds them again from scratch.
		removeAllViews();
		FrameLayout frameLayout = new FrameLayout(mContext);
		LinearLayout linear = new LinearLayout(getContext());
		int scrollWidth = 0;
		int totalWidth = 0;
		for (int i = 0; i < checkList.size(); i++) {
			DriverGrdeModel modelItem = checkList.get(i);
			if (modelItem != null) {
				View item;
				// The current grade uses the wider item layout and is the only item that receives
				// the guide and the click listener.
				if (driverGradeValue == modelItem.getGrage()) {
					item = LayoutInflater.from(mContext).inflate(
							R.layout.driver_level_item_1, null);
					int width = getResources().getDimensionPixelOffset(
							R.dimen.driver_level_item_width1);
					int height = getResources().getDimensionPixelOffset(
							R.dimen.driver_level_item_height);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							width, height);
					item.setLayoutParams(params);
					updateCurrentLevelView(item, modelItem, i);
					// The guide receives scrollWidth as it stands at this point, which is the
					// summed width of the reached items placed before the current one, i.e. the
					// left edge of the current item; it is added to the FrameLayout before the
					// row, so the row is drawn above it.
					updateGuideView(frameLayout,scrollWidth,i);
					totalWidth += width;
					item.setOnClickListener(this);
				} else {
					item = LayoutInflater.from(mContext).inflate(
							R.layout.driver_level_item_2, null);
					int width = getResources().getDimensionPixelOffset(
							R.dimen.driver_level_item_width2);
					int height = getResources().getDimensionPixelOffset(
							R.dimen.driver_level_item_height);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							width, height);
					item.setLayoutParams(params);
					updateNormalLevelView(item, modelItem, i);
					// Only items whose threshold has been reached add to scrollWidth, so it ends
					// at the left edge of the current item when grades are listed in ascending
					// score order.
					if (driverGradeScore >= modelItem.getScore()) {
						scrollWidth += width;
					}
					totalWidth += width;
				}
				linear.addView(item);
			}
		}
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
				totalWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		frameLayout.addView(linear, linearParams);
		addView(frameLayout);
		final int itemWidth1 = getResources().getDimensionPixelOffset(
				R.dimen.driver_level_item_width1);
		final int finalScrollWidth = scrollWidth;
		// Scroll so the current level item sits in the middle of the view
		post(new Runnable() {
			@Override
			public void run() {
				int width = finalScrollWidth
						- (getWidth() - itemWidth1) / 2;
				scrollTo(width, 0);
			}
		});
	}

	private void updateNormalLevelView(View item, DriverGrdeModel modelItem,
			int position) {
		ImageView grade_name_icon = (ImageView) item
				.findViewById(R.id.grade_name_icon);
		// Icons are looked up by position, so index 0 uses driver_s_leval1; when no such drawable
		// exists the layout's own image is kept.
		int resId = mContext.getResources().getIdentifier(
				"driver_s_leval" + (position + 1), "drawable",
				mContext.getPackageName());
		if (resId != 0) {
			grade_name_icon.setImageResource(resId);
		}
		// The selected state marks levels that are not yet reached, letting the layout style them
		// differently.
		if (driverGradeScore >= modelItem.getScore()) {
			item.setSelected(false);
		} else {
			item.setSelected(true);
		}
		ProgressBar level_progress_front = (ProgressBar) item
				.findViewById(R.id.level_progress_front);
		DriverGrdeModel modelItemFront = null;
		if (position - 1 >= 0) {
			modelItemFront = checkList.get(position - 1);
		}
		int progress;
		if (driverGradeScore >= modelItem.getScore()) {
			level_progress_front.setProgress(50);
		} else {
			if (modelItemFront != null) {
				// Offset by 50 so the front bar only goes positive past the midpoint between the
				// two thresholds: previous 50, this 200 and score 125 give 75 × 100 / 150 − 50 =
				// 0.
				progress = (int) ((driverGradeScore - modelItemFront.getScore()) * 100.0f
						/ (modelItem.getScore() - modelItemFront.getScore())) - 50;
			} else {
				progress = 50;
			}
			level_progress_front.setProgress(progress);
		}
		ProgressBar level_progress_behind = (ProgressBar) item
				.findViewById(R.id.level_progress_behind);
		DriverGrdeModel modelItemNext = null;
		if (position + 1 < checkList.size()) {
			modelItemNext = checkList.get(position + 1);
		}
		if (driverGradeScore >= modelItem.getScore()) {
			if (modelItemNext != null) {
				// Percentage of the way from this threshold to the next: this 200, next 1000 and
				// score 600 give 50; the last item shows a fixed 50.
				progress = (int) ((driverGradeScore - modelItem.getScore()) * 100.0f
						/ (modelItemNext.getScore() - modelItem.getScore()));
			} else {
				progress = 50;
			}
			level_progress_behind.setProgress(progress);
		} else {
			level_progress_behind.setProgress(0);
		}
		TextView level_empirical_value = (TextView) item.findViewById(R.id.level_empirical_value);
		String gradeScoreString = "{"+modelItem.getScore()+"}/经验值";
		int start = gradeScoreString.indexOf("{");
		// For a score of 200 the text is "{200}/…", start is 0 and end is 4 − 1 = 3, which spans
		// the three digits once the braces are stripped; both indices and the 12dp size and white
		// color are passed to Utility.setText.
		int end = gradeScoreString.indexOf("}")-1;
		int size = getResources().getDimensionPixelOffset(R.dimen.content_12dp);
		int color = getResources().getColor(R.color.white);
		Utility.setText(level_empirical_value, gradeScoreString.replace("{", "").replace("}", ""), start, end, size, color);
	}

	private void updateCurrentLevelView(View item, DriverGrdeModel modelItem,
			int position) {
		ImageView grade_name_icon = (ImageView) item
				.findViewById(R.id.grade_name_icon);
		int resId = mContext.getResources().getIdentifier(
				"driver_s_leval" + (position + 1), "drawable",
				mContext.getPackageName());
		if (resId != 0) {
			grade_name_icon.setImageResource(resId);
		}
		ProgressBar level_progress_front = (ProgressBar) item
				.findViewById(R.id.level_progress_front);
		DriverGrdeModel modelItemFront = null;
		if (position - 1 >= 0) {
			modelItemFront = checkList.get(position - 1);
		}
		int progress;
		// Since getDriverGrade picks the last grade whose threshold was reached, the current item
		// normally takes the reached branches here and below.
		if (driverGradeScore >= modelItem.getScore()) {
			level_progress_front.setProgress(50);
		} else {
			if (modelItemFront != null) {
				progress = (int) ((driverGradeScore - modelItemFront.getScore()) * 100.0f
						/ (modelItem.getScore() - modelItemFront.getScore())) - 50;
			} else {
				progress = 50;
			}
			level_progress_front.setProgress(progress);
		}
		ProgressBar level_progress_behind = (ProgressBar) item
				.findViewById(R.id.level_progress_behind);
		DriverGrdeModel modelItemNext = null;
		if (position + 1 < checkList.size()) {
			modelItemNext = checkList.get(position + 1);
		}
		if (driverGradeScore >= modelItem.getScore()) {
			if (modelItemNext != null) {
				progress = (int) ((driverGradeScore - modelItem.getScore()) * 100.0f
						/ (modelItemNext.getScore() - modelItem.getScore()));
			} else {
				progress = 50;
			}
			level_progress_behind.setProgress(progress);
		} else {
			level_progress_behind.setProgress(0);
		}
	}

	private void updateGuideView(FrameLayout layout,int scrollWidth,final int position) {
		final View guideView = LayoutInflater.from(mContext).inflate(R.layout.driver_level_current_guide, null);
		TextView levelNotesTextView = (TextView) guideView.findViewById(R.id.driver_level_notes);
		levelNotesTextView.setText(levelNotes);
		TextView distance_empirical = (TextView) guideView.findViewById(R.id.distance_empirical);
		// The last grade gets a top-title message instead of a distance, so position + 1 is only
		// read when a next grade exists.
		if(position == checkList.size()-1){
			distance_empirical.setText("您已到达最高称号："+checkList.get(position).getGradeName());
		}else if(position >= 0 && position < checkList.size()-1){
			DriverGrdeModel nextModel = checkList.get(position+1);
			if(nextModel != null){
				distance_empirical.setText("距离"+nextModel.getGradeName()+"还差"+getDistanceEmpirical()+"经验值");
			}
		}
		final int paddingLeft = getGuideViewPaddingLeft(scrollWidth,position);
		// Center the guide over the computed position once its width is known
		guideView.post(new Runnable() {
			@Override
			public void run() {
				// The guide's left padding puts its horizontal center at paddingLeft.
				int left = paddingLeft - (int)(guideView.getWidth() * 0.5f);
	            guideView.setPadding(left, 0, 0, 0);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(guideView,params);
	}

	private int getGuideViewPaddingLeft(int scrollWidth, int position) {
		int paddingLeft = scrollWidth;
		// With the score exactly on a threshold, or at the top grade, the guide centers on the
		// current item: scrollWidth plus half the wide item width.
		if(driverGradeScore == checkList.get(position).getScore() || position == checkList.size()-1){
			float paddingOffset = getResources().getDimensionPixelOffset(R.dimen.driver_level_item_width1) * 0.5f;
			paddingLeft = (int) (paddingLeft + paddingOffset);
		}else{
			int offsetHalf = getResources().getDimensionPixelOffset(R.dimen.driver_progress_width_half);
			int offsetOne = getResources().getDimensionPixelOffset(R.dimen.driver_level_item_width1);
			// Otherwise it starts at the current item's right edge minus half a progress bar and
			// moves right by the fraction reached toward the next grade: scrollWidth 400, item
			// 200, half bar 30 and progress 0.5 give 400 + 200 − 30 + 30 = 600.
			paddingLeft = offsetOne + paddingLeft - offsetHalf;
			int offsetProgress = 0;
			if(position >= 0 && position < checkList.size()-1){
				float progressScale = (driverGradeScore - checkList.get(position).getScore() * 1f) / (checkList.get(position+1).getScore()-checkList.get(position).getScore());
				offsetProgress = (int) ((getResources().getDimensionPixelOffset(R.dimen.driver_progress_width_half) * 2) * progressScale);
				// A negative fraction is clamped to zero so the guide never moves left of the
				// bar's start.
				if(offsetProgress <= 0){
					offsetProgress = 0;
				}
			}
			paddingLeft = paddingLeft + offsetProgress;
		}
		return paddingLeft;
	}

	private int getDistanceEmpirical() {
		// Returns the gap to the first grade in list order whose threshold is above the score, or
		// 0 when none is; score 120 against 0, 50, 200 gives 80.
		int distance = 0;
		for (int i = 0; i < checkList.size(); i++) {
			DriverGrdeModel iteModel = checkList.get(i);
			if(iteModel != null){
				if(driverGradeScore < iteModel.getScore()){
					distance = iteModel.getScore() - driverGradeScore;
					break;
				}
			}
		}
		return distance;
	}

	private int getDriverGrade(List<DriverGrdeModel> list, int GradeScore) {
		// Keeps the grade of each entry whose threshold is at or below the score and stops at the
		// first one above it, so score 120 against 0, 50, 200 yields the grade of the 50 entry; an
		// empty list or a score below the first threshold yields 0.
		int Grade = 0;
		for (int i = 0; i < list.size(); i++) {
				DriverGrdeModel iteModel = list.get(i);
				if(iteModel != null){
					if(GradeScore < iteModel.getScore()){
						break;
					}
					Grade = iteModel.getGrage();
				}
			}
		return Grade;
	}
	private void showShareDialog(){
		// The dialog is only requested when the hosting activity is a DriverLevelActivity.
		if(mActivity != null && mActivity instanceof DriverLevelActivity){
			((DriverLevelActivity)mActivity).showDriverLevelShareDialog();
		}
	}
}
