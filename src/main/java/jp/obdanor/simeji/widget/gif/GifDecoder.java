package jp.obdanor.simeji.widget.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a GIF (87a/89a) into full frames with their delays: read() takes the stream, complete()
 * ends the decoding, getFrames() gives the frames.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    public static class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    private static final int MAX_STACK_SIZE = 4096;

    private InputStream in;
    private int status;
    private int width;
    private int height;
    private boolean gctFlag;
    private int gctSize;
    private int[] gct;
    private int bgIndex;
    private int[] act;
    private int ix, iy, iw, ih;
    private int lrx, lry, lrw, lrh;
    private boolean interlace;
    private final byte[] block = new byte[256];
    private int blockSize;
    private int dispose;
    private int lastDispose;
    private boolean transparency;
    private int delay;
    private int transIndex;
    private int[] image;
    private int[] lastImage;
    private byte[] pixels;
    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;
    private final Vector<GifFrame> frames = new Vector<GifFrame>();

    public int read(InputStream is) {
        frames.clear();
        status = STATUS_OK;
        in = is;
        if (is == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        readHeader();
        if (status == STATUS_OK) {
            readContents();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /** Ends the decoding and frees the working buffers; the frames stay. */
    public void complete() {
        in = null;
        image = null;
        lastImage = null;
        pixels = null;
        prefix = null;
        suffix = null;
        pixelStack = null;
    }

    public Vector<GifFrame> getFrames() {
        return frames;
    }

    public int getStatus() {
        return status;
    }

    private int read() {
        try {
            return in.read();
        } catch (IOException e) {
            status = STATUS_FORMAT_ERROR;
            return -1;
        }
    }

    private int readShort() {
        return read() | (read() << 8);
    }

    private int readBlock() {
        blockSize = read();
        int n = 0;
        if (blockSize > 0) {
            try {
                while (n < blockSize) {
                    int count = in.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    private void skip() {
        do {
            readBlock();
        } while (blockSize > 0 && status == STATUS_OK);
    }

    private int[] readColorTable(int ncolors) {
        byte[] c = new byte[3 * ncolors];
        int n = 0;
        try {
            while (n < c.length) {
                int count = in.read(c, n, c.length - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (n < c.length) {
            status = STATUS_FORMAT_ERROR;
            return null;
        }
        int[] tab = new int[256];
        for (int i = 0, j = 0; i < ncolors; i++) {
            int r = c[j++] & 0xff;
            int g = c[j++] & 0xff;
            int b = c[j++] & 0xff;
            tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return tab;
    }

    private void readHeader() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        if (!id.toString().startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = read();
        gctFlag = (packed & 0x80) != 0;
        gctSize = 2 << (packed & 7);
        bgIndex = read();
        read(); // pixel aspect ratio
        if (gctFlag && status == STATUS_OK) {
            gct = readColorTable(gctSize);
        }
        if (width <= 0 || height <= 0) {
            status = STATUS_FORMAT_ERROR;
        }
    }

    private void readContents() {
        boolean done = false;
        while (!done && status == STATUS_OK) {
            int code = read();
            switch (code) {
                case 0x2C: // image separator
                    readImage();
                    break;
                case 0x21: // extension
                    if (read() == 0xf9) {
                        readGraphicControlExt();
                    } else {
                        skip();
                    }
                    break;
                case 0x3b: // trailer
                    done = true;
                    break;
                case 0x00:
                    break;
                default:
                    if (code == -1 || frames.isEmpty()) {
                        status = frames.isEmpty() ? STATUS_FORMAT_ERROR : status;
                    }
                    done = true;
            }
        }
    }

    private void readGraphicControlExt() {
        read(); // block size
        int packed = read();
        dispose = (packed & 0x1c) >> 2;
        if (dispose == 0) {
            dispose = 1;
        }
        transparency = (packed & 1) != 0;
        delay = readShort() * 10;
        if (delay <= 0) {
            delay = 100;
        }
        transIndex = read();
        read(); // block terminator
    }

    private void readImage() {
        ix = readShort();
        iy = readShort();
        iw = readShort();
        ih = readShort();
        int packed = read();
        boolean lctFlag = (packed & 0x80) != 0;
        int lctSize = 2 << (packed & 7);
        interlace = (packed & 0x40) != 0;
        act = lctFlag ? readColorTable(lctSize) : gct;
        if (act == null) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        int save = 0;
        if (transparency) {
            save = act[transIndex];
            act[transIndex] = 0;
        }
        decodeImageData();
        skip();
        if (status != STATUS_OK) {
            return;
        }
        setPixels();
        frames.addElement(new GifFrame(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888), delay));
        if (transparency) {
            act[transIndex] = save;
        }
        lastDispose = dispose;
        lrx = ix;
        lry = iy;
        lrw = iw;
        lrh = ih;
        transparency = false;
        delay = 100;
        dispose = 0;
    }

    private void setPixels() {
        if (image == null) {
            image = new int[width * height];
        }
        if (lastDispose == 2 && lastImage != null) {
            // The area of the last frame goes back to the background (transparent here).
            for (int y = lry; y < Math.min(lry + lrh, height); y++) {
                int k = y * width;
                java.util.Arrays.fill(image, k + Math.min(lrx, width), Math.min(k + lrx + lrw, k + width), 0);
            }
        } else if (lastDispose == 3 && lastImage != null) {
            System.arraycopy(lastImage, 0, image, 0, image.length);
        }
        if (dispose == 3) {
            lastImage = image.clone();
        } else {
            lastImage = image;
        }
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlace) {
                if (iline >= ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += iy;
            if (line < height) {
                int k = line * width;
                int dx = k + ix;
                int dlim = Math.min(dx + iw, k + width);
                int sx = i * iw;
                while (dx < dlim) {
                    int c = act[pixels[sx++] & 0xff];
                    if (c != 0) {
                        image[dx] = c;
                    }
                    dx++;
                }
            }
        }
    }

    private void decodeImageData() {
        int npix = iw * ih;
        if (pixels == null || pixels.length < npix) {
            pixels = new byte[npix];
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
            suffix = new byte[MAX_STACK_SIZE];
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }
        int dataSize = read();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
        for (int i = 0; i < npix; ) {
            if (top == 0) {
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                pixelStack[top++] = (byte) first;
                if (available < MAX_STACK_SIZE) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        for (int i = pi; i < npix; i++) {
            pixels[i] = 0;
        }
    }
}
