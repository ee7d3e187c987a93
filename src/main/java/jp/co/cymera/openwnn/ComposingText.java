package jp.co.cymera.openwnn;

import java.util.ArrayList;

/**
 * The text being composed, in three layers: layer 0 holds what was typed (one segment a key),
 * layer 1 the reading (kana; each segment covers a range of layer 0 through from/to), and layer 2
 * the converted clauses (each covering a range of layer 1). Each layer has a cursor counted in
 * segments.
 */
public class ComposingText {
    public static final int LAYER0 = 0;
    public static final int LAYER1 = 1;
    public static final int LAYER2 = 2;
    public static final int MAX_LAYER = 3;

    @SuppressWarnings("unchecked")
    private final ArrayList<StrSegment>[] mStringLayer = new ArrayList[MAX_LAYER];
    private final int[] mCursor = new int[MAX_LAYER];
    /** true while layer 1 is shown in katakana (after convKanaKatakana) */
    private boolean mKatakana = false;

    public ComposingText() {
        for (int i = 0; i < MAX_LAYER; i++) {
            mStringLayer[i] = new ArrayList<StrSegment>();
        }
    }

    private boolean badLayer(int layer) {
        return layer < LAYER0 || layer > LAYER2;
    }

    public String toString(int layer) {
        if (badLayer(layer)) {
            return "";
        }
        if (layer == LAYER2 && !isConverted()) {
            // Until it is converted, layer 2 shows the reading as it is (English prediction and the mushroom
            // read it there).
            layer = LAYER1;
        }
        StringBuilder sb = new StringBuilder();
        for (StrSegment s : mStringLayer[layer]) {
            sb.append(s.string);
        }
        return sb.toString();
    }

    /**
     * @return the text of the layer up to its cursor
     */
    public String toString(int layer, int from, int to) {
        StringBuilder sb = new StringBuilder();
        ArrayList<StrSegment> list = mStringLayer[layer];
        for (int i = from; i <= to && i < list.size(); i++) {
            sb.append(list.get(i).string);
        }
        return sb.toString();
    }

    public int size(int layer) {
        if (badLayer(layer)) {
            return 0;
        }
        return mStringLayer[layer].size();
    }

    public int getCursor(int layer) {
        if (badLayer(layer)) {
            return 0;
        }
        return mCursor[layer];
    }

    public StrSegment getStrSegment(int layer, int pos) {
        if (badLayer(layer) || pos < 0 || pos >= mStringLayer[layer].size()) {
            return null;
        }
        return mStringLayer[layer].get(pos);
    }

    /**
     * Sets the cursor of a layer (clamped to its size) and brings the lower layers in line.
     *
     * @return the cursor set
     */
    public int setCursor(int layer, int pos) {
        if (badLayer(layer)) {
            return -1;
        }
        if (pos < 0) {
            pos = 0;
        }
        if (pos > mStringLayer[layer].size()) {
            pos = mStringLayer[layer].size();
        }
        mCursor[layer] = pos;
        if (layer == LAYER2) {
            mCursor[LAYER1] = (pos == 0) ? 0 : mStringLayer[LAYER2].get(pos - 1).to + 1;
            syncLayer0Cursor();
        } else if (layer == LAYER1) {
            syncLayer0Cursor();
        }
        return pos;
    }

    private void syncLayer0Cursor() {
        int c1 = mCursor[LAYER1];
        mCursor[LAYER0] = (c1 == 0) ? 0 : mStringLayer[LAYER1].get(c1 - 1).to + 1;
    }

    public int moveCursor(int layer, int diff) {
        return setCursor(layer, mCursor[layer] + diff);
    }

    /**
     * Inserts a typed segment at the cursor of layer 1. It becomes one segment of layer 0 and one
     * of layer 1, and any conversion (layer 2) is dropped.
     */
    public void insertStrSegment(StrSegment str) {
        int c1 = mCursor[LAYER1];
        int c0 = mCursor[LAYER0];
        StrSegment s0 = new StrSegment(str.string, str.inputOperations, c0, c0);
        mStringLayer[LAYER0].add(c0, s0);
        for (StrSegment s : mStringLayer[LAYER1]) {
            if (s.from >= c0) {
                s.from++;
                s.to++;
            }
        }
        String reading = mKatakana ? new StrSegment(str.string).convKatakana() : str.string;
        mStringLayer[LAYER1].add(c1, new StrSegment(reading, str.inputOperations, c0, c0));
        mCursor[LAYER0] = c0 + 1;
        mCursor[LAYER1] = c1 + 1;
        clearLayer2();
    }

