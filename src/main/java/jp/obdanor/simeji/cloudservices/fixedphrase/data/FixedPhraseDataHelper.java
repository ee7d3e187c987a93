/*
 * Creates the SQLite file behind the fixed-phrase provider. It builds one table whose columns are
 * declared in the order the FixedPhraseColumns index constants expect.
 */
package jp.obdanor.simeji.cloudservices.fixedphrase.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FixedPhraseDataHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "cloudfixedphrase.db";
	private static final int DATABASE_VERSION = 1;
	
    private static final String TABLE_CUSTOM_CREATE_SQL =
    		"CREATE TABLE " + FixedPhraseColumns.TABLE_NAME +
    		" (" + 
    				FixedPhraseColumns._ID  		 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    				FixedPhraseColumns.PRON   + " TEXT," +
    				FixedPhraseColumns.PHRASE    + " TEXT," +
    				FixedPhraseColumns.TIME    + " LONG" +
                ");";

	public FixedPhraseDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CUSTOM_CREATE_SQL);
	}

	/**
	 * This does nothing, so raising DATABASE_VERSION leaves the existing table exactly as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
