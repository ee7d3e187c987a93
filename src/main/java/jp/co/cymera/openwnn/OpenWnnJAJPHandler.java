/*
 * Executes conversion-engine work on whatever Looper it is given, dispatching on Message.what to
 * the IME's prediction, conversion, learning, dictionary-editing and converter-closing methods.
 * Message arg1 and obj carry each command's arguments. A sender must attach the object type that
 * each case casts to, or the cast throws ClassCastException on this handler's thread.
 */
package jp.co.cymera.openwnn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.extdic.ExtendDictUtils;

    /**
     * Handler running the conversion engine tasks on its own looper.
     */
    class OpenWnnJAJPHandler extends Handler {
        /** The IME that created this handler */
        private final OpenWnnJAJP mWnn;
        /**
         * This reference is held weakly so the handler does not keep the IME alive. Once it is
         * cleared, every message is dropped, including those that only use mWnn.
         */
        WeakReference<OpenWnnJAJP> mOpenWnnJAJPRef;
        OpenWnnJAJPHandler(OpenWnnJAJP owner, Looper looper, OpenWnnJAJP wnn) {
            super(looper);
            mWnn = owner;
            mOpenWnnJAJPRef = new WeakReference<OpenWnnJAJP>(wnn);
        }
        
        @Override
        public void handleMessage(Message msg) {
            OpenWnnJAJP owj = mOpenWnnJAJPRef.get();
            if (owj == null) {
                return;
            }
            
            switch (msg.what) {
            case 0:
                owj.predictAync((ComposingTextInfo)msg.obj);
                break;
            case 4:
                owj.predictMoreAync((ComposingTextInfo)msg.obj);
                break;
            case 5:
                owj.bunsetuConvertAsync();
                break;
            case 6:
                owj.convertAsync((ComposingTextInfo)msg.obj);
                break;
            case 3:
                if (owj.mConverter != null) {
                    // An arg1 of 1 or more marks the learned word as the longest match; 0 or a
                    // negative value does not.
                    boolean isLongest = msg.arg1 >= 1;
                    WnnWord learnWord = (WnnWord)msg.obj;
                    owj.mConverter.learn(learnWord, isLongest);
                }
                break;
            case 7:
                mWnn.addWordAsync(msg.arg1, (WnnWord)msg.obj);
                break;
            case 8:
                mWnn.deleteWordAsync((WnnWord)msg.obj);
                break;
            // Each converter is null-checked separately, so a missing one does not stop the others
            // from closing.
            case 2:
                if (owj.mConverterJAJP != null) {
                    owj.mConverterJAJP.close();
                }
                if (owj.mConverterEN != null) {
                    owj.mConverterEN.close();
                }
                if (owj.mConverterSymbolEngineBack != null) {
                    owj.mConverterSymbolEngineBack.close();
                }
                break;
            case 10:
                ExtendDictUtils.loadExtDict(mWnn);
                break;
            case 9:
                ExtendDictUtils.releaseExtDict(mWnn);
                break;
            default:
                break;
            }
        }
    }
