/*
 * Builds an editor panel for one ExamData object, split into three cards chosen from a list on the
 * left: general information fields, a word-type table, and a data card with a topic combo box, a
 * words table and a wrong-choices table for the selected word. The constructor creates the table
 * models, loads the data into fields and models, then wires buttons, combo boxes, tables and text
 * fields in that order, because each step uses widgets or data set up by an earlier one. Edits
 * flow back through the table models and their TableModelListeners, and word-type changes rebuild
 * the words table's columns and the word-type combo box used by the wrong-choices table. Edits are
 * reported to registered ChangeListeners through wasModified, and getExamData copies the text
 * fields back into the data, validates it and returns it.
 */
package org.bridemex.exam4fun.editor.ui;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.data.WordTypeException;
import org.bridemex.exam4fun.editor.TopicItemTableModel;
import org.bridemex.exam4fun.editor.WChoiceTableModel;
import org.bridemex.exam4fun.editor.WordTypeTableModel;
import org.bridemex.exam4fun.model.impl.XMLDataWriterImpl;
import org.bridemex.exam4fun.views.MainDialogUI;

/**
 * This UI that gets attached to the main application
 */
public class FileContentPanel extends JPanel
{
    private final String                    WORDTYPE_TBL_HEADER  = "Type/Language";
    /**
     * Card name of the word-type card; CnfListSelectionListener compares the trimmed list value
     * with it, so it must equal both the list entry and the name given to cnfPanel.add.
     */
    private final String                    PROPERTIES_PANE      = "Properties";
    /**
     * Card name of the topic and words card, matched the same way; switching to any other card
     * clears the words table selection.
     */
    private final String                    DATA_PANE            = "Data";
    /**
     * Preferred widths in pixels: 40 for an auto-number column, 240 for the word-type name and for
     * the wrong-choice word, and 120 as the base width of each words-table column before
     * updateWordsTableColumnSize widens it.
     */
    private final int                       DEF_NUM_COLUMN_WIDTH = 40;
    private final int                       DEF_TYPE_COLUMN_WIDTH = 240;
    private final int                       DEF_WWORD_COLUMN_WIDTH = 240;
    private final int                       DEF_WORD_COLUMN_WIDTH = 120;
    /**
     * One right-aligning renderer shared by the number column of all three tables; its alignment
     * is set once in initTableUI.
     */
    private final DefaultTableCellRenderer  RightAlignTCR = new DefaultTableCellRenderer();

    /**
     * Parent for every JOptionPane dialog here; nothing in this class assigns it, so the dialogs
     * use JOptionPane's default frame.
     */
    private JFrame parent = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton             addTypeBtn;
    private javax.swing.JButton             addWChoiceBtn;
    private javax.swing.JButton             addWordBtn;
    private javax.swing.JScrollPane         choicesScrollPane;
    private javax.swing.JScrollPane         classScrollPane;
    /**
     * Lists the card names; its selected value is the name of the card to show.
     */
    private javax.swing.JList               cnfList;
    /**
     * Holds the three cards under a CardLayout; CnfListSelectionListener flips between them by
     * name.
     */
    private javax.swing.JPanel              cnfPanel;
    private javax.swing.JScrollPane         cnfScrollPane;
    private javax.swing.JTextField          creditsField;
    private javax.swing.JPanel              dataPanel;
    private javax.swing.JTextField          dateField;
    private javax.swing.JTextArea           descriptionArea;
    private javax.swing.JPanel              fileContentPanel;
    private javax.swing.JPanel              informationPanel;
    private javax.swing.JLabel              jLabel1;
    private javax.swing.JLabel              jLabel10;
    private javax.swing.JLabel              jLabel2;
    private javax.swing.JLabel              jLabel3;
    private javax.swing.JLabel              jLabel4;
    private javax.swing.JLabel              jLabel5;
    private javax.swing.JLabel              jLabel6;
    private javax.swing.JLabel              jLabel8;
    private javax.swing.JLabel              jLabel9;
    private javax.swing.JPanel              jPanel1;
    private javax.swing.JScrollPane         jScrollPane2;
    private javax.swing.JTextField          lmodField;
    private javax.swing.JTextField          nameField;
    private javax.swing.JButton             newTopicBtn;
    private javax.swing.JPanel              propertiesPanel;
    private javax.swing.JButton             removeTopicBtn;
    private javax.swing.JButton             removeTypeBtn;
    private javax.swing.JButton             removeWChoiceBtn;
    private javax.swing.JButton             removeWordBtn;
    private javax.swing.JScrollPane         wordsScrollPane;
    /**
     * The three tables are created in initTableUI, not in initComponents, so these fields stay
     * null until then.
     */
    private javax.swing.JTable              wordTypesTable;
    private javax.swing.JTable              wordsTable;
    private javax.swing.JTable              wchoicesTable;
    /**
     * The models are created first in initUI, before loadExamData and the tables use them;
     * word-type events from this model also drive the words columns and the word-type combo box
     * through WordTypeTMListener.
     */
    private WordTypeTableModel              wordTypesTM;
    /**
     * Shows the items of one Topic, chosen through TopicItemListener; it is given a null topic
     * when the last topic is removed.
     */
    private TopicItemTableModel             topicItemsTM;
    /**
     * Shows the wrong choices of the word selected in wordsTable; set by
     * WordsTableSelectionListener and written back to the data by syncWWTableToData.
     */
    private WChoiceTableModel               wchoicesTM;
    // End of variables declaration//GEN-END:variables

    private JComboBox                       topicComboBox;
    /**
     * Editor for the wrong-choice Type column; index 0 holds WordType.UNKNOWN_WORDTYPE and index i
     * + 1 the word type in row i of wordTypesTM, an offset WordTypeTMListener relies on when
     * inserting and removing.
     */
    private JComboBox                       classesComboBox;
    /**
     * Editor for the word-type Function column, filled with the question, answer and both
     * messages.
     */
    private JComboBox                       typeFunctionCbx;
    /**
     * The edited data; initUI replaces a null with a new instance, so it is non-null after the
     * constructor until release sets it to null.
     */
    private ExamData                        examData;

