/*
 * Builds a Swing editor for one ExamData document, with a list on the left that switches a card
 * area between an information form, a word-type table and a data card holding topics, their items
 * and each item's wrong choices. setExamData pushes the document into the text fields, the three
 * table models, the combo boxes and the shared item dialog. The inner listener and action classes
 * then change the models and the document in place and call wasModified, which notifies the
 * registered ChangeListeners. getExamData copies the text fields back, commits any pending
 * wrong-choice edit and validates the document before returning it. Construction runs
 * initComponents and then initUI, and initUI's internal order matters because later steps use
 * components and models built by earlier ones.
 */
package org.bridemex.exam4fun.editor.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ChoiceFormat;
import java.text.Format;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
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
import org.bridemex.exam4fun.dlg.TopicItemDialog;
import org.bridemex.exam4fun.editor.TopicItemTableModel;
import org.bridemex.exam4fun.editor.WChoiceTableModel;
import org.bridemex.exam4fun.editor.WordTypeTableModel;
import org.bridemex.exam4fun.views.MainDialogUI;
import org.bridemex.exam4fun.views.ViewConstants;

public class FileContentPanel extends JPanel {

	/**
	 * The card-list entries are the localized pane titles padded with one space on each side.
	 * CnfListSelectionListener trims them again before it looks up a card.
	 */
	private final String INFO_PANE = " "
			+ Messages.getString("Editor_TitleInformation") + " "; //$NON-NLS-1$ //$NON-NLS-2$
	private final String PROPERTIES_PANE = " "
			+ Messages.getString("Editor_TitleProperties") + " "; //$NON-NLS-1$ //$NON-NLS-2$
	private final String DATA_PANE  = " "
			+ Messages.getString("Editor_TitleData") + " "; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * These are preferred pixel widths. The number width is applied to column 0 of a table only
	 * when its model reports auto numbering.
	 */
	private final int DEF_NUM_COLUMN_WIDTH = 40;
	private final int DEF_TYPE_COLUMN_WIDTH = 400;
	private final int DEF_WWORD_COLUMN_WIDTH = 230;
	private final int DEF_WORD_COLUMN_WIDTH = 120;
	/**
	 * This one renderer instance is shared by the number column of all three tables. initTableUI
	 * sets it to right alignment before any column uses it.
	 */
	private final DefaultTableCellRenderer RightAlignTCR =
			ViewConstants.createEmptyBorderTableCellRenderer();


    /**
     * The owner window is used to parent the confirmation and input dialogs, and initUI requires
     * it to be a Frame or a Dialog.
     */
    private Window parent = null;

    private JButton addTypeBtn;
    private JButton addWChoiceBtn;
    private JButton addWordBtn;
    private JScrollPane choicesScrollPane;
    private JScrollPane classScrollPane;
    private JList cnfList;
    private JPanel cnfPanel;
    private JScrollPane cnfScrollPane;
    private JTextField creditsField;
    private JPanel dataPanel;
    private JTextField dateField;
    private JTextArea descriptionArea;
    private JButton editWordBtn;
    private JPanel fileContentPanel;
    private JPanel informationPanel;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JTextField lmodField;
    private JTextField nameField;
    private JButton newTopicBtn;
    private JPanel propertiesPanel;
    private JButton removeTopicBtn;
    private JButton removeTypeBtn;
    private JButton removeWChoiceBtn;
    private JButton removeWordBtn;
    private JScrollPane wordsScrollPane;
    private JTable wordTypesTable;
    private JTable wordsTable;
    private JTable wchoicesTable;

	/**
	 * The three table models are created empty in initUI and are bound to the document's
	 * properties only when loadExamData runs.
	 */
	private WordTypeTableModel wordTypesTM;
	private TopicItemTableModel topicItemsTM;
	private WChoiceTableModel wchoicesTM;

    /**
     * topicComboBox, classesComboBox and typeFunctionCbx are created in initComboBoxUI, not in
     * initComponents. The last two serve as cell editors, so initComboBoxUI has to run before
     * initTableUI.
     */
    private JComboBox topicComboBox;
    private JComboBox classesComboBox;
    private JComboBox typeFunctionCbx;

    /**
     * This is the document being edited. It is replaced by setExamData, cleared by release, and is
     * never null between construction and release.
     */
    private ExamData examData;

    /**
     * Constructor FileContentPanel 
     * @param parent
     */
    public FileContentPanel(Window parent) {
    	// The cast to ChangeListener resolves the ambiguity with the (Window, ExamData)
    	// constructor when null is passed.
    	this(parent, (ChangeListener)null);
    }

    public FileContentPanel(Window parent, ChangeListener lis) {
    	this(parent, null, lis);
    }

    public FileContentPanel(Window parent, ExamData data) {
    	this(parent, data, (ChangeListener)null);
    }
    /**
     * Constructor FileContentPanel
     * @param data
     */
    public FileContentPanel(Window parent, ExamData data, ChangeListener lis) {
        // Field initializers such as changeListeners have already run at this point, so
        // addChangeListener can store the listener before any component exists. A null listener is
        // ignored.
        super();
        this.parent = parent;
        examData = data;
        addChangeListener(lis);
        initComponents();
        initUI();
    }

