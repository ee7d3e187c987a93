package jp.obdanor.simeji.stamp.widget;

/**
 * Tag put on each stamp slot: the section and the entry's index within that section's data.
 */
public class StampLocalAdapter$LocalStampPreview {
    public StampLocalAdapter$LocalStampPreview(int category, int position) {
        this.category = category;
        this.position = position;
    }

    public int category;

    public int position;
}