    /**
     * Default Constructor
     * No change listener and no data will be associated
     */
    public FileContentPanel()
    {
        // With no data, initUI creates an empty ExamData whose created and last-modified dates are
        // both the current time.
        this(null, null);
    }

    /**
     * Creates an FileContentPanel with pre-defined ChangeListener
     */
    public FileContentPanel(ChangeListener lis)
    {
        // No data is given, so a fresh ExamData is created as in the default constructor.
        this(null, lis);
    }

    /**
     * Creates an FileContentPanel with pre-defined ExamData
     */
    public FileContentPanel(ExamData data)
    {
        this(data, null);
    }

    /**
     * Creates an FileContentPanel with ChangeListener and ExamData
     */
    public FileContentPanel(ExamData data, ChangeListener lis)
    {
        // examData must be set before initUI, which either loads it or replaces a null with a new
        // instance.
        examData = data;
        // The listener is registered before any component exists; a null listener is ignored. The
        // changeListeners vector already exists here, since field initializers run before the
        // constructor body.
        addChangeListener(lis);

        // Widgets must exist before initUI loads values into them and attaches listeners to them.
        initComponents();

        initUI();
    }

    /**
     * Initializes visual components from the Netbeans GUI Builder
     * Visual components should initialize first before anything else
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        fileContentPanel = new javax.swing.JPanel();
        cnfScrollPane = new javax.swing.JScrollPane();
        cnfList = new javax.swing.JList<>();
        cnfPanel = new javax.swing.JPanel();
        informationPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        creditsField = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        dateField = new javax.swing.JTextField();
        jScrollPane2 = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        jLabel10 = new javax.swing.JLabel();
        lmodField = new javax.swing.JTextField();
        propertiesPanel = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        classScrollPane = new javax.swing.JScrollPane();
        addTypeBtn = new javax.swing.JButton();
        removeTypeBtn = new javax.swing.JButton();
        dataPanel = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        newTopicBtn = new javax.swing.JButton();
        removeTopicBtn = new javax.swing.JButton();
        wordsScrollPane = new javax.swing.JScrollPane();
        jLabel6 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        choicesScrollPane = new javax.swing.JScrollPane();
        jLabel8 = new javax.swing.JLabel();
        addWChoiceBtn = new javax.swing.JButton();
        removeWChoiceBtn = new javax.swing.JButton();
        addWordBtn = new javax.swing.JButton();
        removeWordBtn = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        fileContentPanel.setLayout(new java.awt.BorderLayout());

        // The three entries are also the card names passed to cnfPanel.add below, which is how
        // CnfListSelectionListener finds the card to show.
        cnfList.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Information", "Properties", "Data" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        cnfList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        cnfScrollPane.setViewportView(cnfList);

        fileContentPanel.add(cnfScrollPane, java.awt.BorderLayout.WEST);

        // A CardLayout shows the first card added, Information, until the list selection changes.
        cnfPanel.setLayout(new java.awt.CardLayout());

        informationPanel.setLayout(new java.awt.GridBagLayout());

        informationPanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.TitledBorder("Information"), new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 5, 5, 5))));
        jLabel1.setText("Name:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel1, gridBagConstraints1);

        jLabel2.setText("Credits:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel2, gridBagConstraints1);

        jLabel3.setText("Description:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Rows 0 to 3 hold name, credits, created date and last-modified date, so the description
        // label sits in row 4 and its text area in row 5, both spanning two columns.
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        informationPanel.add(jLabel3, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(nameField, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(creditsField, gridBagConstraints1);

        jLabel9.setText("Date Created: ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel9, gridBagConstraints1);

        // The date fields are display only: not editable and skipped by focus traversal; their
        // text comes from the ExamData info in loadExamData.
        dateField.setEditable(false);
        dateField.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(dateField, gridBagConstraints1);

        descriptionArea.setRows(4);
        jScrollPane2.setViewportView(descriptionArea);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // Only the description area gets vertical weight, so it takes the card's spare height.
        gridBagConstraints1.weighty = 0.5;
        informationPanel.add(jScrollPane2, gridBagConstraints1);

        jLabel10.setText("Last Modified: ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel10, gridBagConstraints1);

        lmodField.setEditable(false);
        lmodField.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(lmodField, gridBagConstraints1);

        cnfPanel.add(informationPanel, "Information");

        propertiesPanel.setLayout(new java.awt.GridBagLayout());

        propertiesPanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.TitledBorder("Properties"), new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 5, 5, 5))));
        jLabel4.setText("Word Type/Language: ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        propertiesPanel.add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        // Spans three columns under the label and button row; initTableUI later puts the word-type
        // table into it.
        propertiesPanel.add(classScrollPane, gridBagConstraints1);

        addTypeBtn.setText("Add");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        propertiesPanel.add(addTypeBtn, gridBagConstraints1);

        removeTypeBtn.setText("Remove");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        propertiesPanel.add(removeTypeBtn, gridBagConstraints1);

        cnfPanel.add(propertiesPanel, "Properties");

        dataPanel.setLayout(new java.awt.GridBagLayout());

        dataPanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.TitledBorder("Data"), new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 5, 5, 5))));
        jLabel5.setText("Topic: ");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        dataPanel.add(jLabel5, gridBagConstraints1);

        // Column 1 of row 0 is left free for the topic combo box that initComboBoxUI adds.
        newTopicBtn.setText("New");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 3, 3, 2);
        dataPanel.add(newTopicBtn, gridBagConstraints1);

        removeTopicBtn.setText("Remove");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 3, 0);
        dataPanel.add(removeTopicBtn, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        // Row 2 holds the words table across all four columns; row 1 holds its label and Add and
        // Remove buttons, and row 3 the wrong-choices panel.
        dataPanel.add(wordsScrollPane, gridBagConstraints1);

        jLabel6.setText("Words:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        dataPanel.add(jLabel6, gridBagConstraints1);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        jPanel1.add(choicesScrollPane, gridBagConstraints1);

        jLabel8.setText("Wrong Choices:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(jLabel8, gridBagConstraints1);

        addWChoiceBtn.setText("Add");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(addWChoiceBtn, gridBagConstraints1);

        removeWChoiceBtn.setText("Remove");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(removeWChoiceBtn, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // A vertical weight of 0.2 against the words table's 0.5 gives the wrong-choices panel
        // about two sevenths of the spare height, since 0.2 / (0.5 + 0.2) is about 0.29.
        gridBagConstraints1.weighty = 0.2;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 1, 0);
        dataPanel.add(jPanel1, gridBagConstraints1);

        addWordBtn.setText("Add");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        dataPanel.add(addWordBtn, gridBagConstraints1);

        removeWordBtn.setText("Remove");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        dataPanel.add(removeWordBtn, gridBagConstraints1);

        cnfPanel.add(dataPanel, "Data");

        fileContentPanel.add(cnfPanel, java.awt.BorderLayout.CENTER);

        add(fileContentPanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /** Contains all the listeners that will be fired if any changes occurs **/
    private Vector                            changeListeners             = new Vector();

