/*
 * Places one map cell's tile sprite into the shared LayerManager, animated with the hidden frame
 * sequence and created invisible. Mode 2 swaps in the smaller 14x18 frames and an 18-pixel cell
 * before positioning.
 */
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class HiddenTile extends BaseTile {

    int tileX;
    int tileY;
    boolean active = true;

    public HiddenTile(SpriteBank images, byte[][] map, byte[][] overlayMap, LayerManager layers, int mode, Vector objects, int tileX, int tileY) {
        super(images, map, overlayMap, layers, mode);
        this.sprite = new Sprite(images.getTallImage(), 20, 24);
        if (mode == 2) {
            this.tileSize = 18;
            this.sprite.setImage(images.getTallImageMode2(), 14, 18);
        }

        // Pixel position is cell times tileSize, so cell (3, 2) in mode 2 lands at (54, 36).
        this.sprite.setPosition(tileX * this.tileSize, tileY * this.tileSize);
        this.sprite.setFrameSequence(images.hiddenFrames);
        this.sprite.setVisible(false);
        this.tileX = tileX;
        this.tileY = tileY;
        layers.append(this.sprite);
    }
}
