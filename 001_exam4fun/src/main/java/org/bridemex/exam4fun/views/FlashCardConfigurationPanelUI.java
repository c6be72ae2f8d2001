/*
 * Builds a settings form for flash-card drills: two checkboxes on the top rows, then two rows that
 * each pair a caption with a text field and a trailing seconds caption, all on one three-column
 * GridBagLayout grid. The class only creates and places the widgets. It adds no listeners,
 * defaults or input checks. The protected checkboxes and fields are left for subclasses or
 * same-package code to read and fill.
 */
package org.bridemex.exam4fun.views;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bridemex.exam4fun.Messages;

public class FlashCardConfigurationPanelUI extends JPanel {

    /**
     * The controls that hold values are protected so code outside this class can read and set
     * them; the captions are private because nothing changes them after construction.
     */
    protected JTextField ansIntvField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    protected JCheckBox nextQuesCBX;
    protected JTextField quesIntvField;
    protected JCheckBox showAnsCBX;

    public FlashCardConfigurationPanelUI() {
        initComponents();
    }

    private void initComponents() {
        nextQuesCBX = new JCheckBox();
        showAnsCBX = new JCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        quesIntvField = new JTextField();
        ansIntvField = new JTextField();

        setLayout(new GridBagLayout());

        nextQuesCBX.setText(Messages.getString("Configuration_Flashcard_AutoShowNextQuestion"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Spanning all three columns lets each checkbox sit above the caption, field and seconds
        // columns instead of being squeezed into the caption column.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(nextQuesCBX, gridBagConstraints);

        showAnsCBX.setText(Messages.getString("Configuration_Flashcard_AutoShowAnswer"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 8-pixel bottom inset is the only gap between the checkbox group and the interval
        // rows below it.
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(showAnsCBX, gridBagConstraints);

        jLabel1.setText(Messages.getString("Configuration_Flashcard_MoveNextQuestionAfter"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Column 0 holds the captions; the fields follow in column 1 and the seconds captions in
        // column 2 of the same row.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 3, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText(Messages.getString("Configuration_Flashcard_ShowAnswerAfter"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(jLabel2, gridBagConstraints);

        // Both seconds captions use the same message key, so the unit text is the same on both
        // interval rows.
        jLabel3.setText(Messages.getString("Configuration_Seconds"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only row 2 gives weights to columns 1 and 2 (0.6 for the field, 0.5 for the seconds
        // caption). GridBagLayout takes a column's weight from its components, so the row 3
        // widgets widen along with them.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(jLabel3, gridBagConstraints);

        jLabel4.setText(Messages.getString("Configuration_Seconds"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 3, 0);
        // The question interval field sits between the "move to next question" caption and its
        // seconds caption on row 2. The answer interval field below takes the same place on row 3.
        add(quesIntvField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(ansIntvField, gridBagConstraints);
    }
}
