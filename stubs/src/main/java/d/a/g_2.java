/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Mirror, in place: each row's left half is copied mirrored onto its right half. */
public class g_2 {

    public void a(int[] pixels, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width / 2; x++) {
                pixels[row * width + width - 1 - x] = pixels[row * width + x];
            }
        }
    }
}
