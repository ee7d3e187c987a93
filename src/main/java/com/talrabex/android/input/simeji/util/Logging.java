/*
 * Static logging helpers that send debug messages to android.util.Log under a single "Simeji" tag,
 * gated by compile-time constants. The D overloads write only when DEBUG is true, and they use
 * LOCK with the volatile sLogFlag so that one message is written at a time; a caller that finds
 * the flag cleared skips its message instead of waiting. The class also holds public build
 * switches and two string builders for the "Class.msg" and "msg(a, b)" formats.
 */
package com.talrabex.android.input.simeji.util;

import android.util.Log;

public final class Logging
{
    // ------------------------------------------------------
    // Log 実現オプションコントロール
    // ------------------------------------------------------
    private static final boolean DEBUGGING = true;

    private static final boolean VERBOSE = DEBUGGING & true;    // VERBOS   level
    private static final boolean INFO    = DEBUGGING & true;    // INFO     level
    private static final boolean ERROR   = DEBUGGING & true;    // ERROR    level

    private static final boolean STACK   = VERBOSE   & true;    // VERSOSE  後ERROR   level

    // ------------------------------------------------------
    // BUILD CTL BEGIN !!!
    // ------------------------------------------------------
    public static final boolean X86      = false;//!!! PLEASE CHECK FINALLY !!!

    public static final boolean VERSION4 = false;

    public static final boolean REAL_AFFILIATE_DIMAGE = true;

    public static final boolean BT       = false;//!!! PLEASE CHECK FINALLY !!!
    /**
     * BT is false, so DEBUG is false and the D overloads emit nothing as built.
     */
    public static final boolean DEBUG    = BT 	//!!! PLEASE CHECK FINALLY !!!
    		|| false;
    // ------------------------------------------------------
    // END
    // ------------------------------------------------------

    // log用定数
    private static final String TAG = "Simeji";

    private static final Object LOCK   = new Object();// ロック
    /**
     * Cleared while a message is being written and restored afterwards; it is read outside the
     * lock as a fast skip and read again inside it.
     */
    private static volatile boolean sLogFlag = true;  // ロック フラグ

    public static void I( Class<?> cls, String msg ){
    }

    public static void I( Class<?> cls, String msg, String... param ) {
    }

    public static void I( Class<?> cls, String msg, int param ) {
    }

    public static void V( Class<?> cls, String msg ){
    }

    public static void V( Class<?> cls, String msg, String... param ) {
    }

    public static void V( String cls, String msg ){
    }

    public static void E( String msg )
    {
    }

    public static void E( String pkg, String msg, Throwable t )
    {
    }

    public static void E( String pkg, String msg )
    {
    }

    public static void D( String msg ) {
        if( DEBUG ) {
            if( sLogFlag ) {
				synchronized(LOCK) {
					// Checked again under the lock, because another thread may have cleared the
					// flag between the first check and acquiring LOCK.
					if( sLogFlag ) {
						sLogFlag = false;
						Log.d(TAG, msg);
						sLogFlag = true;
					}
				}
			}
        }
    }

	/**
	 * The pkg argument is ignored; the message goes out under the shared TAG.
	 */
	public static void D( String pkg, String msg )
    {
        if( DEBUG ) {
            if( sLogFlag ) {
				synchronized(LOCK) {
					if( sLogFlag ) {
						sLogFlag = false;
						Log.d(TAG, msg);
						sLogFlag = true;
					}
				}
			}
        }
    }

    public static void STACK_IF( boolean iff, String msg ) {
        // STACK follows VERBOSE and DEBUGGING, which are all true here, so iff alone decides.
        if( STACK && iff ) {
            I( null, msg, "----<STACK>" );
            // The anonymous Throwable subclass captures the stack at this call site.
            I( null, Log.getStackTraceString(new Throwable(){}) );
            I( null, msg, "----</STACK>" );
        }
    }

    public static void STACK( String msg ) {
    }

    public static void printStackTrace() {
        System.out.println( "----<STACK>" );
        // Prints to standard output, not to logcat.
        System.out.println( Log.getStackTraceString(new Throwable(){}) );
        System.out.println( "----</STACK>" );
    }

    private static String createMessage( Class<?> cls, String msg ) {
        StringBuilder builder = null;
        if( cls != null ) {
            // Example: cls Foo with msg "run" gives "Foo.run"; a null cls returns msg unchanged.
            builder = new StringBuilder( cls.getSimpleName() );
            builder.append( "." ).append( msg );
        } else {
            builder = new StringBuilder( msg );
        }
        return builder.toString();
    }

    private static String createMethod( String msg, String... param ) {
        StringBuilder builder = new StringBuilder( msg );
        builder.append( "(" );
        for( int n = 0; n < param.length; ++n ){
            builder.append( param[n] );
            // The separator goes only between items: "open" with "a", "b" yields "open(a, b)", and
            // no params yields "open()".
            if( n != param.length - 1 ) {
                builder.append( ", " );
            }
        }
        builder.append( ")" );

        return builder.toString();
    }
}
