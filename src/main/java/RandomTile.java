import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Tile that is safe or dangerous at random, decided once when it is built.
 */
final class RandomTile extends BaseTile {

    int tileX;
    int tileY;
    boolean active = true;
    boolean safe = true;
    // One generator for all tiles: a new Random per tile is seeded from the clock, so tiles built
    // in the same millisecond would all come out alike.
    private static final Random random = new Random();

    /*
    khởi tạo một ô ngẫu nhiên trên bản đồ (an toàn hoặc nguy hiểm)
    được xác định ngẫu nhiên khi tạo 
    dựa theo chế độ chơi (1 hoặc 2), được xếp vào vị trí (x,y) nhất định
    */
    public RandomTile(SpriteBank images, byte[][] map, byte[][] overlayMap, LayerManager layers, int mode, Vector objects, int tileX, int tileY) {
        super(images, map, overlayMap, layers, mode);
        this.sprite = new Sprite(images.getSquareImage(), 20, 20);
        this.sprite.setFrameSequence(images.safeFrames);
        // nextInt(10) above 5 is 6 to 9, so about 4 in 10 tiles are dangerous.
        if (random.nextInt(10) > 5) {
            this.sprite.setFrameSequence(images.dangerFrames);
            this.safe = false;
        }
        if (mode == 2) {
            this.tileSize = 18;
            this.sprite.setImage(images.getSquareImageMode2(), 18, 18);
        }

        this.sprite.setPosition(tileX * this.tileSize, tileY * this.tileSize);
        this.tileX = tileX;
        this.tileY = tileY;
        // Inserted at index 0, so it is painted above layers appended earlier.
        layers.insert(this.sprite, 0);
    }
}
