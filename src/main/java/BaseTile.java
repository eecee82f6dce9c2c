import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Base of the battle's tiles: a sprite placed on a grid of tileSize pixels (the tiles set 18 in
 * mode 2).
 */
abstract class BaseTile {

    Sprite sprite;
    /**
     * 20 is the mode 1 cell; the empty base constructor leaves this and sprite unset.
     */
    int tileSize = 20;

    BaseTile(SpriteBank images, byte[][] map, byte[][] overlayMap, LayerManager layers, int mode) {
    }
}
