/*
 * Names the columns of the local skin table, so queries, projections and content values share one
 * spelling for each column.
 */
package jp.obdanor.simeji.database;

public class LocalSkinColumn {
	/**
	 * Uses the conventional Android row-key column name that cursor-based adapters look for.
	 */
	public static final String ID = "_id";
	public static final String SKINID = "skinid";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String PAMENT = "pament";
	public static final String TIME = "time";
	public static final String NOTEDATA = "notedata";
	public static final String GOOGLEID = "googleid";
	public static final String UPLOAD_ID = "upload_id";
	public static final String VERSION = "version";
	public static final String FLICKID = "flickid";
	public static final String TEXTCOLOR = "textcolor";
}
