/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Negative. */
public class i extends PixelEffect {

    @Override
    int map(int r, int g, int b) {
        return rgb(255 - r, 255 - g, 255 - b);
    }
}
