/*
 * Plays battles in the emulator in mode 2 through real key presses and checks their outcome. Each
 * test starts a battle, usually makes its random tiles safe so that chance cannot end it, then
 * walks the man with Emulator.walkTo or single keys. The results are read from the screen shown
 * next and from fields read by reflection.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.LayerManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BattleScreenTest {

    @Test
    public void wonBattleHandsItsValuesToTheShop() {
        // Distinct values (manNumber 2, money 1500, 75 s, countThree 3, countOne 4, countTwo 5),
        // so that the shop constructor's reordered arguments each show up in the right field.
        BattleScreen battle = Emulator.battle(2, 1500, 75, 3, 4, 5);
        Emulator.makeSafe(battle);
        Emulator.walkTo(battle, battle.cols - 1, battle.rows - 1);
        // The switch to the shop happens on the battle thread after its loop ends, so this polls
        // rather than checking at once.
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen);
        GameScreen shop = (GameScreen) Emulator.current();
        assertEquals(1500, shop.money);
        assertEquals(2, Emulator.field(shop, "manNumber"));
        assertEquals(3, Emulator.field(shop, "countThree"));
        assertEquals(4, Emulator.field(shop, "countOne"));
        assertEquals(5, Emulator.field(shop, "countTwo"));
        // At least 75, since the battle adds its own whole seconds.
        assertTrue((Integer) Emulator.field(shop, "totalSeconds") >= 75);
        assertFalse(battle.thread.isAlive());
    }

    @Test
    public void dangerousTileCostsAManAndWithNoneLeftTheGameIsOver() {
        // countThree 1: one man to spare.
        BattleScreen battle = Emulator.battle(0, 0, 0, 1, 0, 0);
        Emulator.makeSafe(battle);
        // Every random tile on the top row except the start cell is made dangerous.
        for (int i = 0; i < battle.objects.size(); ++i) {
            Object tile = battle.objects.elementAt(i);
            if (tile instanceof RandomTile && ((RandomTile) tile).tileY == 0 && ((RandomTile) tile).tileX > 0) {
                ((RandomTile) tile).safe = false;
            }
        }
        // Onto (1, 0): dangerous, countThree goes from 1 to 0.
        Emulator.key(Canvas.RIGHT);
        assertEquals(0, Emulator.field(battle, "countThree"));
        // The tile has gone off: going back onto it costs nothing.
        Emulator.key(Canvas.LEFT);
        Emulator.key(Canvas.RIGHT);
        assertEquals(0, Emulator.field(battle, "countThree"));
        // Onto (2, 0), a dangerous tile with none left, which ends the game; mode 2 on the 176
        // wide screen has 9 columns, enough for this.
        Emulator.key(Canvas.RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof ReportScreen);
        assertEquals("BOOM", Emulator.current().getTitle());
        // The report stays about three seconds before the menu, well inside waitFor's 15 s limit.
        Emulator.waitFor(() -> Emulator.current() instanceof MenuScreen);
    }

    @Test
    public void concealedAndHiddenTilesAreShownWhenReached() {
        BattleScreen battle = Emulator.battle(0, 0, 0, 0, 0, 0);
        Emulator.makeSafe(battle);
        ConcealedTile concealed = null;
        HiddenTile hidden = null;
        for (int i = 0; i < battle.objects.size(); ++i) {
            if (battle.objects.elementAt(i) instanceof ConcealedTile) {
                concealed = (ConcealedTile) battle.objects.elementAt(i);
            } else if (battle.objects.elementAt(i) instanceof HiddenTile) {
                hidden = (HiddenTile) battle.objects.elementAt(i);
            }
        }
        int[][] cells = {{concealed.tileX, concealed.tileY}, {hidden.tileX, hidden.tileY}};
        // In the field's order, so that the last cell, which wins, can only be reached last.
        if (cells[0][1] * battle.cols + cells[0][0] > cells[1][1] * battle.cols + cells[1][0]) {
            cells = new int[][] {cells[1], cells[0]};
        }
        // Off the first cell, which one of them may lie on.
        Emulator.key(Canvas.RIGHT);
        // walkTo goes across, then down, so from an earlier cell to a later one it can only touch
        // the last cell on arriving at the target.
        Emulator.walkTo(battle, cells[0][0], cells[0][1]);
        Emulator.walkTo(battle, cells[1][0], cells[1][1]);
        assertTrue(concealed.sprite.isVisible());
        assertFalse(concealed.active);
        assertTrue(hidden.sprite.isVisible());
        assertFalse(hidden.active);
    }

    @Test
    public void tilesStandAtCellTimesTileSizeInBothModes() {
        BattleScreen battle = Emulator.battle(0, 0, 0, 0, 0, 0);
        // One RandomTile per cell plus the two extra tiles.
        assertEquals(battle.rows * battle.cols + 2, battle.objects.size());
        for (int i = 0; i < battle.objects.size(); ++i) {
            BaseTile tile = (BaseTile) battle.objects.elementAt(i);
            int x = tile instanceof RandomTile ? ((RandomTile) tile).tileX : tile instanceof ConcealedTile ? ((ConcealedTile) tile).tileX : ((HiddenTile) tile).tileX;
            int y = tile instanceof RandomTile ? ((RandomTile) tile).tileY : tile instanceof ConcealedTile ? ((ConcealedTile) tile).tileY : ((HiddenTile) tile).tileY;
            // Mode 2 cells are 18 pixels: a tile at (3, 2) stands at (54, 36).
            assertEquals(x * 18, tile.sprite.getX());
            assertEquals(y * 18, tile.sprite.getY());
            // Concealed and hidden tiles start unseen.
            assertEquals(tile instanceof RandomTile, tile.sprite.isVisible());
        }
        // Mode 1, as on the 240x320 device.
        Vector objects = new Vector();
        byte[][] map = new byte[2][3];
        // Built outside any battle, each with its own SpriteBank and LayerManager, at cell (3, 2).
        BaseTile[] tiles = {
            new RandomTile(new SpriteBank(), map, map, new LayerManager(), 1, objects, 3, 2),
            new ConcealedTile(new SpriteBank(), map, map, new LayerManager(), 1, objects, 3, 2),
            new HiddenTile(new SpriteBank(), map, map, new LayerManager(), 1, objects, 3, 2)};
        for (int i = 0; i < tiles.length; ++i) {
            // Mode 1 cells are 20 pixels: 3 * 20 = 60 and 2 * 20 = 40.
            assertEquals(60, tiles[i].sprite.getX());
            assertEquals(40, tiles[i].sprite.getY());
        }
    }
}
