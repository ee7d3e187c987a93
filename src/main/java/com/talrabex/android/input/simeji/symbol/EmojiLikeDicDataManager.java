/*
 * Single shared like list whose words are stored under the "emoji_liked" key; getInstance creates
 * it on first call and returns the same instance afterwards.
 */
package com.talrabex.android.input.simeji.symbol;

public class EmojiLikeDicDataManager extends AbstractLikeDicDataManager {
    
    private static EmojiLikeDicDataManager _sInstance;
    private EmojiLikeDicDataManager() {
        super("emoji_liked");
    }
    public static EmojiLikeDicDataManager getInstance() {
        if (null == _sInstance) {
            _sInstance =new EmojiLikeDicDataManager();
        }
        return _sInstance;
    }

}
