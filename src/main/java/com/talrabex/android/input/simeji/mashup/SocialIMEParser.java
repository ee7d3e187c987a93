/*
 * Fetches conversion candidates for a reading from the Social IME web API and builds
 * whole-sentence strings from the tab-separated reply. Each reply line is a segment whose
 * tab-separated fields are alternatives. The first three lines become segments, and the first
 * field of every later line is appended to each sentence as a fixed tail. One segment yields up to
 * 100 alternatives as they are; more segments yield combinations of up to four alternatives per
 * segment. All parse state is static and shared, and the returned list is the same object cleared
 * by the next call, so calls must not overlap.
 */
package com.talrabex.android.input.simeji.mashup;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.Web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A parser for the result of Social IME.
 *
 */
public class SocialIMEParser {
    private static final String DOMAIN = "http://www.social-ime.com/api/?charset=UTF-8&string=";
    private static final String META = "&application=simeji&os=android";

    /** Maximum segment that Simeji would handle */
    private static final int ALLOW_SEGMENT = 3;

    /**
     * Returned directly to callers and cleared on every parse, so its contents change with the
     * next call.
     */
    private static final ArrayList<String> list = new ArrayList<String>();
    private static String endStr = "";
    private static int segmentNum = 0;
    private static ArrayList<String>[] segments;

    /**
     * parse the result of Social IME.
     * @throws IOException
     */
    public static ArrayList<String> parse(String query) throws IOException {
        if (query == null) {
            // Only null is rejected here; an empty query is still sent to the server.
            throw new IOException("Blank query");
        }
        InputStream ism = null;
        try {
            String url = DOMAIN + URLEncoder.encode(query, "UTF-8");
            ism = Web.getHttpInputStream(url);
            if (ism == null) {
                Logging.E("cannot connect to:" + url);
                throw new IOException("Cannot connect to:" + url);
            }
            // Every exception from encoding, connecting or reading, including the connection
            // failure above, is rethrown as an IOException carrying the original message, and the
            // stream is closed either way.
            parse(query, ism);
        } catch (Exception e) {
            e.printStackTrace();
            Logging.E("getHttpInputStream:" + e);
            throw new IOException(e.getMessage());
        } finally {
            if (ism != null) {
                ism.close();
            }
        }
        return SocialIMEParser.list;
    }

    private static void parse(String query, InputStream is) throws IOException {
        Logging.I(SocialIMEParser.class, "parse:" + query);

        // endStr and segments are reset per call because they are static; otherwise an earlier
        // reply's tail would leak into this one.
        endStr = "";
        segments = new ArrayList[3];
        LinkedList<String> lines = new LinkedList<String>();

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line=br.readLine()) != null) {
            lines.add(line);
            Logging.D("-- line:" + line);
        }

        // Example: a five-line reply gives segmentNum 3, and the first fields of lines four and
        // five are joined into endStr.
        segmentNum = Math.min(lines.size(), ALLOW_SEGMENT);
        list.clear();

        if (segmentNum <= 0)
            return;

        for (int i=0; i<segmentNum; i++) {
            String heads[] = lines.get(i).split("\t");
            segments[i] = new ArrayList<String>(heads.length);
            for (int j=0; j<heads.length; j++) {
                segments[i].add(heads[j]);
                Logging.D("-- head:" + heads[j]);
            }
        }
        for (int i=segmentNum; i<lines.size(); i++) {
            line = lines.get(i);
            endStr += line.split("\t")[0];
        }

        list.clear();

        // With one segment there is only one line, so endStr stays empty and the alternatives are
        // used as they are.
        if (segmentNum == 1) {
            int length = Math.min(100, segments[0].size());
            for (int i=0; i<length; i++) {
                list.add(segments[0].get(i));
                Logging.D("-- add:" + segments[0].get(i));
            }
        } else {
            // Example: segments with 4, 2 and 3 alternatives give 4 × 2 × 3 = 24 sentences; the
            // limit of four per segment caps the total at 64.
            int length = Math.min(4, segments[0].size());
            for (int i=0; i<length; i++) {
                buildSentense(0, segments[0].get(i), query, "&commit[0]=" + i);
            }
        }
    }

    /**
     * Depth-first combination: dim is the index of the last segment already in pre. After it is
     * incremented, a value past the last segment means pre is a full sentence, which gets endStr
     * appended and is added to the list.
     */
    private static void buildSentense(int dim, String pre, String query, String post) {
        Logging.I(SocialIMEParser.class, "buildSentence:" + dim + ", " + pre + ", " + query + ", " + post);

        dim++;
        if (dim >= segmentNum) {
            String str = pre + endStr;
            Logging.D("--:" + str);
            list.add(str);
            return;
        }
        int length = Math.min(4, segments[dim].size());
        String prefix = post + "&commit[" + dim + "]=";
        for (int i=0; i<length; i++) {
            String middle = segments[dim].get(i);
            String suffix = prefix + i;
            buildSentense(dim, pre + middle, query, suffix);
        }
    }
}
