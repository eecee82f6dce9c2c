import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it opens the main menu and holds what the screens share.
 */
public final class BomMidlet extends MIDlet {

    Display display;
    // false: tiếng Việt, true: English.
    boolean menuLanguage = false;
    // The shop that a money pack is being bought for.
    GameScreen buyingScreen;

    protected void startApp() {
        this.display = Display.getDisplay(this);
        this.display.setCurrent(new MenuScreen(this));
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // mua gói tiền: gói 0 thêm 20000, gói 1 thêm 10000, chỉ khi đã trả tiền
    void buyItem(int pack) {
        if (BillingService.pay(pack)) {
            // Any pack other than 0 adds 10000. buyingScreen must be set first, or a paid pack
            // throws NullPointerException.
            this.buyingScreen.money += (pack == 0) ? 20000 : 10000;
        }
    }
}
