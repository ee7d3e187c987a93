package jp.co.cymera.openwnn;

    /**
     * This class manages the conversion engine state.
     * 
     */
    public class EngineState {
        /** Undefined state. */
        public static final int INVALID = -1;

        /** The dictionary set /the dictionary set for Japanese. */
        public static final int DICTIONARYSET_JP = 0;
        /** The dictionary set /the dictionary set for English. */
        public static final int DICTIONARYSET_EN = 1;

        /** The conversion type with no conversion. */
        public static final int CONVERT_TYPE_NONE = 0;
        /** The conversion type with renbun conversion. */
        public static final int CONVERT_TYPE_RENBUN = 1;
        /** The conversion type with eisu-kana conversion. */
        public static final int CONVERT_TYPE_EISU_KANA = 2;

        /** The temporary dictionary mode /no mode. */
        public static final int TEMPORARY_DICTIONARY_MODE_NONE = 0;
        /** The temporary dictionary mode /changing to the symbol/numeric list. */
        public static final int TEMPORARY_DICTIONARY_MODE_SYMBOL = 1;
        /** The temporary dictionary mode /changing to the user dictionary register. */
        public static final int TEMPORARY_DICTIONARY_MODE_USER = 2;

        /** The preference dictionary /no dictionary. */
        public static final int PREFERENCE_DICTIONARY_NONE = 0;
        /** The preference dictionary /dictionary of person's name. */
        public static final int PREFERENCE_DICTIONARY_PERSON_NAME = 1;
        /** The preference dictionary /dictionary of postal address. */
        public static final int PREFERENCE_DICTIONARY_POSTAL_ADDRESS = 2;
        /** The preference dictionary /dictionary of e-mail address. */
        public static final int PREFERENCE_DICTIONARY_EMAIL_ADDRESS_URI = 3;

        /** The keyboard type /undefined. */
        public static final int KEYBOARD_UNDEF = 0;
        /** The keyboard type /qwerty keyboard. */
        public static final int KEYBOARD_QWERTY = 1;
        /** The keyboard type /12-key keyboard. */
        public static final int KEYBOARD_12KEY = 2;

        /** Mode of conversion engine.
         * <br>
         * This value must be the one of following values.
         * <ul>
         * <li><code>DICTIONARYSET_*</code></li>
         * <li><code>CONVERT_TYPE_*</code></li>
         * </ul> */
        public int dictionarySet;
        /** Mode of conversion engine.
         * <br>
         * This value must be the one of following values.
         * <ul>
         * <li><code>DICTIONARYSET_*</code></li>
         * <li><code>CONVERT_TYPE_*</code></li>
         * </ul> */
        public int convertType;

        /** Mode of conversion engine of a back-end conversion engine (Japanese symbol).
         * <br>
         * This value must be the one of following values.
         * <ul>
         * <li><code>TEMPORARY_DICTIONARY_MODE_*</code></li>
         * </ul> */
        public int temporaryMode;

        /** Mode of conversion engine.
         * <br>
         * This value must be the one of following values.
         * <ul>
         * <li><code>PREFERENCE_DICTIONARY_NONE</code></li>
         * <li><code>PREFERENCE_DICTIONARY_PERSON_NAME</code></li>
         * <li><code>PREFERENCE_DICTIONARY_POSTAL_ADDRESS</code></li>
         * <li><code>PREFERENCE_DICTIONARY_EMAIL_ADDRESS_URI</code></li>
         * </ul> */
        public int preferenceDictionary;

        /** The keyboard type.
         * <br>
         * This value must be the one of following values.
         * <ul>
         * <li><code>KEYBOARD_QWERTY</code></li>
         * <li><code>KEYBOARD_12KEY</code></li>
         * </ul> */
        public int keyboard;

        /**
         * Constructor.
         */
        public EngineState() {
            // Every field starts at INVALID (-1), which matches none of the constants. So
            // isRenbun, isEisuKana, isSymbolList and isEnglish return false until a field is set.
            // isConvertState returns true, because -1 differs from CONVERT_TYPE_NONE.
            dictionarySet = INVALID;
            convertType = INVALID;
            temporaryMode = INVALID;
            preferenceDictionary = INVALID;
            keyboard = INVALID;
        }
        
        /**
         * Constructor.
         * 
         * @param convertType Mode of conversion engine.
         */
        public EngineState(int convertType) {
            dictionarySet = INVALID;
            this.convertType = INVALID;
            temporaryMode = INVALID;
            preferenceDictionary = INVALID;
            keyboard = INVALID;

            // Only convertType is taken from the argument; the other four fields stay INVALID.
            this.convertType = convertType;
        }
        
        /**
         * Is the mode renbun conversion?
         * 
         * @return true: renbun conversion mode, false: not renbun conversion mode
         */
        public boolean isRenbun() {
            if (convertType == CONVERT_TYPE_RENBUN) {
                return true;
            }
            return false;
        }
        
        /**
         * Is the mode eisu-kana conversion?
         * 
         * @return true: eisu-kana conversion mode, false: not eisu-kana conversion mode
         */
        public boolean isEisuKana() {
            if (convertType == CONVERT_TYPE_EISU_KANA) {
                return true;
            }
            return false;
        }
        
        /**
         * Is the mode of conversion mode?
         * 
         * @return true: of conversion mode, false: of no conversion mode
         */
        public boolean isConvertState() {
            // Any value other than CONVERT_TYPE_NONE counts as converting, including INVALID and
            // values outside the constants.
            if (convertType != CONVERT_TYPE_NONE) {
                return true;
            }
            return false;
        }

        /**
         * Is the mode of symbol list?
         * 
         * @return true: of symbol list, false: others
         */
        public boolean isSymbolList() {
            // Only TEMPORARY_DICTIONARY_MODE_SYMBOL matches; the USER mode and INVALID both return
            // false.
            if (temporaryMode == TEMPORARY_DICTIONARY_MODE_SYMBOL) {
                return true;
            }
            return false;
        }

        /**
         * Is the mode of English?
         * 
         * @return true: of English, false: others
         */
        public boolean isEnglish() {
            // Only DICTIONARYSET_EN matches; DICTIONARYSET_JP and INVALID both return false.
            if (dictionarySet == DICTIONARYSET_EN) {
                return true;
            }
            return false;
        }
    }
