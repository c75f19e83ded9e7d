// Stand-in for cn.sheng.service.karaoke.NativeMrcParse, the karaoke lyric parser (native code the app only calls,
// not at hand): plain Java that parses the MRC lyric file it is given and answers the lyric view's queries.
package cn.sheng.service.karaoke;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The loaded karaoke lyric (MRC: one line per row, "[lineStart,lineLength]" followed by
 * "word(wordStart,wordLength)" pieces, times in ms) and queries over it. Until a lyric file is parsed
 * the lyric is empty.
 */
public class NativeMrcParse {

    private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    private static final Pattern WORD = Pattern.compile("(.*?)\\((\\d+),(\\d+)\\)");

    private static final class Line {
        int start;
        int length;
        final List<String> words = new ArrayList<>();
        final List<int[]> times = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
    }

    private static volatile List<Line> lines = new ArrayList<>();

    /** Parses the lyric file (UTF-8); a file that can't be read, or has no lines, gives an empty lyric. */
    public static void parse(String mrcPath) {
        List<Line> parsed = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        try {
            rows = Files.readAllLines(Paths.get(mrcPath), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        for (String row : rows) {
            Matcher m = LINE.matcher(row.trim());
            if (!m.matches()) {
                continue;
            }
            Line line = new Line();
            line.start = Integer.parseInt(m.group(1));
            line.length = Integer.parseInt(m.group(2));
            Matcher w = WORD.matcher(m.group(3));
            while (w.find()) {
                line.words.add(w.group(1));
                line.times.add(new int[]{Integer.parseInt(w.group(2)), Integer.parseInt(w.group(3))});
                line.text.append(w.group(1));
            }
            parsed.add(line);
        }
        lines = parsed;
    }

    public static int getLineCount() {
        return lines.size();
    }

    public static String getLineStr(int line) {
        List<Line> l = lines;
        return line >= 0 && line < l.size() ? l.get(line).text.toString() : "";
    }

    public static int getLineTime(int line) {
        List<Line> l = lines;
        return line >= 0 && line < l.size() ? l.get(line).length : 0;
    }

    public static int getWordNum(int line) {
        List<Line> l = lines;
        return line >= 0 && line < l.size() ? l.get(line).words.size() : 0;
    }

    public static String getWordStr(int line, int word) {
        List<Line> l = lines;
        return line >= 0 && line < l.size() && word >= 0 && word < l.get(line).words.size()
                ? l.get(line).words.get(word) : "";
    }

    /** Fills out[0] with the word's start and out[1] with its length; a missing word gives its line's start and 0. */
    public static void getWordTime(int line, int word, int[] out) {
        List<Line> l = lines;
        out[0] = 0;
        out[1] = 0;
        if (line < 0 || line >= l.size()) {
            return;
        }
        Line ln = l.get(line);
        if (word >= 0 && word < ln.times.size()) {
            out[0] = ln.times.get(word)[0];
            out[1] = ln.times.get(word)[1];
        } else {
            out[0] = ln.start;
        }
    }

    /** The last line started at or before the time, or -1 before the first line and after the last one ends. */
    public static int getCurLineNumber(int timeMs) {
        List<Line> l = lines;
        int current = -1;
        for (int i = 0; i < l.size() && l.get(i).start <= timeMs; i++) {
            current = i;
        }
        if (current == l.size() - 1 && current >= 0 && timeMs > l.get(current).start + l.get(current).length) {
            return -1;
        }
        return current;
    }

    public static int getNextLineID(int line) {
        return line + 1;
    }
}
