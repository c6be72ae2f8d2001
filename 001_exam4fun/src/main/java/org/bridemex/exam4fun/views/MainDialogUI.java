/*
 * Dialog that keeps itself centred: its default 498x440 size and any later setSize call are
 * centred on the screen, and showDialog can instead centre it on its owner window before showing
 * it.
 */
package org.bridemex.exam4fun.views;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class MainDialogUI extends JDialog {

    public MainDialogUI(Frame parent, boolean modal) {
        super(parent, modal);
        
        this.initComponents();
    }

    private void initComponents() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division rounds the offset down; on a 1920x1080 screen this gives x = 711, y =
        // 320.
        setBounds((screenSize.width - 498) / 2, (screenSize.height - 440) / 2, 498, 440);
    }
    
    @Override
    public void setSize(int width, int height) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
    }
    
    /**
     * The owner-centred branch shows the dialog later through invokeLater, so it returns at once
     * even for a modal dialog, while the other branch blocks in setVisible as long as a modal
     * dialog stays open. An owner centred at (800, 450) puts a 498x440 dialog at (551, 230).
     */
    public void showDialog(boolean centerToParent) {
        if (!centerToParent) {
            this.setVisible(true);
        } else {
            Window window = super.getOwner();
            setBounds((int) window.getBounds().getCenterX() - super.getWidth() / 2, (int) window.getBounds().getCenterY() - super.getHeight() / 2, super.getWidth(), super.getHeight());
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    MainDialogUI.this.setVisible(true);
                }
            });
        }
    }
}
