package jp.obdanor.simeji.widget.gif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An animated GIF is decoded into whole frames. */
@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    private static byte[] gif(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = (byte) b[i];
        }
        return out;
    }

    @Test
    public void restoreToBackgroundClearsOnlyTheLastFramesArea() {
        // 2x1 canvas, colours black, red, green, blue: a red frame over all, a green dot at x 0
        // that is restored to background, then a blue dot at x 0
        byte[] data = gif('G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, 0x81, 0, 0,
                0, 0, 0, 0xff, 0, 0, 0, 0xff, 0, 0, 0, 0xff,
                0x21, 0xf9, 4, 0x04, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x4c, 0x0a, 0,
                0x21, 0xf9, 4, 0x08, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x54, 0x01, 0,
                0x21, 0xf9, 4, 0x04, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x5c, 0x01, 0,
                0x3b);
        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(data)));
        assertEquals(3, decoder.getFrames().size());
        Bitmap last = decoder.getFrames().get(2).image;
        assertEquals(0xff0000ff, last.getPixel(0, 0));
        assertEquals(0xffff0000, last.getPixel(1, 0));
    }
}
