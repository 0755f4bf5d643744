import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Starts the game in the headless emulator, with an empty record store, and works it as a player
 * does: soft keys, list selections and key presses.
 */
class Phone {

    final magBoby midlet;
    final GameController controller;
    final GameView view;
    final StringBuffer text = new StringBuffer();

    Phone() throws Exception {
        // Records are kept in memory, so each Phone starts with an empty store.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--quiet", "magBoby"});
        midlet = (magBoby) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() instanceof GameView);
        view = (GameView) current();
        controller = (GameController) field(view, "controller");
        // The view draws into an off-screen Graphics; this one also keeps the strings it draws.
        final Graphics screen = (Graphics) field(view, "offGraphics");
        set(view, "offGraphics", new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                // text only grows, so a string drawn once is found by indexOf for the rest of the
                // test.
                text.append(s).append('\n');
                screen.drawString(s, x, y, anchor);
            }
            public void setColor(int rgb) { screen.setColor(rgb); }
            public void setColor(int r, int g, int b) { screen.setColor(r, g, b); }
            public void setFont(Font font) { screen.setFont(font); }
            public void fillRect(int x, int y, int w, int h) { screen.fillRect(x, y, w, h); }
            public void drawLine(int x1, int y1, int x2, int y2) { screen.drawLine(x1, y1, x2, y2); }
            public void drawImage(Image i, int x, int y, int anchor) { screen.drawImage(i, x, y, anchor); }
            public void setClip(int x, int y, int w, int h) { screen.setClip(x, y, w, h); }
            public void clipRect(int x, int y, int w, int h) { screen.clipRect(x, y, w, h); }
            public void translate(int x, int y) { screen.translate(x, y); }
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses the soft key that shows this label, and waits for the screen it leads to. */
    void press(String label) throws Exception {
        // The first soft key with a matching label is used.
        for (Object o : DeviceFactory.getDevice().getSoftButtons()) {
            Command c = ((SoftButton) o).getCommand();
            if (c != null && c.getLabel().equals(label)) {
                run(c, current());
                return;
            }
        }
        throw new AssertionError("no soft key " + label + " on " + current());
    }

    static String softKeys() {
        String labels = "";
        for (Object o : DeviceFactory.getDevice().getSoftButtons()) {
            Command c = ((SoftButton) o).getCommand();
            if (c != null) {
                labels += c.getLabel() + " ";
            }
        }
        return labels.trim();
    }

    /** Picks an entry of the current list, and waits for the screen it leads to. */
    void select(String entry) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // Selecting the entry and then sending SELECT_COMMAND is what a list pick does.
                list.setSelectedIndex(i, true);
                run(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static void run(Command c, Displayable d) throws Exception {
        display().commandAction(c, d);
        // The command must lead to a different screen, or waitFor times out.
        waitFor(() -> current() != d);
    }

    /** Presses and releases the key of a game action such as Canvas.LEFT. */
    void key(int action) {
        int code = view.getKeyCode(action);
        display().keyPressed(code);
        display().keyReleased(code);
    }

    void menu(String entry) throws Exception {
        // The menu list is opened from the game canvas; otherwise the current screen must already
        // be a list.
        if (current() == view) {
            press("Menu");
        }
        select(entry);
    }

    /** Starts a new game and waits for its countdown to end. */
    void newGame() throws Exception {
        menu("New game");
        waitForPlay();
    }

    void loadGame() throws Exception {
        menu("Settings");
        select("Load game");
        waitForPlay();
    }

    void waitForPlay() throws Exception {
        // First wait for the countdown to start, then for it to end, so a game that is already
        // running is not mistaken for the new one.
        waitFor(() -> (Boolean) field(controller, "waitingTick"));
        // The first tick of play shows the level and the figures.
        waitFor(() -> !(Boolean) field(controller, "waitingTick")
                && shown("levelIndex") == (Integer) field(controller, "currentLevel"));
        Thread.sleep(50);
    }

    Bobi bobi() throws Exception {
        return (Bobi) field(controller, "bobi");
    }

    GameBoard board() throws Exception {
        return (GameBoard) field(controller, "levelMap");
    }

    int shown(String name) throws Exception {
        return (Integer) field(view, name);
    }

    /** The lives the side panel shows under Bobi. */
    int lives() throws Exception {
        return shown("lives");
    }

    /** The star count the side panel shows under the star. */
    int stars() throws Exception {
        return shown("stars");
    }

    /** Gives every black spot left a gold egg, as Bobi would, again until done. */
    void layAllEggsUntil(Callable<Boolean> done) throws Exception {
        // done is checked before each pass, so nothing is laid once it holds.
        while (!done.call()) {
            byte[] data = controller.getLevelData();
            for (int i = 0; i < data.length; i++) {
                // Only spots change: eggs already laid keep their color and worth.
                if (data[i] == 3) {
                    data[i] = 4;
                }
            }
            Thread.sleep(20);
        }
    }

    static int record(int id) {
        // The record's bytes are read back as one int through ByteUtil.
        return ByteUtil.toInt(new RecordStorage().readBytes(id));
    }

    static void saveRecords(int best, int level, int score, int lives, int stars) {
        new RecordStorage().saveRecords(ByteUtil.toBytes(best), ByteUtil.toBytes(level),
                ByteUtil.toBytes(score), ByteUtil.toBytes(lives), ByteUtil.toBytes(stars));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms and gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class. A renamed field
        // fails with NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
