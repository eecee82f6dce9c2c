/*
 * Checks the main menu in the emulator. select shows a fresh menu, marks an entry and sends
 * SELECT_COMMAND as the implicit list does when it is picked.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuScreenTest {

    private static MenuScreen select(int index) {
        BomMidlet midlet = Emulator.start();
        MenuScreen menu = new MenuScreen(midlet);
        midlet.display.setCurrent(menu);
        Emulator.waitFor(menu::isShown);
        // The entry is marked first, since commandAction reads getSelectedIndex.
        menu.setSelectedIndex(index, true);
        Emulator.command(List.SELECT_COMMAND, menu);
        return menu;
    }

    @Test
    public void startShowsTheMainMenu() {
        Emulator.start();
        assertTrue(Emulator.firstScreen instanceof MenuScreen);
    }

    @Test
    public void newGameShowsTheFirstBattleInTheModeThatFits() {
        select(0);
        Emulator.waitFor(() -> Emulator.current() instanceof BattleScreen);
        BattleScreen battle = (BattleScreen) Emulator.current();
        // The default device is 176 wide: mode 2, 18 pixel cells.
        assertEquals(176 / 18, battle.cols);
        // The first battle starts at manNumber 0, shown as "Man 1".
        assertEquals(0, Emulator.field(battle, "manNumber"));
    }

    @Test
    public void languageEntryFlipsTheShopsHint() {
        BomMidlet midlet = Emulator.start();
        // The flag is shared on the midlet, so a shop built afterwards shows its hint in English.
        MenuScreen menu = select(1);
        assertTrue(midlet.menuLanguage);
        assertEquals("ENGLISH", menu.getString(1));
        assertEquals("Press 5", Emulator.field(new GameScreen(midlet, 0, 0, 0, 0, 0, 0, 2), "hintText"));
        // A second pick flips the flag back, leaving the Vietnamese choice for later tests.
        select(1);
        assertEquals("Ấn phím 5", Emulator.field(new GameScreen(midlet, 0, 0, 0, 0, 0, 0, 2), "hintText"));
    }
}
