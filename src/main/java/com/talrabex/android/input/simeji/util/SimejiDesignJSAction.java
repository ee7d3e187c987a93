/*
 * Copies an input stream into an app-private file named for the portrait or landscape background,
 * and returns that name, or null if the copy fails. copyPort and copyLand only choose the target
 * name and pass it to copy.
 */
package com.talrabex.android.input.simeji.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimejiDesignJSAction {
    static final String DEFAULT_SKIN = "is_default";
    public static final String PORT_BG   = "port_bg.png";
    public static final String LAND_BG   = "land_bg.png";

    public static String copyPort( Context ctx, InputStream inputStream ) {
        return copy( ctx, inputStream, PORT_BG );
    }

    public static String copyLand( Context ctx, InputStream inputStream ) {
        return copy( ctx, inputStream, LAND_BG );
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, and MODE_PRIVATE replaces any existing file
     * of that name. The input stream is not closed here, so the caller keeps ownership of it.
     * After an IOException mid-copy, the partial file stays and null is returned.
     */
    public static String copy( Context ctx, InputStream inputStream, String file ) {
        String ret = null;
        FileOutputStream fileOutputStream = null;

        try {
            byte[] buffer = new byte[4096];
            int length = 0;

            fileOutputStream =
                ctx.openFileOutput( file, Context.MODE_PRIVATE );

            while( ( length = inputStream.read( buffer ) ) != -1 ) {
                fileOutputStream.write( buffer, 0, length );
            }

            ret = file;
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
            ret = null;
        } catch( IOException e ) {
            e.printStackTrace();
            ret = null;
        } finally {
            // The output file is closed on every path, including failure.
            if ( fileOutputStream != null ) {
                try {
                    fileOutputStream.close();
                } catch( IOException ioe ) {
                    ioe.printStackTrace();
                }
            }
        }

        return ret;
    }

    static final String SKIN_ID   = "skin_id";
    static final String SKIN_NAME = "skin_name";

    private static final String CACHE_PORT_BG = "cport_bg.png";
    private static final String CACHE_LAND_BG = "cland_bg.png";
}
