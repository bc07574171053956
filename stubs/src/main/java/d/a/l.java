/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Posterise: each channel keeps one of the given number of levels. */
public class l extends PixelEffect {

    private final int levels;

    public l(int levels) {
        this.levels = levels;
    }

    @Override
    int map(int r, int g, int b) {
        return rgb(level(r), level(g), level(b));
    }

    private int level(int c) {
        return c * levels / 256 * 255 / (levels - 1);
    }
}
