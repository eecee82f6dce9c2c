/*
 * Runs one battle on a grid of tiles and hands its counts on when it ends. The constructor lays a
 * RandomTile on every cell and puts one ConcealedTile and one HiddenTile on two different random
 * cells, then puts the man in front of them. run repaints about every frameDelay ms on its own
 * thread, and key presses move the man one cell and call arrive, which changes tiles and sets over
 * or won. Those two flags end the loop, and run then shows the report and menu, or starts the
 * shop. thread must be set to the running thread before it starts, or the loop ends at once and
 * nothing follows.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Battle on a field of tiles: the man walks from the top left cell to the bottom right one, a
 * dangerous tile costs a man, and with none left the game is over. Won, it opens the shop.
 */
public final class BattleScreen extends GameCanvas implements Runnable {

    /**
     * The loop in run goes on only while the thread running it is this one, so assigning another
     * value here stops it without a report or shop.
     */
    Thread thread = null;
    private BomMidlet midlet;
    private SpriteBank images = new SpriteBank();
    private LayerManager layers = new LayerManager();
    /**
     * The rows*cols RandomTiles in row-major order, then the ConcealedTile and the HiddenTile;
     * arrive scans all of them on every move.
     */
    Vector objects = new Vector();
    private Sprite man;
    private int manNumber;
    private int money;
    private int totalSeconds;
    /**
     * One is spent on each dangerous tile reached while it is above zero; reaching one at zero
     * ends the game.
     */
    private int countThree;
    private int countOne;
    private int countTwo;
    private int powerLevel;
    private int speedLevel;
    private boolean flagB;
    private boolean flagA;
    private int gameMode;
    /**
     * Milliseconds per frame: at most about ten repaints a second.
     */
    private int frameDelay = 100;
    private int tileSize;
    int rows;
    int cols;
    /**
     * The man's cell, not pixels; he starts on the top left cell (0, 0).
     */
    int manX = 0;
    int manY = 0;
    /**
     * Written by arrive on the key event thread and read by run's loop on the battle thread.
     */
    private boolean over = false;
    private boolean won = false;

    public BattleScreen(BomMidlet midlet, int manNumber, int money, int totalSeconds, int countThree, int countOne, int countTwo, int powerLevel, int speedLevel, boolean flagB, boolean flagA, int gameMode) {
        super(false);
        this.midlet = midlet;
        this.manNumber = manNumber;
        this.money = money;
        this.totalSeconds = totalSeconds;
        this.countThree = countThree;
        this.countOne = countOne;
        this.countTwo = countTwo;
        this.powerLevel = powerLevel;
        this.speedLevel = speedLevel;
        this.flagB = flagB;
        this.flagA = flagA;
        this.gameMode = gameMode;
        this.tileSize = (gameMode == 2) ? 18 : 20;
        // One row under the field is left for the stage and the men.
        this.cols = this.getWidth() / this.tileSize;
        // On a 240x320 screen in mode 1: 12 columns and 320 / 20 - 1 = 15 rows.
        this.rows = this.getHeight() / this.tileSize - 1;
        // The same two arrays go to every tile built below.
        byte[][] map = new byte[this.rows][this.cols];
        byte[][] overlayMap = new byte[this.rows][this.cols];
        for (int y = 0; y < this.rows; ++y) {
            for (int x = 0; x < this.cols; ++x) {
                // y outside and x inside, so the tile for cell (x, y) sits at index y * cols + x.
                this.objects.addElement(new RandomTile(this.images, map, overlayMap, this.layers, gameMode, this.objects, x, y));
            }
        }
        Random random = new Random();
        int cells = this.rows * this.cols;
        // Needs at least two cells, since nextInt rejects a bound of zero both here and on the
        // next line.
        int concealed = random.nextInt(cells);
        // A cell other than the concealed tile's.
        int hidden = (concealed + 1 + random.nextInt(cells - 1)) % cells;
        // The cell index turns back into x = index % cols, y = index / cols: with 9 columns, 20 is
        // cell (2, 2).
        this.objects.addElement(new ConcealedTile(this.images, map, overlayMap, this.layers, gameMode, this.objects, concealed % this.cols, concealed / this.cols));
        this.objects.addElement(new HiddenTile(this.images, map, overlayMap, this.layers, gameMode, this.objects, hidden % this.cols, hidden / this.cols));
        // 24x24 frames by default; mode 2 swaps in the 18x18 strip before the walk sequence is
        // set, so that sequence applies to the image the man keeps.
        this.man = new Sprite(this.images.getLargeImage(), 24, 24);
        if (gameMode == 2) {
            this.man.setImage(this.images.getLargeImageMode2(), 18, 18);
        }
        this.man.setFrameSequence(this.images.walkRightFrames);
        // In front of the tiles.
        this.layers.insert(this.man, 0);
    }

