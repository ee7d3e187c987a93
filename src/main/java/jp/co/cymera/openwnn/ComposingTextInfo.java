/*
 * Copies the state of a ComposingText into a plain holder through two static factories; the
 * private constructor forces callers to use them. The predict factory fills layers 0 to 2, the
 * input operation label and the katakana flag. The convert factory fills only layer 1 and its
 * cursor, leaving the other fields null or zero.
 */
package jp.co.cymera.openwnn;

public class ComposingTextInfo {
	public String composingTextLayer0;
	public String composingTextLayer1;
	public String composingTextLayer2;
	public String inputOperation;
	public boolean isKataKanaMode = false;
	
    public int cousor1;
	public int arg1,arg2,arg3;
	
	private ComposingTextInfo(){
		
	}
	
	
	public static ComposingTextInfo getPredictComposingTextInfo(ComposingText composingText){
		ComposingTextInfo cti = new ComposingTextInfo();
		cti.composingTextLayer0 = composingText.toString(0);
		cti.composingTextLayer1 = composingText.toString(1);
		cti.composingTextLayer2 = composingText.toString(2);
		cti.inputOperation = composingText.getInputOperationLabel();
		// Katakana mode is taken as anything that is not hiragana.
		cti.isKataKanaMode = !composingText.isHiragana();
		return cti;
	}
	
	public static ComposingTextInfo getConvertComposingTextInfo(ComposingText composingText){
		ComposingTextInfo cti = new ComposingTextInfo();
		cti.composingTextLayer1 = composingText.toString(1);
		cti.cousor1 = composingText.getCursor(1);
		return cti;
	}
}
