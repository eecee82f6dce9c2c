/*
 * Main menu as an implicit list. Entry 0 builds a first battle with zeroed counts and starts its
 * thread. Entry 1 flips the language flag kept on the midlet, and any other entry ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu: a new game, the language switch and exit, picked with the select key.
 */
public final class MenuScreen extends List implements CommandListener {

    private BomMidlet midlet;

    public MenuScreen(BomMidlet midlet) {
        // IMPLICIT: picking an entry sends SELECT_COMMAND to commandAction.
        super("MENU", List.IMPLICIT);
        this.midlet = midlet;
        this.append("CHOI MOI", null);
        this.append(this.languageLabel(), null);
        this.append("THOAT", null);
        this.setCommandListener(this);
    }

    // ngôn ngữ đang dùng
    private String languageLabel() {
        if (this.midlet.menuLanguage) {
            return "ENGLISH";
        }
        return "TIENG VIET";
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command != List.SELECT_COMMAND) {
            return;
        }
        switch (this.getSelectedIndex()) {
            case 0:
                // The mode 2 layout fits the 176 pixel wide screen; mode 1 needs 240.
                int gameMode = (this.getWidth() < 240) ? 2 : 1;
                BattleScreen battle = new BattleScreen(this.midlet, 0, 0, 0, 0, 0, 0, 1, 1, false, false, gameMode);
                // The thread field is set before start, since run's loop goes on only while that
                // field is the running thread.
                battle.thread = new Thread(battle);
                battle.thread.start();
                this.midlet.display.setCurrent(battle);
                break;
            case 1:
                // Kept on the midlet so that screens built later, such as the shop's hint, read
                // the same choice.
                this.midlet.menuLanguage = !this.midlet.menuLanguage;
                // Replaced in place, so the entry stays at index 1.
                this.set(1, this.languageLabel(), null);
                break;
            // Index 2, and any index past it, ends the MIDlet.
            default:
                this.midlet.notifyDestroyed();
        }
    }
}
