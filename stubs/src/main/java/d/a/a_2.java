/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package d.a;

/** Colour tone: channel 1, 2 or 3 (red, green, blue) keeps its value, the other two are halved. */
public class a_2 extends PixelEffect {

    private final int channel;

    public a_2(int channel) {
        this.channel = channel;
    }

    @Override
    int map(int r, int g, int b) {
        return rgb(channel == 1 ? r : r / 2, channel == 2 ? g : g / 2, channel == 3 ? b : b / 2);
    }
}
