package jp.co.cymera.openwnn;

/**
 * A word: its candidate text, its reading (stroke) and the engine's data about it.
 * <br>
 * prop holds the engine's property bits: bits 16-19 the source (0x10000 system, 0x20000 learn,
 * 0x30000 suggestion, 0x40000 sub dictionary, 0x50000 english, 0x60000 custom, 0x70000 strategy,
 * 0x80000 manual, 0x90000 contact, 0xa0000 cloud), bits 20-21 the match type (0x100000
 * prediction, 0x200000 prefix), and the flags below.
 */
public class WnnWord {
    /** prop flag: the word is an emoji */
    public static final int PROP_EMOJI = 0x1000;
    /** prop flag: the word is a kaomoji */
    public static final int PROP_KAOMOJI = 0x2000;
    /** prop flag: the reading was corrected by the engine */
    public static final int PROP_CORRECTED = 0x4000;
    /** prop flag: the word converts only a leading part of the reading */
    public static final int PROP_SUB_SECTION = 0x8000;
    /** prop source: the contact dictionary */
    public static final int PROP_SOURCE_CONTACT = 0x90000;

    public int id;
    public String candidate;
    public String stroke;
    public int frequency;
    public WnnPOS partOfSpeech;
    public int attribute;
    public int index;
    public int row;
    public int cell;
    public int prop;
    public int mSubDictId;
    public int icon;
    public String iconUrl;
    public String discription;
    public boolean isCloudCache;
    public boolean isFirstCloud;
    public boolean isOnScreenPredict;
    public boolean hasDimentionWordIcon;
    public boolean onlineime;
    public int[] kanaWordSegments;
    public int[] kanjiWordSegments;

    public WnnWord() {
        this(0, "", "", new WnnPOS(), 0, 0);
    }

    public WnnWord(String candidate, String stroke) {
        this(0, candidate, stroke, new WnnPOS(), 0, 0);
    }

    public WnnWord(String candidate, String stroke, int frequency) {
        this(0, candidate, stroke, new WnnPOS(), frequency, 0);
    }

    /**
     * @param property the engine's property bits
     */
    public WnnWord(int property) {
        this();
        prop = property;
    }

    public WnnWord(int id, String candidate, String stroke, WnnPOS posTag, int frequency, int attribute) {
        this.id = id;
        this.candidate = candidate;
        this.stroke = stroke;
        this.frequency = frequency;
        this.partOfSpeech = posTag;
        this.attribute = attribute;
    }

    public boolean isEmoji() {
        return (prop & PROP_EMOJI) != 0;
    }

    public boolean isKaomoji() {
        return (prop & PROP_KAOMOJI) != 0;
    }

    public boolean isCorrected() {
        return (prop & PROP_CORRECTED) != 0;
    }

    public boolean isSubSection() {
        return (prop & PROP_SUB_SECTION) != 0;
    }

    public boolean isContactDict() {
        return (prop & 0xf0000) == PROP_SOURCE_CONTACT;
    }

    @Override
    public String toString() {
        return candidate + "/" + stroke;
    }
}