    /*
     * vẽ bản đồ mỗi frame cho đến khi thắng hoặc thua,
     * rồi mở cửa hàng hoặc báo cáo kết quả
     */
    public final void run() {
        // GameCanvas's off-screen buffer: nothing drawn reaches the screen until flushGraphics.
        Graphics graphics = this.getGraphics();
        Thread current = Thread.currentThread();
        // Start of the battle, for the whole seconds added to totalSeconds when the loop ends.
        long battleStart = System.currentTimeMillis();

        try {
            while (current == this.thread && !this.over && !this.won) {
                long startTime = System.currentTimeMillis();
                // While another screen is up, painting is skipped but the loop still paces itself.
                if (this.isShown()) {
                    graphics.setColor(0, 0, 0);
                    // Cleared to black first, so that cells a sprite has left show no old pixels.
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    this.layers.paint(graphics, 0, 0);
                    graphics.setColor(255, 255, 255);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    // Drawn in the spare row under the field, at y = rows * tileSize; manNumber 0
                    // and countThree 3 show "Man 1   x3".
                    graphics.drawString("Man " + (this.manNumber + 1) + "   x" + this.countThree, 0, this.rows * this.tileSize, Graphics.LEFT | Graphics.TOP);
                    this.flushGraphics();
                }

                long elapsed = System.currentTimeMillis() - startTime;
                // Only the rest of the frame is waited: a 30 ms frame waits 70 ms. The guard also
                // keeps wait from getting 0, which would wait with no time limit.
                if (elapsed < this.frameDelay) {
                    // wait needs this object's monitor, or it throws IllegalMonitorStateException.
                    synchronized (this) {
                        this.wait(this.frameDelay - elapsed);
                    }
                }
            }

            // Truncated to whole seconds: 75.9 s adds 75.
            this.totalSeconds += (int) ((System.currentTimeMillis() - battleStart) / 1000);
            if (this.over) {
                // prepare must come before setResults, which writes into the items prepare
                // creates; the report stays three seconds on this thread, then the menu replaces
                // it.
                ReportScreen report = new ReportScreen("BOOM");
                report.prepare();
                report.setResults(this.manNumber, this.money, this.totalSeconds, this.countThree, this.countOne, this.countTwo);
                this.midlet.display.setCurrent(report);
                Thread.sleep(3000);
                this.midlet.display.setCurrent(new MenuScreen(this.midlet));
            } else if (this.won) {
                // The shop takes the counts in another order than this constructor does: countOne,
                // countTwo, countThree, money, totalSeconds, manNumber, gameMode.
                GameScreen shop = new GameScreen(this.midlet, this.countOne, this.countTwo, this.countThree, this.money, this.totalSeconds, this.manNumber, this.gameMode);
                shop.startThread();
                this.midlet.display.setCurrent(shop);
            }
        } catch (InterruptedException e) {
            // An interrupt during the report's sleep ends the thread here, so the menu is not
            // shown.
            e.printStackTrace();
        }
    }

    // các phím mũi tên đưa người đi một ô, trong phạm vi bản đồ
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        int gameAction = this.getGameAction(keyCode);
        // Once the battle has ended, keys change nothing.
        if (this.over || this.won) {
            return;
        } else if (gameAction == LEFT && this.manX > 0) {
            --this.manX;
            // Left and right pick the walk sequence; up and down keep the last one.
            this.man.setFrameSequence(this.images.walkLeftFrames);
        } else if (gameAction == RIGHT && this.manX < this.cols - 1) {
            ++this.manX;
            this.man.setFrameSequence(this.images.walkRightFrames);
        } else if (gameAction == UP && this.manY > 0) {
            --this.manY;
        } else if (gameAction == DOWN && this.manY < this.rows - 1) {
            ++this.manY;
        } else {
            // A key at the field's edge, or any other key, neither moves the man nor calls arrive,
            // so standing still never sets a tile off again.
            return;
        }
        // Cell times tileSize: cell (3, 2) in mode 2 is pixel (54, 36).
        this.man.setPosition(this.manX * this.tileSize, this.manY * this.tileSize);
        this.man.nextFrame();
        this.arrive();
    }

    /*
     * ô vừa tới: ô ẩn được hiện ra, ô nguy hiểm còn hoạt động thì nổ và mất một người;
     * hết người thì thua, tới ô cuối cùng mà còn sống thì thắng
     */
    private void arrive() {
        // The scan does not stop at the first match, since a ConcealedTile or HiddenTile shares
        // its cell with that cell's RandomTile.
        for (int i = 0; i < this.objects.size(); ++i) {
            Object tile = this.objects.elementAt(i);
            if (tile instanceof RandomTile) {
                RandomTile randomTile = (RandomTile) tile;
                // Clearing active makes each dangerous tile cost once; safe tiles and ones already
                // set off cost nothing.
                if (randomTile.tileX == this.manX && randomTile.tileY == this.manY && randomTile.active && !randomTile.safe) {
                    randomTile.active = false;
                    // With countThree 1, the first dangerous tile leaves 0 and the second ends the
                    // game.
                    if (this.countThree == 0) {
                        this.over = true;
                    } else {
                        --this.countThree;
                    }
                }
            } else if (tile instanceof ConcealedTile) {
                ConcealedTile concealedTile = (ConcealedTile) tile;
                if (concealedTile.tileX == this.manX && concealedTile.tileY == this.manY) {
                    // Reaching these tiles only shows them; they cost nothing.
                    concealedTile.sprite.setVisible(true);
                    concealedTile.active = false;
                }
            } else if (tile instanceof HiddenTile) {
                HiddenTile hiddenTile = (HiddenTile) tile;
                if (hiddenTile.tileX == this.manX && hiddenTile.tileY == this.manY) {
                    hiddenTile.sprite.setVisible(true);
                    hiddenTile.active = false;
                }
            }
        }
        // Re-evaluated on every move: a dangerous last cell reached at countThree 0 loses, while
        // one reached with a man to spare takes one and still wins.
        this.won = !this.over && this.manX == this.cols - 1 && this.manY == this.rows - 1;
    }
}
