/*
 * Maps one row of the LocalSkin table to and from a Skin entity. The static part fixes the table
 * name, content URI, column projection and the cursor index of each projected column, along with
 * known skin ids and integer codes for type and pament. Instances carry one row's values.
 * toContentValues turns them into a row for inserting or updating, and toSkin turns them back into
 * a Skin, while the Skin constructor goes the other way.
 */
package jp.obdanor.simeji.database;

import android.content.ContentValues;
import android.net.Uri;

import jp.obdanor.simeji.skin.entity.Skin;

public class LocalSkinContent extends SimejiContent {
	/**
	 * Built by appending the path to the string form of the parent content URI, so it follows any
	 * change to that base.
	 */
	public static final Uri CONTENT_URI = Uri.parse(SimejiContent.CONTENT_URI + "/localskin");

	public static final String SKINNAME_SIMEJI_NORMAL = "Simeji Normal";
	public static final String SKINNAME_SIMEJI_DEFAULT_BUTTON = "Simeji Default Button";
	public static final String SKINNAME_DEFAULT = "DEFAULT";
	public static final String SKINNAME_DEFAULT_WHITE = "DEFAULT WHITE";

	public static final String SKINID_DEFAULT_BUTTONPINK = "541ff05150f09f542e000007";//SIMEJI_DEFAULT_BUTTONPINK 
	public static final String SKINID_DEFAULT_BUTTONBLACK = "53d9a92950f09fbb4b000061";// SIMEJI_DEFAULT_BUTTONBLACK  
	public static final String SKINID_DEFAULT_NORMAL = "518226af50f09fef6700005c";//SIMEJI_DEFAULT_NORMAL 
	public static final String SKINID_DEFAULT_PINK = "518226b050f09fef67000089";//SIMEJI_DEFAULT_PINK

	public static final String SKINID_DEFAULT_NORMALORPINK = "NORMAL_OR_PINK";

	public static final String SKINID_SELFSKIN_PREF = "skinid_selfskin_";
	public static final String SKINID_SELFSKIN_1 = SKINID_SELFSKIN_PREF + "1";
	public static final String SKINID_SELFSKIN_2 = SKINID_SELFSKIN_PREF + "2";
	public static final String SKINID_SELFSKIN_3 = SKINID_SELFSKIN_PREF + "3";
	public static final String SKINID_SELFSKIN_4 = SKINID_SELFSKIN_PREF + "4";
	/**
	 * Expands to " ( 'skinid_selfskin_1', 'skinid_selfskin_2', 'skinid_selfskin_3',
	 * 'skinid_selfskin_4' ) ", ready to follow an SQL IN in a where clause; the leading and
	 * trailing spaces keep it apart from neighbouring tokens.
	 */
	public static final String SKINID_SELFSKIN_SELECTION = " ( '" + SKINID_SELFSKIN_1 + "', '" + SKINID_SELFSKIN_2 + "', '" + SKINID_SELFSKIN_3 + "', '"
			+ SKINID_SELFSKIN_4 + "' ) ";

	public static final String SKINID_DEFAULT_TOGGLE_NORMAL = "skinid_default_toggle_normal";
	public static final String SKINID_DEFAULT_TOGGLE_WHITE = "skinid_default_toggle_white";
	public static final String SKINID_DEFAULT_TOGGLE_MATERIAL_BLACK = "skinid_default_toggle_material_black";
	public static final String SKINID_DEFAULT_TOGGLE_MATERIAL_WHITE = "skinid_default_toggle_material_white";

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_BUTTON = 1;

	public static final int PAMENT_FREE = 0;
	public static final int PAMENT_SPECIAL = 1;
	public static final int PAMENT_COST = 2;
	public static final int PAMENT_INVITATION = 4;

	public static final int DEFAULT_FLICKID = 14;
	public static final int DEFAULT_TEXTCOLOR = -1;

	public static final int SKINID_MIN_COUNT = 4;

