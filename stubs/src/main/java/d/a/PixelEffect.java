/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** The loop that the per-pixel effects share: alpha is kept, the colour channels are mapped. */
abstract class PixelEffect {

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xff000000) | map((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff);
        }
        return out;
    }

    /** The new colour of one pixel, as 0xRRGGBB. */
    abstract int map(int r, int g, int b);

    static int rgb(double r, double g, double b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, c));
    }
}
