/*
 * Creates and upgrades the keyboard's SQLite database with three tables: CloudCache, LocalSkin and
 * SKIN_COLLECTION. onCreate builds a fresh database at version 5 directly. onUpgrade falls through
 * from the stored version so each later step runs in order, and it skips steps whose columns the
 * version-1 path already created. Default values for the LocalSkin flickid and textcolor columns
 * come from preferences, read through the context kept at construction.
 */
package jp.obdanor.simeji.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

public class SimejiDatabaseHelper extends SQLiteOpenHelper
{
    private static final String TAG = "SimejiDatabaseHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion;
     * the switch there handles stored versions 1 through 4.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Kept so getFlick and getTextColor can read preferences while onUpgrade runs.
     */
    private Context mContext;

    public SimejiDatabaseHelper(final Context context, final String name)
    {
        super(context, name, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        Logging.D(TAG, "Creating simeji database");
        // CloudCache is created without IF NOT EXISTS, which works here because SQLiteOpenHelper
        // only calls onCreate for a database with no stored version.
        createCloudInputCacheTable(db);
        createLocalSkinTableIfNotExist(db);
        db.execSQL(TABLE_COLLECTION_CREATE_SQL);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // Cases fall through so every step from the old version onwards is applied
        switch (oldVersion)
        {
	        case 1:
	        	createLocalSkinTableIfNotExist(db);
	        case 2:
	            // Coming from version 1, LocalSkin was just created with the version column, so
	            // the ALTER runs only for stored version 2; adding the column again would fail as
	            // a duplicate.
	            if (oldVersion == 2)
	            {
	                db.execSQL("ALTER TABLE LocalSkin  ADD version integer default 0 ");
	            }
	        case 3:
				// a table created in case 1 already has the upload_id column
				if(oldVersion!=1)
					db.execSQL(TABLE_CUSTOM_UPLOAD_ALTER_SQL);
				db.execSQL(TABLE_COLLECTION_CREATE_SQL);
				 
			case 4:
				if(oldVersion!=1){
					// Defaults are read at upgrade time and concatenated into the SQL, so existing
					// rows take the current preference values; with no stored keytop colour
					// getTextColor returns -1 and the statement ends "default -1".
					String sqlString = "ALTER TABLE LocalSkin  ADD flickid integer default " + getFlick();
					String textcolor = "ALTER TABLE LocalSkin ADD textcolor integer default " + getTextColor();

					db.execSQL(sqlString);
					db.execSQL(textcolor);
					
				}
				break;
		 
            default:
            	
                break;
        }
    }

    private final static String TABLE_CUSTOM_UPLOAD_ALTER_SQL = "ALTER TABLE LocalSkin ADD upload_id TEXT;";
    /**
     * Shared by onCreate and the version-1 upgrade; IF NOT EXISTS leaves an existing table alone,
     * and the column list already contains version, upload_id, flickid and textcolor, which later
     * steps otherwise add with ALTER.
     */
    static void createLocalSkinTableIfNotExist(final SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table IF NOT EXISTS LocalSkin");
        builder.append(" (_id integer primary key autoincrement, skinid text, name text, type text, pament integer, time long, notedata text, googleid text, version integer, upload_id TEXT, flickid integer, textcolor integer ); ");
        db.execSQL(builder.toString());
    }

    static void createCloudInputCacheTable(final SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table CloudCache");
        builder.append(" (_id integer primary key autoincrement, token text, words text, hitCount integer, timestamp integer);");
        db.execSQL(builder.toString());
    }
    
    
	/**
	 * Returns -1 when the preference has never been written.
	 */
	protected int getTextColor() {
		return mContext.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS).getInt("keyboard_preview_keytop_color", -1);
	}
	
	
	protected int  getFlick() {
		return SimejiPreference.getIntAboutThemePreference(mContext,
				"flick_prev_pref_color_index",
				14);
	}
	
	
	///////////////////////////////
	// the contents of collection 
	///////////////////////////////
	private static final String TABLE_COLLECTION_CREATE_SQL = "CREATE TABLE SKIN_COLLECTION "
			+ "(_id TEXT PRIMARY KEY"
			+ ",title TEXT"
			+ ",uploader TEXT"
			+ ",portrait TEXT"
			+ ",skin TEXT"
			+ ",skin_size INTEGER"
			+ ",screen TEXT"
			+ ",format TEXT"
			+ ",vote INTEGER"
			+ ",time LONG"
			+ ");";
}