    /**
     * Initialize and instantiate UI of Word Type, Topics, TopicItems, and Wrong Choices tables.
     */
    private void initTableUI()
    {
        // set-up new models
        wordTypesTable = new JTable(wordTypesTM);
        // The tables are built after loadExamData has filled the models, so each JTable creates
        // its columns from models that already hold the loaded properties.
        wordsTable = new JTable(topicItemsTM);
        wchoicesTable = new JTable(wchoicesTM);

        // The same renderer is reused by initTableColumnSize each time columns are rebuilt, so the
        // alignment only needs setting once.
        RightAlignTCR.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

        TableColumn tc;

        // Word Type initial UI values
        wordTypesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // The tables do not take keyboard focus; cells are edited by clicking, with the text
        // editors starting on one click.
        wordTypesTable.setFocusable(false);
        // Enables removeTypeBtn only while at least one word-type row is selected.
        CommonTableSelectionListener wtypeSelLis = new CommonTableSelectionListener(wordTypesTable, removeTypeBtn);
        ListSelectionModel listSel = wordTypesTable.getSelectionModel();
        listSel.addListSelectionListener(wtypeSelLis);
        classScrollPane.setViewportView(wordTypesTable);
        classScrollPane.getViewport().setBackground(wordTypesTable.getBackground());
        // Cell Editors
        tc = wordTypesTable.getColumn(Messages.getString("TableHeader_Type"));
        // getColumn finds a column by its header identifier and throws IllegalArgumentException
        // when none matches, so the model headers must equal these Messages strings.
        tc.setCellEditor(new TBTextFieldCellEditor(this));
        tc = wordTypesTable.getColumn(Messages.getString("TableHeader_Function"));
        // The Function column edits through typeFunctionCbx, which initComboBoxUI must have
        // created and filled before this runs.
        tc.setCellEditor(new DefaultCellEditor(typeFunctionCbx));

        // Words table default column size
        wordsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With auto-resize off, as set just above, the widths from updateWordsTableColumnSize are
        // kept as given and the scroll pane scrolls sideways when the columns are wider than the
        // view.
        wordsTable.setFocusable(false);
        // A selected word can be removed and can get wrong choices
        JButton[] btns = new JButton[] { removeWordBtn, addWChoiceBtn };
        // One listener toggles both buttons together, enabling them only while at least one word
        // row is selected.
        CommonTableSelectionListener wordSelLis1 = new CommonTableSelectionListener(wordsTable,
                btns);
        listSel = wordsTable.getSelectionModel();
        listSel.addListSelectionListener(wordSelLis1);

        // A default editor for Object keeps applying after fireTableStructureChanged recreates the
        // words columns, which an editor set on a single TableColumn would not survive.
        wordsTable.setDefaultEditor(Object.class, new TBTextFieldCellEditor(this));

        // Shows the wrong choices of the selected word
        WordsTableSelectionListener wordSelLis2 = new WordsTableSelectionListener();
        listSel = wordsTable.getSelectionModel();
        listSel.addListSelectionListener(wordSelLis2);

        wordsScrollPane.setViewportView(wordsTable);
        wordsScrollPane.getViewport().setBackground(wordsTable.getBackground());

        // Wrong Choices table column size
        wchoicesTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        wchoicesTable.setFocusable(false);
        // removeWChoiceBtn follows the wrong-choices selection, while addWChoiceBtn follows the
        // words selection instead.
        CommonTableSelectionListener wchoicesSelLis = new CommonTableSelectionListener(wchoicesTable, removeWChoiceBtn);
        listSel = wchoicesTable.getSelectionModel();
        listSel.addListSelectionListener(wchoicesSelLis);
        // cell editors
        tc = wchoicesTable.getColumn(Messages.getString("TableHeader_Word"));
        tc.setCellEditor(new TBTextFieldCellEditor(this));
        tc = wchoicesTable.getColumn(Messages.getString("TableHeader_Type"));
        // The Type column picks from classesComboBox, whose items mirror the word types behind one
        // unknown entry.
        tc.setCellEditor(new DefaultCellEditor(classesComboBox));

        choicesScrollPane.setViewportView(wchoicesTable);
        choicesScrollPane.getViewport().setBackground(wchoicesTable.getBackground());

        // Widths and renderers are applied once all three tables are in their scroll panes.
        initTableColumnSize();
    }

