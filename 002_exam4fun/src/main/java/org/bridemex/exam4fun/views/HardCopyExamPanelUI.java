/*
 * Builds the widgets of the hard copy exam screen and gives them no behaviour. Subclasses fill the
 * template list, read and write the seven template fields and the preview, and attach listeners to
 * the buttons through the protected fields. The constructor passes the controller to
 * AbstractExamPanel first and only then creates the widgets, so none of them exist while the
 * superclass constructor runs.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.MainController;

/**
 * Abstract base that only builds the widget tree of the hard copy exam: the templates at the left
 * with New, Save, Save As and Remove; the seven parts of the template; the preview; Export, Print
 * and Close at the bottom.
 */
public abstract class HardCopyExamPanelUI extends AbstractExamPanel {

    /**
     * Typed as JTextComponent so the one-line title and the multi-line parts can be read and set
     * alike. The concrete classes are chosen in initComponents.
     */
    protected JTextComponent answerBody;
    protected JTextComponent answerFooter;
    protected JTextComponent answerHeader;
    protected JButton closeBtn;
    protected JButton exportBtn;
    private JPanel fieldsPanel;
    protected JButton newBtn;
    protected JEditorPane preview;
    private JScrollPane previewScrollPane;
    protected JButton printBtn;
    protected JTextComponent questionBody;
    protected JTextComponent questionFooter;
    protected JTextComponent questionHeader;
    protected JButton removeBtn;
    protected JButton saveAsBtn;
    protected JButton saveBtn;
    private JSplitPane splitPane;
    private JPanel templateButtonsPanel;
    protected JList templateList;
    private JPanel templatePanel;
    protected JTextComponent title;

    /**
     * Order matters: super must come first by language rule, and every protected widget stays null
     * until initComponents returns.
     */
    public HardCopyExamPanelUI(MainController mainCtrl) {
        super(mainCtrl);
        initComponents();
    }

    private void initComponents() {
        templatePanel = new JPanel();
        templateList = new JList();
        templateButtonsPanel = new JPanel();
        newBtn = new JButton();
        saveBtn = new JButton();
        saveAsBtn = new JButton();
        removeBtn = new JButton();
        fieldsPanel = new JPanel();
        title = new JTextField();
        // The row counts set preferred heights only: two rows for headers and footers, three for
        // the bodies, each 20 columns wide.
        questionHeader = new JTextArea(2, 20);
        questionBody = new JTextArea(3, 20);
        questionFooter = new JTextArea(2, 20);
        answerHeader = new JTextArea(2, 20);
        answerBody = new JTextArea(3, 20);
        answerFooter = new JTextArea(2, 20);
        preview = new JEditorPane();
        previewScrollPane = new JScrollPane();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        exportBtn = new JButton();
        printBtn = new JButton();
        closeBtn = new JButton();

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));

        // Templates at the left, their buttons below them.
        templatePanel.setLayout(new BorderLayout(0, 5));
        templatePanel.setBorder(new TitledBorder("Templates"));
        // At most one template can be selected at a time.
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane listScrollPane = new JScrollPane(templateList);
        // BorderLayout gives the WEST region its preferred width, so this 140px fixes the width of
        // the template column.
        listScrollPane.setPreferredSize(new Dimension(140, 100));
        templatePanel.add(listScrollPane, BorderLayout.CENTER);
        // Zero rows lets GridLayout add rows as needed: the four buttons form two rows of two,
        // with 3px gaps.
        templateButtonsPanel.setLayout(new GridLayout(0, 2, 3, 3));
        newBtn.setText(Messages.getString("Editor_New"));
        templateButtonsPanel.add(newBtn);
        saveBtn.setText(Messages.getString("Common_Save"));
        templateButtonsPanel.add(saveBtn);
        saveAsBtn.setText(Messages.getString("Common_SaveAs"));
        templateButtonsPanel.add(saveAsBtn);
        removeBtn.setText(Messages.getString("Editor_Remove"));
        templateButtonsPanel.add(removeBtn);
        templatePanel.add(templateButtonsPanel, BorderLayout.SOUTH);
        add(templatePanel, BorderLayout.WEST);

        // The parts of the template, one caption and one field a row; the fields take the width.
        fieldsPanel.setLayout(new GridBagLayout());
        // Captions and fields pair by index and must stay in the same order. The loop runs over
        // fields.length, so a caption missing from this array throws
        // ArrayIndexOutOfBoundsException.
        String[] captions = { "Title:", "Question header:", "Question:", "Question footer:", "Answer header:",
                "Answer:", "Answer footer:" };
        JTextComponent[] fields = { title, questionHeader, questionBody, questionFooter, answerHeader,
                answerBody, answerFooter };
        for (int i = 0; i < fields.length; i++) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(2, 0, 2, 5);
            fieldsPanel.add(new JLabel(captions[i]), gridBagConstraints);

            fields[i].setFont(new Font("Monospaced", Font.PLAIN, 12));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            // The title row gets no vertical weight. The six text areas share any extra height
            // equally, so 120 extra pixels gives each of them 20.
            gridBagConstraints.weighty = i == 0 ? 0.0 : 1.0;
            gridBagConstraints.insets = new Insets(2, 0, 2, 0);
            // The text areas are wrapped in scroll panes so long text scrolls inside its row. The
            // cast gives both branches of the conditional the common type Component.
            fieldsPanel.add(i == 0 ? (java.awt.Component) fields[i] : new JScrollPane(fields[i]), gridBagConstraints);
        }

        // The preview shows the template filled with the first questions, as HTML.
        preview.setContentType("text/html");
        // The preview can't be edited, so the rendered HTML can be changed only from code.
        preview.setEditable(false);
        previewScrollPane.setViewportView(preview);
        previewScrollPane.setBorder(new TitledBorder("Preview"));
        previewScrollPane.setPreferredSize(new Dimension(300, 380));

        splitPane.setLeftComponent(fieldsPanel);
        splitPane.setRightComponent(previewScrollPane);
        // Extra width is split evenly. When the pane grows by 200px, the fields and the preview
        // each gain 100px.
        splitPane.setResizeWeight(0.5);
        // Without a border the split pane sits flush inside the panel's 5px empty border.
        splitPane.setBorder(null);
        add(splitPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JSeparator(), BorderLayout.NORTH);
        // Right alignment keeps Export, Print and Close at the right edge, with 3px between
        // buttons and 5px above and below.
        JPanel buttonsRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5));
        exportBtn.setText(Messages.getString("Hardcopy_Export"));
        buttonsRow.add(exportBtn);
        printBtn.setText(Messages.getString("Hardcopy_Print"));
        buttonsRow.add(printBtn);
        closeBtn.setText(Messages.getString("Common_Close"));
        buttonsRow.add(closeBtn);
        southPanel.add(buttonsRow, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }
}
