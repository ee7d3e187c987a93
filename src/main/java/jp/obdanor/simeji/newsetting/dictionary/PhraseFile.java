package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a list of entries in an app-private file, in the format the keyboard's symbol
 * pages read: each entry's lines, then a separator line.
 */
final class PhraseFile {

    /** The separator line of the keyboard's symbol files (AbstractSymbolDataManager). */
    static final String SEPARATOR = "====----****----====";

    private PhraseFile() {
    }

    /** The entries of the file, without their last line break; empty when there is no file. */
    static List<String> read(Context context, String name) {
        List<String> list = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(name), "UTF-8"));
            StringBuilder entry = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (SEPARATOR.equals(line)) {
                    list.add(entry.toString());
                    entry.setLength(0);
                } else {
                    if (entry.length() > 0) {
                        entry.append('\n');
                    }
                    entry.append(line);
                }
            }
        } catch (FileNotFoundException e) {
            // nothing saved yet
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    static void write(Context context, String name, List<String> entries) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(context.openFileOutput(name, Context.MODE_PRIVATE), "UTF-8");
            for (String entry : entries) {
                writer.write(entry);
                writer.write("\n");
                writer.write(SEPARATOR);
                writer.write("\n");
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