    /**
     * Set the initial column size in which
     * [ # Column (40), Type Column (240), Wrong Choice Word Column (240)]
     * and '# Column' properly aligned (right) text
     */
    private void initTableColumnSize()
    {
        // The number column is styled only when the model reports auto numbering; otherwise column
        // 0 keeps its default renderer and width.
        if (wordTypesTM.isAutoNumberEnabled())
        {
            wordTypesTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
            wordTypesTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
        }
        wordTypesTable.getColumn(Messages.getString("TableHeader_Type")).setPreferredWidth(
                DEF_TYPE_COLUMN_WIDTH);
        // The words table is sized by the same routine that WordTypeTMListener reruns after each
        // column rebuild.
        updateWordsTableColumnSize();
        if (wchoicesTM.isAutoNumberEnabled())
        {
            wchoicesTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
            wchoicesTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
        }
        wchoicesTable.getColumn(Messages.getString("TableHeader_Word")).setPreferredWidth(
                DEF_WWORD_COLUMN_WIDTH);
    }

    /**
     * Update the word/topics table column size 
     * because column size changes as soon as more Type/Topic is added
     */
    private void updateWordsTableColumnSize()
    {
        if (topicItemsTM.isAutoNumberEnabled())
        {
            wordsTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
            wordsTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
        }
        TableColumn col;
        // Column 0 is left out of the loop below, so it keeps the number width set above or its
        // default.
        int colCount = wordsTable.getColumnCount();
        int width = DEF_WORD_COLUMN_WIDTH;
        // With two columns the one data column grows by 120 / 1 to 240; with three, each of the
        // two grows by 120 / 2 to 180; with one, or four and more, the base 120 stays.
        if (colCount > 1 && colCount < 4) // widen the columns when there are only a few
            width = width + (int) (width * (1 / (double) (colCount - 1)));
        // Starts at 1 so column 0 keeps the width set above.
        for (int i = 1; i < colCount; ++i)
        {
            col = wordsTable.getColumn(wordsTable.getColumnName(i));
            col.setPreferredWidth(width);
        }
    }

    /**
     * Creates the three combo boxes, puts the topic box into the data card's free cell and fills
     * the boxes from examData; it must run before initTableUI, which hands classesComboBox and
     * typeFunctionCbx to cell editors.
     */
    private void initComboBoxUI()
    {
        topicComboBox = new JComboBox<>();
        classesComboBox = new JComboBox<>();
        typeFunctionCbx = new JComboBox<>();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 0, 3, 0);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        dataPanel.add(topicComboBox, gridBagConstraints1);

        // The listener is attached before topics are added, so the automatic selection of the
        // first item added to an empty box reaches it and loads that topic into topicItemsTM.
        topicComboBox.addItemListener(new TopicItemListener());
        // Editable so that typing a name can rename the selected topic; the box stays disabled
        // until there is at least one topic.
        topicComboBox.setEditable(true);
        topicComboBox.setEnabled(false);
        // Not editable, so a wrong choice's type can only be one of the listed WordType objects.
        classesComboBox.setEditable(false);

        // if examData is null just return where other combo box items doesnt need to be added
        if (examData == null)
            return;

        Iterator it = examData.getTopics().iterator();
        while (it.hasNext())
            topicComboBox.addItem(it.next());

        // if there is at least one it will enabled
        if (topicComboBox.getItemCount() > 0)
            topicComboBox.setEnabled(true);

        // The unknown type goes first, so the word type in row i lands at index i + 1.
        classesComboBox.addItem(WordType.UNKNOWN_WORDTYPE);
        it = examData.getProperties().getWordTypes().iterator();
        while (it.hasNext())
            classesComboBox.addItem(it.next());

