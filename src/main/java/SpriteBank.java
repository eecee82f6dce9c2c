import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The game's images, each a strip of frames (three strips, each also in a smaller size for mode 2),
 * and the frame sequences cut from them.
 */
final class SpriteBank {

    // Tall strip, 20x24 frames (mode 2: 14x18): 0 to 6 are the first frames of the shop's items
    // (0 and 1 also the first two icons), 7 to 13 their second frames.
    int[] itemFrames0 = {0, 7};
    int[] itemFrames1 = {1, 8};
    int[] itemFrames2 = {2, 9};
    int[] itemFrames3 = {3, 10};
    int[] itemFrames4 = {4, 11};
    int[] concealedFrames = {5, 12};
    int[] hiddenFrames = {6, 13};
    // Large strip, 24x24 frames (mode 2: 18x18).
    int[] walkRightFrames = {0, 1};
    /**
     * Each walk sequence alternates two frames, one per step in BattleScreen.
     */
    int[] walkLeftFrames = {2, 3};
    // Square strip, 20x20 frames (mode 2: 18x18).
    int[] safeFrames = {0, 1};
    int[] dangerFrames = {2, 3};

    /**
     * Full size at even indexes, with the mode 2 image at the odd index after it; the getters
     * depend on this order.
     */
    private static final String[] NAMES = {"/tall.png", "/tall2.png", "/large.png", "/large2.png", "/square.png", "/square2.png"};
    private Image[] strips = new Image[NAMES.length];

    // nạp mỗi ảnh một lần
    SpriteBank() {
        for (int i = 0; i < NAMES.length; ++i) {
            try {
                // An image that fails to load stays null, and so does its getter's result.
                this.strips[i] = Image.createImage(NAMES[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Image getTallImage() {
        return this.strips[0];
    }

    public Image getTallImageMode2() {
        return this.strips[1];
    }

    public Image getLargeImage() {
        return this.strips[2];
    }

    public Image getLargeImageMode2() {
        return this.strips[3];
    }

    public Image getSquareImage() {
        return this.strips[4];
    }

    public Image getSquareImageMode2() {
        return this.strips[5];
    }
}
