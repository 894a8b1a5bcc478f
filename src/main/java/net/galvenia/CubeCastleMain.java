/*
 * Runs a grid game on a 600x400 black field of 20-pixel cells: a red player moved by the keys,
 * cyan food that raises the score, and grey enemies that end the round on contact. A 16 ms timer
 * repaints, and paintComponent also does the game logic: food pickup, moving food off enemies, and
 * detecting a hit, which opens GameOverScreen and sets the static pause. A second timer moves one
 * random enemy at a period chosen once, from 3000 to 9999 ms. main must copy the font and icon out
 * of the classpath into working-directory files before building the frame, because painting reads
 * TokyoMidnight.otf from disk. The static pause, score and player are shared with GameOverScreen.
 */
package net.galvenia;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

public class CubeCastleMain extends JFrame{
    private Random rand = new Random();
    /**
     * Static so GameOverScreen can replace it on restart; it starts at cell column 5, row 15.
     */
    public static Rectangle player = new Rectangle(100, 300, 20, 20);
    /**
     * Food sits on the 20-pixel grid. nextInt(0, 30) gives 0..29 and nextInt(0, 20) gives 0..19,
     * so x is 0..580 and y is 0..380.
     */
    public Rectangle food = new Rectangle(rand.nextInt(0, 30) * 20, rand.nextInt(0, 20) * 20, 20, 20);
    public int enemiesCount = 50;
    public List<Rectangle> enemies = new ArrayList<Rectangle>();
    /**
     * Draw size of every square, also used in the key handler's edge checks.
     */
    public int x_size = 20;
    public int y_size = 20;
    public static int score = 0;
    /**
     * Set on an enemy hit and cleared by GameOverScreen; it stops key moves, enemy moves and
     * collision checks, but painting goes on.
     */
    public static boolean pause = false;
    public static ImageIcon icon = new ImageIcon("favicon.png");

    CubeCastleMain(){
        setTitle("Cube Castle");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The outer size is larger than the 600x400 field the panel paints, leaving room for the
        // window decorations.
        setSize(616, 440);
        setIconImage(icon.getImage());

        SquarePanel squarePanel = new SquarePanel();
        add(squarePanel);

        addKeyListener(new KeyHandler());
        // Without focus the frame gets no key events, so KeyHandler would never run.
        setFocusable(true);
        // Each enemy gets an independent random cell, so enemies can share a cell or sit on the
        // food; food on an enemy is moved at the next paint.
        for (int i = 0; i < enemiesCount; i++) {
            enemies.add(new Rectangle(rand.nextInt(0, 30) * 20, rand.nextInt(0, 20) * 20, 20, 20));
        }
        // Because game logic lives in paintComponent, this repaint rate, about 60 per second, is
        // also the game tick.
        new Timer().scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run(){
                repaint();
            }
        }, 0, 16);//how you set tick rate
        // periodically moves a random enemy to a new grid cell
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!pause) {
                    // The constructor loop fills exactly enemiesCount entries, so this index is
                    // always in range. This runs on the timer's thread, so the move is handed to
                    // the Swing thread, which paints and checks collisions.
                    SwingUtilities.invokeLater(() -> enemies.get(rand.nextInt(enemiesCount)).setBounds(new Rectangle(rand.nextInt(0, 30) * 20, rand.nextInt(0, 20) * 20, 20, 20)));
                }
            }
        }, 0, rand.nextInt(3000, 10000));
    }
    private class SquarePanel extends JPanel{
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Checked before drawing, so taken food is drawn at its new cell in the same frame;
            // e.g. player and food both at (100,300) gives score 1.
            if(player.intersects(food)){
                score++;
                food.x = rand.nextInt(0, 30) * 20;
                food.y = rand.nextInt(0, 20) * 20;
            }
            g.setColor(new Color(0, 0, 0));
            // Clears the whole field; every square is redrawn on each call.
            g.fillRect(0, 0, 600, 400);
            g.setColor(new Color(0, 255, 255));
            g.fillRect(food.x, food.y, x_size, y_size);
            g.setColor(new Color(255, 0, 0));
            g.fillRect(player.x, player.y, x_size, y_size);
            g.setColor(new Color(128, 128, 128));
            for (int i = 0; i < enemiesCount; i++) {
                g.fillRect(enemies.get(i).x, enemies.get(i).y, x_size, y_size);
                if(!pause) {
                    // The new food cell is checked only against later enemies in this loop and
                    // again on the next paint.
                    if (food.intersects(enemies.get(i))) {
                        food = new Rectangle(rand.nextInt(0, 30) * 20, rand.nextInt(0, 20) * 20, 20, 20);
                    }
                    if (player.intersects(enemies.get(i))) {
                        System.out.println("Game over has occurred. Waiting for selection. . .");
                        GameOverScreen gameover = new GameOverScreen();
                        gameover.setVisible(true);
                        // Once set, the remaining loop iterations and later paints skip the
                        // checks, so one hit opens only one GameOverScreen.
                        pause = true;
                    }
                }
            }
            g.setColor(new Color(255, 255, 255));
            try {
                // The font is read from the file main wrote; a failure is rethrown unchecked out
                // of paintComponent.
                g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("TokyoMidnight.otf")).deriveFont(Font.PLAIN, 29));
            } catch (FontFormatException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            g.drawString("Score: " + score, 2, 382);
        }
    }
    private class KeyHandler implements KeyListener{
        @Override
        public void keyTyped(KeyEvent e) {

        }

        @Override
        public void keyPressed(KeyEvent e) {
            int keyCode = e.getKeyCode();
            if(!pause) {
                // One cell per press; the checks keep x in 0..580 and y in 0..380, e.g. at y=380 a
                // down press tests 400 < 400, which is false, so nothing moves.
                if ((keyCode == KeyEvent.VK_W || keyCode == KeyEvent.VK_UP) && player.y > 0)
                    player.y -= 20;
                if ((keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_DOWN) && player.y + y_size < 400)
                    player.y += 20;
                if ((keyCode == KeyEvent.VK_A || keyCode == KeyEvent.VK_LEFT) && player.x > 0)
                    player.x -= 20;
                if ((keyCode == KeyEvent.VK_D || keyCode == KeyEvent.VK_RIGHT) && player.x + x_size < 600)
                    player.x += 20;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {

        }
    }
    public static void main(String[] args) throws IOException {
        File tokyomidnight = new File("TokyoMidnight.otf");
        tokyomidnight.createNewFile();
        // The leading slash looks the resource up from the classpath root; copyInputStreamToFile
        // then writes its bytes over the file.
        InputStream stream = CubeCastleMain.class.getResourceAsStream("/TokyoMidnight.otf");
        FileUtils.copyInputStreamToFile(stream, tokyomidnight);
        stream.close();

        File icon = new File("favicon.png");
        icon.createNewFile();
        InputStream istream = CubeCastleMain.class.getResourceAsStream("/favicon.png");
        FileUtils.copyInputStreamToFile(istream, icon);
        istream.close();
        // Read afresh: the field above was set before favicon.png existed.
        CubeCastleMain.icon = new ImageIcon(ImageIO.read(icon));

        // Built only after favicon.png is read, since the constructor sets the frame icon from the
        // static field.
        CubeCastleMain cubecastle = new CubeCastleMain();
        cubecastle.setVisible(true);
    }
}
