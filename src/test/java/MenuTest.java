/*
 * Drives the menus through Phone, each test on a freshly started game: the soft keys and entries
 * shown, pausing from the menu or by the platform, the high score, help and about screens, saving
 * and loading through the record store, and ending the MIDlet from several screens. Records are
 * passed as best score, level, score, lives and stars, ids 1 to 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void startShowsTheGameCanvasWithEndAndMenu() throws Exception {
        Phone phone = new Phone();
        assertSame(phone.view, Phone.current());
        assertEquals("End Menu", Phone.softKeys());
    }

    @Test
    public void menuPausesTheGameAndContinueResumesIt() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        phone.press("Menu");
        List menu = (List) Phone.current();
        assertEquals("Menu", menu.getTitle());
        String[] entries = {"Continue", "New game", "Highest score", "Help", "About", "Settings"};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
        // Bobi's place is read after 400 ms on the menu and again 600 ms later; an unchanged place
        // shows play is held while the menu is up.
        Thread.sleep(400);
        int col = phone.bobi().getCol();
        int row = phone.bobi().getRow();
        Thread.sleep(600);
        assertEquals(col, phone.bobi().getCol());
        assertEquals(row, phone.bobi().getRow());

        phone.select("Continue");
        assertSame(phone.view, Phone.current());
        // Once continued, Bobi must leave the place where it stopped.
        Phone.waitFor(() -> phone.bobi().getCol() != col || phone.bobi().getRow() != row);
    }

    @Test
    public void theRunningGameOutlastsAPauseAndResumeOfTheMIDlet() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        Phone.waitFor(() -> phone.shown("score") > 0);
        // An incoming call: the phone pauses the MIDlet and later starts it again.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // The same view stays current and the MIDlet keeps its controller object, so play carries
        // on and the score must still rise.
        assertSame(phone.view, Phone.current());
        assertSame(phone.controller, Phone.field(phone.midlet, "controller"));
        int score = phone.shown("score");
        Phone.waitFor(() -> phone.shown("score") > score);
    }

    @Test
    public void highestScoreShowsRecordOne() throws Exception {
        Phone phone = new Phone();
        Phone.saveRecords(4242, 0, 0, 0, 0);
        phone.menu("Highest score");
        assertSame(phone.view, Phone.current());
        // The text comes from the strings the view draws through the capturing Graphics of Phone.
        Phone.waitFor(() -> phone.text.indexOf("4242 points") >= 0);
    }

    @Test
    public void helpShowsTheHelpFormAndItsMenuGoesBack() throws Exception {
        Phone phone = new Phone();
        phone.menu("Help");
        assertTrue(Phone.current() instanceof HelpForm);
        assertEquals("End Menu", Phone.softKeys());
        phone.press("Menu");
        assertEquals("Menu", Phone.current().getTitle());
    }

    @Test
    public void aboutShowsTheAboutScreen() throws Exception {
        Phone phone = new Phone();
        phone.menu("About");
        assertSame(phone.view, Phone.current());
        Phone.waitFor(() -> phone.text.indexOf("Sample Studio Ltd.") >= 0);
    }

    @Test
    public void loadBringsTheSavedGameBackAndSaveWritesItKeepingTheBestScore() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        Phone.saveRecords(99, 3, 50, 2, 4);
        phone.loadGame();
        // The saved level was cleared: play goes on at the next one, with one more star.
        assertEquals(4, Phone.field(phone.controller, "currentLevel"));
        assertEquals(2, phone.lives());
        assertEquals(5, phone.stars());
        // The shown score starts from the saved 50 and must be at least 50 + 5 * 3 = 65 once play
        // begins.
        assertTrue(phone.shown("score") >= 50 + 5 * 3);

        // The records are overwritten with zeros, so only Save game can put the values back.
        Phone.saveRecords(99, 0, 0, 0, 0);
        phone.menu("Settings");
        phone.select("Save game");
        assertSame(phone.view, Phone.current());
        // Save writes the loaded level 3 and 4 stars, not the 4 and 5 now shown, and record 1
        // keeps the best score 99.
        int[] expected = {99, 3, 50, 2, 4};
        for (int id = 1; id <= 5; id++) {
            assertEquals(expected[id - 1], Phone.record(id));
        }
    }

    @Test
    public void loadWithNothingSavedStartsLevelOneAndBackReturnsToTheMenu() throws Exception {
        Phone phone = new Phone();
        phone.menu("Settings");
        phone.press("Back");
        assertEquals("Menu", Phone.current().getTitle());
        // The record store is empty in each new Phone, so loading finds nothing and starts level 1
        // with 5 lives and no stars.
        phone.loadGame();
        assertEquals(1, Phone.field(phone.controller, "currentLevel"));
        assertEquals(5, phone.lives());
        assertEquals(0, phone.stars());
    }

    @Test
    public void saveBeforeTheFirstLevelIsClearedLoadsLevelOneAgain() throws Exception {
        Phone phone = new Phone();
        phone.newGame();
        phone.menu("Settings");
        phone.select("Save game");
        // Saved before any level was cleared, the game loads at level 1 again.
        phone.loadGame();
        assertEquals(1, Phone.field(phone.controller, "currentLevel"));
        assertEquals(5, phone.lives());
        assertEquals(0, phone.stars());
    }

    @Test
    public void endOnTheCanvasAndOnTheMenuEndsTheGame() throws Exception {
        Phone phone = new Phone();
        phone.press("End");
        // End on the canvas stops this MIDlet, so the emulator's current MIDlet changes.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);

        Phone other = new Phone();
        other.press("Menu");
        other.press("End");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != other.midlet);
        // Each Phone starts its own MIDlet instance.
        assertNotSame(phone.midlet, other.midlet);
    }

    @Test
    public void endOnTheHelpScreenEndsTheGame() throws Exception {
        Phone phone = new Phone();
        phone.menu("Help");
        phone.press("End");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