    /**
     * Builds the static widget tree only. Tables, combo boxes, listeners and data are added
     * afterwards by initUI, which fills the empty scroll panes and the dataPanel cell at column 1,
     * row 0.
     */
    private void initComponents() {
        fileContentPanel = new JPanel();
        cnfScrollPane = new JScrollPane();
        cnfList = new JList();
        cnfPanel = new JPanel();
        informationPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        nameField = new JTextField();
        creditsField = new JTextField();
        jLabel9 = new JLabel();
        dateField = new JTextField();
        jScrollPane2 = new JScrollPane();
        descriptionArea = new JTextArea();
        jLabel10 = new JLabel();
        lmodField = new JTextField();
        propertiesPanel = new JPanel();
        jLabel4 = new JLabel();
        classScrollPane = new JScrollPane();
        addTypeBtn = new JButton();
        removeTypeBtn = new JButton();
        dataPanel = new JPanel();
        jLabel5 = new JLabel();
        newTopicBtn = new JButton();
        removeTopicBtn = new JButton();
        wordsScrollPane = new JScrollPane();
        jPanel1 = new JPanel();
        choicesScrollPane = new JScrollPane();
        jLabel8 = new JLabel();
        addWChoiceBtn = new JButton();
        removeWChoiceBtn = new JButton();
        jPanel2 = new JPanel();
        editWordBtn = new JButton();
        removeWordBtn = new JButton();
        addWordBtn = new JButton();
        jLabel6 = new JLabel();

        setLayout(new java.awt.BorderLayout());

        fileContentPanel.setLayout(new java.awt.BorderLayout());

        // Single selection guarantees that exactly one card name comes out of getSelectedValue in
        // CnfListSelectionListener.
        cnfList.setSelectionMode(
        	javax.swing.ListSelectionModel.SINGLE_SELECTION);
        cnfScrollPane.setViewportView(cnfList);

        fileContentPanel.add(cnfScrollPane, java.awt.BorderLayout.WEST);

        // The card area holds three cards registered under the unpadded localized titles:
        // Editor_TitleInformation, Editor_TitleProperties and Editor_TitleData.
        cnfPanel.setLayout(new java.awt.CardLayout());

        // The information grid has label column 0 and field column 1. The rows are name at 0,
        // credits at 1, date created at 2, last modified at 3, the description label at 4 and the
        // description area at 5.
        informationPanel.setLayout(new java.awt.GridBagLayout());

        informationPanel.setBorder(
        BorderFactory.createCompoundBorder(
        	BorderFactory.createTitledBorder(
        		org.bridemex.exam4fun.Messages.getString("Editor_TitleInformation")), 
        			BorderFactory.createEmptyBorder(1, 5, 5, 5)));

        jLabel1.setText(org.bridemex.exam4fun.Messages.getString("Editor_InfoName"));
        // gridx and gridy are left at their defaults, so the name label takes the first cell and
        // nameField is placed beside it in column 1.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel1, gridBagConstraints);

        jLabel2.setText(org.bridemex.exam4fun.Messages.getString("Editor_InfoCredits"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel2, gridBagConstraints);

        jLabel3.setText(org.bridemex.exam4fun.Messages.getString("Editor_InfoDescription"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        informationPanel.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 3, 0);
        informationPanel.add(nameField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 3, 0);
        informationPanel.add(creditsField, gridBagConstraints);

        jLabel9.setText(org.bridemex.exam4fun.Messages.getString("Editor_InfoDateCreated"));        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel9, gridBagConstraints);

        // The creation and last-modified dates are display-only. Neither field can be typed in or
        // focused, and only loadExamData writes them.
        dateField.setEditable(false);
        dateField.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 3, 0);
        informationPanel.add(dateField, gridBagConstraints);

        descriptionArea.setRows(4);
        descriptionArea.setTabSize(2);
        jScrollPane2.setViewportView(descriptionArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The description area is the only component in this grid with vertical weight, so it
        // takes all the extra height.
        gridBagConstraints.weighty = 0.5;
        informationPanel.add(jScrollPane2, gridBagConstraints);

        jLabel10.setText(org.bridemex.exam4fun.Messages.getString("Editor_InfoLastMod"));        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        informationPanel.add(jLabel10, gridBagConstraints);

        lmodField.setEditable(false);
        lmodField.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 3, 0);
        informationPanel.add(lmodField, gridBagConstraints);

        // The card name must equal INFO_PANE after trimming, otherwise CardLayout.show finds no
        // card and the view does not change.
        cnfPanel.add(informationPanel, org.bridemex.exam4fun.Messages.getString("Editor_TitleInformation"));

        propertiesPanel.setLayout(new java.awt.GridBagLayout());

        propertiesPanel.setBorder(
        	BorderFactory.createCompoundBorder(
        		BorderFactory.createTitledBorder(org.bridemex.exam4fun.Messages.getString("Editor_TitleProperties")), 
        		BorderFactory.createEmptyBorder(1, 5, 5, 5)));

        jLabel4.setText(org.bridemex.exam4fun.Messages.getString("Editor_PropertiesType"));        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        propertiesPanel.add(jLabel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        propertiesPanel.add(classScrollPane, gridBagConstraints);

        // The mnemonic taken from the first letter of the label is overwritten later by
        // initButtonUI with a fixed key code.
        addTypeBtn.setMnemonic(org.bridemex.exam4fun.Messages.getString("Editor_Add").charAt(0));
        addTypeBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Add"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        propertiesPanel.add(addTypeBtn, gridBagConstraints);

        removeTypeBtn.setMnemonic(org.bridemex.exam4fun.Messages.getString("Editor_Remove").charAt(0));
        removeTypeBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Remove"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        propertiesPanel.add(removeTypeBtn, gridBagConstraints);

        cnfPanel.add(propertiesPanel, org.bridemex.exam4fun.Messages.getString("Editor_TitleProperties"));

        dataPanel.setLayout(new java.awt.GridBagLayout());

        dataPanel.setBorder(
        	BorderFactory.createCompoundBorder(
        		BorderFactory.createTitledBorder(org.bridemex.exam4fun.Messages.getString("Editor_TitleData")), 
        		BorderFactory.createEmptyBorder(1, 5, 5, 5)));

        jLabel5.setText(org.bridemex.exam4fun.Messages.getString("Editor_DataTopic"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 2);
        dataPanel.add(jLabel5, gridBagConstraints);

        newTopicBtn.setMnemonic(org.bridemex.exam4fun.Messages.getString("Editor_New").charAt(0));
        newTopicBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_New"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 2);
        dataPanel.add(newTopicBtn, gridBagConstraints);

        removeTopicBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Remove"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        dataPanel.add(removeTopicBtn, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // The items table spans all four columns of row 2 and shares the extra space with the
        // wrong-choice panel in row 3. It gets weight 0.5 against 0.2.
        dataPanel.add(wordsScrollPane, gridBagConstraints);

        // jPanel1 groups the wrong-choice label, its add and remove buttons, and the wrong-choice
        // table in row 1 beneath them.
        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        jPanel1.add(choicesScrollPane, gridBagConstraints);

        jLabel8.setText(org.bridemex.exam4fun.Messages.getString("Editor_DataWrong"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(jLabel8, gridBagConstraints);

        addWChoiceBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Add"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(addWChoiceBtn, gridBagConstraints);

        removeWChoiceBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Remove"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        jPanel1.add(removeWChoiceBtn, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 1, 0);
        dataPanel.add(jPanel1, gridBagConstraints);

        // jPanel2 is the item toolbar placed in row 1 of the data card. The label in column 0 has
        // weightx 1.0 and pushes the add, edit and remove buttons to the right.
        jPanel2.setLayout(new java.awt.GridBagLayout());

        editWordBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Edit"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
        jPanel2.add(editWordBtn, gridBagConstraints);

        removeWordBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Remove"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(removeWordBtn, gridBagConstraints);

        addWordBtn.setText(org.bridemex.exam4fun.Messages.getString("Editor_Add"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 3);
        jPanel2.add(addWordBtn, gridBagConstraints);

        jLabel6.setText(org.bridemex.exam4fun.Messages.getString("Editor_DataWord"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jLabel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 0);
        dataPanel.add(jPanel2, gridBagConstraints);

        cnfPanel.add(dataPanel, org.bridemex.exam4fun.Messages.getString("Editor_TitleData"));

        fileContentPanel.add(cnfPanel, java.awt.BorderLayout.CENTER);

        add(fileContentPanel, java.awt.BorderLayout.CENTER);

    } //end of initComponents()

    /**
     * This raw Vector holds ChangeListener objects only, and wasModified casts each entry back to
     * that type.
     */
    private Vector changeListeners = new Vector();
    /**
     * A single modal item dialog is reused for every add and edit. Its word-type list is kept in
     * step with the types table by loadExamData and WordTypeTMListener.
     */
    private TopicItemDialog topicItemDlg;

	/**
	 * Wraps the three models in JTables, attaches selection listeners that enable buttons, and
	 * installs cell editors per column. It also registers one shared TableDataModifiedListener on
	 * every model. Columns are looked up by their localized header text, and JTable.getColumn
	 * throws IllegalArgumentException if a model has no column with that exact name.
	 */
	private void initTableUI() {
		TableDataModifiedListener modLis =
			new TableDataModifiedListener();
		DefaultTableCellRenderer emptyRenderer =
			ViewConstants.createEmptyBorderTableCellRenderer();

		wordTypesTable = new JTable(wordTypesTM);
		wordsTable = new JTable(topicItemsTM);
		wchoicesTable = new JTable(wchoicesTM);
		// The renderer must be right aligned before initTableColumnSize hands it to the number
		// columns.
		RightAlignTCR.setHorizontalAlignment(SwingConstants.RIGHT);

		//class table properties
		wordTypesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		wordTypesTable.setDefaultRenderer(Object.class, emptyRenderer);
		CommonTableSelectionListener wtypeSelLis =
			new CommonTableSelectionListener(wordTypesTable, removeTypeBtn);
		wordTypesTable.getSelectionModel().addListSelectionListener(wtypeSelLis);
		classScrollPane.setViewportView(wordTypesTable);
		classScrollPane.getViewport().setBackground(wordTypesTable.getBackground());
		TableColumn tc = wordTypesTable.getColumn(Messages.getString("TableHeader_Type"));
		tc.setCellEditor(new TBTextFieldCellEditor());
		tc = wordTypesTable.getColumn(Messages.getString("TableHeader_Function"));
		// The function column is edited through the combo filled in initComboBoxUI with the
		// question, answer and both messages.
		tc.setCellEditor(new DefaultCellEditor(typeFunctionCbx));
		wordTypesTable.getModel().addTableModelListener(modLis);

		//words list table properties
		wordsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		wordsTable.setDefaultRenderer(Object.class, emptyRenderer);
		// Any selected item enables edit, remove and adding a wrong choice. An empty selection
		// disables all three.
		JButton[] btns = {editWordBtn, removeWordBtn, addWChoiceBtn};
		CommonTableSelectionListener wordSelLis1 =
			new CommonTableSelectionListener(wordsTable, btns);
		wordsTable.getSelectionModel().addListSelectionListener(wordSelLis1);
		// The text editor is installed as the default for Object rather than per column. This lets
		// it survive the column rebuilds triggered by fireTableStructureChanged on the items
		// model.
		wordsTable.setDefaultEditor(Object.class, new TBTextFieldCellEditor());
		WordsTableSelectionListener wordSelLis2 = new WordsTableSelectionListener();
		// Two listeners observe the same selection model. One toggles the buttons, and the other
		// loads the selected item's wrong choices.
		wordsTable.getSelectionModel().addListSelectionListener(wordSelLis2);
		wordsScrollPane.setViewportView(wordsTable);
		wordsScrollPane.getViewport().setBackground(wordsTable.getBackground());
		wordsTable.getModel().addTableModelListener(modLis);

		//wordchoices table properties
		wchoicesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		wchoicesTable.setDefaultRenderer(Object.class, emptyRenderer);
		CommonTableSelectionListener wchoicesSelLis =
			new CommonTableSelectionListener(wchoicesTable, removeWChoiceBtn);
		wchoicesTable.getSelectionModel().addListSelectionListener(wchoicesSelLis);
		tc = wchoicesTable.getColumn(Messages.getString("TableHeader_Word"));
		tc.setCellEditor(new TBTextFieldCellEditor());
		tc = wchoicesTable.getColumn(Messages.getString("TableHeader_Type"));
		// The type column of the wrong-choice table is edited with classesComboBox, whose first
		// entry is the unknown word type.
		tc.setCellEditor(new DefaultCellEditor(classesComboBox));
		choicesScrollPane.setViewportView(wchoicesTable);
		choicesScrollPane.getViewport().setBackground(wchoicesTable.getBackground());
		wchoicesTable.getModel().addTableModelListener(modLis);

		initTableColumnSize();
	}//initTableUI();

	/**
	 * Applies the fixed widths once after the tables are built. The items table is handled by
	 * updateWordsTableColumnSize because its columns are rebuilt whenever the word types change.
	 */
	private void initTableColumnSize() {
		if(wordTypesTM.isAutoNumberEnabled()) {
			wordTypesTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
			wordTypesTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
		}
		wordTypesTable.getColumn(Messages.getString("TableHeader_Type"))
			.setPreferredWidth(DEF_TYPE_COLUMN_WIDTH);
		wordTypesTable.getColumn(Messages.getString("TableHeader_Function"))
			.setPreferredWidth(100);

		updateWordsTableColumnSize();

		if(wchoicesTM.isAutoNumberEnabled()) {
			wchoicesTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
			wchoicesTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
		}
		wchoicesTable.getColumn(Messages.getString("TableHeader_Word"))
			.setPreferredWidth(DEF_WWORD_COLUMN_WIDTH);
		wchoicesTable.getColumn(Messages.getString("TableHeader_Type"))
			.setPreferredWidth(DEF_WWORD_COLUMN_WIDTH);
	} //initTableColumnSize

	/**
	 * Spreads the extra width over the non-number columns when there are few of them. With
	 * DEF_WORD_COLUMN_WIDTH 120, two columns give 120 + 120 * 1 = 240 for column 1, and three
	 * columns give 120 + 60 = 180 for columns 1 and 2. A single column, or four or more, keeps
	 * 120. Column 0 only gets the number width and renderer when auto numbering is on. This must
	 * rerun after every structure change, because JTable recreates its columns and drops the
	 * renderer and the widths.
	 */
	private void updateWordsTableColumnSize() {
		if(topicItemsTM.isAutoNumberEnabled()) {
			wordsTable.getColumnModel().getColumn(0).setCellRenderer(RightAlignTCR);
			wordsTable.getColumnModel().getColumn(0).setPreferredWidth(DEF_NUM_COLUMN_WIDTH);
		}
		int colCount = wordsTable.getColumnCount();
		int width = DEF_WORD_COLUMN_WIDTH;
		if(colCount > 1 && colCount < 4) {
			width += (int)(width * (1.0 / (colCount - 1))); //make more room
		}
		for(int i=1; i < colCount; i++) {
			wordsTable.getColumnModel().getColumn(i).setPreferredWidth(width);
		} //for i
	} //end of updateWordsTableColumnSize()

	/**
	 * Creates the three combo boxes. Only topicComboBox is placed in the layout, in the data
	 * card's gap at column 1, row 0. The other two exist only as cell editors.
	 */
	private void initComboBoxUI() {
		topicComboBox = new JComboBox();
		classesComboBox = new JComboBox();
		typeFunctionCbx = new JComboBox();
		GridBagConstraints gridBagConstraints = null;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		dataPanel.add(topicComboBox,gridBagConstraints);
		topicComboBox.addItemListener(new TopicsItemListener());
		// The topic combo is editable so a topic can be renamed by typing over its name, which
		// TopicsItemListener handles. It stays disabled until loadComboBoxItem or addAction finds
		// at least one topic.
		topicComboBox.setEditable(true);
		topicComboBox.setEnabled(false);

		classesComboBox.setEditable(false);

		typeFunctionCbx.addItem(WordType.getFunctionMessage("question"));
		typeFunctionCbx.addItem(WordType.getFunctionMessage("answer"));
		typeFunctionCbx.addItem(WordType.getFunctionMessage("both"));
	} //end of initComboBoxUI();

	/**
	 * Refills both combos from the current document. classesComboBox gets the unknown word type at
	 * index 0 and then the document's word types in order. WordTypeTMListener relies on that
	 * offset of one between a type row and its combo index.
	 */
	private void loadComboBoxItem() {
		topicComboBox.removeAllItems();
		classesComboBox.removeAllItems();
		Iterator it = examData.getTopics().iterator();
		while(it.hasNext()) {
			topicComboBox.addItem(it.next());
		}
		if(topicComboBox.getItemCount() > 0) {
			topicComboBox.setEnabled(true);
		}
		classesComboBox.addItem(WordType.UNKNOWN_WORDTYPE);
		it = examData.getProperties().getWordTypes().iterator();
		while(it.hasNext()) {
			classesComboBox.addItem(it.next());
		}
	} //end of loadComboBoxItem()

	/**
	 * Wires the four button groups to their action classes and sets the initial enabled states. It
	 * reads examData, so it must run after initUI has ensured a document exists.
	 */
	private void initButtonUI() {
		ActionListener actLis = new WordTypeAddRemoveAction();
		removeTypeBtn.setEnabled(false);
		// Both remove buttons use R as a mnemonic. They sit on different cards, so only the
		// visible one responds.
		removeTypeBtn.setMnemonic(KeyEvent.VK_R);
		removeTypeBtn.addActionListener(actLis);
		addTypeBtn.setMnemonic(KeyEvent.VK_A);
		addTypeBtn.addActionListener(actLis);

		actLis = new TopicAddRemoveAction();
		newTopicBtn.addActionListener(actLis);
		newTopicBtn.setMnemonic(KeyEvent.VK_N);
		removeTopicBtn.addActionListener(actLis);
		removeTopicBtn.setMnemonic(KeyEvent.VK_R);
		// With no topics there is nothing to remove and nothing to add items to. addAction
		// re-enables both buttons.
		if(examData.getTopics().size() < 1) {
			removeTopicBtn.setEnabled(false);
			addWordBtn.setEnabled(false);
		}

		actLis = new TopicItemAddRemoveAction();
		addWordBtn.setMnemonic(KeyEvent.VK_A);
		addWordBtn.addActionListener(actLis);
		removeWordBtn.setEnabled(false);
		removeWordBtn.addActionListener(actLis);
		editWordBtn.setEnabled(false); editWordBtn.setMnemonic(KeyEvent.VK_E);
		editWordBtn.addActionListener(actLis);

		actLis = new WChoiceAddRemoveAction();
		addWChoiceBtn.setEnabled(false);
		removeWChoiceBtn.setEnabled(false);
		addWChoiceBtn.addActionListener(actLis);
		removeWChoiceBtn.addActionListener(actLis);
	}//end of initButtonUI

	/**
	 * The order matters here. The models and the item dialog must exist before setExamData,
	 * because loadExamData uses both. initComboBoxUI must precede initTableUI, which wraps two of
	 * the combos in cell editors.
	 */
	private void initUI() {
		wordTypesTM = new WordTypeTableModel();//data later(setExamData)
		topicItemsTM = new TopicItemTableModel();//data later(setData)
		wchoicesTM = new WChoiceTableModel();//data later(setData)
		// The item dialog constructors take a Frame or a Dialog owner. Any other window, or null,
		// makes construction fail with a RuntimeException.
		if(parent instanceof Frame) {
			topicItemDlg = new TopicItemDialog((Frame)parent, true);
		} else if(parent instanceof Dialog) {
			topicItemDlg = new TopicItemDialog((Dialog)parent, true);
		} else {
			throw new RuntimeException("Unsupported parent window");
		}
		
		// This listener is registered here, ahead of the one added in initTableUI. It keeps the
		// items table, classesComboBox and the item dialog in step with the word-type rows.
		wordTypesTM.addTableModelListener(new WordTypeTMListener());

		// Without a document, an empty one is created and stamped with the current time for both
		// creation and last modification.
		if(examData == null) {
			examData = new ExamData(null);
			examData.getInfo().setDateCreated(new java.util.Date());
			examData.getInfo().setLastModified(new java.util.Date());
			dateField.setText(examData.getInfo().getFormattedDateCreated());
			lmodField.setText(examData.getInfo().getLastModified());
		}

		cnfList.setModel(new DefaultListModel());
		((DefaultListModel)cnfList.getModel()).addElement(INFO_PANE);
		((DefaultListModel)cnfList.getModel()).addElement(PROPERTIES_PANE);
		((DefaultListModel)cnfList.getModel()).addElement(DATA_PANE);
		// The information card is selected before the selection listener is attached, so this
		// first selection triggers no card switch. The CardLayout already shows its first card,
		// which is the information panel.
		cnfList.setSelectedIndex(0);
		cnfList.addListSelectionListener(new CnfListSelectionListener());

		initButtonUI();
		initComboBoxUI();
		initTableUI();
		initTextFields();
		setExamData(examData);
	} //end of initUI()
	
	/**
	 * Typing in name, credits or description marks the document modified. The notification is
	 * queued with invokeLater so it runs after the current key event has been handled.
	 */
	private void initTextFields() {
		KeyAdapter adapter = new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						wasModified();
					}
				});
			}
		};
		nameField.addKeyListener(adapter);
		creditsField.addKeyListener(adapter);
		descriptionArea.addKeyListener(adapter);
	}

	/* ***************************** listener class ************************** */
	public class TopicsItemListener implements ItemListener {
		/**
		 * Remembers the Topic object behind the last real selection, so that typed text which
		 * matches no topic renames that topic instead of creating a new one.
		 */
		private Topic lastSelected;
		/**
		 * Only SELECTED events are handled. If the user types an existing topic's name, that topic
		 * is selected. If the user types a new name, for example types "Verbs" while "Nouns" is
		 * selected and no topic is named "Verbs", the "Nouns" topic is renamed, found again by
		 * identity, and reselected. Reselecting by index swaps the typed string for the Topic
		 * object before the items model is pointed at it.
		 */
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.SELECTED) {
				int index = -1;
				JComboBox cb = (JComboBox)e.getSource();
				Object selObj = cb.getSelectedItem();
				DefaultComboBoxModel cm = (DefaultComboBoxModel)cb.getModel();
				if(selObj instanceof String) {
					if((index = indexOf(cm, (String)selObj)) < 0) {
						lastSelected.setName((String)selObj);
						index = cm.getIndexOf(lastSelected);
						wasModified();
					}
				} //end if selObj instanceof string
				if(selObj instanceof Topic || index >= 0) {
					if(index >= 0) {
						cb.setSelectedIndex(index);
						selObj = cb.getSelectedItem();
					}
					lastSelected = (Topic)selObj;
					topicItemsTM.setTopic((Topic)selObj);
				} //end if selObj instanceof Topic || index >= 0
			}//end if state changed to "selected"
		} //end of itemStateChanged()