    /**
     * Replaces the n layer 1 segments before the cursor with one segment that covers all their
     * layer 0 segments (a romaji spelling turned into kana, or a toggled key).
     */
    public void replaceStrSegment(int n, String reading) {
        int c1 = mCursor[LAYER1];
        if (n <= 0 || n > c1) {
            return;
        }
        ArrayList<StrSegment> l1 = mStringLayer[LAYER1];
        int from = l1.get(c1 - n).from;
        int to = l1.get(c1 - 1).to;
        ArrayList<InputOperation> ops = new ArrayList<InputOperation>();
        for (int i = c1 - n; i < c1; i++) {
            ops.addAll(l1.get(i).inputOperations);
        }
        for (int i = 0; i < n; i++) {
            l1.remove(c1 - n);
        }
        if (mKatakana) {
            reading = new StrSegment(reading).convKatakana();
        }
        l1.add(c1 - n, new StrSegment(reading, ops, from, to));
        mCursor[LAYER1] = c1 - n + 1;
        clearLayer2();
    }

    /**
     * Deletes one layer 1 segment before (rightside false) or after the cursor, with its layer 0
     * segments.
     */
    public void delete(boolean rightside) {
        ArrayList<StrSegment> l1 = mStringLayer[LAYER1];
        int c1 = mCursor[LAYER1];
        int idx = rightside ? c1 : c1 - 1;
        if (idx < 0 || idx >= l1.size()) {
            return;
        }
        StrSegment seg = l1.remove(idx);
        int count = seg.to - seg.from + 1;
        for (int i = 0; i < count && seg.from < mStringLayer[LAYER0].size(); i++) {
            mStringLayer[LAYER0].remove(seg.from);
        }
        for (StrSegment s : l1) {
            if (s.from > seg.to) {
                s.from -= count;
                s.to -= count;
            }
        }
        if (!rightside) {
            mCursor[LAYER1] = c1 - 1;
        }
        syncLayer0Cursor();
        clearLayer2();
        if (l1.isEmpty()) {
            mKatakana = false;
        }
    }

    /**
     * Sets the converted clauses; each covers the layer 1 range of its reading length in order.
     */
    public void setClauses(ArrayList<WnnClause> clauses) {
        clearLayer2();
        ArrayList<StrSegment> l1 = mStringLayer[LAYER1];
        int seg = 0;
        for (WnnClause c : clauses) {
            int len = (c.stroke == null) ? 0 : c.stroke.length();
            int start = seg;
            int chars = 0;
            while (seg < l1.size() && chars < len) {
                chars += l1.get(seg).string.length();
                seg++;
            }
            if (seg == start) {
                continue;
            }
            mStringLayer[LAYER2].add(new StrSegment(c.candidate, start, seg - 1));
        }
        if (seg < l1.size() && !mStringLayer[LAYER2].isEmpty()) {
            StrSegment last = mStringLayer[LAYER2].get(mStringLayer[LAYER2].size() - 1);
            last.string = last.string + toString(LAYER1, seg, l1.size() - 1);
            last.to = l1.size() - 1;
        }
        mCursor[LAYER2] = mStringLayer[LAYER2].size();
    }

    /**
     * Replaces the clause at pos with another candidate.
     */
    public void setClauseCandidate(int pos, String candidate) {
        if (pos >= 0 && pos < mStringLayer[LAYER2].size()) {
            mStringLayer[LAYER2].get(pos).string = candidate;
        }
    }

    public void clearLayer2() {
        mStringLayer[LAYER2].clear();
        mCursor[LAYER2] = 0;
    }

    public boolean isConverted() {
        return !mStringLayer[LAYER2].isEmpty();
    }

    public void clear() {
        for (int i = 0; i < MAX_LAYER; i++) {
            mStringLayer[i].clear();
            mCursor[i] = 0;
        }
        mKatakana = false;
    }

    /**
     * Turns the reading between hiragana and katakana (the katakana key).
     */
    public void convKanaKatakana() {
        mKatakana = !mKatakana;
        for (StrSegment s : mStringLayer[LAYER1]) {
            s.string = mKatakana ? new StrSegment(s.string).convKatakana() : StrSegment.convHiragana(s.string);
        }
        clearLayer2();
    }

    /**
     * @return true unless the reading is shown in katakana
     */
    public boolean isHiragana() {
        return !mKatakana;
    }

    /**
     * @return the alphabet letters typed at the end of layer 1 that are not yet kana, or null
     */
    public StringBuilder getNonConvertedAlphabets() {
        ArrayList<StrSegment> l1 = mStringLayer[LAYER1];
        StringBuilder sb = new StringBuilder();
        for (int i = mCursor[LAYER1] - 1; i >= 0; i--) {
            String s = l1.get(i).string;
            if (s.length() != 1 || !isAlphabet(s.charAt(0))) {
                break;
            }
            sb.insert(0, s);
        }
        return sb.length() == 0 ? null : sb;
    }

    private static boolean isAlphabet(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }

    /**
     * @return the labels of the keys typed for layer 0, in order
     */
    public String getInputOperationLabel() {
        StringBuilder sb = new StringBuilder();
        for (StrSegment s : mStringLayer[LAYER0]) {
            sb.append(s.getAllInputOperationLabel());
        }
        return sb.toString();
    }
}
