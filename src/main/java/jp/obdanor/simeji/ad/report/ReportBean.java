/*
 * Holds one ad's title, subtitle, description and rating, with null or empty strings turned into
 * "" so AdReport's JSON never carries null text.
 */
package jp.obdanor.simeji.ad.report;

class ReportBean{	
	public String mTitle;
	public String mSubTitle;
	public String mDescription;
	public float mRating;
	
	final AdReport adReport;
	
	public ReportBean(final AdReport ad, String title, String subTitle, String desc, float rating){
		adReport = ad;
		mTitle = ReportUtils.getCheckedString(title);
		mSubTitle = ReportUtils.getCheckedString(subTitle);
		mDescription = ReportUtils.getCheckedString(desc);
		mRating = rating;
	}

}
