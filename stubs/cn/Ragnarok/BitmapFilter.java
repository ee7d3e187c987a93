// Small working replacement for the outside image-filter library (a native one in the original) used
// by the custom skin maker: changeStyle applies the style its caller asks for to the bitmap's pixels
// and returns a new bitmap; the source bitmap is left as it is.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFilter {
    private static final int GRAY_STYLE = 1;
    private static final int RELIEF_STYLE = 2;
    private static final int AVERAGE_BLUR_STYLE = 3;
    private static final int OIL_STYLE = 4;
    private static final int NEON_STYLE = 5;
    private static final int PIXELATE_STYLE = 6;
    private static final int TV_STYLE = 7;
    private static final int INVERT_STYLE = 8;
    private static final int BLOCK_STYLE = 9;
    private static final int OLD_STYLE = 10;
    private static final int SHARPEN_STYLE = 11;
    private static final int LIGHT_STYLE = 12;
    private static final int LOMO_STYLE = 13;
    private static final int HDR_STYLE = 14;
    private static final int GAUSSIAN_BLUR_STYLE = 15;
    private static final int SOFT_GLOW_STYLE = 16;
    private static final int SKETCH_STYLE = 17;
    private static final int MOTION_BLUR_STYLE = 18;
    private static final int GOTHAM_STYLE = 19;

    /** Returns the filtered copy, or the source itself for an unknown style or no bitmap. */
    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        if (bitmap == null || style < GRAY_STYLE || style > GOTHAM_STYLE) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] out;
        switch (style) {
            case GRAY_STYLE:
                out = gray(src);
                break;
            case RELIEF_STYLE:
                out = relief(src, w, h);
                break;
            case AVERAGE_BLUR_STYLE:
                out = boxBlur(src, w, h, 2, 2);
                break;
            case OIL_STYLE:
                out = oil(src, w, h, 2);
                break;
            case NEON_STYLE:
                out = neon(src, w, h);
                break;
            case PIXELATE_STYLE:
                out = pixelate(src, w, h, Math.max(4, Math.min(w, h) / 40));
                break;
            case TV_STYLE:
                out = tv(src, w, h);
                break;
            case INVERT_STYLE:
                out = invert(src);
                break;
            case BLOCK_STYLE:
                out = block(src);
                break;
            case OLD_STYLE:
                out = sepia(src);
                break;
            case SHARPEN_STYLE:
                out = sharpen(src, w, h);
                break;
            case LIGHT_STYLE:
                out = light(src, w, h);
                break;
            case LOMO_STYLE:
                out = lomo(src, w, h);
                break;
            case HDR_STYLE:
                out = hdr(src, w, h);
                break;
            case GAUSSIAN_BLUR_STYLE:
                out = gaussianBlur(src, w, h);
                break;
            case SOFT_GLOW_STYLE:
                out = softGlow(src, w, h);
                break;
            case SKETCH_STYLE:
                out = sketch(src, w, h);
                break;
            case MOTION_BLUR_STYLE:
                out = boxBlur(src, w, h, 6, 0);
                break;
            default:
                out = gotham(src);
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int rgb(int a, int r, int g, int b) {
        return Color.argb(a, clamp(r), clamp(g), clamp(b));
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static int at(int[] p, int w, int h, int x, int y) {
        x = x < 0 ? 0 : (x >= w ? w - 1 : x);
        y = y < 0 ? 0 : (y >= h ? h - 1 : y);
        return p[y * w + x];
    }

    private static int[] gray(int[] src) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int l = luma(src[i]);
            out[i] = rgb(Color.alpha(src[i]), l, l, l);
        }
        return out;
    }

    private static int[] invert(int[] src) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            out[i] = rgb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c),
                    255 - Color.blue(c));
        }
        return out;
    }

    /** Black and white by a middle threshold, like a woodblock print. */
    private static int[] block(int[] src) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int v = luma(src[i]) >= 128 ? 255 : 0;
            out[i] = rgb(Color.alpha(src[i]), v, v, v);
        }
        return out;
    }

    private static int[] sepia(int[] src) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            out[i] = rgb(Color.alpha(c), (r * 393 + g * 769 + b * 189) / 1000,
                    (r * 349 + g * 686 + b * 168) / 1000, (r * 272 + g * 534 + b * 131) / 1000);
        }
        return out;
    }

    /** Desaturated, cooled towards blue, with raised contrast. */
    private static int[] gotham(int[] src) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i];
            int l = luma(c);
            int r = (Color.red(c) + 2 * l) / 3;
            int g = (Color.green(c) + 2 * l) / 3;
            int b = (Color.blue(c) + 2 * l) / 3 + 20;
            out[i] = rgb(Color.alpha(c), (r - 128) * 13 / 10 + 118, (g - 128) * 13 / 10 + 123,
                    (b - 128) * 13 / 10 + 128);
        }
        return out;
    }

    /** Each channel's difference from the lower-right neighbour, around middle gray. */
    private static int[] relief(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int n = at(src, w, h, x + 1, y + 1);
                out[y * w + x] = rgb(Color.alpha(c), Color.red(c) - Color.red(n) + 128,
                        Color.green(c) - Color.green(n) + 128, Color.blue(c) - Color.blue(n) + 128);
            }
        }
        return out;
    }

    /** Mean over a (2rx+1) x (2ry+1) window; ry = 0 gives a horizontal motion blur. */
    private static int[] boxBlur(int[] src, int w, int h, int rx, int ry) {
        int[] out = new int[src.length];
        int n = (2 * rx + 1) * (2 * ry + 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int dy = -ry; dy <= ry; dy++) {
                    for (int dx = -rx; dx <= rx; dx++) {
                        int c = at(src, w, h, x + dx, y + dy);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                    }
                }
                out[y * w + x] = rgb(Color.alpha(src[y * w + x]), r / n, g / n, b / n);
            }
        }
        return out;
    }

    private static int[] convolve(int[] src, int w, int h, int[] kernel, int divisor) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = at(src, w, h, x + dx, y + dy);
                        r += Color.red(c) * kernel[k];
                        g += Color.green(c) * kernel[k];
                        b += Color.blue(c) * kernel[k];
                        k++;
                    }
                }
                out[y * w + x] = rgb(Color.alpha(src[y * w + x]), r / divisor, g / divisor,
                        b / divisor);
            }
        }
        return out;
    }

    private static int[] gaussianBlur(int[] src, int w, int h) {
        int[] kernel = {1, 2, 1, 2, 4, 2, 1, 2, 1};
        return convolve(convolve(src, w, h, kernel, 16), w, h, kernel, 16);
    }

    private static int[] sharpen(int[] src, int w, int h) {
        return convolve(src, w, h, new int[] {0, -1, 0, -1, 5, -1, 0, -1, 0}, 1);
    }

    /** Keeps only the edges (gradient size), brightened on black. */
    private static int[] neon(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int right = at(src, w, h, x + 1, y);
                int down = at(src, w, h, x, y + 1);
                out[y * w + x] = rgb(Color.alpha(c),
                        2 * edge(Color.red(c), Color.red(right), Color.red(down)),
                        2 * edge(Color.green(c), Color.green(right), Color.green(down)),
                        2 * edge(Color.blue(c), Color.blue(right), Color.blue(down)));
            }
        }
        return out;
    }

    private static int edge(int c, int right, int down) {
        int dx = c - right, dy = c - down;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Each pixel takes the mean colour of the most common brightness level around it. */
    private static int[] oil(int[] src, int w, int h, int radius) {
        int levels = 16;
        int[] out = new int[src.length];
        int[] count = new int[levels];
        int[] sumR = new int[levels], sumG = new int[levels], sumB = new int[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                java.util.Arrays.fill(count, 0);
                java.util.Arrays.fill(sumR, 0);
                java.util.Arrays.fill(sumG, 0);
                java.util.Arrays.fill(sumB, 0);
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int c = at(src, w, h, x + dx, y + dy);
                        int level = luma(c) * (levels - 1) / 255;
                        count[level]++;
                        sumR[level] += Color.red(c);
                        sumG[level] += Color.green(c);
                        sumB[level] += Color.blue(c);
                    }
                }
                int best = 0;
                for (int l = 1; l < levels; l++) {
                    if (count[l] > count[best]) {
                        best = l;
                    }
                }
                out[y * w + x] = rgb(Color.alpha(src[y * w + x]), sumR[best] / count[best],
                        sumG[best] / count[best], sumB[best] / count[best]);
            }
        }
        return out;
    }

    private static int[] pixelate(int[] src, int w, int h, int size) {
        int[] out = new int[src.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int r = 0, g = 0, b = 0, n = 0;
                int ey = Math.min(by + size, h), ex = Math.min(bx + size, w);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = src[y * w + x];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        out[y * w + x] = rgb(Color.alpha(src[y * w + x]), r / n, g / n, b / n);
                    }
                }
            }
        }
        return out;
    }

    /** Scan lines: every third row is darkened and the picture is tinted green. */
    private static int[] tv(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            int dim = y % 3 == 0 ? 2 : 1;
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                out[y * w + x] = rgb(Color.alpha(c), Color.red(c) * 9 / 10 / dim,
                        (Color.green(c) + 20) / dim, Color.blue(c) * 9 / 10 / dim);
            }
        }
        return out;
    }

    /** factor(x, y) is 1 at the centre and falls to 0 at the corners. */
    private static double centerFactor(int x, int y, int w, int h) {
        double dx = (x - w / 2.0) / (w / 2.0);
        double dy = (y - h / 2.0) / (h / 2.0);
        return Math.max(0, 1 - Math.sqrt(dx * dx + dy * dy) / Math.sqrt(2));
    }

    /** A light spot: brightens towards the centre. */
    private static int[] light(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int add = (int) (120 * centerFactor(x, y, w, h));
                out[y * w + x] = rgb(Color.alpha(c), Color.red(c) + add, Color.green(c) + add,
                        Color.blue(c) + add);
            }
        }
        return out;
    }

    /** Raised contrast with dark corners (vignette). */
    private static int[] lomo(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                double f = 0.35 + 0.65 * centerFactor(x, y, w, h);
                out[y * w + x] = rgb(Color.alpha(c),
                        (int) (((Color.red(c) - 128) * 1.3 + 128) * f),
                        (int) (((Color.green(c) - 128) * 1.3 + 128) * f),
                        (int) (((Color.blue(c) - 128) * 1.3 + 128) * f));
            }
        }
        return out;
    }

    /** Local contrast: each pixel moves away from its blurred surroundings. */
    private static int[] hdr(int[] src, int w, int h) {
        int[] blur = boxBlur(src, w, h, 3, 3);
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i], b = blur[i];
            out[i] = rgb(Color.alpha(c), Color.red(c) + (Color.red(c) - Color.red(b)) * 3 / 2,
                    Color.green(c) + (Color.green(c) - Color.green(b)) * 3 / 2,
                    Color.blue(c) + (Color.blue(c) - Color.blue(b)) * 3 / 2);
        }
        return out;
    }

    /** The picture screened with a blurred copy of itself. */
    private static int[] softGlow(int[] src, int w, int h) {
        int[] blur = boxBlur(src, w, h, 3, 3);
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i], b = blur[i];
            out[i] = rgb(Color.alpha(c), screen(Color.red(c), Color.red(b)),
                    screen(Color.green(c), Color.green(b)), screen(Color.blue(c), Color.blue(b)));
        }
        return out;
    }

    private static int screen(int a, int b) {
        return 255 - (255 - a) * (255 - b) / 255;
    }

    /** Pencil sketch: the gray picture colour-dodged with its blurred negative. */
    private static int[] sketch(int[] src, int w, int h) {
        int[] grayPixels = gray(src);
        int[] blurNegative = boxBlur(invert(grayPixels), w, h, 2, 2);
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int base = Color.red(grayPixels[i]);
            int blend = Color.red(blurNegative[i]);
            int v = blend >= 255 ? 255 : Math.min(255, base * 255 / (255 - blend));
            out[i] = rgb(Color.alpha(src[i]), v, v, v);
        }
        return out;
    }
}
