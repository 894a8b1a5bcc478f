/*
 * Shows a small window on game over asking whether to restart. Yes closes the window and resets
 * CubeCastleMain's static pause, score and player; the game's timers keep running, so the next
 * paint resumes play with enemies and food where they were. No sends a window-closing event, which
 * with EXIT_ON_CLOSE ends the program.
 */
package net.galvenia;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class GameOverScreen extends JFrame{
    GameOverScreen(){
        setTitle("Game Over.");
        // Closing this window from its title bar therefore also exits the whole game, just like
        // No.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(300, 100);
        // Uses the icon main loaded from favicon.png before the game started.
        setIconImage(CubeCastleMain.icon.getImage());
        JLabel text = new JLabel("Do you want to restart?");
        add(text);
        text.setBounds(55, 0, 170, 20);
        text.setHorizontalAlignment(SwingConstants.CENTER);
        text.setVerticalAlignment(SwingConstants.TOP);
        // Sets a process-wide Swing default read by option-pane dialogs, not by this frame.
        UIManager.put("OptionPane.minimumSize",new Dimension(400,200));
        JButton yes = new JButton("Yes");
        add(yes);
        yes.setBounds(50, 40, 59, 20);
        yes.addMouseListener(new ClickHandlerY());
        JButton no = new JButton("No");
        add(no);
        no.setBounds(200, 40, 53, 20);
        no.addMouseListener(new ClickHandlerN());
        JLabel buffer = new JLabel("");
        add(buffer);
    }
    private class ClickHandlerY implements MouseListener{
        @Override
        public void mouseClicked(MouseEvent e) {

        }

        @Override
        public void mousePressed(MouseEvent e) {
            // mousePressed acts on the press itself, without waiting for release.
            System.out.println("Yes was selected. Restarting. . .");
            dispose();
            CubeCastleMain.pause = false;
            CubeCastleMain.score = 0;
            // A new object at (100,300) rather than moving the old one; the panel and key handler
            // read the static field each time, so they pick it up.
            CubeCastleMain.player = new Rectangle(100, 300, 20, 20);
        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }
    }
    private class ClickHandlerN implements MouseListener{
        @Override
        public void mouseClicked(MouseEvent e) {

        }

        @Override
        public void mousePressed(MouseEvent e) {
            System.out.println("No was selected. Closing. . .");
            // Takes the same path as the close button, so EXIT_ON_CLOSE shuts down the JVM.
            dispatchEvent(new WindowEvent(GameOverScreen.this, WindowEvent.WINDOW_CLOSING));
        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }
    }
}
