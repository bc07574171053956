/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Black and white: luma at or over 128 gives white, below it black. */
public class d_2 extends PixelEffect {

    @Override
    int map(int r, int g, int b) {
        return 0.299 * r + 0.587 * g + 0.114 * b >= 128 ? 0xffffff : 0;
    }
}
