/*
 * Stand-in for the maker's native input engine (a native library, not served): a small plain-Java
 * engine with the static calls CoreEngine makes, each on a handle from initEngine. Calls on one
 * handle are serialised on that handle's state, so the UI thread, the init thread and the
 * prediction pool may call it at once; an unknown or destroyed handle gives empty answers.
 *
 * Dictionary: loadDict is given a folder (files/<dirName>) and reads <dicName>.dat from it (the
 * name set by setLanguage; every *.dat when none is set), UTF-8 lines "word<TAB>frequency", '#'
 * starting a comment. saveData writes what was learned to <dicName>.user in the same folder, lines
 * "U<TAB>word<TAB>count" (learned words), "D<TAB>word" (deleted words) and
 * "B<TAB>word<TAB>next<TAB>count" (word pairs, for next-word suggestions); loadDict reads it back.
 *
 * Typing (mode 0): letters make the current word, which the caller shows as composing text; any
 * other character ends it. Suggestions are the typed word, prefix completions and corrections
 * within a small edit distance (neighbouring keys, doubled letters and swapped letters cost less),
 * ranked by frequency. When auto-correction is on and the typed word is unknown, the best
 * correction is flagged shouldAutoCommit, and a space or sentence mark puts it in place
 * (InputResponse.autoCorrection, deleteString = typed word, insertString = correction + mark);
 * a backspace right after brings the typed word back (deleteReversion).
 *
 * Korean (mode 1): Hangul compatibility jamo compose into syllables (initial, medial, final,
 * double vowels and finals, a final moving on to the next syllable). Every jamo is answered with
 * autoCorrection set, deleteString the part of the word already in the editor that changes and
 * insertString its new form, which the caller commits; getCurrentWord is then "" because the word
 * is already committed text. A backspace takes back the last jamo (deleteString/insertString give
 * the decomposed word). In 10-key mode the vowel strokes ㅣ ㆍ ㅡ combine into vowels and repeated
 * consonant keys cycle (ㄱ ㅋ ㄲ ...). No auto-correction and no sentence capitals in Korean.
 */
