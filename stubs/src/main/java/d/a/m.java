/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Vignette: darkens by up to the given percent towards the corners. */
public class m {

    private final int percent;

    public m(int percent) {
        this.percent = percent;
    }

    public int[] a(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        double cx = width * 0.5, cy = height * 0.5;
        double corner = Math.hypot(cx, cy);
        for (int i = 0; i < pixels.length; i++) {
            double f = 1 - percent / 100.0 * Math.hypot(i % width + 0.5 - cx, i / width + 0.5 - cy) / corner;
            int p = pixels[i];
            out[i] = (p & 0xff000000) | PixelEffect.rgb(((p >> 16) & 0xff) * f, ((p >> 8) & 0xff) * f, (p & 0xff) * f);
        }
        return out;
    }
}