	public static final String TABLE_NAME = "LocalSkin";
	/**
	 * Order matters: each COLUMN_ index below is the position of its column in this array, so
	 * adding or moving an entry means renumbering them.
	 */
	public static final String[] CONTENT_PROJECTION = { LocalSkinColumn.ID, LocalSkinColumn.SKINID, LocalSkinColumn.NAME, LocalSkinColumn.TYPE,
			LocalSkinColumn.PAMENT, LocalSkinColumn.TIME, LocalSkinColumn.NOTEDATA, LocalSkinColumn.GOOGLEID, LocalSkinColumn.VERSION,
			LocalSkinColumn.FLICKID, LocalSkinColumn.TEXTCOLOR };

	public static final int COLUMN_ID = 0;
	public static final int COLUMN_SKINID = 1;
	public static final int COLUMN_NAME = 2;
	public static final int COLUMN_TYPE = 3;
	public static final int COLUMN_PAMENT = 4;
	public static final int COLUMN_TIME = 5;
	public static final int COLUMN_NOTEDATA = 6;
	public static final int COLUMN_GOOGLEID = 7;
	public static final int COLUMN_VERSION = 8;
	public static final int COLUMN_FLICKID = 9;
	public static final int COLUMN_TEXTCOLOR = 10;

	public String skinId;
	public String name;
	public int type;
	public int pament;
	public long time;
	public String note;
	public String googleId;
	public int version;
	public int flickId;
	public int textColor;

	public LocalSkinContent(String skinId, String name, int type, int pament, long time, String note, String googleId, int version, int flickId, int textColor) {
		this.skinId = skinId;
		this.name = name;
		this.type = type;
		this.pament = pament;
		this.time = time;
		this.note = note;
		this.googleId = googleId;
		this.version = version;
		this.flickId = flickId;
		this.textColor = textColor;
	}
	
	/**
	 * Sets the Google id to null, the version to 0, and the flick id and text color to their
	 * defaults.
	 */
	public LocalSkinContent(String skinId, String name, int type, int pament, long time, String note) {
		this(skinId, name, type, pament, time, note, null, 0, DEFAULT_FLICKID, DEFAULT_TEXTCOLOR);
	}
	
	/**
	 * Leaves the note null on top of the defaults that the six-argument form applies.
	 */
	public LocalSkinContent(String skinId, String name, int type, int pament, long time) {
		this(skinId, name, type, pament, time, null);
	}

	/**
	 * Crosses two fields: the Skin's ptType becomes type and its type becomes pament. Note and
	 * version are not copied, so they stay null and 0.
	 */
	public LocalSkinContent(Skin skin) {
		this.skinId = skin.id;
		this.name = skin.name;
		this.type = skin.ptType;
		this.pament = skin.type;
		this.time = skin.time;
		this.googleId = skin.skuId;
		this.flickId = skin.flickId;
		this.textColor = skin.textColor;
	}

	@Override
	public ContentValues toContentValues() {
		// Puts every projected column except _id, leaving the row id to the table; a null note or
		// Google id is stored as SQL NULL.
		ContentValues cv = new ContentValues();
		cv.put(LocalSkinColumn.SKINID, skinId);
		cv.put(LocalSkinColumn.NAME, name);
		cv.put(LocalSkinColumn.TYPE, type);
		cv.put(LocalSkinColumn.PAMENT, pament);
		cv.put(LocalSkinColumn.TIME, time);
		cv.put(LocalSkinColumn.NOTEDATA, note);
		cv.put(LocalSkinColumn.GOOGLEID, googleId);
		cv.put(LocalSkinColumn.VERSION, version);
		cv.put(LocalSkinColumn.FLICKID, flickId);
		cv.put(LocalSkinColumn.TEXTCOLOR, textColor);
		return cv;
	}

	/**
	 * Reverses the Skin constructor's mapping, sending type back to ptType and pament back to
	 * type, and also copies note and version.
	 */
	public Skin toSkin() {
		Skin sk = new Skin();
		sk.id = skinId;
		sk.name = name;
		sk.ptType = type;
		sk.type = pament;
		sk.time = time;
		sk.skuId = googleId;
		sk.note = note;
		sk.version = version;
		sk.flickId = flickId;
		sk.textColor = textColor;
		return sk;
	}

}
