/*
 * Builds the button strip of a report view: a check box on its own row above a centered row of
 * three buttons, all reporting to one listener given to the constructor. The constructor creates
 * the components first and wires the listener after, and the owner reads the check box through its
 * getter.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.bridemex.exam4fun.Messages;

/**
 * The display-all check box, and below it a centered row of Main, Retry Wrong and Close, with
 * 10px gaps between them and a 9px vertical gap.
 */
public class ReportPanelButtonsUI extends AbstractUI {
    protected JButton mainBtn;
    protected JButton tryBtn;
    protected JButton closeBtn;
    protected JCheckBox displayAllChkBX;
    
    public ReportPanelButtonsUI(ActionListener buttonLis) {
        super();
        initComponents();
        // Must follow initComponents, since before it the button and check box fields are still
        // null and adding a listener would throw.
        this.addButtonActionListener(buttonLis);
    }
            
    private void initComponents() {
        this.mainBtn = new JButton();
        this.tryBtn = new JButton();
        this.closeBtn = new JButton();
        this.displayAllChkBX = new JCheckBox();
        
        // The check box has a row of its own: beside the buttons the row is wider than the report
        // viewer.
        this.setLayout(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 9));

        // Shows the questions answered correctly too, not only the mistakes.
        this.displayAllChkBX.setText(Messages.getString("Report_DisplayAll"));
        this.displayAllChkBX.setHorizontalAlignment(JCheckBox.CENTER);
        this.add(displayAllChkBX, BorderLayout.NORTH);
        this.add(buttons, BorderLayout.CENTER);

        this.mainBtn.setText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Common_Main"));
        this.mainBtn.setToolTipText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("ToolTip_Common_Main"));
        // The action command is the same localized string as the label, so a listener tells the
        // buttons apart by comparing against the bundle strings of the current locale.
        this.mainBtn.setActionCommand(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Common_Main"));
        buttons.add(mainBtn);

        this.tryBtn.setText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Exam_Retry_Wrong"));
        this.tryBtn.setToolTipText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("ToolTip_Exam_Retry_Wrong"));
        this.tryBtn.setActionCommand(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Exam_Retry_Wrong"));
        buttons.add(tryBtn);

        this.closeBtn.setText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Common_Close"));
        this.closeBtn.setToolTipText(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("ToolTip_Common_Close"));
        this.closeBtn.setActionCommand(ResourceBundle.getBundle("org/bridemex/exam4fun/resources/messages").getString("Common_Close"));
        buttons.add(closeBtn);
    }

    protected void addButtonActionListener(ActionListener lis) {
        closeBtn.addActionListener(lis);
        mainBtn.addActionListener(lis);
        tryBtn.addActionListener(lis);
        // The check box fires the same listener; with no command set, Swing reports its label text
        // as the action command, which separates it from the three buttons.
        displayAllChkBX.addActionListener(lis);
    }

    /**
     * Hands out the live check box, so a caller reading isSelected inside the listener sees the
     * state the click just produced.
     */
    public JCheckBox getDisplayAllChkBX() {
        return displayAllChkBX;
    }
}
