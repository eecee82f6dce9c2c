import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game once in MicroEmulator's headless host, as the phone starts it, and plays it
 * through the host's display: keys, commands and what is shown.
 */
final class Emulator {

    private static BomMidlet midlet;
    // What the MIDlet showed first.
    static Displayable firstScreen;

    private Emulator() {
    }

    static synchronized BomMidlet start() {
        // Started once; every test shares this MIDlet and whatever state the last test left in it.
        if (midlet == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "BomMidlet"}));
            // A daemon, so the JVM can exit while the host still runs.
            host.setDaemon(true);
            host.start();
            // Until the MIDlet is up and has shown its first screen.
            waitFor(() -> MIDletBridge.getMIDletAccess() != null && display() != null && display().getCurrent() != null);
            midlet = (BomMidlet) MIDletBridge.getMIDletAccess().midlet;
            firstScreen = current();
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    // Presses and releases the key of a game action on the canvas shown.
    static void key(int gameAction) {
        // Works only while a Canvas is shown, since the key code comes from it.
        int code = ((Canvas) current()).getKeyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    static void command(Command command, Displayable displayable) {
        display().commandAction(command, displayable);
        settle();
    }

    // The host hands keys and commands to the game on its event thread: waits until that thread
    // has handled what was sent so far.
    private static void settle() {
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs this on the event thread after the events sent before it, so the count
        // reaching zero means they were handled.
        midlet.display.callSerially(handled::countDown);
        try {
            assertTrue("timed out", handled.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms and fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // A field of the game's own, private ones too.
    static Object field(Object target, String name) {
        try {
            // Only fields declared on the object's own class, not those it inherits.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, String name) {
        try {
            // Only methods without arguments that are declared on the object's own class.
            Method method = target.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Shows and starts a battle as the shop's NEXT BATTLE does.
    static BattleScreen battle(int manNumber, int money, int totalSeconds, int countThree, int countOne, int countTwo) {
        // Always mode 2 whatever the screen, with both levels at 1 and both flags false.
        BattleScreen battle = new BattleScreen(start(), manNumber, money, totalSeconds, countThree, countOne, countTwo, 1, 1, false, false, 2);
        battle.thread = new Thread(battle);
        battle.thread.start();
        display().setCurrent(battle);
        waitFor(() -> battle.isShown());
        return battle;
    }

    // Makes every tile of the battle safe, as chance may.
    static void makeSafe(BattleScreen battle) {
        for (int i = 0; i < battle.objects.size(); ++i) {
            if (battle.objects.elementAt(i) instanceof RandomTile) {
                ((RandomTile) battle.objects.elementAt(i)).safe = true;
            }
        }
    }

    // Walks the man to a cell, across first, then up or down.
    static void walkTo(BattleScreen battle, int x, int y) {
        // The target must lie in the field: at an edge the key does nothing and this loop would
        // never end. The check fails the test if the battle ends on the way.
        while (battle.manX != x) {
            assertTrue(battle.isShown());
            key(battle.manX < x ? Canvas.RIGHT : Canvas.LEFT);
        }
        while (battle.manY != y) {
            assertTrue(battle.isShown());
            key(battle.manY < y ? Canvas.DOWN : Canvas.UP);
        }
    }

    // Wins a battle on a safe field and returns the shop that it opens.
    static GameScreen shop(int money) {
        // First man, with no time or counts; only the money is given.
        BattleScreen battle = battle(0, money, 0, 0, 0, 0);
        makeSafe(battle);
        walkTo(battle, battle.cols - 1, battle.rows - 1);
        waitFor(() -> current() instanceof GameScreen);
        return (GameScreen) current();
    }
}