		/**
		 * Matches typed text against topic names after trimming both sides, so " Verbs " finds
		 * "Verbs". The result is -1 when nothing matches. Every model element is cast to Topic.
		 */
		int indexOf(ComboBoxModel model, String topic) {
			int s = model.getSize();
			for(int i=0 ;i < s; i++) {
				Topic t = (Topic)model.getElementAt(i);
				if(t.getName().trim().equals(topic.trim())) {
					return i;
				}
			}
			return -1;
		} //end of indexOf()
	} //end class TopicsItemListener

	/**
	 * Dispatches on the event source, because one instance serves both the new-topic and
	 * remove-topic buttons.
	 */
	private class TopicAddRemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if(o.equals(newTopicBtn)) {
				addAction(e);
			} else if(o.equals(removeTopicBtn)) {
				removeAction(e);
			}
		} //end of actionPerformed();

		/**
		 * Only YES removes. When the last topic is gone, the remove button disables itself, and
		 * the words table empties.
		 */
		private void removeAction(ActionEvent e) {
			// The topic is removed from the document and from the combo. The combo then selects
			// another entry and fires the item listener.
			Topic topic = (Topic)topicComboBox.getSelectedItem();
			String msg = Messages.getString("Editor_QMessageRemoveTopic");
			String title = Messages.getString("Editor_TitleRemoveTopic")
				+topic+"..."; //$NON-NLS-1$
			int ans = JOptionPane.showConfirmDialog(parent,
				msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
			if(ans != JOptionPane.YES_OPTION) {
				return;
			}
			examData.removeTopic(topic);
			topicComboBox.removeItem(topic);
			if(topicComboBox.getItemCount() < 1) {
				((JButton)e.getSource()).setEnabled(false);
				// no words to show or add without a topic
				addWordBtn.setEnabled(false);
				topicItemsTM.setTopic(null);
			}
			wasModified();
		} //end of removeAction();

		/**
		 * An empty name or a cancelled dialog does nothing. A name that matches an existing topic
		 * after trimming shows a notice and selects that topic, and the break keeps it in the
		 * topic variable. A new name creates and adds a Topic. In both cases the topic ends
		 * selected and the combo, remove and add-item buttons are enabled.
		 */
		private void addAction(ActionEvent e) {
			boolean found = false;
			Topic topic = null;
			String topicName = JOptionPane.showInputDialog(
				parent,
				Messages.getString("Editor_TopicName"),
				Messages.getString("Editor_TitleAddTopic"),
				JOptionPane.PLAIN_MESSAGE);
			// showInputDialog returns null when cancelled, so both null and empty text are treated
			// as no input.
			if(topicName == null || topicName.equals("")) {
				return;
			}
			Iterator topicsIt = examData.getTopics().iterator();
			while(topicsIt.hasNext()) {
				topic = (Topic)topicsIt.next();
				if(topic.getName().trim().equals(topicName.trim())) {
					found = true;
					break;
				}
			} //end while topicIt
			if(! found) {
				topic = new Topic(topicName);
				examData.addTopic(topic);
				topicComboBox.addItem(topic);
				wasModified();
			} else {
				JOptionPane.showMessageDialog(parent,
					Messages.getString("Editor_MessageTopicAlreadyExists"),
					Messages.getString("Editor_TitleTopicAlreadyExists"),
					JOptionPane.INFORMATION_MESSAGE);
			}
			topicComboBox.setSelectedItem(topic);
			topicComboBox.setEnabled(true);
			removeTopicBtn.setEnabled(true);
			addWordBtn.setEnabled(true);
		} //end of addAction()

	} //end class TopicAddRemoveAction

	/**
	 * Switches the card area to match the list entry. It clears the selection of the tables on the
	 * cards being left, and their selection listeners then disable the related buttons.
	 */
	private class CnfListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting()) {
				return;
			}
			Object o = cnfList.getSelectedValue();
			if(o == null || ! (o instanceof String)) {
				return;
			}
			// Trimming drops the padding from the list entry so the result matches the name under
			// which initComponents added the card.
			String s = ((String)o).trim();
			if(! s.equals(PROPERTIES_PANE.trim())) {
				wordTypesTable.clearSelection();
			}
			if(! s.equals(DATA_PANE.trim())) {
				wordsTable.clearSelection();
			}

			CardLayout cl = (CardLayout)cnfPanel.getLayout();
			cl.show(cnfPanel, s);
		} //end of valueChanged(ListSelectionEvent e);
	} //end class CnfListSelectionListener

	/**
	 * Enables every given button while the table has at least one selected row and disables them
	 * all when it has none. Intermediate adjusting events are skipped.
	 */
	private class CommonTableSelectionListener implements ListSelectionListener {
		JTable table;
		JButton[] buttons;

		CommonTableSelectionListener(JTable table, JButton button) {
			this.table = table;
			buttons = new JButton[1];
			buttons[0] = button;
		} //end constructor	

		CommonTableSelectionListener(JTable table, JButton[] buttons) {
			this.table = table;
			this.buttons = buttons;
		} //end constructor

		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting()) {
				return;
			}
			if(table.getSelectedRowCount() < 1) {
				for(int i = 0; i < buttons.length; i++) {
					buttons[i].setEnabled(false);
				}
				return;
			}
			for(int i = 0; i < buttons.length; i++) {
				buttons[i].setEnabled(true);
			}
		} //end of valueChanged();
	}	//end class CommonTableSelectionListener

	/**
	 * Before the wrong-choice table switches to the newly selected item, any pending wrong-choice
	 * edit is committed into the previously shown item.
	 */
	private class WordsTableSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting()) {
				return;
			}
			syncWWTableToData();
			wchoicesTM.setTopicItem(topicItemsTM
				.getValueAt(wordsTable.getSelectedRow()));
		}
	} //end class WordsTableSelectionListener

	/**
	 * Adds a blank type row or removes the selected rows after confirmation, then reports a
	 * modification in either case.
	 */
	private class WordTypeAddRemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(addTypeBtn)) {
				createNew(e);
			} else if(e.getSource().equals(removeTypeBtn)) {
				removeSelected(e);
			}
			wasModified();
		}

		/**
		 * The new row is appended, selected and scrolled into view. Its insert event also reaches
		 * WordTypeTMListener, which adds the type to the combo and the item dialog.
		 */
		private void createNew(ActionEvent e) {
			wordTypesTM.addRow();
			wordTypesTable.setRowSelectionInterval(
				wordTypesTM.getRowCount() - 1,
				wordTypesTM.getRowCount() - 1);
			wordTypesTable.scrollRectToVisible(
				wordTypesTable.getCellRect(
					wordTypesTM.getRowCount() - 1, 0, true));
		} //end of createNew();

		private void removeSelected(ActionEvent e) {
			int[] rows = wordTypesTable.getSelectedRows();
			if(rows.length < 1) {
				return;
			}
			// ChoiceFormat limits 1 and 2 choose the first string for a count of 1 and the second
			// for 2 or more. A single row shows the type from column 1 of that row, and several
			// rows show the plural wording. The count passed is the number of selected rows and is
			// never 0 here.
			double[] countLimits = {1, 2};
        	String[] countStrings = {wordTypesTable.getValueAt(rows[0], 1).toString(),
        	Messages.getString("Editor_TitleRemoveType2")};
        	ChoiceFormat choiceForm = new ChoiceFormat(countLimits, countStrings);
        	Format[] formats = {choiceForm};
        	Object[] mArgs = new Object[1];
        	mArgs[0] = new Integer(rows.length);

        	String title = Messages.getString("Editor_TitleRemoveType1", mArgs, formats);
        	countStrings[0] = Messages.getString("Editor_QMessageRemoveType2");
        	countStrings[1] = Messages.getString("Editor_QMessageRemoveType3");
        	choiceForm = new ChoiceFormat(countLimits, countStrings);
        	formats[0] = choiceForm;

        	String warnMsg = Messages.getString("Editor_QMessageRemoveType1", mArgs, formats);
        	int ans = JOptionPane.showConfirmDialog(parent, warnMsg, title, JOptionPane.YES_NO_CANCEL_OPTION);
        	if(ans != JOptionPane.YES_OPTION) {
        		return;
        	}
			// getSelectedRows returns indices in ascending order, and each removal shifts the
			// later rows up by one, so i is subtracted. Selected rows {2, 5, 7} are removed as 2,
			// then 4, then 5.
			for(int i=0; i < rows.length; i++) {
				wordTypesTM.removeRow(rows[i] - i);
			}
		}

	} //end class wordtype edit lis

	/**
	 * Serves the add, remove and edit buttons of the items table, dispatching on the event source.
	 */
	private class TopicItemAddRemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(addWordBtn)) {
				createNew();
			} else if(e.getSource().equals(removeWordBtn)) {
				removeSelected();
			} else if(e.getSource().equals(editWordBtn)) {
				editSelected();
			}
		} //end of actionPerformed()

		/**
		 * Opens the shared dialog for the selected topic and appends whatever it returns. The new
		 * rows are then selected and scrolled to. With 5 existing rows and 3 returned, rows 5 to 7
		 * end up selected.
		 */
		private void createNew() {
			topicItemDlg.setLocationRelativeTo(parent);
			Collection c = topicItemDlg.showAddDialog((Topic)topicComboBox.getSelectedItem());
			if(c.size() > 0) {
				int startRow = topicItemsTM.getRowCount();
				topicItemsTM.addAllItems(c);
				wasModified();
				wordsTable.setRowSelectionInterval(
					startRow, topicItemsTM.getRowCount() - 1);
				wordsTable.scrollRectToVisible(
					wordsTable.getCellRect(
						topicItemsTM.getRowCount() - 1, 0, true));
			}
		} //end of createNew()

		private void removeSelected() {
			int[] rows = wordsTable.getSelectedRows();
			if(rows.length < 1) {
				return;
			}
			// The title and question switch between singular and plural on the selected row count,
			// as for word types. The singular form uses the value in column 1 of the first
			// selected row.
			double[] countLimits = {1, 2};
        	String[] countStrings = {wordsTable.getValueAt(rows[0], 1).toString(),
        		Messages.getString("Editor_TitleRemoveItem2")};
        	ChoiceFormat choiceForm = new ChoiceFormat(countLimits, countStrings);
        	Format[] formats = {choiceForm};
        	Object[] mArgs = new Object[1];
        	mArgs[0] = new Integer(rows.length);

        	String title = Messages.getString("Editor_TitleRemoveItem1", mArgs, formats);
        	countStrings[0] = Messages.getString("Editor_QMessageRemoveItem2");
        	countStrings[1] = Messages.getString("Editor_QMessageRemoveItem3");
        	choiceForm = new ChoiceFormat(countLimits, countStrings);
        	formats[0] = choiceForm;

        	String warnMsg = Messages.getString("Editor_QMessageRemoveItem1", mArgs, formats);
        	int ans = JOptionPane.showConfirmDialog(parent, warnMsg, title, JOptionPane.YES_NO_CANCEL_OPTION);
        	if(ans != JOptionPane.YES_OPTION) {
        		return;
        	}
			// The ascending indices are shifted by i to account for rows already removed, as in
			// the word-type removal.
			for(int i = 0; i < rows.length; i++) {
				topicItemsTM.removeRow(rows[i] - i);
			}
			// Unlike the word-type action, a modification is reported only after a confirmed
			// removal.
			wasModified();
		} //removedSelected()

		/**
		 * The dialog edits the selected items in place and reports whether anything changed. The
		 * update event covers the whole span from the first to the last selected row, including
		 * unselected rows in between. It carries ALL_COLUMNS, which TableDataModifiedListener
		 * ignores, so wasModified is called here directly.
		 */
		void editSelected() {
			int[] rows = wordsTable.getSelectedRows();
			if(rows.length < 1) {
				return;
			}
			Collection items = topicItemsTM.getValues(rows);
			topicItemDlg.setLocationRelativeTo(parent);
			boolean updated = topicItemDlg.showEditDialog(items);
			if(updated) {
				topicItemsTM.fireTableRowsUpdated(rows[0], rows[rows.length - 1]);
				wasModified();
			}
		} //end editSelected()
	} //end class TopicItemAddRemoveAction

	/**
	 * Adds or removes wrong-choice rows for the current item and reports a modification after
	 * either action. Removal asks for no confirmation.
	 */
	private class WChoiceAddRemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(addWChoiceBtn)) {
				createNew();
			} else if(e.getSource().equals(removeWChoiceBtn)) {
				removeSelected();
			}
			wasModified();
		}

		/**
		 * A new row with an empty word and the unknown type is added only when the table is empty
		 * or its last row already has a word. If the last row's word is still empty, that row is
		 * reselected instead. Column 1 holds the word and column 2 holds the type.
		 */
		private void createNew() {
			Object[] s = {"", WordType.UNKNOWN_WORDTYPE}; //$NON-NLS-1$
			String wword = null;
			WordType type = null;
			if(wchoicesTM.getRowCount() > 0) {
				wword = (String)wchoicesTM.getValueAt(wchoicesTM.getRowCount() - 1, 1);
				type = (WordType)wchoicesTM.getValueAt(wchoicesTM.getRowCount() - 1, 2);
			}
			if((wword == null && type == null) || ! wword.equals("")) { //$NON-NLS-1$
				wchoicesTM.addRow(s);
			}
			wchoicesTable.setRowSelectionInterval(
				wchoicesTM.getRowCount() - 1,
				wchoicesTM.getRowCount() - 1);
			wchoicesTable.scrollRectToVisible(
				wchoicesTable.getCellRect(wchoicesTM.getRowCount() - 1, 0, true));
		}

		private void removeSelected() {
			int[] rows = wchoicesTable.getSelectedRows();
			if(rows.length < 1) {
				return;
			}
			for(int i=0; i < rows.length; i++) {
				wchoicesTM.removeRow(rows[i] - i);
			}
		}
	} //end class WChoiceAddRemoveAction

	/**
	 * Replacing the document reloads every view from it. Each call re-enables or clears only what
	 * loadExamData touches.
	 */
	public void setExamData(ExamData data) {
		examData = data;
		loadExamData();
	} //end of setExamData()

	/**
	 * Rebinds the three models to the new document's properties. Items and wrong choices start
	 * with no topic or item, then the combos and the item dialog's type list are rebuilt. The
	 * final column-size pass restores the items table widths after rebinding.
	 */
	private void loadExamData() {
		nameField.setText(examData.getInfo().getName());
		creditsField.setText(examData.getInfo().getCredits());
		dateField.setText(examData.getInfo().getFormattedDateCreated());
		lmodField.setText(examData.getInfo().getLastModified());
		descriptionArea.setText(examData.getInfo().getDescription());

		wordTypesTM.setData(examData.getProperties());
		topicItemsTM.setData(examData.getProperties(), null);
		wchoicesTM.setData(examData.getProperties(), null);
		loadComboBoxItem();
		topicItemDlg.removeAllWordType();
		topicItemDlg.addAllWordType(examData.getProperties().getWordTypes());
		updateWordsTableColumnSize();
	} //end of loadExamData();

	/**
	 * Copies the editable text fields into the document info and commits any open wrong-choice
	 * edit. It then calls validate, which may throw WordTypeException, and refreshes the types
	 * table. The refresh is an update on all columns, so it is reported as neither a modification
	 * nor a structure change. After release this returns null.
	 */
	public ExamData getExamData() throws WordTypeException {
		if(examData == null) {
			return null;
		}
		examData.getInfo().setCredits(creditsField.getText());
		examData.getInfo().setName(nameField.getText());
		examData.getInfo().setDescription(descriptionArea.getText());
		examData.getInfo().setVersion("0.5");
		//organize data...
		syncWWTableToData();
		examData.validate();
		wordTypesTM.fireTableDataChanged();

		return examData;
	}

	/**
	 * Null listeners are skipped, so the constructors can pass null through unchanged.
	 */
	public void addChangeListener(ChangeListener lis) {
		if(lis == null) {
			return;
		}
		changeListeners.add(lis);
	}

	/**
	 * An active text edit in the wrong-choice table is stopped first, so its typed text reaches
	 * the model before the model writes its rows back to the topic item. A combo editor is left
	 * open.
	 */
	private void syncWWTableToData() {
		TableCellEditor edComp = wchoicesTable.getCellEditor();
		if(edComp != null && edComp instanceof TBTextFieldCellEditor) {
			edComp.stopCellEditing();
		}
		wchoicesTM.syncTableToData();
	} //end of syncWWTableToData()

	/**
	 * A single event with this panel as its source goes to each listener in registration order.
	 */
	private void wasModified() {
		ChangeEvent event = new ChangeEvent(this);
		for(int i=0; i < changeListeners.size(); i++) {
			((ChangeListener)changeListeners.get(i)).stateChanged(event);
		}
	} //end of wasModified();

	/**
	 * Reacts only to changes on the type column, or to changes on all columns, of the word-type
	 * model. Inserts and deletes rebuild the items table columns and mirror the change into
	 * classesComboBox at row + 1, after the unknown entry, and into the item dialog. A rename
	 * updates the dialog entry. Any other update, such as the data-changed event from getExamData,
	 * returns without touching anything. Only the first row of an event is mirrored.
	 */
	private class WordTypeTMListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			if(! (e.getSource() instanceof WordTypeTableModel)) {
				return;
			}
			// findColumn returns -1 when no column carries the localized type header. In that case
			// nothing is synchronized.
			int typeIndex = ((AbstractTableModel)e.getSource())
				.findColumn(Messages.getString("TableHeader_Type"));
			if(typeIndex == -1) {
				return;
			}
			if(e.getColumn() == typeIndex || e.getColumn() == TableModelEvent.ALL_COLUMNS) {
				if(e.getType() == TableModelEvent.INSERT) {
					topicItemsTM.fireTableStructureChanged();
					WordType wtype =
						((WordTypeTableModel)e.getSource()).getValueAt(e.getFirstRow());
					classesComboBox.insertItemAt(wtype, e.getFirstRow() + 1);
					topicItemDlg.addWordType(wtype);
				} else if(e.getType() == TableModelEvent.UPDATE
						&& e.getColumn() == typeIndex) {
					topicItemsTM.fireTableStructureChanged();
					topicItemDlg.updateWordTypeAt(e.getFirstRow());

				} else if(e.getType() == TableModelEvent.DELETE) {
					topicItemsTM.fireTableStructureChanged();
					classesComboBox.removeItemAt(e.getFirstRow() + 1);
					topicItemDlg.removeWordTypeAt(e.getFirstRow());
				} else {
					return; //do nothing
				}
				updateWordsTableColumnSize();
			}
		}
	} //end class wordtypeListener

	/**
	 * A text cell editor that starts on a single click, selects its whole text on focus, and
	 * commits when focus moves to another component.
	 */
	private class TBTextFieldCellEditor extends DefaultCellEditor {
		public TBTextFieldCellEditor() {
			super(new JTextField());
			JTextField cellComp = (JTextField)super.getComponent();
			cellComp.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			cellComp.addFocusListener(new TextFieldFocusListener());
			super.setClickCountToStart(1);
		}

		private class TextFieldFocusListener extends FocusAdapter {
			public void focusGained(FocusEvent e) {
				JTextField f = (JTextField)e.getSource();
				f.selectAll();
			}
			/**
			 * A null opposite component means focus left for something outside this application's
			 * components, so the edit stays open.
			 */
			public void focusLost(FocusEvent e) {
				if(e.getOppositeComponent() == null) {
					return;
				}
				stopCellEditing();
			} //end of focusLost()
		} //end class TextFieldFocusListener	
	}

	private class TableDataModifiedListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			//updates that touch no specific column are not reported as modifications
			if(e.getType() == TableModelEvent.DELETE 
				|| e.getType() == TableModelEvent.INSERT
				|| (e.getType() == TableModelEvent.UPDATE
					&& e.getColumn() > TableModelEvent.ALL_COLUMNS)) {
				//notify data has been added or removed
				wasModified(); 
			}
		} //end of tableChanged()
	} //end of TableDataModifiedListener

	/**
	 * Stand-alone harness that shows the panel in a dialog, with a save button that writes
	 * getExamData as XML to testing.xml and prints any exception.
	 */
	public static void main(String[] args) {
		MainDialogUI d = new MainDialogUI(null, true);
		final FileContentPanel f = new FileContentPanel(null);
		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(f, BorderLayout.CENTER);
		JButton b = new JButton("save");
		b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			org.bridemex.exam4fun.model.impl.XMLDataWriterImpl x =
				new org.bridemex.exam4fun.model.impl.XMLDataWriterImpl();
				try {
				x.writeToFile(f.getExamData(), "testing.xml");
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		d.getContentPane().add(b, BorderLayout.SOUTH);
		d.setVisible(true);
	}

	/**
	 * Releases the document and drops the reference. Afterwards getExamData returns null, and the
	 * panel must be given a new document through setExamData before other methods that read
	 * examData are used.
	 */
	public void release() {
		examData.release();
		examData = null;
	} //end of release()
} //end of class FileContentPanel
