/*
 * Builds the outer panel of an editor window in a BorderLayout, with a rollover toolbar of six
 * icon buttons (new, open, save, save as, close, exit) across the top and a status label along the
 * bottom. The buttons and the label are protected and get no listeners here, so any behaviour must
 * be wired by code that extends or holds this panel.
 */
package org.bridemex.exam4fun.editor.ui;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Parent container of an exam data editor.
 */
public class ExamEditorPanelUI extends javax.swing.JPanel {
    
    protected JButton closeBtn;
    protected JButton exitBtn;
    
    private javax.swing.JToolBar jToolBar1;

    protected JButton newBtn;
    protected JButton openBtn;
    protected JButton saveAsBtn;
    protected JButton saveBtn;
    protected JLabel statusLbl;

    
    /** Creates new form ExamEditorPanel */
    public ExamEditorPanelUI() {
        // All child components exist once the constructor returns, so subclass constructors can
        // attach listeners right after super().
        initComponents();
    }
    
    private void initComponents() {
        statusLbl = new JLabel();
        jToolBar1 = new javax.swing.JToolBar();
        newBtn = new JButton();
        openBtn = new JButton();
        saveBtn = new JButton();
        saveAsBtn = new JButton();
        closeBtn = new JButton();
        exitBtn = new JButton();

        setLayout(new java.awt.BorderLayout());

        add(statusLbl, java.awt.BorderLayout.SOUTH);

        jToolBar1.setRollover(true);
        // Each icon is loaded from the classpath; if a resource is missing, getResource yields
        // null and building the ImageIcon fails, so the panel cannot be constructed.
        newBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/filenew.png")));
        newBtn.setToolTipText("");
        jToolBar1.add(newBtn);

        openBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/fileopen.png")));
        jToolBar1.add(openBtn);

        saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/filesave.png")));
        jToolBar1.add(saveBtn);

        saveAsBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/filesaveas.png")));
        jToolBar1.add(saveAsBtn);

        closeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/fileclose.png")));
        closeBtn.setFocusable(false);
        jToolBar1.add(closeBtn);

        exitBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/bridemex/exam4fun/resources/icons/exit.png")));
        jToolBar1.add(exitBtn);

        add(jToolBar1, java.awt.BorderLayout.NORTH);
        
    }
}
