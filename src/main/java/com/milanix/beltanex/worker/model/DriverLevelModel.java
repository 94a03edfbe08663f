/*
 * Holds a driver's level summary as plain get/set data: current grade, running totals, tip and
 * page texts, a numeric grade score, and two nested lists, one of grade-score change records and
 * one of grade steps with their required scores. No method computes or checks anything, so unset
 * String and list fields read as null and the score reads as 0. Both nested classes are static, so
 * their items can be built without an outer instance.
 */
package com.milanix.beltanex.worker.model;

import java.util.List;

/**
 * Counts and money totals are kept as Strings, so any arithmetic on them needs parsing by the
 * caller; only SyntheticGradeScore is numeric.
 */
public class DriverLevelModel {
	/**
	 * 当前综合等级
	 */
	private String NowSyntheticGrade;
	/**
	 * 累计完成订单数
	 */
	private String TotalFinishNum;
	/**
	 * 累计获得好评数
	 */
	private String TotalGoodCommentNum;
	/**
	 * 分享地址
	 */
	private String GloryShareUrl;
	/**
	 * 累计完成订单金额
	 */
	private String TotalFinishMoney;
	/**
	 * 如何晋升提示
	 */
	private String PromotionTips;
	/**
	 * 小U提示信息
	 */
	private String SmallUTips;
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 等级说明地址
	 */
	private String HowUpgradePage;
	/**
	 * 等级分值
	 */
	private int SyntheticGradeScore;
	/**
	 * 等级明细集合
	 */
	private List<DriverGrdeDetailModel> GradDetailList;
	/**
	 * 等级集合
	 */
	private List<DriverGrdeModel> GradList;

	public String getGloryShareUrl() {
		return GloryShareUrl;
	}

	public void setGloryShareUrl(String gloryShareUrl) {
		GloryShareUrl = gloryShareUrl;
	}

	public String getNowSyntheticGrade() {
		return NowSyntheticGrade;
	}

	public void setNowSyntheticGrade(String nowSyntheticGrade) {
		NowSyntheticGrade = nowSyntheticGrade;
	}

	public String getTotalFinishMoney() {
		return TotalFinishMoney;
	}

	public void setTotalFinishMoney(String totalFinishMoney) {
		TotalFinishMoney = totalFinishMoney;
	}

	public String getTotalFinishNum() {
		return TotalFinishNum;
	}

	public void setTotalFinishNum(String totalFinishNum) {
		TotalFinishNum = totalFinishNum;
	}

	public String getTotalGoodCommentNum() {
		return TotalGoodCommentNum;
	}

	public void setTotalGoodCommentNum(String totalGoodCommentNum) {
		TotalGoodCommentNum = totalGoodCommentNum;
	}

	public String getPromotionTips() {
		return PromotionTips;
	}

	public void setPromotionTips(String promotionTips) {
		PromotionTips = promotionTips;
	}

	public String getSmallUTips() {
		return SmallUTips;
	}

	public void setSmallUTips(String smallUTips) {
		SmallUTips = smallUTips;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getHowUpgradePage() {
		return HowUpgradePage;
	}

	public void setHowUpgradePage(String howUpgradePage) {
		HowUpgradePage = howUpgradePage;
	}

	public int getSyntheticGradeScore() {
		return SyntheticGradeScore;
	}

	public void setSyntheticGradeScore(int syntheticGradeScore) {
		SyntheticGradeScore = syntheticGradeScore;
	}

	public List<DriverGrdeDetailModel> getGradDetailList() {
		return GradDetailList;
	}

	/**
	 * Keeps the caller's list reference itself with no copy, so changes the caller later makes to
	 * that list show through getGradDetailList; a null argument is stored as null.
	 */
	public void setGradDetailList(List<DriverGrdeDetailModel> gradDetailList) {
		GradDetailList = gradDetailList;
	}

	public List<DriverGrdeModel> getGradList() {
		return GradList;
	}

	/**
	 * Like setGradDetailList, the list reference is kept as given, null included.
	 */
	public void setGradList(List<DriverGrdeModel> gradList) {
		GradList = gradList;
	}

	/**
	 * 等级
	 */
	public static class DriverGrdeModel {
		/**
		 * 等级
		 */
		private int Grage;
		/**
		 * 等级名称
		 */
		private String GradeName;
		/**
		 * 等级所需分值
		 */
		private int Score;

		public int getGrage() {
			return Grage;
		}

		public void setGrage(int grage) {
			Grage = grage;
		}

		public String getGradeName() {
			return GradeName;
		}

		public void setGradeName(String gradeName) {
			GradeName = gradeName;
		}

		public int getScore() {
			return Score;
		}

		public void setScore(int score) {
			Score = score;
		}

	}

	/**
	 * 等级分值明细
	 */
	public static class DriverGrdeDetailModel {
		/**
		 * 添加时间
		 */
		String AddTime;
		/**
		 * 等级分值
		 */
		String GrdeScore;
		/**
		 * 等级变化后分值
		 */
		String AfterGrdeScore;
		/**
		 * 等级分值明细事件描述
		 */
		String Note;

		/**
		 * The fields above have no access modifier, so code in this package can read or write them
		 * directly as well as through these accessors; all of them, score values included, are
		 * Strings.
		 */
		public String getNote() {
			return Note;
		}

		public void setNote(String note) {
			Note = note;
		}

		public String getAddTime() {
			return AddTime;
		}

		public void setAddTime(String addTime) {
			AddTime = addTime;
		}

		public String getGrdeScore() {
			return GrdeScore;
		}

		public void setGrdeScore(String grdeScore) {
			GrdeScore = grdeScore;
		}

		public String getAfterGrdeScore() {
			return AfterGrdeScore;
		}

		public void setAfterGrdeScore(String afterGrdeScore) {
			AfterGrdeScore = afterGrdeScore;
		}

	}
}
