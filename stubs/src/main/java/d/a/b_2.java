/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Warmth: red goes up and blue down by the shift (a negative shift cools). */
public class b_2 extends PixelEffect {

    private final int shift;

    public b_2(int shift) {
        this.shift = shift;
    }

    @Override
    int map(int r, int g, int b) {
        return rgb(r + shift, g, b - shift);
    }
}
