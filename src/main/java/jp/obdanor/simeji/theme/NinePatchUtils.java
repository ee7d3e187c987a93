package jp.obdanor.simeji.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Reads the ".9.png" pictures of a downloaded skin. Those files are plain PNGs with the nine-patch
 * marks in a one-pixel border (not compiled by the build tools), so the border is turned into a
 * nine-patch chunk and the picture is decoded again with it, which gives a bitmap whose
 * getNinePatchChunk() can build a NinePatchDrawable.
 */
public class NinePatchUtils {

    private static final int NO_COLOR = 0x00000001;

    private NinePatchUtils() {
    }

    /**
     * Decodes the stream. A picture that already carries a chunk is returned as it is; one with a
     * nine-patch border comes back without the border and with the chunk built from it.
     */
    public static Bitmap decodeFromStream(InputStream in) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null || bitmap.getNinePatchChunk() != null
                || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Integer> xDivs = readDivs(bitmap, true, 0, width);
        List<Integer> yDivs = readDivs(bitmap, false, 0, height);
        if (xDivs.isEmpty() && yDivs.isEmpty()) {
            return bitmap;
        }
        // Content area from the bottom row and right column; the whole picture when unmarked.
        List<Integer> xPad = readDivs(bitmap, true, height - 1, width);
        List<Integer> yPad = readDivs(bitmap, false, width - 1, height);
        int innerWidth = width - 2;
        int innerHeight = height - 2;
        Rect padding = new Rect();
        if (xPad.size() >= 2) {
            padding.left = xPad.get(0);
            padding.right = innerWidth - xPad.get(xPad.size() - 1);
        }
        if (yPad.size() >= 2) {
            padding.top = yPad.get(0);
            padding.bottom = innerHeight - yPad.get(yPad.size() - 1);
        }
        Bitmap inner = Bitmap.createBitmap(bitmap, 1, 1, innerWidth, innerHeight);
        byte[] chunk = buildChunk(xDivs, yDivs, padding);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        inner.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = insertChunk(out.toByteArray(), chunk);
        Bitmap withChunk = BitmapFactory.decodeByteArray(png, 0, png.length);
        return withChunk != null ? withChunk : inner;
    }

    /**
     * Copies the padding that a chunk (as Bitmap.getNinePatchChunk() gives it) holds into the rect.
     */
    public static void readPaddingFromChunk(byte[] chunk, Rect padding) {
        if (chunk == null || chunk.length < 28) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        padding.left = buffer.getInt(12);
        padding.right = buffer.getInt(16);
        padding.top = buffer.getInt(20);
        padding.bottom = buffer.getInt(24);
    }

    /**
     * Start and end offsets (in the picture without its border) of the black runs along the top
     * row / left column, or along the given row / column.
     */
    private static List<Integer> readDivs(Bitmap bitmap, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<Integer>();
        boolean inRun = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 0xFF && (pixel & 0xFFFFFF) == 0;
            if (black != inRun) {
                divs.add(i - 1);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length - 2);
        }
        return divs;
    }

    /**
     * The chunk as the PNG "npTc" block stores it (big-endian).
     */
    private static byte[] buildChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) numColors);
        buffer.putInt(32);
        buffer.putInt(32 + 4 * xDivs.size());
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(32 + 4 * (xDivs.size() + yDivs.size()));
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    /**
     * Puts an "npTc" block right after the IHDR block of a PNG file.
     */
    private static byte[] insertChunk(byte[] png, byte[] data) {
        int ihdrEnd = 8 + 4 + 4 + 13 + 4;
        byte[] type = {'n', 'p', 'T', 'c'};
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(data);
        ByteBuffer block = ByteBuffer.allocate(12 + data.length).order(ByteOrder.BIG_ENDIAN);
        block.putInt(data.length);
        block.put(type);
        block.put(data);
        block.putInt((int) crc.getValue());
        byte[] result = new byte[png.length + block.capacity()];
        System.arraycopy(png, 0, result, 0, ihdrEnd);
        System.arraycopy(block.array(), 0, result, ihdrEnd, block.capacity());
        System.arraycopy(png, ihdrEnd, result, ihdrEnd + block.capacity(), png.length - ihdrEnd);
        return result;
    }
}
