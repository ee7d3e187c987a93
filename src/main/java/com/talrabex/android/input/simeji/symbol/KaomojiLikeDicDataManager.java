/*
 * Single lazily created like-dictionary manager for kaomoji, bound to the "kaomoji_liked" store
 * name given to its parent.
 */
package com.talrabex.android.input.simeji.symbol;

public class KaomojiLikeDicDataManager extends AbstractLikeDicDataManager {

	private static KaomojiLikeDicDataManager _sInstance;

	private KaomojiLikeDicDataManager() {
		super("kaomoji_liked");
	}

	/**
	 * Created on the first call and the same instance is returned afterwards.
	 */
	public static KaomojiLikeDicDataManager getInstance() {
		if (_sInstance == null) {
			_sInstance = new KaomojiLikeDicDataManager();
		}
		return _sInstance;
	}

}