        typeFunctionCbx.addItem(WordType.getFunctionMessage("question"));
        typeFunctionCbx.addItem(WordType.getFunctionMessage("answer"));
        typeFunctionCbx.addItem(WordType.getFunctionMessage("both"));
    }

    /**
     * Sets the starting enabled state, mnemonics and actions of the buttons; it reads
     * examData.getTopics(), so examData must be non-null, which initUI ensures by calling
     * setExamData first.
     */
    private void initButtonUI()
    {
        // Remove buttons start disabled; CommonTableSelectionListener enables them when rows are
        // selected.
        removeTypeBtn.setEnabled(false);
        removeTypeBtn.setMnemonic(KeyEvent.VK_R);
        removeTypeBtn.addActionListener(new WordTypeAddRemoveAction());
        // Alt+A and Alt+R serve both the word-type and the word buttons, which sit on different
        // cards.
        addTypeBtn.setMnemonic(KeyEvent.VK_A);
        addTypeBtn.addActionListener(new WordTypeAddRemoveAction());
        // One instance serves both topic buttons and tells them apart by the event source.
        TopicAddRemoveAction tcmbAct = new TopicAddRemoveAction();
        newTopicBtn.addActionListener(tcmbAct);
        newTopicBtn.setMnemonic(KeyEvent.VK_N);
        removeTopicBtn.addActionListener(tcmbAct);
        removeTopicBtn.setMnemonic(KeyEvent.VK_E);
        // With no topics there is nothing to remove and no topic to put words into.
        if (examData.getTopics().size() < 1)
        {
            removeTopicBtn.setEnabled(false);
            addWordBtn.setEnabled(false);
        }
        addWordBtn.setMnemonic(KeyEvent.VK_A);
        addWordBtn.addActionListener(new TopicItemAddRemoveAction());
        removeWordBtn.setEnabled(false);
        removeWordBtn.setMnemonic(KeyEvent.VK_R);
        removeWordBtn.addActionListener(new TopicItemAddRemoveAction());
        addWChoiceBtn.setEnabled(false);
        removeWChoiceBtn.setEnabled(false);
        addWChoiceBtn.addActionListener(new WChoiceAddRemoveAction());
        removeWChoiceBtn.addActionListener(new WChoiceAddRemoveAction());
    }

    /**
     * Runs once from the constructor after initComponents, in a fixed order: models, model
     * listeners, data, card list, then the widget set-up.
     */
    private void initUI()
    {
        wordTypesTM = new WordTypeTableModel();
        topicItemsTM = new TopicItemTableModel();
        wchoicesTM = new WChoiceTableModel();

        // Keeps the words columns, the word-type combo box and the column widths in step with
        // word-type edits.
        wordTypesTM.addTableModelListener(new WordTypeTMListener());
        // An edited cell, an added or a removed row marks the content as modified.
        TableDataModifiedListener modLis = new TableDataModifiedListener();
        wordTypesTM.addTableModelListener(modLis);
        topicItemsTM.addTableModelListener(modLis);
        wchoicesTM.addTableModelListener(modLis);

        // If examData is initially null creates an new one.
        if (examData == null)
        {
            // A new ExamData is stamped with the current time for both dates and shown at once;
            // setExamData below fills the same fields again from it.
            examData = new ExamData(null);
            examData.getInfo().setDateCreated(new Date());
            examData.getInfo().setLastModified(new Date());
            dateField.setText(examData.getInfo().getFormattedDateCreated());
            lmodField.setText(examData.getInfo().getLastModified());
        }
        setExamData(examData);

        // The first card is selected before the list listener is attached, so that listener does
        // not run while wordTypesTable and wordsTable are still null.
        cnfList.setSelectedIndex(0);

        cnfList.addListSelectionListener(new CnfListSelectionListener());

        // initButtonUI needs examData, and initTableUI needs the combo boxes from initComboBoxUI,
        // so these calls must keep this order.
        initButtonUI();
        initComboBoxUI();
        initTableUI();
        initTextFields();
    }

    /**
     * Each character typed into the name, credits or description field reports a modification; the
     * text itself is copied back into examData only by getExamData.
     */
    private void initTextFields()
    {
        KeyAdapter adapter = new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                wasModified();
            }
        };

        nameField.addKeyListener(adapter);
        creditsField.addKeyListener(adapter);
        descriptionArea.addKeyListener(adapter);
    }

    /**
     * Keeps topicItemsTM on the topic chosen in the editable combo box, and turns typed text that
     * matches no topic into a rename of the last selected one. With topics Verbs and Nouns and
     * Verbs selected, typing " Nouns" selects Nouns by its trimmed name, while typing Animals
     * renames Verbs to Animals and selects it.
     */
    public class TopicItemListener implements ItemListener
    {
        /**
         * The topic last loaded into topicItemsTM, and the one a rename applies to.
         */
        private Topic lastSelected;

        public void itemStateChanged(ItemEvent e)
        {
            // Only SELECTED events are handled; the DESELECTED event for the old item is ignored.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                int index = -1;
                JComboBox cb = (JComboBox) e.getSource();
                Object selObj = cb.getSelectedItem();

                DefaultComboBoxModel cm = (DefaultComboBoxModel) cb.getModel();

                // Detect the change in text and set it to the last selected topic
                if (selObj instanceof String)
                    if ((index = indexOf(cm, (String) selObj)) < 0)
                    {
                        // The Topic object is renamed in place, so the combo box keeps the same
                        // instance and every holder of that object sees the new name.
                        lastSelected.setName((String) selObj);
                        // The renamed topic, not the typed text, is then selected below.
                        index = cm.getIndexOf(lastSelected);
                        wasModified();
                    }

                // Reached for a Topic item, or for text that matched or renamed a topic; any other
                // value leaves the words table as it was.
                if (selObj instanceof Topic || index >= 0)
                {
                    /*
                     * If items already exists in the combo box, just select it as work around as the changing of text event doesnt change the selection.
                     * This will then call again the same event once again with different value
                     */
                    if (index >= 0)
                    {
                        // Selecting by index swaps the typed String for the Topic object held in
                        // the box.
                        cb.setSelectedIndex(index);
                        selObj = cb.getSelectedItem();
                    }
                    // After the index branch, selObj is the item read back from the box, so the
                    // cast holds as long as the box holds only Topics.
                    lastSelected = (Topic) selObj;
                    topicItemsTM.setTopic((Topic) selObj);
                }
            }
        }

        /** Return -1 if the given topic doesn't exists in the model **/
        int indexOf(ComboBoxModel model, String topic)
        {
            // Compares trimmed names, so Verbs and " Verbs " count as the same topic; every model
            // element is cast to Topic.
            int s = model.getSize();
            for (int i = 0; i < s; ++i)
            {
                Topic t = (Topic) model.getElementAt(i);
                if (t.getName().trim().equals(topic.trim()))
                    return i;
            }

            return -1;
        }
    }

    /**
     * Applies each topic change to both examData and the combo box, so the two hold the same
     * topics.
     */
    private class TopicAddRemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object o = e.getSource();
            if (o.equals(newTopicBtn))
                addAction(e);
            else if (o.equals(removeTopicBtn))
                removeAction(e);
        }

        private void removeAction(ActionEvent e)
        {
            // Removes whichever topic is selected; the Remove button is disabled whenever the box
            // has no topics.
            Topic topic = (Topic) topicComboBox.getSelectedItem();

            String msg = new String("Everything under this topic will also be removed.\n"
                    + "Do you really want to continue?");
            String title = new StringBuffer("Removing ").append(topic).append("...").toString();
            // Only Yes proceeds; No, Cancel and closing the dialog leave the topic untouched.
            int ans = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);

            if (ans != JOptionPane.YES_OPTION)
                return;

            // The topic leaves examData first, then the box; removing the selected item makes the
            // box select another, which reloads topicItemsTM through TopicItemListener.
            examData.removeTopic(topic);
            topicComboBox.removeItem(topic);

            // With no topics left, the Remove button disables itself, and there are no words to
            // show or add.
            if (topicComboBox.getItemCount() < 1)
            {
                ((JButton) e.getSource()).setEnabled(false);
                addWordBtn.setEnabled(false);
                topicItemsTM.setTopic(null);
            }
            wasModified();
        }

        /**
         * Asks for a name and either adds a new topic or, when a topic with the same trimmed name
         * exists, reports that and selects the existing one instead.
         */
        private void addAction(ActionEvent e)
        {
            boolean found = false;
            Topic topic = null;
            String topicName = JOptionPane.showInputDialog(parent,
                                                            "Topic Name:",
                                                            "Add Topic",
                                                            JOptionPane.PLAIN_MESSAGE);
            // Cancel gives null and an empty entry gives empty text; both end the action with
            // nothing changed.
            if (topicName == null || topicName.equals(""))
                return;

            Iterator topicsIt = examData.getTopics().iterator();
            while (topicsIt.hasNext())
            {
                topic = (Topic) topicsIt.next();
                // Entering " Verbs " when Verbs exists finds the existing topic, because both
                // sides are trimmed.
                if (topic.getName().trim().equals(topicName.trim()))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                // The new topic keeps the name as entered, untrimmed.
                topic = new Topic(topicName);
                examData.addTopic(topic);
                topicComboBox.addItem(topic);
                wasModified();
            }
            else
            {
                JOptionPane.showMessageDialog(parent,
                                              "Topic already exists.",
                                              "Cannot Create Topic",
                                              JOptionPane.INFORMATION_MESSAGE);
            }
            // Runs in both branches: it selects the new or existing topic, which loads it into
            // topicItemsTM, and enables the controls that need a topic.
            topicComboBox.setSelectedItem(topic);
            topicComboBox.setEnabled(true);
            removeTopicBtn.setEnabled(true);
            addWordBtn.setEnabled(true);
        }
    }

    /**
     * Shows the card named by the list selection and clears the selection of tables on cards being
     * left.
     */
    private class CnfListSelectionListener implements ListSelectionListener
    {
        /** Simply switching between panel cards **/
        public void valueChanged(ListSelectionEvent e)
        {
            // Ignores intermediate events while the selection is still changing.
            if (e.getValueIsAdjusting())
                return;

            Object o;
            String s;
            if ((o = cnfList.getSelectedValue()) != null && o instanceof String)
                s = ((String) o).trim();
            else
                return;

            // Clearing the selection of a table on a hidden card disables its buttons through
            // CommonTableSelectionListener; clearing wordsTable also passes the -1 of no selection
            // on to the wrong-choices model.
            if (!s.equals(PROPERTIES_PANE))
                wordTypesTable.clearSelection();
            if (!s.equals(DATA_PANE))
                wordsTable.clearSelection();

            CardLayout cl = (CardLayout) (cnfPanel.getLayout());
            // The card is found by the list text, which equals the name used in cnfPanel.add.
            cl.show(cnfPanel, s);
        }
    }

    /** Common listener for each table (words, types, and wrong choices) **/
    private class CommonTableSelectionListener implements ListSelectionListener
    {
        JTable table;
        JButton[] buttons;

        /**
         * The single-button form is wrapped in a one-element array, so valueChanged treats both
         * forms alike.
         */
        CommonTableSelectionListener(JTable table, JButton button)
        {
            this.table = table;
            buttons = new JButton[1];
            buttons[0] = button;
        }

        CommonTableSelectionListener(JTable table, JButton[] buttons)
        {
            this.table = table;
            this.buttons = buttons;
        }

        public void valueChanged(ListSelectionEvent e)
        {
            if (e.getValueIsAdjusting())
                return;

            // Buttons are on while one or more rows are selected and off otherwise.
            if (table.getSelectedRowCount() < 1)
            {
                for (int i = 0; i < buttons.length; i++)
                    buttons[i].setEnabled(false);
            }
            else
                for (int i = 0; i < buttons.length; i++)
                    buttons[i].setEnabled(true);
        }
    }

    /**
     * Switches the wrong-choices table to the word now selected in wordsTable; the pending edit is
     * flushed first, so it is saved with the word it was typed for.
     */
    private class WordsTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            if (e.getValueIsAdjusting())
                return;

            // synchronize wrong choices table first before doing anything more
            syncWWTableToData();

            // getSelectedRow gives the lowest selected row, so with several words selected the
            // first one's wrong choices are shown; with none, -1 is passed on as is.
            wchoicesTM.setTopicItem(topicItemsTM.getValueAt(wordsTable.getSelectedRow()));
        }
    }

    /**
     * Handles the Add and Remove buttons of the word-type table.
     */
    private class WordTypeAddRemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(addTypeBtn))
                createNew(e);
            else if (e.getSource().equals(removeTypeBtn))
                removeSelected(e);

            // Called after either button, even when the removal was declined or nothing was
            // selected; TableDataModifiedListener also reports the actual inserts and deletes, so
            // one click can notify listeners twice.
            wasModified();
        }

        private void createNew(ActionEvent e)
        {
            // Selecting the last row, where the new type appears, also enables removeTypeBtn
            // through the selection listener.
            wordTypesTM.addRow();
            wordTypesTable.setRowSelectionInterval(wordTypesTM.getRowCount() - 1,
                    wordTypesTM.getRowCount() - 1);
        }

        private void removeSelected(ActionEvent e)
        {
            // No row sorter is set on these tables, so the selected view rows equal model rows.
            int[] rows = wordTypesTable.getSelectedRows();

            if (rows.length < 1)
                return;

            // With one row the title names that row's column 1 value; with several it says word
            // type.
            String title = new StringBuffer("Removing ").append(rows.length > 1 ? "word type"
                    : wordTypesTable.getValueAt(rows[0], 1).toString()).append("...").toString();
            String warnMsg = new StringBuffer("Everything under ").append(rows.length > 1 ? "these types "
                    : "this type ").append("will also be removed.\nDo you really want to remove it?").toString();

            int ans = JOptionPane.showConfirmDialog(parent, warnMsg, title, JOptionPane.YES_NO_CANCEL_OPTION);

            if (ans != JOptionPane.YES_OPTION)
                return;

            // From the last row up, so that a removal does not shift the rows still to go.
            for (int i = rows.length - 1; i >= 0; --i)
                wordTypesTM.removeRow(rows[i]);
        }
    }

    /**
     * Same pattern as the word-type actions, applied to the words of the current topic.
     */
    private class TopicItemAddRemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(addWordBtn))
                createNew();
            else if (e.getSource().equals(removeWordBtn))
                removeSelected();

            wasModified();
        }

        private void createNew()
        {
            // addWordBtn is only enabled while a topic exists, so the new row has a topic to
            // belong to.
            topicItemsTM.addRow();
            wordsTable.setRowSelectionInterval(topicItemsTM.getRowCount() - 1,
                    topicItemsTM.getRowCount() - 1);
        }

        private void removeSelected()
        {
            int[] rows = wordsTable.getSelectedRows();

            if (rows.length < 1)
                return;

            // With one row the title names that row's column 1 value; with several it says items.
            String title = new StringBuffer("Removing ").append(rows.length > 1 ? "items"
                    : wordsTable.getValueAt(rows[0], 1).toString()).append("...").toString();
            String warnMsg = new StringBuffer("Everything under ").append(rows.length > 1 ? "these items "
                    : "this item ").append("will also be removed.\nDo you still want to continue?").toString();

            int ans = JOptionPane.showConfirmDialog(parent, warnMsg, title, JOptionPane.YES_NO_CANCEL_OPTION);

            if (ans != JOptionPane.YES_OPTION)
                return;

            // From the last row up, so that a removal does not shift the rows still to go.
            for (int i = rows.length - 1; i >= 0; --i)
                topicItemsTM.removeRow(rows[i]);
        }
    }

    /**
     * Handles the Add and Remove buttons of the wrong-choices table.
     */
    private class WChoiceAddRemoveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(addWChoiceBtn))
                createNew();
            else if (e.getSource().equals(removeWChoiceBtn))
                removeSelected();

            wasModified();
        }

        /**
         * Appends a blank wrong choice of unknown type unless the last row's word is still empty,
         * then selects the last row either way. If the last row's word is go, a blank row is
         * added; pressing Add again finds an empty word and just reselects that blank row.
         */
        private void createNew()
        {
            // Template for a new row: an empty word and the unknown type.
            Object[] s = new Object[] { "", WordType.UNKNOWN_WORDTYPE };
            String wword = null;
            WordType type = null;

            if (wchoicesTM.getRowCount() > 0)
            {
                // Columns 1 and 2 of the wrong-choices model hold the word and its type.
                wword = (String) wchoicesTM.getValueAt(wchoicesTM.getRowCount() - 1, 1);
                type = (WordType) wchoicesTM.getValueAt(wchoicesTM.getRowCount() - 1, 2);
            }

            // no new row while the last one is still empty
            if (wword == null && type == null || !wword.equals(""))
                wchoicesTM.addRow(s);

            // The new or still-blank row is selected, which also enables removeWChoiceBtn.
            wchoicesTable.setRowSelectionInterval(wchoicesTM.getRowCount() - 1,
                    wchoicesTM.getRowCount() - 1);
        }

        /**
         * Removes the selected wrong choices at once, with no confirmation dialog.
         */
        private void removeSelected()
        {
            int[] rows = wchoicesTable.getSelectedRows();

            if (rows.length < 1)
                return;

            // From the last row up, so that a removal does not shift the rows still to go.
            for (int i = rows.length - 1; i >= 0; --i)
                wchoicesTM.removeRow(rows[i]);
        }
    }

    /**
     * Replaces the edited data and reloads the text fields and the three table models from it.
     */
    public void setExamData(ExamData data)
    {
        examData = data;

        loadExamData();
    }

    /**
     * Pushes examData into the widgets; words and wrong choices start with a null topic and item,
     * and TopicItemListener sets the topic once one is selected.
     */
    private void loadExamData()
    {
        nameField.setText(examData.getInfo().getName());
        creditsField.setText(examData.getInfo().getCredits());
        dateField.setText(examData.getInfo().getFormattedDateCreated());
        lmodField.setText(examData.getInfo().getLastModified());
        descriptionArea.setText(examData.getInfo().getDescription());

        wordTypesTM.setData(examData.getProperties());
        topicItemsTM.setData(examData.getProperties(), null);
        wchoicesTM.setData(examData.getProperties(), null);
    }

    /**
     * Copies the edited text back into examData, flushes the wrong-choices table, validates and
     * refreshes the tables before returning the same instance the panel keeps editing. If validate
     * throws WordTypeException, the text has already been copied but the tables are not refreshed.
     */
    public ExamData getExamData() throws WordTypeException
    {
        if (examData == null)
            return null;

        examData.getInfo().setCredits(creditsField.getText());
        examData.getInfo().setName(nameField.getText());
        examData.getInfo().setDescription(descriptionArea.getText());
        // Every call stamps the info with this fixed version string.
        examData.getInfo().setVersion("0.3");

        // synchronizing required for some data values
        syncWWTableToData();

        examData.validate();

        // Refresh tables and set it's proper layout
        wordTypesTM.fireTableDataChanged();
        // A structure change makes the words table rebuild its columns, dropping their renderers
        // and widths, so initTableColumnSize applies them again.
        topicItemsTM.fireTableStructureChanged();
        wchoicesTM.fireTableDataChanged();
        initTableColumnSize();

        return examData;
    }

    /** Adds a ChangeListener that will be notified whenever the content is modified **/
    public void addChangeListener(ChangeListener lis)
    {
        if (lis == null)
            return;
        // There is no duplicate check: a listener added twice is notified twice per change.
        changeListeners.add(lis);
    }

    /**
     * Ends an open text edit in the wrong-choices table so its value reaches the model, then has
     * the model write its rows back to the data; an open combo box edit in the Type column is not
     * stopped here.
     */
    private void syncWWTableToData()
    {
        TableCellEditor edComp = wchoicesTable.getCellEditor();
        if (edComp != null && edComp instanceof TBTextFieldCellEditor)
            edComp.stopCellEditing();
        wchoicesTM.syncTableToData();
    }

    /** Methods in which will notify all the listeners if any changes occurs **/
    final void wasModified()
    {
        // One event, with this panel as its source, goes to every listener in the order they were
        // added.
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < changeListeners.size(); i++)
            ((ChangeListener) changeListeners.get(i)).stateChanged(event);
    }

    /**
     * Reacts to word-type events that touch the Type column or all columns: inserts and deletes
     * also update classesComboBox at row + 1, and inserts, deletes and Type renames rebuild and
     * resize the words columns. An UPDATE for all columns, such as fireTableDataChanged in
     * getExamData, ends in the final else and changes nothing.
     */
    private class WordTypeTMListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            // Guards the casts below to WordTypeTableModel and AbstractTableModel.
            if (!(e.getSource() instanceof WordTypeTableModel))
                return;

            int typeIndex = ((AbstractTableModel) e.getSource()).findColumn(Messages.getString("TableHeader_Type"));

            // -1 means no column has the Type header, so there is nothing to follow.
            if (typeIndex == -1)
                return;

            if (e.getColumn() == typeIndex || e.getColumn() == TableModelEvent.ALL_COLUMNS)
            {
                if (e.getType() == TableModelEvent.INSERT)
                {
                    topicItemsTM.fireTableStructureChanged();
                    // Insert the new word type into the classes combo box (index 0 holds the unknown type)
                    WordType wtype = ((WordTypeTableModel) e.getSource()).getValueAt(e.getFirstRow());
                    // For an insert at row 2 the new type lands at index 3, right after row 1's
                    // entry.
                    classesComboBox.insertItemAt(wtype, e.getFirstRow() + 1);
                }
                else if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == typeIndex)
                    topicItemsTM.fireTableStructureChanged();
                else if (e.getType() == TableModelEvent.DELETE)
                {
                    // Deleting row 2 removes index 3; removing selected rows from the last up
                    // keeps each later index valid.
                    topicItemsTM.fireTableStructureChanged();
                    // Removes the deleted word type item
                    classesComboBox.removeItemAt(e.getFirstRow() + 1);
                }
                else
                    return;

                // Runs after each handled case because the rebuilt words columns come back at
                // default widths.
                updateWordsTableColumnSize();
            }
        }
    }

    /**
     * Shared by all three models. ALL_COLUMNS is -1, so the check passes only for a real column
     * index; refreshes from fireTableDataChanged or fireTableStructureChanged carry ALL_COLUMNS
     * and do not mark the content modified.
     */
    private class TableDataModifiedListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            // Reloads and refreshes touch no single column and are not modifications.
            if (e.getType() == TableModelEvent.DELETE
                || e.getType() == TableModelEvent.INSERT
                || (e.getType() == TableModelEvent.UPDATE && e.getColumn() > TableModelEvent.ALL_COLUMNS))
                wasModified();
        }
    }

    /**
     * Text cell editor with a borderless field that starts editing on one click, selects its text
     * on focus and commits when focus moves to another component.
     */
    private static class TBTextFieldCellEditor extends DefaultCellEditor
    {
        final FileContentPanel owner;

        public TBTextFieldCellEditor(FileContentPanel panel)
        {
            super(new JTextField());
            owner = panel;

            JTextField cellComp = (JTextField) super.getComponent();
            cellComp.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            cellComp.addFocusListener(new TextFieldFocusListener(this));

            // One click starts editing instead of the two that DefaultCellEditor uses for a text
            // field.
            super.setClickCountToStart(1);
        }

        private static class TextFieldFocusListener extends FocusAdapter
        {
            final TBTextFieldCellEditor editor;

            TextFieldFocusListener(TBTextFieldCellEditor editor)
            {
                this.editor = editor;
            }

            /** Visual startup enhancement - highlight the selected component **/
            public void focusGained(FocusEvent e)
            {
                // selects all the components when on focus gained
                JTextField f = (JTextField) e.getSource();
                f.selectAll();
            }

            public void focusLost(FocusEvent e)
            {
                // A null opposite component means focus went somewhere this event cannot name,
                // such as another application; the edit then stays open.
                if (e.getOppositeComponent() == null)
                    return;

                // Commits the typed text to the model as soon as focus moves to another component,
                // so clicking a button does not lose it.
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Test harness: shows the panel with fresh data in a MainDialogUI, with a save button that
     * writes getExamData to testing.xml in the working directory and prints any exception,
     * including a WordTypeException from validation.
     */
    public static void main(String[] args)
    {
        final MainDialogUI d = new MainDialogUI((JFrame) null, true);
        final FileContentPanel f = new FileContentPanel();

        d.getContentPane().setLayout(new java.awt.BorderLayout());
        d.getContentPane().add(f, java.awt.BorderLayout.CENTER);

        JButton b = new JButton("save");
        b.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                XMLDataWriterImpl x = new XMLDataWriterImpl();
                try
                {
                    x.writeToFile(f.getExamData(), "testing.xml");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        d.getContentPane().add(b, java.awt.BorderLayout.SOUTH);

        d.setVisible(true);
    }

    /**
     * Releases the data and drops the reference; afterwards getExamData returns null.
     */
    public void release()
    {
        examData.release();
        examData = null;
    }
}
