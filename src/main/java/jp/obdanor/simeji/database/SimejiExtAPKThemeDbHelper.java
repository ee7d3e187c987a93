/*
 * Records themes supplied by external packages in a table of its own database file; each row holds
 * a theme id, name and package. A shared instance comes from getInstance. select and delete reach
 * the database through that instance, so getInstance must run before them. add, find and findId
 * work on a database the caller passes in. Any version change drops the table and recreates it
 * empty.
 */
package jp.obdanor.simeji.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.simeji.theme.Theme;

/**
 * Database of themes that come from external theme APKs.
 */
public class SimejiExtAPKThemeDbHelper extends SQLiteOpenHelper{
	
	private static final String TAG = "SimejiExtAPKThemeDbHelper";
	private static final String DATABASE_NAME = "SimejiApkTheme.db";
	/**
	 * The leading zero makes this an octal literal; its value is 1.
	 */
	private static final int DATABASE_VERSION = 01;
	private static final String TABLE_NAME = "ext_apk_theme";
	public static final String ID = "_id";
	public static final String THEME_ID = "theme_id";
	public static final String THEME_NAME = "theme_name";
	public static final String THEME_EXTERN_PACKAGE = "theme_package";
	private static SimejiExtAPKThemeDbHelper mSingleDb;
	/**
	 * Not synchronized; the context from the first call is kept for all later calls.
	 */
	public static SimejiExtAPKThemeDbHelper getInstance(Context context){
		if( mSingleDb == null){
			mSingleDb = new SimejiExtAPKThemeDbHelper(context);
		}
		return mSingleDb;
	}
	
	public SimejiExtAPKThemeDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ext_apk_theme(_id integer primary key autoincrement,theme_id integer, theme_name text, theme_package text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		 Logging.D(TAG, "test if go to onUpgrade");
		// Rows are not migrated: an upgrade discards every stored theme before onCreate rebuilds
		// the empty table.
		db.execSQL("DROP TABLE IF EXISTS ext_apk_theme");
		onCreate(db);
		
	}
	
	
	/**
	 * Returns every column of every row; the caller must close the cursor.
	 */
	public Cursor select(){
		SQLiteDatabase db = mSingleDb.getReadableDatabase();
		return db.rawQuery("select * from ext_apk_theme", null);
	}
	
	/**
	 * _id is filled by autoincrement, while id, name and package are bound as parameters in that
	 * order.
	 */
	public static void add( SQLiteDatabase db,Theme info){
		db.execSQL("insert into ext_apk_theme(theme_id,theme_name,theme_package) values(?,?,?)" , new Object[]{
			info.getId(), info.getTheme_name() , info.getTheme_package()
		});
	}
	
	public static void delete( String pkg){
		SQLiteDatabase db = mSingleDb.getWritableDatabase();
		db.execSQL("delete from ext_apk_theme where theme_package=?", new Object[]{pkg});
		// Closes the shared helper's database after each delete; the next getReadableDatabase or
		// getWritableDatabase call opens it again.
		db.close();
	}
	
	/**
	 * True when at least one row has this theme_id; for example, find(db, 7) runs "... where
	 * theme_id = 7" and checks only for a first row.
	 */
	public static boolean find( SQLiteDatabase db  ,int id ){
		boolean boo = false ;
		String sql = "select theme_name , theme_package from ext_apk_theme where theme_id = " + id;
		Cursor cursor =db.rawQuery( sql , null);
		if(cursor.moveToFirst()){
			cursor.close();
			boo = true;
		}
		cursor.close();
		return boo;
	}
	
	// the caller has to close the returned cursor
	public static Cursor findId( SQLiteDatabase db  ,int id ){
		
		return db.rawQuery( "select theme_name , theme_package from ext_apk_theme where theme_id = " + id , null);
	}
	
}
