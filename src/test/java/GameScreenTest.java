/*
 * Checks the shop, reached through Emulator.shop by winning a battle on a safe field. The cursor
 * and private fields are read by reflection, and fire presses FIRE only when keyCooldown shows the
 * shop ready. Each case checks money, counts and what the shop shows after key presses and
 * commands.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameScreenTest {

    private static int selected(GameScreen shop) {
        // getSelectedIndex is the shop's own method, called by reflection.
        return (Integer) Emulator.call(shop, "getSelectedIndex");
    }

    // FIRE as the shop's loop reads it, once the frames that follow a purchase have passed.
    private static void fire(GameScreen shop) {
        // Waits for a cooldown of at least 5 before pressing, then for it to fall under 5, which
        // is taken as the press having been handled.
        Emulator.waitFor(() -> (Integer) Emulator.field(shop, "keyCooldown") >= 5);
        Emulator.key(Canvas.FIRE);
        Emulator.waitFor(() -> (Integer) Emulator.field(shop, "keyCooldown") < 5);
    }

    @Test
    public void cursorReachesEachRowAndTheButtons() {
        GameScreen shop = Emulator.shop(0);
        assertEquals(0, selected(shop));
        // Each key pairs with the index after it; the cursor moves on a grid of three columns, 0
        // to 2, 3 to 5 and 6 to 8, and stops at its edges, so a third RIGHT stays at 2 and DOWN
        // from 7 stays at 7.
        int[] keys = {Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN, Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT, Canvas.UP, Canvas.UP, Canvas.UP};
        int[] expected = {1, 2, 2, 5, 4, 7, 7, 8, 7, 6, 3, 0, 0};
        for (int i = 0; i < keys.length; ++i) {
            Emulator.key(keys[i]);
            assertEquals("after key " + i, expected[i], selected(shop));
        }
    }

    @Test
    public void buyingChangesMoneyAndCount() {
        // Item 0 is expected to cost exactly 1000, leaving 0.
        GameScreen shop = Emulator.shop(1000);
        fire(shop);
        assertEquals(0, shop.money);
        assertEquals(1, Emulator.field(shop, "countOne"));
    }

    @Test
    public void itemsAreRefusedUnderTheirPriceAndItemThreeIsBoughtOnce() {
        // 50 is under the price of item 0 and of the item at index 3.
        GameScreen shop = Emulator.shop(50);
        Sprite item = ((Sprite[]) Emulator.field(shop, "items"))[3];
        fire(shop);
        assertEquals(50, shop.money);
        assertEquals(0, Emulator.field(shop, "countOne"));
        Emulator.key(Canvas.DOWN);
        fire(shop);
        assertEquals(50, shop.money);
        assertTrue(item.isVisible());
        // 250 buys the index 3 item for 100, leaving 150, raising powerLevel to 2 and hiding its
        // sprite; a second FIRE then leaves the money as it is.
        shop.money = 250;
        fire(shop);
        assertEquals(150, shop.money);
        assertEquals(2, Emulator.field(shop, "powerLevel"));
        assertFalse(item.isVisible());
        fire(shop);
        assertEquals(150, shop.money);
    }

    @Test
    public void moneyPackAddsOnlyWhenPaid() {
        GameScreen shop = Emulator.shop(0);
        // DOWN, DOWN, RIGHT: from 0 to 3, 6, then 7, the money pack that adds 20000 once paid.
        Emulator.key(Canvas.DOWN);
        Emulator.key(Canvas.DOWN);
        Emulator.key(Canvas.RIGHT);
        fire(shop);
        assertEquals(0, shop.money);
        BillingService.paid = true;
        try {
            fire(shop);
        } finally {
            // Reset in finally, so that later tests see unpaid packs even if this one fails.
            BillingService.paid = false;
        }
        assertEquals(20000, shop.money);
    }

    @Test
    public void nextBattleTakesWhatWasBoughtToTheNextStage() {
        // 1200 buys item 0 for 1000, so the next battle gets 200 and a countOne of 1.
        GameScreen shop = Emulator.shop(1200);
        fire(shop);
        Emulator.command((Command) Emulator.field(shop, "menuCommand"), shop);
        // FIRE on the first entry of the menu that menuCommand opens starts the next battle, with
        // manNumber one higher.
        Emulator.key(Canvas.FIRE);
        Emulator.waitFor(() -> Emulator.current() instanceof BattleScreen);
        BattleScreen battle = (BattleScreen) Emulator.current();
        assertEquals(1, Emulator.field(battle, "manNumber"));
        assertEquals(200, Emulator.field(battle, "money"));
        assertEquals(1, Emulator.field(battle, "countOne"));
    }

    @Test
    public void veMenuShowsTheMainMenu() {
        GameScreen shop = Emulator.shop(0);
        Emulator.command((Command) Emulator.field(shop, "menuCommand"), shop);
        // The second entry of that menu goes back to the main menu.
        Emulator.key(Canvas.DOWN);
        Emulator.key(Canvas.FIRE);
        Emulator.waitFor(() -> Emulator.current() instanceof MenuScreen);
    }
}