package com.prilanor.fkinputengineandroid.fkinputengine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FKInputEngine {

    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static long nextHandle = 1;

    private FKInputEngine() {
    }

    private static synchronized Engine engine(long h) {
        return ENGINES.get(h);
    }

    public static synchronized long initEngine(int mode) {
        long h = nextHandle++;
        ENGINES.put(h, new Engine(mode == 1));
        return h;
    }

    public static void destroyEngine(long h) {
        synchronized (FKInputEngine.class) {
            ENGINES.remove(h);
        }
    }

    public static void saveData(long h) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.save();
            }
        }
    }

    public static void setLanguage(long h, String dicName) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.dicName = dicName;
            }
        }
    }

    public static boolean loadDict(long h, String folder) {
        Engine e = engine(h);
        if (e == null || folder == null) {
            return false;
        }
        synchronized (e) {
            return e.load(new File(folder));
        }
    }

    public static void setAutoCorrectionEnabled(long h, boolean on) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.autoCorrect = on;
            }
        }
    }

    public static void setAutoCapitalizationEnabled(long h, boolean on) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.autoCapital = on;
            }
        }
    }

    public static void setNextWordPredictionEnabled(long h, boolean on) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.nextWord = on;
            }
        }
    }

    public static void forceUpperCapitalization(long h, boolean on) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.forceUpper = on;
            }
        }
    }

    public static void set10KeyMode(long h, boolean on) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                // Only a change of mode fixes the jamo composed so far; a layout reload keeps them.
                if (e.tenKey != on) {
                    e.materialize();
                    e.tenKey = on;
                }
            }
        }
    }

    public static void setKeyBoardData(long h, KeyData[] keys, int fullWidth, int fullHeight) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.setKeys(keys);
            }
        }
    }

    public static void inputCharacter(long h, String key, TouchPoint point, InputResponse out) {
        clear(out);
        Engine e = engine(h);
        if (e != null && key != null) {
            synchronized (e) {
                e.inputCharacter(key, out);
            }
        }
    }

    public static void inputString(long h, String text, boolean append) {
        Engine e = engine(h);
        if (e != null && text != null) {
            synchronized (e) {
                e.inputString(text, append);
            }
        }
    }

    public static void finishComposingWord(long h) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.forgetCorrection();
                e.finishWord();
            }
        }
    }

    public static void deleteString(long h, String text, InputResponse out) {
        clear(out);
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.deleteString(text == null ? "" : text, out);
            }
        }
    }

    public static void deleteCharacter(long h, boolean inTypingSession, InputResponse out) {
        clear(out);
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.forgetCorrection();
                e.removeTail(1);
            }
        }
    }

    public static void deleteCurrentWord(long h, InputResponse out) {
        clear(out);
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.forgetCorrection();
                out.deleteString = e.currentText();
                e.clearWord();
            }
        }
    }

    public static void setInputContext(long h, String text) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.setInputContext(text == null ? "" : text);
            }
        }
    }

    public static String getCurrentWord(long h) {
        Engine e = engine(h);
        if (e == null) {
            return "";
        }
        synchronized (e) {
            return e.korean && e.committed ? "" : e.currentText();
        }
    }

    /**
     * The text before the current word: all of it for a negative count, else at most count
     * characters.
     */
    public static String getContextText(long h, int count) {
        Engine e = engine(h);
        if (e == null) {
            return "";
        }
        synchronized (e) {
            String s = e.context.toString();
            return count < 0 || count >= s.length() ? s : s.substring(s.length() - count);
        }
    }

    public static boolean isStartOfSentence(long h) {
        Engine e = engine(h);
        if (e == null) {
            return false;
        }
        synchronized (e) {
            return e.isStartOfSentence();
        }
    }

    public static Suggestion[] getSuggestions(long h) {
        Engine e = engine(h);
        if (e == null) {
            return new Suggestion[0];
        }
        synchronized (e) {
            return e.suggestions();
        }
    }

    public static void inputSuggestion(long h, Suggestion suggestion, InputResponse out) {
        clear(out);
        Engine e = engine(h);
        if (e != null && suggestion != null) {
            synchronized (e) {
                e.inputSuggestion(suggestion.suggestionString == null ? "" : suggestion.suggestionString, out);
            }
        }
    }

    public static boolean learnUserWord(long h, String word, boolean skipCorrection) {
        Engine e = engine(h);
        if (e == null) {
            return false;
        }
        synchronized (e) {
            return e.learn(word);
        }
    }

    public static void deleteDictWord(long h, String word) {
        Engine e = engine(h);
        if (e != null && word != null) {
            synchronized (e) {
                e.delete(word);
            }
        }
    }

    public static boolean addShortcut(long h, String keyword, String text) {
        Engine e = engine(h);
        if (e == null || keyword == null || keyword.isEmpty() || text == null || text.isEmpty()) {
            return false;
        }
        synchronized (e) {
            e.shortcuts.put(lower(keyword), text);
            return true;
        }
    }

    public static void beginSwipeSession(long h) {
        Engine e = engine(h);
        if (e != null) {
            synchronized (e) {
                e.swipe.clear();
            }
        }
    }

    public static void appendSwipePoints(long h, TouchPoint[] points) {
        Engine e = engine(h);
        if (e != null && points != null) {
            synchronized (e) {
                for (TouchPoint p : points) {
                    if (p != null && p.x >= 0 && p.y >= 0) {
                        e.swipe.add(p);
                    }
                }
            }
        }
    }

    public static Suggestion[] endSwipeSession(long h) {
        Engine e = engine(h);
        if (e == null) {
            return new Suggestion[0];
        }
        synchronized (e) {
            Suggestion[] ret = e.matchSwipe();
            e.swipe.clear();
            return ret;
        }
    }

    private static void clear(InputResponse out) {
        if (out != null) {
            out.autoCorrection = false;
            out.deleteReversion = false;
            out.deleteString = "";
            out.insertString = "";
        }
    }

    static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /** A dictionary word; freq comes from the word list, learned from the user. */
    private static final class Entry {
        final String word;
        final String key;
        final int freq;
        int learned;
        String path;

        Entry(String word, int freq) {
            this.word = word;
            this.key = lower(word);
            this.freq = freq;
        }

        double weight() {
            return Math.log(1 + freq + 200.0 * learned);
        }
    }

    /** A scored suggestion while a list is built. */
    private static final class Scored {
        final Entry entry;
        final double score;
        final int type;

        Scored(Entry entry, double score, int type) {
            this.entry = entry;
            this.score = score;
            this.type = type;
        }
    }

    private static final int MAX_SUGGESTIONS = 6;

    /** The state behind one handle. */
    private static final class Engine {
        final boolean korean;
        boolean tenKey;
        boolean autoCorrect = true;
        boolean autoCapital = true;
        boolean nextWord = true;
        boolean forceUpper;
        String dicName;
        File folder;

        final Map<String, Entry> words = new HashMap<>();
        final Set<String> deleted = new HashSet<>();
        final Map<String, String> shortcuts = new HashMap<>();
        final Map<String, Map<String, Integer>> pairs = new HashMap<>();

        final Map<Character, KeyData> keys = new HashMap<>();
        float keyWidth;
        final List<TouchPoint> swipe = new ArrayList<>();

        /** Text before the current word. */
        final StringBuilder context = new StringBuilder();
        /** The current word, less the jamo still composing (Korean). */
        final StringBuilder word = new StringBuilder();
        /** Korean: the keys typed since word, composed by compose(). */
        final List<Character> strokes = new ArrayList<>();
        /** Korean: the current word is committed text in the editor, not composing text. */
        boolean committed;
        /** The last auto-correction, which a backspace right after takes back. */
        String revertTyped;
        String revertInserted;

        Engine(boolean korean) {
            this.korean = korean;
        }

        // ---- dictionary ----

        boolean load(File path) {
            words.clear();
            deleted.clear();
            pairs.clear();
            folder = path.isDirectory() ? path : path.isFile() ? path.getParentFile() : null;
            List<File> lists = new ArrayList<>();
            if (path.isFile()) {
                lists.add(path);
            } else if (dicName != null && new File(path, dicName + ".dat").isFile()) {
                lists.add(new File(path, dicName + ".dat"));
            } else {
                File[] all = path.listFiles();
                if (all != null) {
                    for (File f : all) {
                        if (f.getName().endsWith(".dat")) {
                            lists.add(f);
                        }
                    }
                }
            }
            for (File f : lists) {
                for (String[] cols : readLines(f)) {
                    int freq = cols.length > 1 ? parseInt(cols[1], 1) : 1;
                    if (!cols[0].isEmpty() && !words.containsKey(lower(cols[0]))) {
                        words.put(lower(cols[0]), new Entry(cols[0], freq));
                    }
                }
            }
            boolean loaded = !words.isEmpty();
            File user = userFile();
            if (user != null && user.isFile()) {
                for (String[] cols : readLines(user)) {
                    if ("U".equals(cols[0]) && cols.length > 2) {
                        entryFor(cols[1]).learned = parseInt(cols[2], 1);
                    } else if ("D".equals(cols[0]) && cols.length > 1) {
                        deleted.add(lower(cols[1]));
                    } else if ("B".equals(cols[0]) && cols.length > 3) {
                        pairsOf(cols[1]).put(cols[2], parseInt(cols[3], 1));
                    }
                }
            }
            return loaded;
        }

        void save() {
            File user = userFile();
            if (user == null || !folder.isDirectory()) {
                return;
            }
            try (Writer w = new OutputStreamWriter(new FileOutputStream(user), StandardCharsets.UTF_8)) {
                for (Entry e : words.values()) {
                    if (e.learned > 0) {
                        w.write("U\t" + e.word + "\t" + e.learned + "\n");
                    }
                }
                for (String d : deleted) {
                    w.write("D\t" + d + "\n");
                }
                for (Map.Entry<String, Map<String, Integer>> p : pairs.entrySet()) {
                    for (Map.Entry<String, Integer> n : p.getValue().entrySet()) {
                        w.write("B\t" + p.getKey() + "\t" + n.getKey() + "\t" + n.getValue() + "\n");
                    }
                }
            } catch (IOException ignored) {
                // nothing learned is lost from memory; the next save tries again
            }
        }

        File userFile() {
            if (folder == null) {
                return null;
            }
            return new File(folder, (dicName != null ? dicName : "user") + ".user");
        }

        static List<String[]> readLines(File f) {
            List<String[]> ret = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        ret.add(line.split("\t"));
                    }
                }
            } catch (IOException ignored) {
                // an unreadable list counts as empty
            }
            return ret;
        }

        static int parseInt(String s, int fallback) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Entry entryFor(String w) {
            Entry e = words.get(lower(w));
            if (e == null) {
                // a learned word keeps its capitals only where they are not just a sentence start
                String form = w.length() > 1 && !w.substring(1).equals(lower(w.substring(1))) ? w : lower(w);
                e = new Entry(form, 0);
                words.put(e.key, e);
            }
            return e;
        }

        Map<String, Integer> pairsOf(String w) {
            Map<String, Integer> m = pairs.get(lower(w));
            if (m == null) {
                m = new HashMap<>();
                pairs.put(lower(w), m);
            }
            return m;
        }

        Entry known(String w) {
            String k = lower(w);
            return deleted.contains(k) ? null : words.get(k);
        }

        /** Counts a word the user typed; a word not in the dictionary needs two characters. */
        boolean learn(String w) {
            if (w == null || !hasLetter(w.trim()) || (w.trim().length() < 2 && !words.containsKey(lower(w.trim())))) {
                return false;
            }
            w = w.trim();
            deleted.remove(lower(w));
            entryFor(w).learned++;
            return true;
        }

        void delete(String w) {
            String k = lower(w.trim());
            Entry e = words.get(k);
            if (e != null && e.freq == 0) {
                words.remove(k);
            } else if (e != null) {
                e.learned = 0;
                deleted.add(k);
            }
        }

        // ---- keyboard ----

        void setKeys(KeyData[] data) {
            keys.clear();
            float w = 0;
            if (data != null) {
                for (KeyData k : data) {
                    if (k != null && Character.isLetter(k.label) && k.width > 0) {
                        keys.put(Character.toLowerCase(k.label), k);
                        w += k.width;
                    }
                }
            }
            keyWidth = keys.isEmpty() ? 0 : w / keys.size();
        }

        boolean neighbours(char a, char b) {
            KeyData ka = keys.get(Character.toLowerCase(a));
            KeyData kb = keys.get(Character.toLowerCase(b));
            if (ka == null || kb == null) {
                return false;
            }
            float dx = Math.abs(ka.x + ka.width / 2 - kb.x - kb.width / 2);
            float dy = Math.abs(ka.y + ka.height / 2 - kb.y - kb.height / 2);
            return dx <= ka.width * 1.6f && dy <= ka.height * 1.2f;
        }

        // ---- the text ----

        String currentText() {
            return strokes.isEmpty() ? word.toString() : word + compose(tenKey ? tenKeyJamo(strokes) : strokes);
        }

        /** Korean: fixes the composing jamo as plain text of the word. */
        void materialize() {
            if (!strokes.isEmpty()) {
                String s = currentText();
                strokes.clear();
                word.setLength(0);
                word.append(s);
            }
        }

        void clearWord() {
            word.setLength(0);
            strokes.clear();
            committed = false;
        }

        void forgetCorrection() {
            revertTyped = null;
            revertInserted = null;
        }

        boolean isWordChar(char c) {
            if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#') {
                return true;
            }
            if (word.length() == 0 && strokes.isEmpty()) {
                return false;
            }
            return c == '\'' || c == '-' || (c == '.' && currentText().indexOf('@') > 0);
        }

        /** Ends the current word: it joins the context, and the word pair is counted. */
        void finishWord() {
            String w = currentText();
            clearWord();
            if (!w.isEmpty()) {
                appendWord(w);
            }
        }

        void appendWord(String w) {
            String prev = previousWord();
            if (prev != null && hasLetter(w)) {
                Map<String, Integer> next = pairsOf(prev);
                String k = lower(w);
                next.put(k, next.containsKey(k) ? next.get(k) + 1 : 1);
            }
            context.append(w);
        }

        /** The word that ends the context before its trailing spaces, or null after a sentence mark. */
        String previousWord() {
            int end = context.length();
            while (end > 0 && context.charAt(end - 1) == ' ') {
                end--;
            }
            int start = end;
            while (start > 0 && (Character.isLetterOrDigit(context.charAt(start - 1)) || context.charAt(start - 1) == '\'')) {
                start--;
            }
            return start < end ? context.substring(start, end) : null;
        }

        void appendChar(char c) {
            if (isWordChar(c)) {
                materialize();
                if (word.length() == 0) {
                    committed = korean;
                }
                word.append(c);
            } else {
                finishWord();
                context.append(c);
            }
        }

        void inputCharacter(String key, InputResponse out) {
            forgetCorrection();
            if (key.isEmpty()) {
                return;
            }
            char c = key.charAt(0);
            if (korean && key.length() == 1 && isJamo(c)) {
                inputJamo(c, out);
                return;
            }
            if (key.length() == 1 && !isWordChar(c) && autoCorrect && !korean && "\n .,!?".indexOf(c) >= 0) {
                String current = currentText();
                Entry fix = autoCommitEntry(current);
                if (fix != null) {
                    String corrected = caseLike(current, fix.word);
                    out.autoCorrection = true;
                    out.deleteString = current;
                    out.insertString = corrected + c;
                    clearWord();
                    appendWord(corrected);
                    context.append(c);
                    revertTyped = current;
                    revertInserted = out.insertString;
                    return;
                }
            }
            for (int i = 0; i < key.length(); i++) {
                appendChar(key.charAt(i));
            }
        }

        boolean isJamo(char c) {
            return CHO.indexOf(c) >= 0 || JUNG.indexOf(c) >= 0 || (tenKey && c == DOT);
        }

        void inputJamo(char c, InputResponse out) {
            String before = currentText();
            boolean wasCommitted = committed || before.isEmpty();
            strokes.add(c);
            String after = currentText();
            out.autoCorrection = true;
            if (wasCommitted) {
                int p = commonPrefix(before, after);
                out.deleteString = before.substring(p);
                out.insertString = after.substring(p);
            } else {
                // the word is composing text, which the caller's commit replaces as a whole
                out.insertString = after;
            }
            committed = true;
        }

        void inputString(String text, boolean append) {
            forgetCorrection();
            if (!append) {
                finishWord();
                context.append(text);
                return;
            }
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (isWordChar(c) && word.length() == 0 && strokes.isEmpty()) {
                    committed = false;
                    word.append(c);
                } else {
                    appendChar(c);
                }
            }
        }

        void deleteString(String text, InputResponse out) {
            if (korean && !strokes.isEmpty()) {
                forgetCorrection();
                String before = currentText();
                strokes.remove(strokes.size() - 1);
                String after = currentText();
                int p = commonPrefix(before, after);
                out.deleteString = before.substring(p);
                out.insertString = after.substring(p);
                if (after.isEmpty()) {
                    committed = false;
                }
                return;
            }
            if (revertInserted != null && word.length() == 0 && endsWith(context, revertInserted)) {
                int keep = Math.max(0, revertInserted.length() - text.length());
                context.setLength(context.length() - revertInserted.length());
                word.append(revertTyped);
                committed = false;
                out.deleteReversion = true;
                out.deleteString = revertInserted.substring(0, keep);
                out.insertString = revertTyped;
                forgetCorrection();
                return;
            }
            forgetCorrection();
            boolean fromContext = word.length() == 0 && strokes.isEmpty();
            removeTail(text.length());
            if (fromContext) {
                reopenWord();
            }
        }

        /** Takes count characters off the end of the text, the current word first. */
        void removeTail(int count) {
            materialize();
            int fromWord = Math.min(count, word.length());
            word.setLength(word.length() - fromWord);
            if (word.length() == 0) {
                committed = false;
            }
            context.setLength(Math.max(0, context.length() - (count - fromWord)));
        }

        /** Makes the word that ends the context the current word again. */
        void reopenWord() {
            int start = context.length();
            while (start > 0 && (Character.isLetterOrDigit(context.charAt(start - 1))
                    || "'-_@#".indexOf(context.charAt(start - 1)) >= 0)) {
                start--;
            }
            if (start < context.length()) {
                word.append(context.substring(start));
                context.setLength(start);
                committed = korean;
            }
        }

        void setInputContext(String text) {
            forgetCorrection();
            if (text.equals(context + currentText())) {
                return;
            }
            context.setLength(0);
            context.append(text);
            clearWord();
            reopenWord();
        }

        void inputSuggestion(String s, InputResponse out) {
            forgetCorrection();
            String typed = currentText();
            if (korean && committed && s.startsWith(typed)) {
                // the typed part is committed already: only the rest is added
                out.insertString = s.substring(typed.length()) + " ";
            } else {
                out.deleteString = typed;
                out.insertString = s + " ";
            }
            clearWord();
            appendWord(s);
            context.append(' ');
        }

        boolean isStartOfSentence() {
            if (korean || !autoCapital || !currentText().isEmpty()) {
                return false;
            }
            int i = context.length() - 1;
            if (i < 0 || context.charAt(i) == '\n') {
                return true;
            }
            if (!Character.isWhitespace(context.charAt(i))) {
                return false;
            }
            while (i >= 0 && Character.isWhitespace(context.charAt(i))) {
                i--;
            }
            return i < 0 || ".!?".indexOf(context.charAt(i)) >= 0;
        }

        // ---- suggestions ----

        Suggestion[] suggestions() {
            List<Suggestion> out = new ArrayList<>();
            String typed = currentText();
            if (typed.isEmpty()) {
                if (nextWord) {
                    nextWords(out);
                }
                return out.toArray(new Suggestion[0]);
            }
            if (!hasLetter(typed)) {
                return new Suggestion[0];
            }
            Entry exact = known(typed);
            Entry fix = autoCommitEntry(typed);
            if (fix != null) {
                out.add(new Suggestion(caseLike(typed, fix.word), fix == exact ? 1 : 2, true));
            }
            String shortcut = shortcuts.get(lower(typed));
            if (shortcut != null && (!korean || !committed || shortcut.startsWith(typed))) {
                add(out, shortcut, 1);
            }
            if (exact != null) {
                add(out, caseLike(typed, exact.word), 1);
            } else if (!korean || !isLoneJamo(typed.charAt(typed.length() - 1))) {
                add(out, typed, 0);
            }
            List<Scored> ranked = new ArrayList<>();
            String k = lower(typed);
            double limit = maxDistance(k);
            for (Entry e : words.values()) {
                if (e == exact || e == fix || deleted.contains(e.key)) {
                    continue;
                }
                if (e.key.length() > k.length() && (korean ? e.word.startsWith(typed) : e.key.startsWith(k))) {
                    ranked.add(new Scored(e, e.weight(), 1));
                } else if (!korean) {
                    double d = distance(k, e.key, limit);
                    if (d <= limit) {
                        ranked.add(new Scored(e, e.weight() - 5 * d, 2));
                    }
                }
            }
            sort(ranked);
            for (Scored s : ranked) {
                if (out.size() >= MAX_SUGGESTIONS) {
                    break;
                }
                add(out, caseLike(typed, s.entry.word), s.type);
            }
            return out.toArray(new Suggestion[0]);
        }

        void nextWords(List<Suggestion> out) {
            String prev = context.length() > 0 && context.charAt(context.length() - 1) == ' ' ? previousWord() : null;
            Map<String, Integer> next = prev == null ? null : pairs.get(lower(prev));
            if (next == null) {
                return;
            }
            List<Map.Entry<String, Integer>> list = new ArrayList<>(next.entrySet());
            Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> n : list) {
                if (out.size() >= 3) {
                    break;
                }
                if (!deleted.contains(n.getKey())) {
                    Entry e = words.get(n.getKey());
                    add(out, forceUpper ? (e != null ? e.word : n.getKey()).toUpperCase(Locale.ROOT) : (e != null ? e.word : n.getKey()), 1);
                }
            }
        }

        static void add(List<Suggestion> out, String s, int type) {
            for (Suggestion o : out) {
                if (o.suggestionString.equals(s)) {
                    return;
                }
            }
            out.add(new Suggestion(s, type, false));
        }

        static void sort(List<Scored> list) {
            Collections.sort(list, (a, b) -> Double.compare(b.score, a.score));
        }

        /**
         * The correction a space would put in place of the typed word, or null: only with
         * auto-correction on, outside Korean, for an unknown word of letters (a known word only
         * when its capitals differ, as "i" for "I").
         */
        Entry autoCommitEntry(String typed) {
            if (korean || !autoCorrect || typed.isEmpty()) {
                return null;
            }
            for (int i = 0; i < typed.length(); i++) {
                if (!Character.isLetter(typed.charAt(i)) && typed.charAt(i) != '\'') {
                    return null;
                }
            }
            Entry exact = known(typed);
            if (exact != null) {
                return typed.equals(lower(typed)) && !exact.word.equals(typed) ? exact : null;
            }
            if (typed.length() < 3) {
                return null;
            }
            String k = lower(typed);
            double limit = maxDistance(k);
            Entry best = null;
            double bestScore = 0;
            for (Entry e : words.values()) {
                if (deleted.contains(e.key)) {
                    continue;
                }
                double d = distance(k, e.key, limit);
                if (d <= limit && (best == null || e.weight() - 5 * d > bestScore)) {
                    best = e;
                    bestScore = e.weight() - 5 * d;
                }
            }
            return best;
        }

        static double maxDistance(String k) {
            return k.length() <= 4 ? 1.0 : k.length() <= 7 ? 1.5 : 2.0;
        }

        /**
         * Edit distance from the typed word a to the dictionary word b: a swap of two letters
         * costs 0.5, a doubled or undoubled letter 0.3, a neighbouring key 0.6, anything else 1.
         * Words whose lengths differ too much for the limit are not measured.
         */
        double distance(String a, String b, double limit) {
            if (Math.abs(a.length() - b.length()) * 0.3 > limit) {
                return Double.MAX_VALUE;
            }
            int n = a.length();
            int m = b.length();
            double[][] d = new double[n + 1][m + 1];
            for (int i = 1; i <= n; i++) {
                d[i][0] = d[i - 1][0] + (i > 1 && a.charAt(i - 1) == a.charAt(i - 2) ? 0.3 : 1);
            }
            for (int j = 1; j <= m; j++) {
                d[0][j] = d[0][j - 1] + (j > 1 && b.charAt(j - 1) == b.charAt(j - 2) ? 0.3 : 1);
            }
            for (int i = 1; i <= n; i++) {
                for (int j = 1; j <= m; j++) {
                    char x = a.charAt(i - 1);
                    char y = b.charAt(j - 1);
                    double sub = x == y ? 0 : neighbours(x, y) ? 0.6 : 1;
                    double v = d[i - 1][j - 1] + sub;
                    v = Math.min(v, d[i - 1][j] + (i > 1 && x == a.charAt(i - 2) ? 0.3 : 1));
                    v = Math.min(v, d[i][j - 1] + (j > 1 && y == b.charAt(j - 2) ? 0.3 : 1));
                    if (i > 1 && j > 1 && x == b.charAt(j - 2) && a.charAt(i - 2) == y) {
                        v = Math.min(v, d[i - 2][j - 2] + 0.5);
                    }
                    d[i][j] = v;
                }
            }
            return d[n][m];
        }

        /** The dictionary word in the case the user typed (or upper case under caps lock). */
        String caseLike(String typed, String w) {
            if (forceUpper || (typed.length() > 1 && typed.equals(typed.toUpperCase(Locale.ROOT)) && !typed.equals(lower(typed)))) {
                return w.toUpperCase(Locale.ROOT);
            }
            if (!typed.isEmpty() && Character.isUpperCase(typed.charAt(0))) {
                return Character.toUpperCase(w.charAt(0)) + w.substring(1);
            }
            return w;
        }

        static boolean hasLetter(String s) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isLetter(s.charAt(i))) {
                    return true;
                }
            }
            return false;
        }

        static boolean endsWith(StringBuilder sb, String s) {
            return sb.length() >= s.length() && sb.substring(sb.length() - s.length()).equals(s);
        }

        static int commonPrefix(String a, String b) {
            int i = 0;
            while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
                i++;
            }
            return i;
        }

        // ---- swipe ----

        /**
         * Words whose keys the path passes in order, starting and ending on the path's first and
         * last keys, ranked by frequency and by how close the path's length is to the word's.
         */
        Suggestion[] matchSwipe() {
            if (keys.isEmpty() || swipe.isEmpty()) {
                return new Suggestion[0];
            }
            StringBuilder passed = new StringBuilder();
            float length = 0;
            TouchPoint last = null;
            for (TouchPoint p : swipe) {
                char c = nearestKey(p.x, p.y);
                if (passed.length() == 0 || passed.charAt(passed.length() - 1) != c) {
                    passed.append(c);
                }
                if (last != null) {
                    length += (float) Math.hypot(p.x - last.x, p.y - last.y);
                }
                last = p;
            }
            String path = passed.toString();
            List<Scored> ranked = new ArrayList<>();
            for (Entry e : words.values()) {
                if (deleted.contains(e.key)) {
                    continue;
                }
                String w = keyPath(e);
                if (w == null || w.isEmpty() || w.charAt(0) != path.charAt(0)
                        || w.charAt(w.length() - 1) != path.charAt(path.length() - 1) || !isSubsequence(w, path)) {
                    continue;
                }
                float ideal = 0;
                for (int i = 1; i < w.length(); i++) {
                    KeyData a = keys.get(w.charAt(i - 1));
                    KeyData b = keys.get(w.charAt(i));
                    ideal += (float) Math.hypot(a.x + a.width / 2 - b.x - b.width / 2, a.y + a.height / 2 - b.y - b.height / 2);
                }
                ranked.add(new Scored(e, e.weight() - 2.0 * Math.abs(length - ideal) / Math.max(1f, keyWidth), 1));
            }
            sort(ranked);
            List<Suggestion> out = new ArrayList<>();
            boolean capital = isStartOfSentence();
            for (Scored s : ranked) {
                if (out.size() >= 5) {
                    break;
                }
                String w = s.entry.word;
                if (forceUpper) {
                    w = w.toUpperCase(Locale.ROOT);
                } else if (capital) {
                    w = Character.toUpperCase(w.charAt(0)) + w.substring(1);
                }
                add(out, w, 1);
            }
            return out.toArray(new Suggestion[0]);
        }

        char nearestKey(float x, float y) {
            char best = 0;
            double bestD = Double.MAX_VALUE;
            for (Map.Entry<Character, KeyData> k : keys.entrySet()) {
                KeyData d = k.getValue();
                double dx = Math.max(0, Math.max(d.x - x, x - d.x - d.width));
                double dy = Math.max(0, Math.max(d.y - y, y - d.y - d.height));
                double inside = Math.hypot(x - d.x - d.width / 2, y - d.y - d.height / 2) / 1000;
                double dist = Math.hypot(dx, dy) + inside;
                if (dist < bestD) {
                    bestD = dist;
                    best = k.getKey();
                }
            }
            return best;
        }

        /** The keys of the current layout that type the word, doubled keys once; null if some key is missing. */
        String keyPath(Entry e) {
            if (e.path == null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < e.key.length(); i++) {
                    char c = e.key.charAt(i);
                    if (c >= 0xAC00 && c <= 0xD7A3) {
                        int s = c - 0xAC00;
                        sb.append(CHO.charAt(s / 588));
                        appendSplit(sb, JUNG.charAt(s % 588 / 28), VOWEL_PAIRS);
                        if (s % 28 != 0) {
                            appendSplit(sb, JONG.charAt(s % 28), FINAL_PAIRS);
                        }
                    } else if (Character.isLetter(c)) {
                        appendSplit(sb, c, korean ? FINAL_PAIRS + VOWEL_PAIRS : "");
                    }
                }
                e.path = sb.toString();
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < e.path.length(); i++) {
                char c = e.path.charAt(i);
                if (!keys.containsKey(c)) {
                    int base = SHIFTED.indexOf(c);
                    if (base < 0 || base % 2 != 0 || !keys.containsKey(SHIFTED.charAt(base + 1))) {
                        return null;
                    }
                    c = SHIFTED.charAt(base + 1);
                }
                if (sb.length() == 0 || sb.charAt(sb.length() - 1) != c) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        static void appendSplit(StringBuilder sb, char c, String pairs) {
            int i = splitIndex(pairs, c);
            if (i >= 0) {
                sb.append(pairs.charAt(i)).append(pairs.charAt(i + 1));
            } else {
                sb.append(c);
            }
        }

        static boolean isSubsequence(String w, String path) {
            int j = 0;
            for (int i = 0; i < path.length() && j < w.length(); i++) {
                if (path.charAt(i) == w.charAt(j)) {
                    j++;
                }
            }
            return j == w.length();
        }
    }

    // ---- Hangul ----

    private static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String JUNG = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";
    private static final String JONG = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    /** Triples: two vowels and the vowel they make. */
    private static final String VOWEL_PAIRS = "ㅗㅏㅘㅗㅐㅙㅗㅣㅚㅜㅓㅝㅜㅔㅞㅜㅣㅟㅡㅣㅢ";
    /** Triples: two finals and the final they make. */
    private static final String FINAL_PAIRS = "ㄱㅅㄳㄴㅈㄵㄴㅎㄶㄹㄱㄺㄹㅁㄻㄹㅂㄼㄹㅅㄽㄹㅌㄾㄹㅍㄿㄹㅎㅀㅂㅅㅄ";
    /** Pairs: a shifted jamo and the key it is on. */
    private static final String SHIFTED = "ㄲㄱㄸㄷㅃㅂㅆㅅㅉㅈㅒㅐㅖㅔ";
    /** 10-key mode: the vowel strokes, and what each run of strokes makes. */
    private static final char DOT = 'ㆍ';
    private static final String[] STROKE_VOWELS = {
            "ㅣ", "ㅣ", "ㅣㆍ", "ㅏ", "ㅣㆍㆍ", "ㅑ", "ㆍㅣ", "ㅓ", "ㆍㆍㅣ", "ㅕ", "ㆍㅡ", "ㅗ", "ㆍㆍㅡ", "ㅛ",
            "ㅡ", "ㅡ", "ㅡㆍ", "ㅜ", "ㅡㆍㆍ", "ㅠ", "ㅡㅣ", "ㅢ", "ㅣㆍㅣ", "ㅐ", "ㅣㆍㆍㅣ", "ㅒ", "ㆍㅣㅣ", "ㅔ",
            "ㆍㆍㅣㅣ", "ㅖ", "ㆍㅡㅣ", "ㅚ", "ㆍㅡㅣㆍ", "ㅘ", "ㆍㅡㅣㆍㅣ", "ㅙ", "ㅡㆍㅣ", "ㅟ", "ㅡㆍㆍㅣ", "ㅝ",
            "ㅡㆍㆍㅣㅣ", "ㅞ", "ㆍㆍ", "ᆢ"};
    /** 10-key mode: the consonants one key gives when pressed again and again. */
    private static final String[] KEY_CYCLES = {"ㄱㅋㄲ", "ㄴㄹ", "ㄷㅌㄸ", "ㅂㅍㅃ", "ㅅㅎㅆ", "ㅈㅊㅉ", "ㅇㅁ"};

    static String strokeVowel(String strokes) {
        for (int v = 0; v < STROKE_VOWELS.length; v += 2) {
            if (STROKE_VOWELS[v].equals(strokes)) {
                return STROKE_VOWELS[v + 1];
            }
        }
        return null;
    }

    static int splitIndex(String pairs, char c) {
        for (int i = 0; i + 2 < pairs.length(); i += 3) {
            if (pairs.charAt(i + 2) == c) {
                return i;
            }
        }
        return -1;
    }

    static char join(String pairs, char a, char b) {
        for (int i = 0; i + 2 < pairs.length(); i += 3) {
            if (pairs.charAt(i) == a && pairs.charAt(i + 1) == b) {
                return pairs.charAt(i + 2);
            }
        }
        return 0;
    }

    static boolean isLoneJamo(char c) {
        return c >= 0x3131 && c <= 0x318E;
    }

    /** Composes typed jamo into syllables, as a two-set Korean keyboard does. */
    static String compose(List<Character> jamo) {
        StringBuilder out = new StringBuilder();
        char cho = 0;
        char jung = 0;
        char jong = 0;
        for (char j : jamo) {
            char joined;
            if (CHO.indexOf(j) >= 0) {
                if (cho != 0 && jung != 0 && jong == 0 && JONG.indexOf(j) > 0) {
                    jong = j;
                } else if (jong != 0 && (joined = join(FINAL_PAIRS, jong, j)) != 0) {
                    jong = joined;
                } else {
                    flush(out, cho, jung, jong);
                    cho = j;
                    jung = 0;
                    jong = 0;
                }
            } else if (JUNG.indexOf(j) >= 0) {
                if (jong != 0) {
                    // the final moves on: the whole of it, or the second half of a double final
                    int s = splitIndex(FINAL_PAIRS, jong);
                    char moved = s >= 0 ? FINAL_PAIRS.charAt(s + 1) : jong;
                    flush(out, cho, jung, s >= 0 ? FINAL_PAIRS.charAt(s) : 0);
                    cho = moved;
                    jung = j;
                    jong = 0;
                } else if (jung != 0 && (joined = join(VOWEL_PAIRS, jung, j)) != 0) {
                    jung = joined;
                } else if (jung == 0) {
                    jung = j;
                } else {
                    flush(out, cho, jung, jong);
                    cho = 0;
                    jung = j;
                }
            } else {
                flush(out, cho, jung, jong);
                cho = 0;
                jung = 0;
                jong = 0;
                out.append(j);
            }
        }
        flush(out, cho, jung, jong);
        return out.toString();
    }

    private static void flush(StringBuilder out, char cho, char jung, char jong) {
        if (cho != 0 && jung != 0) {
            out.append((char) (0xAC00 + (CHO.indexOf(cho) * 21 + JUNG.indexOf(jung)) * 28 + (jong == 0 ? 0 : JONG.indexOf(jong))));
        } else if (cho != 0) {
            out.append(cho);
        } else if (jung != 0) {
            out.append(jung);
        }
    }

    /** 10-key mode: turns runs of strokes into vowels and repeated consonant keys into their cycle. */
    static List<Character> tenKeyJamo(List<Character> keys) {
        List<Character> out = new ArrayList<>();
        int i = 0;
        while (i < keys.size()) {
            char k = keys.get(i);
            String cycle = null;
            for (String c : KEY_CYCLES) {
                if (c.charAt(0) == k) {
                    cycle = c;
                }
            }
            int n = 1;
            if (cycle != null) {
                while (i + n < keys.size() && keys.get(i + n) == k) {
                    n++;
                }
                out.add(cycle.charAt((n - 1) % cycle.length()));
            } else if (k == DOT || k == 'ㅣ' || k == 'ㅡ') {
                while (i + n < keys.size() && "ㆍㅣㅡ".indexOf(keys.get(i + n)) >= 0) {
                    n++;
                }
                String run = "";
                for (int r = i; r < i + n; r++) {
                    run += keys.get(r);
                }
                while (!run.isEmpty()) {
                    // the longest run of strokes that makes a vowel; a lone dot stays as it is
                    int len = run.length();
                    String vowel = null;
                    while (vowel == null && len > 0) {
                        vowel = strokeVowel(run.substring(0, len));
                        len = vowel == null ? len - 1 : len;
                    }
                    out.add(vowel == null ? run.charAt(0) : vowel.charAt(0));
                    run = run.substring(Math.max(len, 1));
                }
            } else {
                out.add(k);
            }
            i += n;
        }
        return out;
    }
}
