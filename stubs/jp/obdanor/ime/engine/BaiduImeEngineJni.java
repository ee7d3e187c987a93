// Stand-in for the native kana-kanji conversion engine (JNI over libbaiduime, which can't be had and
// is not rebuilt). It converts no Japanese: every call answers from its input and from what the
// app's own dictionary calls gave it. A reading answers with the words of the user dictionary
// (CustomDictAdd[Array], ImportFromSqlite), the contact dictionary (ContactDictAddArray) and the
// learned words (Learn, ImportFromSqlite) whose reading starts with it, and with the reading itself
// and its katakana. GetAllCustomTerm, CustomDictDelete, DeleteCand, UndoLearn and ClearUserHistory
// act on the same store, which is kept in the engine's dictionary folder (files/dict): custom.dat
// (Japanese user words, the file the dictionary sync uploads), custom_en.dat, contact.dat and
// learn.dat. Each file is a run of big-endian 32-bit ints: a magic number and the record count,
// then per record its ints and its strings (a length, then one int per code point).
package jp.obdanor.ime.engine;

import com.talrabex.android.input.simeji.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BaiduImeEngineJni {
    static final int FILE_MAGIC = 0x44494354;
    static final String CUSTOM_JA_FILE = "custom.dat";
    static final String CUSTOM_EN_FILE = "custom_en.dat";
    static final String CONTACT_FILE = "contact.dat";
    static final String LEARN_FILE = "learn.dat";

    // Source and match bits of CandidateInfo.mProperty, as WnnWord documents them.
    private static final int PROP_SYSTEM = 0x10000;
    private static final int PROP_LEARN = 0x20000;
    private static final int PROP_ENGLISH = 0x50000;
    private static final int PROP_CUSTOM = 0x60000;
    private static final int PROP_CONTACT = 0x90000;
    private static final int PROP_PREDICTION = 0x100000;

    // LearnCandidate.type values of the old SQLite dictionaries (BaiduImeLearn.getAllWords).
    private static final int TYPE_LEARN_JA = 1;
    private static final int TYPE_LEARN_EN = 2;
    private static final int TYPE_USER_JA = 3;
    private static final int TYPE_USER_EN = 4;

    private static final int OK = 0;
    private static final int FAILED = -1;

    /** A word of the store: a reading and its word. */
    static class Term {
        final String reading;
        final String word;

        Term(String reading, String word) {
            this.reading = reading;
            this.word = word;
        }

        boolean same(String r, String w) {
            return reading.equals(r) && word.equals(w);
        }
    }

    /** A learned word, with the word committed before it (empty when none). */
    static class Learned extends Term {
        final boolean japanese;
        final String prevReading;
        final String prevWord;
        final String description;
        final int lid;
        final int rid;
        int count;

        Learned(boolean japanese, String reading, String word, String description, int lid,
                int rid, String prevReading, String prevWord) {
            super(reading, word);
            this.japanese = japanese;
            this.description = description;
            this.lid = lid;
            this.rid = rid;
            this.prevReading = prevReading;
            this.prevWord = prevWord;
        }
    }

    private static File sDir;
    private static boolean sLoaded;
    private static final List<Term> sCustomJa = new ArrayList<Term>();
    private static final List<Term> sCustomEn = new ArrayList<Term>();
    private static final List<Term> sContacts = new ArrayList<Term>();
    /** Most recently learned last. */
    private static final List<Learned> sLearned = new ArrayList<Learned>();
    /** What each Learn call touched, for UndoLearn; most recent last. */
    private static final List<Learned> sLearnHistory = new ArrayList<Learned>();
    private static final Map<Integer, String> sSubDictionaries = new HashMap<Integer, String>();
    private static int sNextSubDictionaryId = 1;
    private static boolean sPredict = true;
    private static boolean sContactsOn = true;

    // ---- set-up ----

    public static synchronized int JpImeShellInitialize(String dictPath, String userPath) {
        sDir = new File(userPath != null ? userPath : dictPath);
        load();
        return OK;
    }

    public static int PrefetchData() {
        return OK;
    }

    /** Records a sub dictionary file and returns its id, or -1 if there is no such file. */
    public static synchronized int LoadSubDictionary(String path) {
        if (path == null || !new File(path).isFile()) {
            return FAILED;
        }
        int id = sNextSubDictionaryId++;
        sSubDictionaries.put(id, path);
        return id;
    }

    public static synchronized int UnloadSubDictionary(int id) {
        return sSubDictionaries.remove(id) != null ? OK : FAILED;
    }

    public static int LoadEmojiDictionary(String path) {
        return path != null && new File(path).isFile() ? OK : FAILED;
    }

    public static synchronized int LoadExtraDictionary(String path, int id) {
        if (path == null || !new File(path).isFile()) {
            return FAILED;
        }
        sSubDictionaries.put(id, path);
        return OK;
    }

    public static synchronized int UnloadAllExtraDictionary() {
        sSubDictionaries.clear();
        return OK;
    }

    /** Only the prediction switch changes what the stand-in answers. */
    public static synchronized int SetJpImeShellProperties(boolean autocorrect,
            boolean dispcorrect, boolean predict, boolean dispfixedPhrase, boolean tmixenglish,
            boolean symbolengine, boolean dispsymbolFirst, int cursug, int ncloudwait,
            int punctuationType, int symbolType) {
        sPredict = predict;
        return OK;
    }

    /** Bit 0x1 of nswitch turns the contact dictionary on. Answers 1 (set). */
    public static synchronized int SetEnvironment(Environment environ) {
        if (environ != null) {
            sContactsOn = (environ.nswitch & 1) != 0;
        }
        return 1;
    }

    /** The stand-in sends nothing to a cloud, so it holds no key. */
    public static String GetPublicKey() {
        return "";
    }

    // ---- candidates ----

    public static CandidateList GetImmediateCandidate(String input, String inputStr,
            String prevStroke, String prevWord, int prevRight, int operator) {
        return candidates(input, false);
    }

    public static CandidateList GetImmediateCandidateKanaMode(String input, String inputStr,
            String prevStroke, String prevWord, int prevRight, int operator) {
        return candidates(input, false);
    }

    /** The symbol path: the same words, with the katakana form first. */
    public static CandidateList GetImmediateCandidateKatakanaMode(String input, String inputStr,
            int operator) {
        return candidates(input, true);
    }

    /** Extra (sub dictionary) words: the stand-in reads no dictionary file, so there are none. */
    public static CandidateList GetExtraCandidate(String input, String inputStr, int operator) {
        return new CandidateList();
    }

    public static CandidateList GetExtraCandidateKanaMode(String input, String inputStr,
            int operator) {
        return new CandidateList();
    }

    /** Candidates for one clause: the words whose reading is exactly the clause's. */
    public static synchronized CandidateList GetBunsetsuCandidateKanaMode(String input, String inputStr,
            int operator) {
        ensureLoaded();
        CandidateList list = new CandidateList();
        if (input == null || input.length() == 0) {
            return list;
        }
        Set<String> seen = new LinkedHashSet<String>();
        addMatches(list, seen, input, false);
        addKanaForms(list, seen, input, false);
        return list;
    }

    /** The words learned right after the given word, most recent first. */
    public static synchronized CandidateList GetPredictCandidateKanaMode(String stroke,
            String word, int right, int operator) {
        ensureLoaded();
        CandidateList list = new CandidateList();
        if (word == null || word.length() == 0) {
            return list;
        }
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = sLearned.size() - 1; i >= 0; i--) {
            Learned l = sLearned.get(i);
            if (l.prevWord.equals(word) && (stroke == null || l.prevReading.equals(stroke))) {
                add(list, seen, l.word, l.reading, PROP_LEARN | PROP_PREDICTION, l.lid, l.rid,
                        l.description);
            }
        }
        return list;
    }

    /** English: the input itself, then the English words whose spelling starts with it. */
    public static synchronized CandidateList GetEngCandidateList(String input, int length,
            int operator) {
        ensureLoaded();
        CandidateList list = new CandidateList();
        if (input == null || input.length() == 0) {
            return list;
        }
        String key = input.toLowerCase(Locale.ROOT);
        Set<String> seen = new LinkedHashSet<String>();
        add(list, seen, input, input, PROP_ENGLISH, 0, 0, "");
        for (boolean prediction : new boolean[] {false, true}) {
            if (prediction && !sPredict) {
                break;
            }
            for (int i = sLearned.size() - 1; i >= 0; i--) {
                Learned l = sLearned.get(i);
                if (!l.japanese && englishMatch(l.reading, key, prediction)) {
                    add(list, seen, l.word, l.reading, PROP_LEARN | match(prediction), l.lid,
                            l.rid, l.description);
                }
            }
            for (Term t : sCustomEn) {
                if (englishMatch(t.reading, key, prediction)) {
                    add(list, seen, t.word, t.reading, PROP_CUSTOM | match(prediction), 0, 0, "");
                }
            }
        }
        return list;
    }

    /** Converts the whole reading, clause by clause (see segment). */
    public static CandidateList Convert(int position, String input, int operator) {
        return convert(position, input);
    }

    public static CandidateList ConvertKanaMode(int position, String input, int operator) {
        return convert(position, input);
    }

    /** Converts again with the first clause ending at the given position of the reading. */
    public static CandidateList GetChangeBunsetsuCandidate(int position, String input,
            int operator) {
        return convert(position, input);
    }

    public static CandidateList GetChangeBunsetsuCandidateKanaMode(int position, String input,
            int operator) {
        return convert(position, input);
    }

    // ---- learning ----

    /** Learns cur (after prev, when prev has a word). Answers 0, or -1 for an empty word. */
    public static synchronized int Learn(LearnCandidate prev, LearnCandidate cur,
            boolean japanese) {
        ensureLoaded();
        if (cur == null || isEmpty(cur.reading) || isEmpty(cur.value)) {
            return FAILED;
        }
        String prevReading = prev == null || isEmpty(prev.value) ? "" : nonNull(prev.reading);
        String prevWord = prev == null || isEmpty(prev.value) ? "" : prev.value;
        Learned l = learn(japanese, cur, prevReading, prevWord);
        sLearnHistory.add(l);
        return OK;
    }

    /** Takes back the latest Learn of that language. Answers 0, or -1 when there is none. */
    public static synchronized int UndoLearn(boolean japanese) {
        ensureLoaded();
        for (int i = sLearnHistory.size() - 1; i >= 0; i--) {
            Learned l = sLearnHistory.get(i);
            if (l.japanese == japanese) {
                sLearnHistory.remove(i);
                if (--l.count <= 0) {
                    sLearned.remove(l);
                }
                save(LEARN_FILE);
                return OK;
            }
        }
        return FAILED;
    }

    /** Forgets every learned entry of that reading and word. Answers their count. */
    public static synchronized int DeleteCand(String reading, String word) {
        ensureLoaded();
        int removed = 0;
        for (int i = sLearned.size() - 1; i >= 0; i--) {
            Learned l = sLearned.get(i);
            if (l.same(nonNull(reading), nonNull(word))) {
                sLearned.remove(i);
                sLearnHistory.remove(l);
                removed++;
            }
        }
        if (removed > 0) {
            save(LEARN_FILE);
        }
        return removed;
    }

    public static synchronized int FlushLearn(boolean force) {
        ensureLoaded();
        save(LEARN_FILE);
        return OK;
    }

    /** Forgets everything learned; the user and contact dictionaries stay. */
    public static synchronized int ClearUserHistory(String dir) {
        useDir(dir);
        ensureLoaded();
        sLearned.clear();
        sLearnHistory.clear();
        save(LEARN_FILE);
        return OK;
    }

    /** Takes in the words of the old SQLite dictionaries: learned words and user words. */
    public static synchronized int ImportFromSqlite(LearnCandidate[] words, String dir) {
        useDir(dir);
        ensureLoaded();
        if (words == null) {
            return FAILED;
        }
        for (LearnCandidate w : words) {
            if (w == null || isEmpty(w.reading) || isEmpty(w.value)) {
                continue;
            }
            switch (w.type) {
                case TYPE_USER_JA:
                    addCustom(sCustomJa, w.reading, w.value);
                    break;
                case TYPE_USER_EN:
                    addCustom(sCustomEn, w.reading, w.value);
                    break;
                case TYPE_LEARN_JA:
                case TYPE_LEARN_EN:
                    boolean hasPrev = !isEmpty(w.pre_value);
                    learn(w.type == TYPE_LEARN_JA, w, hasPrev ? nonNull(w.pre_reading) : "",
                            hasPrev ? w.pre_value : "");
                    break;
                default:
                    break;
            }
        }
        save(CUSTOM_JA_FILE);
        save(CUSTOM_EN_FILE);
        save(LEARN_FILE);
        return OK;
    }

    // ---- user dictionary ----

    /** Answers 0, or -1 for an empty reading or word or a word already there. */
    public static synchronized int CustomDictAdd(CustomTerm term, boolean japanese) {
        ensureLoaded();
        if (term == null || !addCustom(custom(japanese), term.reading, term.word)) {
            return FAILED;
        }
        save(japanese ? CUSTOM_JA_FILE : CUSTOM_EN_FILE);
        return OK;
    }

    /** Answers the number of words added. */
    public static synchronized int CustomDictAddArray(CustomTerm[] terms, boolean japanese) {
        ensureLoaded();
        int added = 0;
        if (terms != null) {
            for (CustomTerm term : terms) {
                if (term != null && addCustom(custom(japanese), term.reading, term.word)) {
                    added++;
                }
            }
        }
        save(japanese ? CUSTOM_JA_FILE : CUSTOM_EN_FILE);
        return added;
    }

    /** Answers the number of words removed. */
    public static synchronized int CustomDictDelete(CustomTerm[] terms, boolean japanese) {
        ensureLoaded();
        List<Term> store = custom(japanese);
        int removed = 0;
        if (terms != null) {
            for (CustomTerm term : terms) {
                if (term == null) {
                    continue;
                }
                for (int i = store.size() - 1; i >= 0; i--) {
                    if (store.get(i).same(nonNull(term.reading), nonNull(term.word))) {
                        store.remove(i);
                        removed++;
                    }
                }
            }
        }
        if (removed > 0) {
            save(japanese ? CUSTOM_JA_FILE : CUSTOM_EN_FILE);
        }
        return removed;
    }

    /** The user words of that language, in the order they were added. */
    public static synchronized CustomTerm[] GetAllCustomTerm(boolean japanese) {
        ensureLoaded();
        List<Term> store = custom(japanese);
        CustomTerm[] terms = new CustomTerm[store.size()];
        for (int i = 0; i < terms.length; i++) {
            terms[i] = new CustomTerm();
            terms[i].reading = store.get(i).reading;
            terms[i].word = store.get(i).word;
        }
        return terms;
    }

    /** Reads the user dictionaries again from the folder (after a sync replaced custom.dat). */
    public static synchronized int CustomDictReload(String dir) {
        useDir(dir);
        ensureLoaded();
        File folder = dir();
        if (folder == null) {
            return FAILED;
        }
        readTerms(new File(folder, CUSTOM_JA_FILE), sCustomJa, false);
        readTerms(new File(folder, CUSTOM_EN_FILE), sCustomEn, false);
        return OK;
    }

    /**
     * Replaces the contact dictionary with these contacts: for each, the family name, the given
     * name and the whole name, where both the reading and the written form are known. Answers the
     * number of words.
     */
    public static synchronized int ContactDictAddArray(ContactTerm[] contacts) {
        ensureLoaded();
        sContacts.clear();
        if (contacts != null) {
            for (ContactTerm c : contacts) {
                if (c == null) {
                    continue;
                }
                addCustom(sContacts, c.family_name_reading, c.family_name_word);
                addCustom(sContacts, c.given_name_reading, c.given_name_word);
                if (!isEmpty(c.family_name_reading) && !isEmpty(c.family_name_word)
                        && !isEmpty(c.given_name_reading) && !isEmpty(c.given_name_word)) {
                    addCustom(sContacts, c.family_name_reading + c.given_name_reading,
                            c.family_name_word + c.given_name_word);
                }
            }
        }
        save(CONTACT_FILE);
        return sContacts.size();
    }

    // ---- answers ----

    /**
     * The words whose reading is the input, then the input and its katakana (katakana first when
     * asked), then, with prediction on, the words whose reading is longer and starts with it.
     */
    private static synchronized CandidateList candidates(String input, boolean katakanaFirst) {
        ensureLoaded();
        CandidateList list = new CandidateList();
        if (input == null || input.length() == 0) {
            return list;
        }
        Set<String> seen = new LinkedHashSet<String>();
        addMatches(list, seen, input, false);
        addKanaForms(list, seen, input, katakanaFirst);
        if (sPredict) {
            addMatches(list, seen, input, true);
        }
        return list;
    }

    private static void addMatches(CandidateList list, Set<String> seen, String input,
            boolean prediction) {
        int m = match(prediction);
        for (int i = sLearned.size() - 1; i >= 0; i--) {
            Learned l = sLearned.get(i);
            if (readingMatch(l.reading, input, prediction)) {
                add(list, seen, l.word, l.reading, PROP_LEARN | m, l.lid, l.rid, l.description);
            }
        }
        for (Term t : sCustomJa) {
            if (readingMatch(t.reading, input, prediction)) {
                add(list, seen, t.word, t.reading, PROP_CUSTOM | m, 0, 0, "");
            }
        }
        if (sContactsOn) {
            for (Term t : sContacts) {
                if (readingMatch(t.reading, input, prediction)) {
                    add(list, seen, t.word, t.reading, PROP_CONTACT | m, 0, 0, "");
                }
            }
        }
    }

    private static void addKanaForms(CandidateList list, Set<String> seen, String input,
            boolean katakanaFirst) {
        String katakana = toKatakana(input);
        if (katakanaFirst) {
            add(list, seen, katakana, input, PROP_SYSTEM, 0, 0, "");
        }
        add(list, seen, input, input, PROP_SYSTEM, 0, 0, "");
        add(list, seen, katakana, input, PROP_SYSTEM, 0, 0, "");
    }

    private static void add(CandidateList list, Set<String> seen, String word, String reading,
            int property, int lid, int rid, String description) {
        if (!seen.add(word)) {
            return;
        }
        CandidateInfo info = new CandidateInfo();
        info.mWord = word;
        info.mHiragana = reading;
        info.mProperty = property;
        info.mLid = lid;
        info.mRid = rid;
        info.mDescription = nonNull(description);
        info.mNotaSegments = new int[] {reading.length()};
        info.mWordSegments = new int[] {word.length()};
        list.mCandidates.add(info);
    }

    /**
     * One candidate for the whole reading, split into clauses from the left: at each point the
     * longest dictionary reading that fits becomes a clause with its word; the kana between such
     * clauses stay as they are, as one clause. A positive position first makes the reading up to
     * it one clause.
     */
    private static synchronized CandidateList convert(int position, String input) {
        ensureLoaded();
        CandidateList list = new CandidateList();
        if (input == null || input.length() == 0) {
            return list;
        }
        StringBuilder sentence = new StringBuilder();
        int start = 0;
        if (position > 0) {
            int end = Math.min(position, input.length());
            String clause = input.substring(0, end);
            String word = bestWord(clause);
            sentence.append(word != null ? word : clause);
            list.mKanjiBunsetuSegments.add(sentence.length());
            list.mKanaBunsetuSegments.add(end);
            start = end;
        }
        int kanaStart = -1;
        int p = start;
        while (p < input.length()) {
            int len = longestReadingAt(input, p);
            if (len == 0) {
                if (kanaStart < 0) {
                    kanaStart = p;
                }
                p++;
                continue;
            }
            if (kanaStart >= 0) {
                sentence.append(input, kanaStart, p);
                list.mKanjiBunsetuSegments.add(sentence.length());
                list.mKanaBunsetuSegments.add(p);
                kanaStart = -1;
            }
            sentence.append(bestWord(input.substring(p, p + len)));
            p += len;
            list.mKanjiBunsetuSegments.add(sentence.length());
            list.mKanaBunsetuSegments.add(p);
        }
        if (kanaStart >= 0) {
            sentence.append(input, kanaStart, input.length());
            list.mKanjiBunsetuSegments.add(sentence.length());
            list.mKanaBunsetuSegments.add(input.length());
        }
        CandidateInfo info = new CandidateInfo();
        info.mWord = sentence.toString();
        info.mHiragana = input;
        info.mProperty = PROP_SYSTEM;
        info.mNotaSegments = toArray(list.mKanaBunsetuSegments);
        info.mWordSegments = toArray(list.mKanjiBunsetuSegments);
        list.mCandidates.add(info);
        return list;
    }

    private static int longestReadingAt(String input, int p) {
        int best = 0;
        for (Term t : allTerms()) {
            int len = t.reading.length();
            if (len > best && input.startsWith(t.reading, p)) {
                best = len;
            }
        }
        return best;
    }

    /** The most recently learned word of that reading, else the first user or contact word. */
    private static String bestWord(String reading) {
        for (Term t : allTerms()) {
            if (t.reading.equals(reading)) {
                return t.word;
            }
        }
        return null;
    }

    /** Learned words (most recent first), then user words, then contacts when they are on. */
    private static List<Term> allTerms() {
        List<Term> all = new ArrayList<Term>();
        for (int i = sLearned.size() - 1; i >= 0; i--) {
            all.add(sLearned.get(i));
        }
        all.addAll(sCustomJa);
        if (sContactsOn) {
            all.addAll(sContacts);
        }
        return all;
    }

    private static int[] toArray(List<Integer> values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }

    private static boolean readingMatch(String reading, String input, boolean prediction) {
        return prediction ? reading.length() > input.length() && reading.startsWith(input)
                : reading.equals(input);
    }

    private static boolean englishMatch(String reading, String key, boolean prediction) {
        return readingMatch(reading.toLowerCase(Locale.ROOT), key, prediction);
    }

    private static int match(boolean prediction) {
        return prediction ? PROP_PREDICTION : 0;
    }

    /** Hiragana become katakana; every other character stays. */
    static String toKatakana(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '\u3041' && c <= '\u3096') || c == '\u309D' || c == '\u309E') {
                c += 0x60;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    // ---- the store ----

    private static List<Term> custom(boolean japanese) {
        return japanese ? sCustomJa : sCustomEn;
    }

    private static boolean addCustom(List<Term> store, String reading, String word) {
        if (isEmpty(reading) || isEmpty(word)) {
            return false;
        }
        for (Term t : store) {
            if (t.same(reading, word)) {
                return false;
            }
        }
        store.add(new Term(reading, word));
        return true;
    }

    /** Adds the word, or moves the same entry to the most recent place and counts it again. */
    private static Learned learn(boolean japanese, LearnCandidate w, String prevReading,
            String prevWord) {
        for (int i = 0; i < sLearned.size(); i++) {
            Learned l = sLearned.get(i);
            if (l.japanese == japanese && l.same(w.reading, w.value)
                    && l.prevReading.equals(prevReading) && l.prevWord.equals(prevWord)) {
                sLearned.remove(i);
                sLearned.add(l);
                l.count++;
                return l;
            }
        }
        Learned l = new Learned(japanese, w.reading, w.value, nonNull(w.description), w.lid,
                w.rid, prevReading, prevWord);
        l.count = 1;
        sLearned.add(l);
        return l;
    }

    private static void useDir(String dir) {
        if (dir != null && dir.length() > 0) {
            File f = new File(dir);
            if (!f.equals(sDir)) {
                sDir = f;
                sLoaded = false;
            }
        }
    }

    /** The folder set by the engine's calls, else the app's files/dict. */
    private static File dir() {
        if (sDir == null && App.instance != null) {
            sDir = new File(App.instance.getFilesDir(), "dict");
        }
        return sDir;
    }

    private static void ensureLoaded() {
        if (!sLoaded) {
            load();
        }
    }

    private static void load() {
        sLoaded = true;
        File folder = dir();
        sLearnHistory.clear();
        if (folder == null) {
            return;
        }
        readTerms(new File(folder, CUSTOM_JA_FILE), sCustomJa, false);
        readTerms(new File(folder, CUSTOM_EN_FILE), sCustomEn, false);
        readTerms(new File(folder, CONTACT_FILE), sContacts, false);
        readTerms(new File(folder, LEARN_FILE), sLearned, true);
    }

    /** Reads a dictionary file into the store: words, or learned words with their counts. */
    @SuppressWarnings("unchecked")
    private static <T extends Term> void readTerms(File file, List<T> store, boolean learned) {
        store.clear();
        if (!file.isFile()) {
            return;
        }
        List<T> read = new ArrayList<T>();
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            int count = readHeader(in);
            for (int i = 0; i < count; i++) {
                read.add((T) (learned ? readLearned(in) : new Term(readString(in), readString(in))));
            }
            store.addAll(read);
        } catch (IOException e) {
            // An unreadable file leaves that store empty; the file is kept until a change.
        } finally {
            close(in);
        }
    }

    private static Learned readLearned(DataInputStream in) throws IOException {
        boolean japanese = in.readInt() != 0;
        int times = in.readInt();
        int lid = in.readInt();
        int rid = in.readInt();
        Learned l = new Learned(japanese, readString(in), readString(in),
                readString(in), lid, rid, readString(in), readString(in));
        l.count = times;
        return l;
    }

    private static int readHeader(DataInputStream in) throws IOException {
        if (in.readInt() != FILE_MAGIC) {
            throw new IOException("not a dictionary file");
        }
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("bad record count");
        }
        return count;
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > 4096) {
            throw new IOException("bad string length");
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.appendCodePoint(in.readInt());
        }
        return sb.toString();
    }

    private static void save(String name) {
        File folder = dir();
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(new File(folder, name))));
            if (LEARN_FILE.equals(name)) {
                out.writeInt(FILE_MAGIC);
                out.writeInt(sLearned.size());
                for (Learned l : sLearned) {
                    out.writeInt(l.japanese ? 1 : 0);
                    out.writeInt(l.count);
                    out.writeInt(l.lid);
                    out.writeInt(l.rid);
                    writeString(out, l.reading);
                    writeString(out, l.word);
                    writeString(out, l.description);
                    writeString(out, l.prevReading);
                    writeString(out, l.prevWord);
                }
            } else {
                List<Term> store = CUSTOM_JA_FILE.equals(name) ? sCustomJa
                        : CUSTOM_EN_FILE.equals(name) ? sCustomEn : sContacts;
                out.writeInt(FILE_MAGIC);
                out.writeInt(store.size());
                for (Term t : store) {
                    writeString(out, t.reading);
                    writeString(out, t.word);
                }
            }
        } catch (IOException e) {
            // The store stays in memory; the next change writes it again.
        } finally {
            close(out);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        int[] codePoints = s.codePoints().toArray();
        out.writeInt(codePoints.length);
        for (int cp : codePoints) {
            out.writeInt(cp);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
