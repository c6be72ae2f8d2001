/*
 * Dialog sized 433x418 and centred on screen that hides and disposes itself when the user closes
 * its window; main opens one as a modal dialog on a new frame.
 */
package org.bridemex.exam4fun.views;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ViewsDialog extends JDialog {

    public ViewsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 433) / 2, (screenSize.height - 418) / 2, 433, 418);
    }

    /**
     * Hiding ends a blocked modal setVisible(true) call, and dispose then releases the dialog's
     * native window resources.
     */
    final void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    public static void main(String args[]) {
        // Modal, so setVisible blocks here until the dialog is closed.
        new ViewsDialog(new JFrame(), true).setVisible(true);
    }
}
