/*
 * Runs the between-rounds shop: a 3-by-3 grid of seven priced item sprites plus two buttons, a
 * cursor box steered in keyPressed, three counters, elapsed time and a sprite pacing below the
 * grid. The constructor lays everything out through initSprites, then startThread launches run,
 * which every 100 ms animates the selected cell, polls FIRE to buy, repaints layers and text, and
 * flushes. The Menu command toggles an overlay whose two choices, handled in keyPressed, release
 * resources and then open either a MenuScreen or a BattleScreen carrying money, counters and
 * bought upgrades.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener {

    private BomMidlet midlet;
    private Sprite thirdIcon;
    private Sprite walker;
    /**
     * Seven shop cells; index i pairs with prices[i], and getSelectedIndex returns these indices,
     * with 7 meaning nextButton and 8 meaning menuButton.
     */
    private Sprite[] items = new Sprite[7];
    private SpriteBank images = new SpriteBank();
    private LayerManager layers = new LayerManager();
    /**
     * Spent by purchases in run and handed on to the next BattleScreen and the report.
     */
    int money;
    private int totalSeconds;
    /**
     * Raised by buying items 0, 1 and 2 respectively, and drawn beside the first, second and third
     * icons.
     */
    private int countOne;
    private int countTwo;
    private int countThree;
    /**
     * Set by buying item 5 (flagA) or item 4 (flagB), and passed to BattleScreen with flagB first.
     */
    private boolean flagA = false;
    private boolean flagB = false;
    /**
     * Both start at 1; buying item 6 sets speedLevel to 2 and buying item 3 sets powerLevel to 2.
     */
    private int speedLevel = 1;
    private int powerLevel = 1;
    /**
     * Zero-based: shown as Man manNumber+1, and the next battle receives manNumber+1.
     */
    private int manNumber;
    private int gameMode;
    /**
     * Target frame length in milliseconds; run waits out whatever part of it a frame did not use.
     */
    private int frameDelay = 100;
    /**
     * Top-left corner of the cursor box; key steps match the grid spacing, so getSelectedIndex can
     * match cells by exact equality.
     */
    private int cursorX;
    private int cursorY;
    private int[] prices = new int[7];
    /**
     * Cleared by releaseResources; while false, run draws nothing and keyPressed ignores keys.
     */
    private boolean running = true;
    /**
     * Toggled by the Menu command; while true, purchases are blocked and UP/DOWN move the menu
     * marker instead of the cursor.
     */
    private boolean menuOpen = false;
    private Command menuCommand = new Command("Menu", Command.STOP, 0);
    /**
     * run loops only while it is the thread stored here, so replacing or nulling this ends the
     * loop.
     */
    private Thread gameThread = null;
    /**
     * Menu marker position; menuY takes one of two values, the rows of the two menu options.
     */
    private int menuX;
    private int menuY;
    private Sprite firstIcon;
    private Sprite secondIcon;
    private Sprite nextButton;
    private Sprite menuButton;
    private String hintText;
    /**
     * Frames since the last accepted FIRE in run; starting at 5 lets the first press through at
     * once.
     */
    private int keyCooldown = 5;
    private boolean movingRight = true;

    /**
     * Receives the carried-over counters, money, elapsed seconds, round and mode; the loop does
     * not start here, so startThread must be called afterwards.
     */
    public GameScreen(BomMidlet midlet, int countOne, int countTwo, int countThree, int money, int totalSeconds, int manNumber, int gameMode) {
        // false keeps normal key events flowing, so keyPressed works while run also polls
        // getKeyStates.
        super(false);
        this.midlet = midlet;
        this.countOne = countOne;
        this.countTwo = countTwo;
        this.countThree = countThree;
        this.money = money;
        this.totalSeconds = totalSeconds;
        this.manNumber = manNumber;
        this.gameMode = gameMode;
        this.initSprites();
        // Appended after the seven items, so these sit behind them in the LayerManager's paint
        // order.
        this.layers.append(this.firstIcon);
        this.layers.append(this.secondIcon);
        this.layers.append(this.thirdIcon);
        this.layers.append(this.nextButton);
        this.layers.append(this.menuButton);
        this.layers.append(this.walker);
        this.addCommand(this.menuCommand);
        this.setCommandListener(this);
        // The cursor starts on item 0 and the menu marker on the first option row (NEXT BATTLE).
        this.cursorX = this.items[0].getX();
        this.cursorY = this.items[0].getY();
        this.menuX = this.items[0].getX();
        this.menuY = this.items[0].getY() + this.items[0].getHeight();
        if (midlet.menuLanguage) {
            this.hintText = "Press 5";
        } else {
            this.hintText = "Ấn phím 5";
        }

    }

    // khởi tạo vị trí và loại Sprite của từng vật thể trong game
    private void initSprites() {

        // Mode 1 frame sizes: 24x24 large, 20x24 tall, 20x20 square.
        this.walker = new Sprite(this.images.getLargeImage(), 24, 24);
        this.firstIcon = new Sprite(this.images.getTallImage(), 20, 24);
        this.firstIcon.setFrame(0);
        this.secondIcon = new Sprite(this.images.getTallImage(), 20, 24);
        this.secondIcon.setFrame(1);
        this.thirdIcon = new Sprite(this.images.getLargeImage(), 24, 24);
        this.thirdIcon.setFrameSequence(this.images.walkRightFrames);
        this.nextButton = new Sprite(this.images.getSquareImage(), 20, 20);
        this.menuButton = new Sprite(this.images.getSquareImage(), 20, 20);
        // Mode 2 swaps every image for its smaller set before any positioning, since the layout
        // below is computed from these sprite widths and heights.
        if (this.gameMode == 2) {
            this.walker = new Sprite(this.images.getLargeImageMode2(), 18, 18);
            this.firstIcon.setImage(this.images.getTallImageMode2(), 14, 18);
            this.secondIcon.setImage(this.images.getTallImageMode2(), 14, 18);
            this.thirdIcon.setImage(this.images.getLargeImageMode2(), 18, 18);
            this.nextButton.setImage(this.images.getSquareImageMode2(), 18, 18);
            this.menuButton.setImage(this.images.getSquareImageMode2(), 18, 18);
        }

        // Items are created and appended first, which gives them the front-most layer slots.
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = new Sprite(this.images.getTallImage(), 20, 24);
            if (this.gameMode == 2) {
                this.items[i].setImage(this.images.getTallImageMode2(), 14, 18);
            }

            this.layers.append(this.items[i]);
        }
        int xOffset;
        if (gameMode == 2) {
            xOffset = 30; // dịch sang trái cho mode 2
        } else {
            xOffset = 60;
        }
        // The icon row sits four icon heights above the vertical middle.
        this.firstIcon.setPosition(xOffset, this.getHeight() / 2 - 4 * this.firstIcon.getHeight());
        this.secondIcon.setPosition(this.firstIcon.getX() + 2 * this.firstIcon.getWidth(), this.firstIcon.getY());
        // Four widths right of the first icon.
        this.thirdIcon.setPosition(this.firstIcon.getX() + 4 * this.firstIcon.getWidth(), this.firstIcon.getY());
        this.items[0].setPosition(xOffset, this.firstIcon.getY() + 2 * this.firstIcon.getHeight());
        this.items[0].setFrameSequence(this.images.itemFrames0);
        // Columns step by item width plus 10: mode 1 columns fall at x 60, 90, 120 and mode 2 at
        // 30, 54, 78; rows step by one item height.
        this.items[1].setPosition(10 + this.items[0].getX() + this.items[0].getWidth(), this.items[0].getY());
        this.items[1].setFrameSequence(this.images.itemFrames1);
        this.items[2].setPosition(20 + this.items[0].getX() + 2 * this.items[0].getWidth(), this.items[0].getY());
        this.items[2].setFrameSequence(this.images.itemFrames2);
        this.items[3].setPosition(this.items[0].getX(), this.items[0].getY() + this.items[0].getHeight());
        this.items[3].setFrameSequence(this.images.itemFrames3);
        this.items[4].setPosition(this.items[1].getX(), this.items[3].getY());
        this.items[4].setFrameSequence(this.images.itemFrames4);
        this.items[5].setPosition(this.items[2].getX(), this.items[3].getY());
        this.items[5].setFrameSequence(this.images.concealedFrames);
        this.items[6].setPosition(this.items[0].getX(), this.items[0].getY() + 2 * this.items[0].getHeight());
        this.items[6].setFrameSequence(this.images.hiddenFrames);
        // The two buttons fill the rest of the third row, so each of the nine cells the cursor can
        // reach maps to an index in getSelectedIndex.
        this.nextButton.setPosition(this.items[1].getX(), this.items[6].getY());
        this.nextButton.setFrameSequence(this.images.safeFrames);
        this.menuButton.setPosition(this.items[2].getX(), this.items[6].getY());
        this.menuButton.setFrameSequence(this.images.dangerFrames);
        // Indexed like items: 0 to 2 can be bought repeatedly, while 3 to 6 are hidden after one
        // purchase.
        this.prices[0] = 1000;
        this.prices[1] = 1200;
        this.prices[2] = 1500;

        this.prices[3] = 100;
        this.prices[4] = 500;
        this.prices[5] = 300;
        this.prices[6] = 200;
        this.walker.setFrameSequence(this.images.walkRightFrames);
        // Starts under column 1, two icon widths plus 15 below the third row (55 pixels in mode
        // 1).
        this.walker.setPosition(this.items[1].getX(), this.items[6].getY() + 2 * this.firstIcon.getWidth() + 15);
    }

    // bắt đầu chạy 1 luồng game 
    public final void startThread() {
        // Each call replaces gameThread, so an older loop sees it is no longer current and exits.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    // dừng luồng game
    public final synchronized void stopThread() {
        // run notices this at its next loop check, after the current frame wait runs out, since
        // nothing notifies the wait.
        this.gameThread = null;
    }

    /*
     * chạy luồng game, xử lý đồ họa mỗi frame 
     * vẽ lại giao diện, xử lý hoạt ảnh, sự kiện nhập liệu, logic chọn mua vật phẩm
     * khi luồng bị dừng thì gọi gc để dọn bộ nhớ
    */
    public final void run() {
        // One off-screen Graphics is reused for every frame and shown by flushGraphics.
        Graphics graphics = this.getGraphics();
        Thread current = Thread.currentThread();

        try {
            while (current == this.gameThread) {
                long startTime = System.currentTimeMillis();

                // While hidden or released, drawing and input are skipped but the frame timing
                // still runs.
                if (this.isShown() && this.running) {
                    int selected = this.getSelectedIndex();

                    // Only the selected cell animates; every other cell is held at frame 0.
                    for (int i = 0; i < this.items.length; ++i) {
                        if (i != selected) {
                            this.items[i].setFrame(0);
                        } else {
                            this.items[i].nextFrame();
                        }
                    }

                    // Counting frames means a held FIRE is accepted at most every 5 frames, about
                    // 500 ms at the target rate.
                    ++this.keyCooldown;
                    int keyStates = this.getKeyStates();
                    // FIRE for buying is read here from polled key states; keyPressed handles FIRE
                    // only while the menu is open.
                    if ((keyStates & FIRE_PRESSED) != 0 && this.keyCooldown >= 5 && !this.menuOpen) {
                        this.keyCooldown = 0;
                        int chosen = this.getSelectedIndex();
                        if (chosen >= 0) {
                            // Indices 7 and 8 cost nothing here: both record this screen in
                            // midlet.buyingScreen and call buyItem with 0 for nextButton or 1 for
                            // menuButton.
                            if (chosen == this.items.length) {
                                this.midlet.buyingScreen = this;
                                this.midlet.buyItem(0);
                            } else if (chosen == this.items.length + 1) {
                                this.midlet.buyingScreen = this;
                                this.midlet.buyItem(1);
                            } else if (this.money >= this.prices[chosen] && this.items[chosen].isVisible()) {
                                this.money -= this.prices[chosen];
                                switch (chosen) {
                                    case 0:
                                        ++this.countOne;
                                        break;
                                    case 1:
                                        ++this.countTwo;
                                        break;
                                    case 2:
                                        ++this.countThree;
                                        break;
                                    case 3:
                                        if (this.items[3].isVisible()) {
                                            this.powerLevel = 2;
                                            this.items[3].setVisible(false);
                                        }
                                        break;
                                    case 4:
                                        if (this.items[4].isVisible()) {
                                            this.flagB = true;
                                            this.items[4].setVisible(false);
                                        }
                                        break;
                                    case 5:
                                        if (this.items[5].isVisible()) {
                                            this.flagA = true;
                                            this.items[5].setVisible(false);
                                        }
                                        break;
                                    case 6:
                                        if (this.items[6].isVisible()) {
                                            this.speedLevel = 2;
                                            this.items[6].setVisible(false);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    // The walker bounces: past three quarters of the width it turns left, left of
                    // the first icon it turns right, and thirdIcon mirrors its facing.
                    if (this.walker.getX() > this.getWidth() * 3 / 4) {
                        this.movingRight = false;
                        this.walker.setFrameSequence(this.images.walkLeftFrames);
                        this.thirdIcon.setFrameSequence(this.images.walkLeftFrames);
                    }

                    if (this.walker.getX() < this.firstIcon.getX()) {
                        this.walker.setFrameSequence(this.images.walkRightFrames);
                        this.movingRight = true;
                        this.thirdIcon.setFrameSequence(this.images.walkRightFrames);
                    }

                    if (this.movingRight) {
                        this.walker.move(5, 0);
                    } else {
                        this.walker.move(-5, 0);
                    }

                    this.walker.nextFrame();
                    this.thirdIcon.nextFrame();
                    this.nextButton.nextFrame();
                    this.menuButton.nextFrame();
                    // Clear to black, paint the layers, then draw text, since anything drawn
                    // before paint would be covered.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    this.layers.paint(graphics, 0, 0);

                    Font font = null;
                    // Counter font depends on mode; any other mode leaves it null, which MIDP
                    // treats as the default font.
                    if (gameMode == 1) {
                        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    } else if (gameMode == 2) {
                        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    }
                    graphics.setFont(font);
                    graphics.setColor(255, 255, 255);
                    // The box uses the icon size, which equals an item cell in both modes.
                    graphics.drawRect(this.cursorX, this.cursorY, this.firstIcon.getWidth(), this.firstIcon.getHeight());
                    graphics.setColor(0, 255, 0);
                    // Splits elapsed seconds: 3725 gives 1 h, 2 min, 5 s.
                    int hours = this.totalSeconds / 3600;
                    int minutes = (this.totalSeconds - hours * 3600) / 60;
                    int seconds = this.totalSeconds - hours * 3600 - minutes * 60;
                    graphics.drawString("  " + this.countOne, this.firstIcon.getX() + this.firstIcon.getWidth(), this.firstIcon.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("  " + this.countTwo, this.secondIcon.getX() + this.firstIcon.getWidth(), this.secondIcon.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("  " + this.countThree, this.thirdIcon.getX() + this.firstIcon.getWidth() + 3, this.thirdIcon.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(255, 242, 0);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    // For an item it shows money then price, e.g. $1500-1200 on item 1; for the
                    // two buttons it shows +20000 or +10000 after the money.
                    if (selected >= 0 && selected < this.items.length) {
                        // Shows current money and the price.
                        graphics.drawString("$" + this.money + "-" + this.prices[selected], this.items[1].getX() + this.items[1].getWidth(), this.items[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    } else if (selected == this.items.length) {
                        graphics.drawString("$" + this.money + "+20000", this.items[1].getX() + this.items[1].getWidth(), this.items[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    } else if (selected == this.items.length + 1) {
                        graphics.drawString("$" + this.money + "+10000", this.items[1].getX() + this.items[1].getWidth(), this.items[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    }

                    graphics.setColor(255, 255, 255);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    // manNumber is zero-based, so 0 shows as Man 1.
                    graphics.drawString("Man " + (this.manNumber + 1), this.items[1].getX(), this.walker.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0xFF, 0xFF, 0xFF);
                    // Spells SCORE vertically to the left of the grid and again to the right of
                    // column 2.
                    graphics.drawString("S", this.items[0].getX() - this.items[0].getWidth(), this.thirdIcon.getY() - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("C", this.items[0].getX() - this.items[0].getWidth(), this.thirdIcon.getY() + 15 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("O", this.items[0].getX() - this.items[0].getWidth(), this.thirdIcon.getY() + 30 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("R", this.items[0].getX() - this.items[0].getWidth(), this.thirdIcon.getY() + 45 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("E", this.items[0].getX() - this.items[0].getWidth(), this.thirdIcon.getY() + 60 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("S", this.items[2].getX() + 2 * this.items[2].getWidth(), this.items[2].getY() + 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("C", this.items[2].getX() + 2 * this.items[2].getWidth(), this.items[2].getY() + 20, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("O", this.items[2].getX() + 2 * this.items[2].getWidth(), this.items[2].getY() + 40 - 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("R", this.items[2].getX() + 2 * this.items[2].getWidth(), this.items[2].getY() + 55 - 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("E", this.items[2].getX() + 2 * this.items[2].getWidth(), this.items[2].getY() + 70 - 5, Graphics.HCENTER | Graphics.TOP);

                    // vẽ thời gian chơi: giờ, phút, giây
                    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE)); // Font thường
                    graphics.drawString(" " + hours + "h " + minutes + "p " + seconds + "s",
                            this.firstIcon.getX() + this.firstIcon.getWidth() + 10,
                            this.items[6].getY() + this.firstIcon.getWidth() + 10,
                            Graphics.HCENTER | Graphics.TOP);

                    // The overlay blacks out the grid, lists both options on the first and second
                    // grid rows, and puts a rounded marker left of the option at menuY.
                    if (this.menuOpen) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(this.items[0].getX(), this.items[0].getY(), this.items[2].getX() - this.items[0].getX() + this.items[2].getWidth() + 5, this.items[6].getY() - this.items[0].getY() + 2 * this.items[6].getHeight());
                        graphics.setColor(0, 255, 0);
                        Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                        graphics.setFont(menuFont);
                        graphics.drawString("NEXT BATTLE", this.items[0].getX(), this.items[0].getY() + this.items[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString("VE MENU", this.items[0].getX(), this.items[0].getY() + 2 * this.items[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
                        graphics.drawString(this.hintText, this.items[0].getX() - this.items[0].getWidth(), this.items[0].getY() + 3 * this.items[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.setColor(0xFF, 0xFF, 0xFF);
                        graphics.fillRoundRect(this.menuX - this.items[0].getWidth(), this.menuY, menuFont.getHeight(), menuFont.getHeight(), 90, 90);
                    }

                    this.flushGraphics();
                    Runtime.getRuntime().gc();
                }

                // Waits out the rest of the frame; wait needs this object's monitor, hence the
                // synchronized block. A frame of 100 ms or more only yields.
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < this.frameDelay) {
                    synchronized (this) {
                        this.wait(this.frameDelay - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

            // Any exception ends the loop, including an interrupt during wait.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* 
    xử lý sự kiện nhấn phím để điều khiển con trỏ 
    và di chuyển giữa các đối tượng trong giao diện game
    */
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        // Only the game action matters, so any key mapped to an arrow or FIRE behaves the same.
        int gameAction = this.getGameAction(keyCode);
        // With the menu closed every case returns, so the block below runs only while the menu is
        // open.
        if (this.running && !this.menuOpen) {
            switch (gameAction) {
                case UP:
                    // UP stops on the top item row: the bound is that row's y plus 10, which only
                    // the lower two rows exceed.
                    if (this.cursorY > this.firstIcon.getY() + 2 * this.firstIcon.getHeight() + 10) {
                        this.cursorY -= this.items[0].getHeight();
                    }
                    return;
                case LEFT:
                    // LEFT and RIGHT step width plus 10 between the three columns; the bounds at
                    // columns 0 and 2 keep the cursor on the grid.
                    if (this.cursorX > this.items[0].getX()) {
                        this.cursorX -= 10 + this.items[0].getWidth();
                    }
                    return;
                case RIGHT:
                    if (this.cursorX < this.items[2].getX()) {
                        this.cursorX += 10 + this.items[0].getWidth();
                    }
                    return;
                case DOWN:
                    // DOWN stops on the third row, two item heights below the first.
                    if (this.cursorY < this.items[0].getY() + 2 * this.items[0].getHeight()) {
                        this.cursorY += this.items[0].getHeight();
                    }
                    return;
                default:
                    return;
            }
        }

        if (this.running && this.menuOpen) {
            switch (gameAction) {
                case UP:
                    // The marker moves between the first row plus one item height (NEXT BATTLE)
                    // and plus two (VE MENU).
                    if (this.menuY > this.items[0].getY() + this.items[0].getHeight()) {
                        this.menuY -= this.items[0].getHeight();
                    }
                    return;
                case DOWN:
                    if (this.menuY < this.items[0].getY() + 2 * this.items[0].getHeight()) {
                        this.menuY += this.items[0].getHeight();
                    }
                    return;
                case FIRE:
                    // Any marker row other than the first option takes the return-to-menu path;
                    // the first option starts the next battle in the else branch.
                    if (this.menuY != this.items[0].getY() + this.items[0].getHeight()) {
                        try {
                            // The splash is drawn straight to the screen; releaseResources then
                            // clears running, so run stops drawing over it.
                            Graphics graphics = this.getGraphics();
                            graphics.setColor(0, 0, 0);        // Background đen
                            graphics.fillRect(0, 0, getWidth(), getHeight());

                            graphics.setColor(255, 0, 0);
                            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                            graphics.drawString("Boom crack tn...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

                            flushGraphics();

                            this.releaseResources();
                            // Results go to the report with the counters ordered three, one, two.
                            ReportScreen report = new ReportScreen("BOOM");
                            report.prepare();
                            report.setResults(this.manNumber, this.money, this.totalSeconds, this.countThree, this.countOne, this.countTwo);
                            Runtime.getRuntime().gc();
                            // Holds the splash 3 seconds before a new MenuScreen replaces this
                            // one.
                            Thread.sleep(3000);
                            this.midlet.display.setCurrent(new MenuScreen(this.midlet));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            Graphics graphics = this.getGraphics();
                            graphics.setColor(0, 0, 0);        // Background đen
                            graphics.fillRect(0, 0, getWidth(), getHeight());

                            graphics.setColor(255, 0, 0);
                            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                            graphics.drawString("Boom crack tn...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

                            flushGraphics();
                            // Same splash and report as the menu path, but the splash is held 5
                            // seconds.
                            this.releaseResources();
                            ReportScreen report = new ReportScreen("BOOM");
                            report.prepare();
                            report.setResults(this.manNumber, this.money, this.totalSeconds, this.countThree, this.countOne, this.countTwo);

                            Runtime.getRuntime().gc();
                            Thread.sleep(5000);
                            // The next battle gets round manNumber+1, money, time, counters
                            // ordered three, one, two, then powerLevel, speedLevel, flagB, flagA
                            // and the mode.
                            BattleScreen battle = new BattleScreen(this.midlet, this.manNumber + 1, this.money, this.totalSeconds, this.countThree, this.countOne, this.countTwo, this.powerLevel, this.speedLevel, this.flagB, this.flagA, this.gameMode);
                            // The battle's thread is created and started before the screen is made
                            // current.
                            battle.thread = new Thread(battle);
                            battle.thread.start();
                            this.midlet.display.setCurrent(battle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                default:
                    break;
            }
        }
    }

    // trả về chỉ số của đối tượng đang được chọn 
    private int getSelectedIndex() {
        // Matches the cursor corner exactly against each sprite's position; an unmatched cursor
        // gives -1, which run treats as no selection.
        for (int i = 0; i < this.items.length; ++i) {
            if (this.cursorX == this.items[i].getX() && this.cursorY == this.items[i].getY()) {
                return i;
            }
        }

        if (this.cursorY == this.nextButton.getY() && this.cursorX == this.nextButton.getX()) {
            return this.items.length;
        } else if (this.cursorY == this.menuButton.getY() && this.cursorX == this.menuButton.getX()) {
            return this.items.length + 1;
        } else {
            return -1;
        }
    }

    // giải phóng tài nguyên khi thoát game 
    private void releaseResources() {
        // running is cleared first so run skips drawing, and gameThread is nulled so its loop
        // ends; sprites, layers and prices are null afterwards and must not be used.
        this.running = false;
        this.firstIcon = null;
        this.secondIcon = null;
        this.thirdIcon = null;
        this.nextButton = null;
        this.menuButton = null;
        this.walker = null;
        this.items = null;
        this.images = null;
        this.layers = null;
        this.prices = null;
        // The command is removed before its field is cleared, since removeCommand needs the
        // reference.
        this.removeCommand(this.menuCommand);
        this.menuCommand = null;
        this.gameThread = null;
        this.hintText = null;
        Runtime.getRuntime().gc();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Menu is the only command added, and each press flips the overlay.
        if (command == this.menuCommand) {
            this.menuOpen = !this.menuOpen;
        }

    }

}
