/*
 * Declares the provider authority and base URI that content types build on, and the abstract
 * toContentValues contract each content object meets for inserts and updates. It also defines the
 * cloud cache table: its column names, projection, index constants and row object.
 */
package jp.obdanor.simeji.database;

import android.content.ContentValues;
import android.net.Uri;

public abstract class SimejiContent
{
	  /**
	   * Query parameter name for a row limit; how it is applied depends on the provider.
	   */
	  public static final String PARAMETER_LIMIT = "limit";
	  public static final String AUTHORITY = "com.talrabex.android.input.simeji.simejiprovider";
	  public static final Uri CONTENT_URI = Uri.parse("content://com.talrabex.android.input.simeji.simejiprovider");
	  
	  public abstract ContentValues toContentValues();

	  public interface CacheColumns {

	      public static final String ID = "_id";
	      public static final String TOKEN = "token";
	      public static final String WORDS = "words";
	      public static final String HIT_COUNT = "hitCount";
	      public static final String TIMESTAMP = "timestamp";

	  }

	  public static final class CacheContent extends SimejiContent {

	      public static final String TABLE_NAME = "CloudCache";
	      /**
	       * Appends the cloudcache path to the base URI, giving the table's collection URI.
	       */
	      public static final Uri CONTENT_URI = Uri.parse(SimejiContent.CONTENT_URI + "/cloudcache");

	      /**
	       * Positions within CONTENT_PROJECTION; they must stay in step with that array's order.
	       */
	      public static final int COLUMN_ID = 0;
	      public static final int COLUMN_TOKEN = 1;
	      public static final int COLUMN_WORDS = 2;
	      public static final int COLUMN_HIT_COUNT = 3;
	      public static final int COLUMN_TIMESTAMP = 4;

	      public static final String[] CONTENT_PROJECTION = new String[]{
	              CacheColumns.ID, // 0
	              CacheColumns.TOKEN, // 1
	              CacheColumns.WORDS, // 2
	              CacheColumns.HIT_COUNT, // 3
	              CacheColumns.TIMESTAMP // 4
	      };

	      public String mToken;
	      public String mWords;
	      public int mHitCount;
	      public long mTimestamp;

	      public CacheContent(String token, String words, int hitCount, long timestamp) {
	          super();
	          this.mToken = token;
	          this.mWords = words;
	          this.mHitCount = hitCount;
	          this.mTimestamp = timestamp;
	      }

	      /**
	       * Leaves out _id, so an insert gets a provider-assigned id and an update keeps the
	       * existing one.
	       */
	      @Override
	      public ContentValues toContentValues() {
	          ContentValues values = new ContentValues();
	          values.put(CacheColumns.TOKEN, mToken);
	          values.put(CacheColumns.WORDS, mWords);
	          values.put(CacheColumns.HIT_COUNT, mHitCount);
	          values.put(CacheColumns.TIMESTAMP, mTimestamp);
	          return values;
	      }

	  }
}
