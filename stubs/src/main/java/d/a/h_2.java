/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Grey. */
public class h_2 extends PixelEffect {

    @Override
    int map(int r, int g, int b) {
        double luma = 0.299 * r + 0.587 * g + 0.114 * b;
        return rgb(luma, luma, luma);
    }
}
