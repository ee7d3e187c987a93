package jp.obdanor.simeji.media.gallery;

import android.content.Intent;

/**
 * The fallback picker: the system's image chooser, asked through ACTION_GET_CONTENT. It is an
 * intent builder only; the chosen image's URI comes back as the result data.
 */
public class SimejiGalleryActivity {

    public static Intent newIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
