/*
 * Tests the Cube Castle game without showing it: each test gets a fresh game from game(), which
 * resets the static pause, score and player that every game shares and parks all enemies on (0,
 * 0). Game logic is advanced by tick, which prints the game's first content-pane component into an
 * off-screen image so its paint code runs once. Keys go straight to the game's first key listener,
 * and game-over buttons get synthetic mouse presses. Order(1) makes the start test run before the
 * others, which carry no order.
 */
package net.galvenia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One test a job of the game; score, pause and player are static, so each test sets them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CubeCastleTest {
    /** A game that is not shown, player at the start cell and all enemies parked on (0, 0). */
    static CubeCastleMain game() throws Exception {
        CubeCastleMain.pause = false;
        CubeCastleMain.score = 0;
        CubeCastleMain.player = new Rectangle(100, 300, 20, 20);
        CubeCastleMain game = new CubeCastleMain();
        Thread.sleep(100); // let the enemy timer's first move pass; it runs on the Swing thread
        // invokeAndWait runs the move on the Swing thread, the same thread as the enemy timer, so
        // the two do not race; (0, 0) is well away from the start cell (100, 300).
        SwingUtilities.invokeAndWait(() -> game.enemies.forEach(enemy -> enemy.setLocation(0, 0)));
        return game;
    }

    /** One tick: the game's logic runs when its panel paints (print: into an image, off the Swing buffers). */
    static void tick(JFrame game) {
        Component panel = game.getContentPane().getComponent(0);
        // The frame is never shown and so never laid out, so the panel is given the 600 by 400
        // field size before it is printed.
        panel.setSize(600, 400);
        panel.print(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    static void press(CubeCastleMain game, int... keys) {
        for (int key : keys) {
            // The key code is passed with an undefined char, so the listener must react to the
            // code alone; index 0 takes the first registered key listener.
            game.getKeyListeners()[0].keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
        }
    }

    static void press(GameOverScreen window, String button) {
        for (Component c : window.getContentPane().getComponents()) {
            if (c instanceof JButton && ((JButton) c).getText().equals(button)) {
                // Only a press is sent, with no release, at (5, 5) with a click count of one.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        }
    }

    static List<Frame> showing(String title) {
        // Frame.getFrames also returns disposed frames, so only frames still showing are counted.
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals(title)).collect(Collectors.toList());
    }

    /** Puts the player on an enemy and ticks: exactly one game-over window must open. */
    static GameOverScreen gameOver(CubeCastleMain game) {
        // Closes game-over windows left by earlier tests so that the count of one below belongs to
        // this call alone.
        showing("Game Over.").forEach(Frame::dispose);
        // The enemies were parked on (0, 0) by game(), so the player now overlaps them.
        CubeCastleMain.player.setLocation(0, 0);
        tick(game);
        assertTrue(CubeCastleMain.pause);
        List<Frame> windows = showing("Game Over.");
        assertEquals(1, windows.size());
        return (GameOverScreen) windows.get(0);
    }

    @Test
    @Order(1)
    void startWritesTheResourcesAndShowsTheWindow() throws Exception {
        // Deleting first proves that main writes these files rather than finding copies left from
        // an earlier run.
        new File("favicon.png").delete();
        new File("TokyoMidnight.otf").delete();
        CubeCastleMain.player = new Rectangle(100, 300, 20, 20);
        CubeCastleMain.main(new String[0]);
        assertTrue(new File("favicon.png").length() > 0);
        assertTrue(new File("TokyoMidnight.otf").length() > 0);
        JFrame window = (JFrame) showing("Cube Castle").get(0);
        assertEquals(new Dimension(616, 440), window.getSize());
        assertEquals(JFrame.EXIT_ON_CLOSE, window.getDefaultCloseOperation());
        assertEquals(MediaTracker.COMPLETE, CubeCastleMain.icon.getImageLoadStatus());
        assertTrue(window.getIconImage().getWidth(null) > 0);
        window.dispose();
        // Printing needs no visible window, so the paint path still runs after dispose.
        tick(window); // draws the score in the font read from the written file
    }

    @Test
    void keysMoveOneCellInsideTheFieldAndNotWhilePaused() throws Exception {
        CubeCastleMain game = game();
        CubeCastleMain.player.setLocation(0, 0);
        // From (0, 0), up and left would leave the field, so all four keys leave the player in
        // place.
        press(game, KeyEvent.VK_W, KeyEvent.VK_UP, KeyEvent.VK_A, KeyEvent.VK_LEFT);
        assertEquals(new Point(0, 0), CubeCastleMain.player.getLocation());
        press(game, KeyEvent.VK_D, KeyEvent.VK_RIGHT, KeyEvent.VK_S, KeyEvent.VK_DOWN);
        // Each key moves one 20-pixel cell: two right keys give x = 40 and two down keys give y =
        // 40.
        assertEquals(new Point(40, 40), CubeCastleMain.player.getLocation());
        press(game, KeyEvent.VK_W, KeyEvent.VK_A);
        assertEquals(new Point(20, 20), CubeCastleMain.player.getLocation());
        // (580, 380) is the last cell, 600 − 20 by 400 − 20, so down and right must not move the
        // player.
        CubeCastleMain.player.setLocation(580, 380);
        press(game, KeyEvent.VK_S, KeyEvent.VK_DOWN, KeyEvent.VK_D, KeyEvent.VK_RIGHT);
        assertEquals(new Point(580, 380), CubeCastleMain.player.getLocation());
        CubeCastleMain.pause = true;
        press(game, KeyEvent.VK_W, KeyEvent.VK_A);
        assertEquals(new Point(580, 380), CubeCastleMain.player.getLocation());
    }

    @Test
    void eatingScoresAndMovesTheFoodOverTheWholeGridButOffEnemies() throws Exception {
        CubeCastleMain game = game();
        int maxX = 0, maxY = 0;
        // Each tick eats the food under the player, adds one to the score and moves the food; over
        // 500 moves the largest x and y must reach the last cell.
        for (int i = 1; i <= 500; i++) {
            game.food.setLocation(CubeCastleMain.player.getLocation());
            tick(game);
            assertEquals(i, CubeCastleMain.score);
            maxX = Math.max(maxX, game.food.x);
            maxY = Math.max(maxY, game.food.y);
        }
        assertEquals(new Point(580, 380), new Point(maxX, maxY));
        // Food on (0, 0) sits under every parked enemy, so one tick must move it away without
        // scoring, since the player stands elsewhere.
        game.food = new Rectangle(0, 0, 20, 20);
        tick(game);
        assertNotEquals(new Point(0, 0), game.food.getLocation());
        assertEquals(500, CubeCastleMain.score);
    }

    @Test
    void theTimerMovesAnEnemyWithinTenSeconds() throws Exception {
        CubeCastleMain game = game();
        // Polls every 50 ms, allowing half a second beyond the ten seconds the test names.
        long end = System.currentTimeMillis() + 10_500;
        while (game.enemies.stream().allMatch(e -> e.x == 0 && e.y == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(game.enemies.stream().allMatch(e -> e.x == 0 && e.y == 0));
    }

    @Test
    void touchingAnEnemyPausesAndOpensOneGameOverWindow() throws Exception {
        CubeCastleMain game = game();
        gameOver(game);
        // The game is now paused, so a further tick must not open a second window.
        tick(game);
        assertEquals(1, showing("Game Over.").size());
    }

    @Test
    void yesRestartsTheGame() throws Exception {
        GameOverScreen window = gameOver(game());
        // Setting the score to 7 makes its reset to 0 visible.
        CubeCastleMain.score = 7;
        press(window, "Yes");
        assertFalse(window.isShowing());
        assertEquals(0, CubeCastleMain.score);
        assertEquals(new Rectangle(100, 300, 20, 20), CubeCastleMain.player);
        assertFalse(CubeCastleMain.pause);
    }

    @Test
    void noClosesTheGameOverWindowWhichEndsTheProgram() throws Exception {
        GameOverScreen window = gameOver(game());
        assertEquals(JFrame.EXIT_ON_CLOSE, window.getDefaultCloseOperation());
        // The listener then records the close request that No sends; exactly one windowClosing
        // event must arrive.
        window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // keep the test JVM alive
        List<WindowEvent> closing = new ArrayList<>();
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closing.add(e);
            }
        });
        press(window, "No");
        assertEquals(1, closing.size());
    }
}
