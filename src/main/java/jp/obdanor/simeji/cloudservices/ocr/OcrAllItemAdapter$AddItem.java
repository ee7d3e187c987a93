package jp.obdanor.simeji.cloudservices.ocr;

/**
 * Empty marker for the add cell. The adapter recognises its single instance by identity and
 * instanceof.
 */
public class OcrAllItemAdapter$AddItem {
}
