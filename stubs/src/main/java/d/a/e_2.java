/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Gamma: below 1 darkens, above 1 lightens. */
public class e_2 extends PixelEffect {

    private float gamma = 1.0f;

    public void a(float gamma) {
        this.gamma = gamma;
    }

    @Override
    int map(int r, int g, int b) {
        return rgb(curve(r), curve(g), curve(b));
    }

    private double curve(int c) {
        return 255 * Math.pow(c / 255.0, 1 / gamma);
    }
}
