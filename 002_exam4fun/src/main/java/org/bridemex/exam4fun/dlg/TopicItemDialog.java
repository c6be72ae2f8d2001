/*
 * Holds a modal Swing dialog for adding, editing or viewing topic items, with one labeled text
 * area per word type that callers register through addWordType before showing it. showAddDialog,
 * showEditDialog and showViewDialog each set the mode with setHeader, reset the shared itemList,
 * show the matching widgets, then block in setVisible until OK or Cancel disposes the dialog. The
 * number label holds the 1-based position of the entry on screen, and a value above
 * itemList.size() means a new entry not yet stored. The navigation and OK handlers save the
 * on-screen text through updateItem or addCurrentToList before moving, and a custom focus policy
 * orders Tab across text areas and buttons.
 */
package org.bridemex.exam4fun.dlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.views.ViewConstants;

/**
 * The focus policy and the escape key binding are set in init, after initComponents has built the
 * buttons they refer to.
 */
public class TopicItemDialog extends javax.swing.JDialog {
    /**
     * Mode codes passed to setHeader and kept in dlgType; okAction and updateItem branch on them.
     */
    private static final int ADD = 0;
    private static final int EDIT = 1;
    private static final int VIEW = 2;
    
    // customs
    private ViewConstants.TitlePanel titlePanel = ViewConstants.
            createGradientBgTitlePanel(null, null, null);
    /**
     * WordPanel entries in the order addWordType added them, which is both the on-screen order and
     * the Tab order, and the index used by updateWordTypeAt and removeWordTypeAt.
     */
    private Vector wordPanels = new Vector(); // contains all wordPanel
    /**
     * Stays -1 until a show method calls setHeader, so updateItem neither saves nor edits anything
     * before that.
     */
    private int dlgType = -1;
    /**
     * Working list of entries; in add mode it is also the collection that showAddDialog returns,
     * and in edit mode it holds copies of the caller's items.
     */
    private ArrayList itemList = new ArrayList();
    /**
     * The caller's collection in edit mode, written back from itemList only when OK is pressed;
     * Cancel sets it to null.
     */
    private Collection editList;
    /**
     * Result of showEditDialog, set to true only on the edit-mode OK path.
     */
    private boolean updated = false;
    private AbstractAction escapeAction;
    private CustomFocusTraversalPolicy customFocusPolicy;
    /**
     * Remembers the text area that last lost focus to one of the buttons, so prev/next can put the
     * cursor back there.
     */
    private LastFocusArea lastFocus;
    
    private javax.swing.JPanel addFooterMainPanel;
    private javax.swing.JButton addMoreBtn;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel navPanel;
    private javax.swing.JButton nextBtn;
    private javax.swing.JLabel number;
    private javax.swing.JButton okBtn;
    private javax.swing.JButton prevBtn;
    private javax.swing.JLabel sNumber;
    private javax.swing.JLabel topic;
    private javax.swing.JPanel wordtypePanel;
    
    /** Creates a new TopicItemDialog */
    public TopicItemDialog(java.awt.Frame parent, boolean modal) {
        // The modal argument is overridden by setModal(true) in initComponents, so the dialog is
        // always modal.
        super(parent, modal);
        init();
    }
    
    public TopicItemDialog(java.awt.Dialog dialog, boolean modal) {
        super(dialog, modal);
        init();
    }
    
    /**
     * initComponents must run first, because every later step here uses the buttons it creates.
     */
    private void init() {
        initComponents();
        customFocusPolicy = new CustomFocusTraversalPolicy();
        super.setFocusTraversalPolicy(customFocusPolicy);
        
        // Escape is bound at window level and clicks Cancel, so it goes through the same
        // confirmation prompt as the button.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelBtn.doClick();
            }
        };
        
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,
                "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", escapeAction);
        
        // OK is the root pane's default button, and the mnemonics let prev/next be triggered with
        // the arrow keys.
        super.getRootPane().setDefaultButton(okBtn);
        prevBtn.setMnemonic(KeyEvent.VK_LEFT);
        nextBtn.setMnemonic(KeyEvent.VK_RIGHT);
        
        // One listener is shared by all five buttons; on focus it reads the component losing
        // focus, which records a text area whenever focus moves from it to a button.
        lastFocus = new LastFocusArea();
        JButton[] btns = {addMoreBtn, okBtn, cancelBtn, prevBtn, nextBtn};
        for(int i=0; i < btns.length; i++) btns[i].addFocusListener(lastFocus);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        topic = new javax.swing.JLabel();
        sNumber = new javax.swing.JLabel();
        number = new javax.swing.JLabel();
        wordtypePanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        footerPanel = new javax.swing.JPanel();
        navPanel = new javax.swing.JPanel();
        prevBtn = new javax.swing.JButton();
        nextBtn = new javax.swing.JButton();
        addFooterMainPanel = new javax.swing.JPanel();
        addMoreBtn = new javax.swing.JButton();
        okBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();
        // titlePanel is set up by a field initializer, which runs before the constructor body, so
        // its panel already exists here.
        headerPanel = titlePanel.myPanel;

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Forcing modality makes the show methods block in setVisible until dispose, which is what
        // lets them return a result afterwards.
        setModal(true);
        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 1, 2, 1));
        jScrollPane1.setAutoscrolls(true);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
        jLabel3.setText(Messages.getString("TopicItem_Dialog_Topic")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(6, 0, 2, 2);
        jPanel1.add(jLabel3, gridBagConstraints1);

        topic.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        topic.setText("Lesson 1"); // NOI18N
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(6, 0, 2, 0);
        jPanel1.add(topic, gridBagConstraints1);

        sNumber.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
        sNumber.setText(Messages.getString("TopicItem_Dialog_Number")); // NOI18N
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 2);
        jPanel1.add(sNumber, gridBagConstraints1);

        number.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        number.setText("1"); // NOI18N
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
        jPanel1.add(number, gridBagConstraints1);

        // Word panels from addWordType are stacked vertically in this panel, spanning both grid
        // columns.
        wordtypePanel.setLayout(new javax.swing.BoxLayout(wordtypePanel,
                javax.swing.BoxLayout.Y_AXIS));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(wordtypePanel, gridBagConstraints1);
        // An empty filler row with weighty 1.0 takes the extra vertical space, so the header rows
        // and word panels stay at the top.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints1);

        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel6, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel7, java.awt.BorderLayout.WEST);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));
        jPanel3.add(jSeparator1);

        footerPanel.setLayout(new java.awt.GridBagLayout());

        navPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        prevBtn.setText("<<"); // NOI18N
        prevBtn.setToolTipText(""); // NOI18N
        // Both navigation buttons start disabled; the show methods and navigation handlers enable
        // them according to the current number and list size.
        prevBtn.setEnabled(false);
        prevBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prevBtnActionPerformed(evt);
            }
        });

        navPanel.add(prevBtn);

        nextBtn.setText(">>"); // NOI18N
        nextBtn.setToolTipText(""); // NOI18N
        nextBtn.setEnabled(false);
        nextBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextBtnActionPerformed(evt);
            }
        });

        navPanel.add(nextBtn);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        footerPanel.add(navPanel, gridBagConstraints1);

        addFooterMainPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        addMoreBtn.setMnemonic(Messages.getString("Editor_AddMore").charAt(0));
        addMoreBtn.setText(Messages.getString("Editor_AddMore")); // NOI18N
        addMoreBtn.setToolTipText(""); // NOI18N
        addMoreBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMoreBtnActionPerformed(evt);
            }
        });

        addFooterMainPanel.add(addMoreBtn);

        okBtn.setMnemonic(Messages.getString("Common_OK").charAt(0));
        okBtn.setText(Messages.getString("Common_OK")); // NOI18N
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okAction(evt);
            }
        });

        addFooterMainPanel.add(okBtn);

        cancelBtn.setText(Messages.getString("Common_Cancel")); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelAction(evt);
            }
        });

        addFooterMainPanel.add(cancelBtn);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        footerPanel.add(addFooterMainPanel, gridBagConstraints1);

        jPanel3.add(footerPanel);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        getContentPane().add(headerPanel, java.awt.BorderLayout.NORTH);

        // Fixed starting size; the centre scroll pane lets many word types fit.
        setSize(new java.awt.Dimension(400, 380));
    }

    /**
     * Add mode stores the entry on screen before closing, edit mode copies itemList back into
     * editList, and view mode just closes.
     */
    private void okAction(ActionEvent evt) {
        if (dlgType == ADD) {
            // A number above the list size is a new entry, which is appended only if some text was
            // entered; an existing entry goes through updateItem, whose remove prompt can keep the
            // dialog open.
            int num = Integer.parseInt(number.getText());
            if (num > itemList.size()) {
                addCurrentToList();
            } else if (updateItem() < 0) {
                // the remove prompt was cancelled, so the dialog stays
                return;
            }
        } else if (dlgType == EDIT) {
            // Copies are matched to originals by position, so editList must iterate in the same
            // order it had when showEditDialog built itemList.
            updateItem();
            if(editList.size() != itemList.size())
                System.err.println("TopicItemDialog: edit list != item list");
            // update the editList with the change in itemList
            Iterator it = editList.iterator();
            int i = 0;
            while (it.hasNext()) {
                TopicItem editItem = (TopicItem) it.next();
                TopicItem item = (TopicItem) itemList.get(i++);
                // Only word types that currently have a panel are synced, and each (copy,
                // original) pair yields a removal, an addition or a value change; for example,
                // clearing a type's text makes word null, so the original's word of that type is
                // removed.
                for(int wi = 0; wi < wordPanels.size(); wi++) {
                    WordType type = ((WordPanel)wordPanels.get(wi)).wordType;
                    Word word = item.getWord(type);
                    Word editWord = editItem.getWord(type);
                    if( word == null && editWord != null)
                        editItem.removeWord(editWord);
                    else if(word != null && editWord == null)
                        editItem.addWord(new Word(word.getValue(), type));
                    else if(word != null && editWord != null)
                        editWord.setValue(word.getValue());
                }
            }
            // Read by showEditDialog once setVisible returns.
            updated = true;
        }
        
        dispose();
    }

    /**
     * Closes only after the user confirms; itemList is cleared, so showAddDialog then returns an
     * empty collection and no edit is written back.
     */
    private void cancelAction(ActionEvent evt) {
        int ans = JOptionPane.showConfirmDialog(this,
                Messages.getString("TopicItem_Dialog_QMessageClose"),
                Messages.getString("TopicItem_Dialog_TitleClose"),
                JOptionPane.YES_NO_OPTION);
        if (ans == JOptionPane.YES_OPTION) {
            itemList.clear();
            editList = null;
            dispose();
        }
    }
    
    private void prevBtnActionPerformed(ActionEvent evt) {
        // Guards doClick and mnemonic paths that reach here while the button is greyed out.
        if (!prevBtn.isEnabled()) return;  // ignore the action while the button is disabled
        
        // Current entry is number, stored at index number-1; the previous one is at index
        // number-2.
        int num = Integer.parseInt(number.getText());
        int index = num - 1;
        // A new entry with text prompts to save it: Yes appends it, No drops it, and Cancel stays
        // on it; an empty new entry is dropped without asking.
        if (num > itemList.size()) {
            if (getCurrentWordPanelContent() != null) {
                Object[] mArgs = {new Integer(num)};
                int ans = JOptionPane.showConfirmDialog(this,
                        Messages.getString("TopicItem_Dialog_QMessageSaveEntry",
                        mArgs),
                        Messages.getString("TopicItem_Dialog_TitleSaveEntry"),
                        JOptionPane.YES_NO_CANCEL_OPTION);
                if (ans == JOptionPane.YES_OPTION) {
                    addCurrentToList();
                } else if (ans == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }
        } else {
            // An existing entry is saved or, if emptied in add mode, possibly removed; a negative
            // result means the user cancelled.
            int res = updateItem();
            if (res < 0) return;
        }
        // Panels are cleared first because fillUpWordPanelContent only writes the types that the
        // item has words for.
        clearWordPanelContent();
        // Example: number 3 with 2 stored entries and the new one saved gives size 3, so
        // itemList[1] is shown as 2 and next is enabled because 2 < 3; if the new entry was
        // dropped, size is 2 and next stays disabled.
        TopicItem prvItem = (TopicItem) itemList.get(index - 1);
        fillUpWordPanelContent(prvItem);
        number.setText(new Integer(num - 1).toString());
        // Reaching entry 1 disables prev because nothing comes before it.
        if (num - 1 == 1) prevBtn.setEnabled(false);
        if (num - 1 < itemList.size()) nextBtn.setEnabled(true);
        // restore the focus on the last textarea which had it
        if (lastFocus.lastFocusArea != null)
            lastFocus.lastFocusArea.requestFocusInWindow();
    }
    
    private void nextBtnActionPerformed(ActionEvent evt) {
        if (!nextBtn.isEnabled()) return;  // ignore the action while the button is disabled
        
        // Next is only enabled on a stored entry, so num is normally within the list here.
        int num = Integer.parseInt(number.getText());
        int index = num - 1;
        // Saving can remove the current entry in add mode, so the size is taken before the save to
        // detect that.
        int prvSize = itemList.size(); // for correction in some cases
        int res = updateItem();  // there are some case when returning -1
        if (res < 0) return;
        // correct num if the current item has been removed
        num -= (prvSize - itemList.size());
        // Example: at number 2 of 3 with entry 2 emptied and removed, the size falls to 2 and num
        // to 1, so itemList[1], the former entry 3, is shown as number 2.
        index = num - 1;
        
        clearWordPanelContent();
        TopicItem nextItem = (TopicItem) itemList.get(index + 1);
        fillUpWordPanelContent(nextItem);
        number.setText(new Integer(num + 1).toString());
        // Next is disabled once the shown entry is the last stored one, i.e. when num+1 reaches
        // the list size.
        if (num + 1 >= itemList.size()) nextBtn.setEnabled(false);
        // When entry 1 was removed, the item shown next is entry 1, with nothing before it.
        if (itemList.size() > 1 && num > 0) prevBtn.setEnabled(true);
        // restore the focus on the last textarea which had it
        if (lastFocus.lastFocusArea != null)
            lastFocus.lastFocusArea.requestFocusInWindow();
    }
    
    /**
     * Saves the current entry, then moves to a fresh blank entry numbered one past the end of the
     * list.
     */
    private void addMoreBtnActionPerformed(ActionEvent evt) {
        int num = Integer.parseInt(number.getText());
        // An empty new entry is not appended, so pressing this repeatedly on a blank form keeps
        // the same number.
        if (num > itemList.size()) {
            addCurrentToList();
        } else {
            int res = updateItem();
            if (res < 0) return; // save cancelled
        }
        // Example: with 2 stored entries the blank entry becomes number 3; prev is enabled since 3
        // > 1, and next is disabled because nothing is stored after it.
        num = itemList.size() + 1;
        number.setText(new Integer(num).toString());
        clearWordPanelContent();
        if (num > 1) prevBtn.setEnabled(true);
        // Focus goes to the first text area so typing can start at once; there is none if no word
        // type was added.
        if (wordPanels.size() > 0)
            ((WordPanel)wordPanels.get(0)).content.requestFocusInWindow();
        nextBtn.setEnabled(false);
    }
    
    /**
     * Demo entry point: builds two word types, renames the second and refreshes its label through
     * updateWordTypeAt(1), then shows one item read-only.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                TopicItemDialog dlg = new
                        TopicItemDialog(new javax.swing.JFrame(), true);
                dlg.addWordType(new WordType("Alex", "BOTH"));
                WordType wt = new WordType("Old Name", "BOTH");
                dlg.addWordType(wt);
                wt.setName("New name");
                dlg.updateWordTypeAt(1);
                Topic t = new Topic("Testing Topic");
                TopicItem item = new TopicItem();
                t.addItem(item);
                dlg.showViewDialog(item);
            }
        });
    }
    
    /**
     * Sets the window title and the header panel text for the mode and records the mode; an
     * unknown code leaves the header unchanged but still sets dlgType.
     */
    private void setHeader(int type) {
        switch (type) {
            case ADD:
                super.setTitle(Messages.getString("TopicItem_Dialog_Add_Title"));
                titlePanel.icon.setIcon(null);
                titlePanel.title.setText(Messages.getString("TopicItem_Dialog_Add_Title"));
                titlePanel.
                        description.
                        setText(Messages.getString("TopicItem_Dialog_Add_Desc"));
                break;
            case EDIT:
                super.setTitle(Messages.getString("TopicItem_Dialog_Edit_Title"));
                titlePanel.icon.setIcon(null);
                titlePanel.title.setText( Messages.getString("TopicItem_Dialog_Edit_Title"));
                titlePanel.
                        description.
                        setText(Messages.getString("TopicItem_Dialog_Edit_Desc"));
                break;
            case VIEW:
                super.setTitle(Messages.getString("TopicItem_Dialog_View_Title"));
                titlePanel.icon.setIcon(null);
                titlePanel.title.setText( Messages.getString("TopicItem_Dialog_View_Title"));
                titlePanel.
                        description.
                        setText(Messages.getString("TopicItem_Dialog_View_Desc"));
                break;
        }
        dlgType = type;
    }
    
    /*
     * Update the current TopicItem if the size of the item list is bigger
     * than the entry number showed.
     * Return a int to indicate that a save operation has been cancelled.
     * < 0 means save operation cancelled else current item saved.
     * return 1 if the current entry number is out of the list
     */
    private int updateItem() {
        // Returns 1 for a new entry, because that case is handled by addCurrentToList in the
        // callers.
        int num = Integer.parseInt(number.getText());
        if (num > itemList.size()) {
            return 1;
        } else if (dlgType == ADD) {
            TopicItem curItem = getCurrentWordPanelContent();
            // No word has been entered, ask if user want to remove this item
            if (curItem == null) {
                Object[] mArgs = {new Integer(num)};
                int ans = JOptionPane.showConfirmDialog(this,
                        Messages.getString("TopicItem_Dialog_QMessageRemoveEntry",
                        mArgs),
                        Messages.getString("TopicItem_Dialog_TitleRemoveEntry"),
                        JOptionPane.YES_NO_CANCEL_OPTION);
                if (ans == JOptionPane.YES_OPTION)
                    itemList.remove(num - 1);
                else if (ans == JOptionPane.CANCEL_OPTION)
                    return -1;
            } else {
                // A non-empty entry replaces the stored item with a freshly built one.
                itemList.set(num - 1, curItem);
            }
        } else if (dlgType == EDIT) {
            // Edit mode changes the stored copy in place, one word type at a time, so the caller's
            // items stay untouched until okAction.
            TopicItem editItem = (TopicItem) itemList.get(num - 1);
            for(int i = 0; i < wordPanels.size(); i++) {
                WordPanel panel = (WordPanel)wordPanels.get(i);
                Word word = editItem.getWord(panel.wordType);
                // An existing word is removed when its text is blank and otherwise takes the text
                // as typed; a blank area with no word adds nothing.
                if(word != null) {
                    // if the text area is empty then remove this word
                    if (panel.content.getText().trim().equals("")) {
                        editItem.removeWord(word);
                    } else {
                        word.setValue(panel.content.getText());
                    }
                } else if(!panel.content.getText().trim().equals("")) {
                    // A new word is added only for non-blank text, and its value is trimmed.
                    editItem.addWord(new Word(panel.content.getText().trim(),
                            panel.wordType));
                }
            }
            return 0;
        }
        // View mode, and add mode without a cancel, reach here and report success.
        return 0;
    }
    
    /**
     * Appends the on-screen entry only when some text was entered, and reports whether it did.
     */
    private boolean addCurrentToList() {
        TopicItem item;
        if ((item = getCurrentWordPanelContent()) != null) {
            itemList.add(item);
            return true;
        }
        return false;
    }
    
    // return a TopicItem based on the content of the different word panels, if
    // nothing entered return null
    private TopicItem getCurrentWordPanelContent() {
        // A new item is built on each call, holding only word types whose text is non-blank after
        // trimming, with trimmed values.
        TopicItem item = new TopicItem();
        for(int i = 0; i < wordPanels.size(); i++) {
            WordPanel panel = (WordPanel)wordPanels.get(i);
            if (!panel.content.getText().trim().equals(""))
                item.addWord(new Word(panel.content.getText().trim(), panel.wordType));
        }
        // Returns null when every text area is blank, which callers treat as an empty entry.
        if (item.getAllWords().size() > 0) return item;
        return null;
    }
    
    /**
     * Empties every text area; callers call it before filling or when starting a blank entry.
     */
    private void clearWordPanelContent() {
        for(int i = 0; i < wordPanels.size(); i++) {
            ((WordPanel)wordPanels.get(i)).content.setText("");
        }
    }
    
    /**
     * Only writes panels whose type the item has a word for, and leaves other panels as they are,
     * so callers clear first.
     */
    private void fillUpWordPanelContent(TopicItem item) {
        for(int i = 0; i < wordPanels.size(); i++) {
            WordPanel panel = (WordPanel)wordPanels.get(i);
            Word word = item.getWord(panel.wordType);
            if(word != null)
                panel.content.setText(word.getValue());
        }
        
    }
    
    /**
     * Text area that uses inherited focus traversal keys, so Tab and Shift+Tab move focus instead
     * of being typed into the text.
     */
    private class CustomTextArea extends JTextArea {
        public CustomTextArea() {
            super();
            // Passing null makes the area inherit the traversal keys from its ancestors instead of
            // the text area defaults.
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                    null);
            setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                    null);
        }
    }
    
    /**
     * Tab order: text areas top to bottom, then Add More if visible, OK, Cancel, prev and next
     * when enabled, then back to the first text area.
     */
    private class CustomFocusTraversalPolicy extends FocusTraversalPolicy {
        public Component getComponentAfter(Container aContainer,
                Component aComponent) {
            // Every text area except the last goes to the next one; the last is handled below,
            // after the button cases.
            for(int i = 0; i < wordPanels.size(); i++) {
                if(aComponent.equals(((WordPanel)wordPanels.get(i)).content) &&
                        ((i + 1) < wordPanels.size()))
                    return ((WordPanel)wordPanels.get(i + 1)).content;
            }
            
            if(aComponent.equals(addMoreBtn)) return okBtn;
            if(aComponent.equals(okBtn)) return cancelBtn;
            // From Cancel, a disabled prev is skipped for next; if both are disabled, focus wraps
            // to the first component.
            if(aComponent.equals(cancelBtn)) {
                if(prevBtn.isEnabled()) return prevBtn;
                else if(nextBtn.isEnabled()) return nextBtn;
            } else if(aComponent.equals(prevBtn)) {
                if(nextBtn.isEnabled()) return nextBtn;
            } else if(wordPanels.size() > 0 &&
                    aComponent.equals(((WordPanel)wordPanels.lastElement()).
                    content)) {
                // Add More is hidden in edit and view modes, so the last text area goes straight
                // to OK then.
                if(addMoreBtn.isVisible()) return addMoreBtn;
                else return okBtn;
            }
            // Any other case wraps to the first text area, or to OK when there are no word types.
            return getFirstComponent(aContainer);
        }
        
        /**
         * Reverse of getComponentAfter: each text area but the first goes to the one above it, and
         * the first goes back to the last enabled navigation button, else Cancel.
         */
        public Component getComponentBefore(Container aContainer,
                Component aComponent) {
            for(int i = 0; i < wordPanels.size(); i++)
                if(aComponent.equals(((WordPanel)wordPanels.get(i)).content) &&
                        ((i - 1) >= 0))
                    return ((WordPanel)wordPanels.get(i-1)).content;
            
            // With no Add More and no text areas, OK steps back to next, then prev, then Cancel,
            // whichever is first enabled.
            if(aComponent.equals(okBtn)) {
                if(addMoreBtn.isVisible()) return addMoreBtn;
                else if(wordPanels.size() > 0)
                    return ((WordPanel)wordPanels.lastElement()).content;      
                else if(nextBtn.isEnabled()) return nextBtn;
                else if(prevBtn.isEnabled()) return prevBtn;
                else if(cancelBtn.isEnabled()) return cancelBtn;
            } else if(aComponent.equals(prevBtn)) return cancelBtn;
            else if(aComponent.equals(nextBtn)) {
                if(prevBtn.isEnabled()) return prevBtn;
                else return cancelBtn;
            } else if(aComponent.equals(cancelBtn)) return okBtn;
            else if(aComponent.equals(addMoreBtn) && wordPanels.size() > 0)
                return ((WordPanel)wordPanels.lastElement()).content;
            else if(wordPanels.size() > 0 &&
                    aComponent.equals(((WordPanel)wordPanels.firstElement()).
                    content)) {                
                // The first text area wraps backwards to the navigation buttons, then Cancel.
                if(nextBtn.isEnabled()) return nextBtn;
                else if(prevBtn.isEnabled()) return prevBtn;
                else return cancelBtn;
            }
            
            return getFirstComponent(aContainer);
        }
        
        /**
         * The first text area is the start of the cycle, or OK when no word type has been added.
         */
        public Component getFirstComponent(Container aContainer) {
            if(wordPanels.size() > 0) return ((WordPanel)wordPanels.get(0)).content;
            else return okBtn;
        }
        
        /**
         * Next closes the cycle only while enabled; otherwise Cancel is last.
         */
        public Component getLastComponent(Container aContainer) {
            if(nextBtn.isEnabled()) return nextBtn;
            else return cancelBtn;
        }
        
        /**
         * Used by the show methods to pick the initial focus.
         */
        public Component getDefaultComponent(Container aContainer) {
            if(wordPanels.size() > 0) return ((WordPanel)wordPanels.get(0)).content;
            else return okBtn;
        }
    }
    
    /**
     * Groups the widgets built for one word type with that type, so saving and filling can match
     * text areas to words.
     */
    private class WordPanel {
        final javax.swing.JPanel myPanel;
        final javax.swing.JLabel name;
        final javax.swing.JTextArea content;
        final WordType wordType;
        
        WordPanel(javax.swing.JPanel panel, javax.swing.JLabel name,
                javax.swing.JTextArea content, WordType wtype) {
            this.myPanel = panel;
            this.name = name;
            this.content = content;
            this.wordType = wtype;
        }
    }
    
    /**
     * Only the text area losing focus to a button is recorded, so moving between text areas does
     * not change it.
     */
    private class LastFocusArea extends FocusAdapter {
        JTextArea lastFocusArea = null;
        
        public void focusGained(FocusEvent e) {
            // The opposite component is the one that had focus before the button.
            Component cmp = e.getOppositeComponent();
            if (cmp instanceof JTextArea)
                lastFocusArea = (JTextArea)cmp;
        }
    }
    
    /* --- PUBLIC METHODS --- */
    
    /**
     *Brings up dialog which permits the addition of more than one TopicItem
     */
    public Collection showAddDialog (Topic topic) {
        // Clears the list left by an earlier show and starts at a blank entry 1 with both
        // navigation buttons disabled.
        itemList.clear();
        this.topic.setText(topic.getName());
        setHeader(ADD);
        sNumber.setVisible(true);
        number.setVisible(true);
        // Add, edit and view modes toggle the same widgets, so each show method sets all of them
        // again.
        addMoreBtn.setVisible(true);
        // undo what a view before this one set
        cancelBtn.setVisible(true);
        // View mode leaves the areas read-only, so they are made editable again here.
        for(int i = 0; i < wordPanels.size(); i++)
            ((WordPanel)wordPanels.get(i)).content.setEditable(true);
        number.setText("1");
        navPanel.setVisible(true);
        clearWordPanelContent();
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        // Make sure the first word panel or ok btn has the focus
        customFocusPolicy.getDefaultComponent(this).requestFocusInWindow();
        // Blocks until the dialog is disposed, because it is always modal.
        setVisible(true);
        // Holds the stored entries after OK, or is empty after Cancel.
        return itemList;
    }
    
    /**
     *Brings up dialog which permits the editing of 1 to n TopicItems
     *Return a boolean, true if the changes have been applied, else false
     */
    public boolean showEditDialog(Collection topicItems) {
        // An empty collection returns false at once without showing the dialog.
        if(topicItems.size() <= 0) return false;
        
        // Kept so okAction can copy the edited copies back in the same order.
        editList = topicItems; // used when OK clicked
        itemList.clear();
        // A fresh list sized to the input receives one copy per item.
        itemList = new ArrayList(topicItems.size());
        
        Iterator it = topicItems.iterator();
        TopicItem item = null;
        while(it.hasNext()) {
            item = (TopicItem)it.next();
            TopicItem tempItem = new TopicItem();
            // The copy keeps the original's topic but only the words of types that have a panel,
            // so Cancel leaves the originals unchanged.
            tempItem.setTopic(item.getTopic());  // add topic to tmp item so
                                                 // operation can be undo
            
            // copy the words of each word type into the tmp item
            for(int i = 0; i < wordPanels.size(); i++) {
                // Words of types without a panel are not copied and are never changed by the OK
                // write-back.
                WordType type = ((WordPanel)wordPanels.get(i)).wordType;
                Word word = item.getWord(type);
                if(word != null) tempItem.addWord(new Word(word.getValue(), type));
            }
            itemList.add(tempItem);
        }
        // The first item is shown first, and its topic names the header, so that topic must be
        // set.
        item = (TopicItem)itemList.get(0);
        // Reset so an earlier OK does not carry over into this edit.
        updated = false;
        topic.setText(item.getTopic().getName());
        setHeader(EDIT);
        addMoreBtn.setVisible(false);
        // undo what a view before this one set
        cancelBtn.setVisible(true);
        for(int i = 0; i < wordPanels.size(); i++)
            ((WordPanel)wordPanels.get(i)).content.setEditable(true);
        sNumber.setVisible(true);
        number.setVisible(true);
        number.setText("1");
        navPanel.setVisible(true);
        // Make sure the first word panel or ok btn has the focus
        customFocusPolicy.getDefaultComponent(this).requestFocusInWindow();
        clearWordPanelContent();
        fillUpWordPanelContent(item);
        prevBtn.setEnabled(false);
        // Next is enabled only when there is a second item to move to.
        if(itemList.size() > 1) nextBtn.setEnabled(true);
        setVisible(true);
        
        // Read after setVisible returns: true only if OK closed the dialog.
        return updated;
    }
    
    /**
     *Brings up dialog which displays a TopicItems in view mode only
     */
    public void showViewDialog(TopicItem item) {
        // A single-item list; OK in view mode just disposes without saving.
        itemList.clear();
        itemList.add(item);
        topic.setText(item.getTopic().getName());
        setHeader(VIEW);
        addMoreBtn.setVisible(false);
        sNumber.setVisible(false);
        number.setVisible(false);
        // Cancel and navigation are hidden, so only OK and Escape close the view.
        cancelBtn.setVisible(false);
        navPanel.setVisible(false);
        
        // Text areas are read-only here, and the add and edit show methods turn editing back on.
        for(int i = 0; i < wordPanels.size(); i++)
            ((WordPanel)wordPanels.get(i)).content.setEditable(false);
        // Make sure the first word panel or ok btn has the focus
        customFocusPolicy.getDefaultComponent(this).requestFocusInWindow();
        // Cleared first so text from an earlier show does not remain in types this item lacks.
        clearWordPanelContent();
        fillUpWordPanelContent(item);
        setVisible(true);
    }
    
    /*
     * Used to add a type of word in the dialog
     * Must be called before showing any dialog.
     */
    public void addWordType(WordType wtype) {
        // Each word type gets a panel with a bold name label above a two-row scrolling text area.
        javax.swing.JPanel wordPanel = new javax.swing.JPanel();
        // Uses the custom area so Tab leaves the field, as CustomFocusTraversalPolicy expects.
        javax.swing.JTextArea textArea = new CustomTextArea();
        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
        javax.swing.JLabel nameLbl = new javax.swing.JLabel();
        
        wordPanel.setLayout(new java.awt.GridBagLayout());
        
        textArea.setColumns(20);
        textArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        textArea.setRows(2);
        scrollPane.setViewportView(textArea);
        java.awt.GridBagConstraints gridBagConstraints = new
                java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Label at grid row 0 and text area at row 1, though the area is added first.
        wordPanel.add(scrollPane, gridBagConstraints);
        
        nameLbl.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        nameLbl.setText(wtype.getName() + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        wordPanel.add(nameLbl, gridBagConstraints);
        
        // Added to the visible stack and to wordPanels together, so both keep the same order and
        // indices.
        wordtypePanel.add(wordPanel);
        wordPanels.add(new WordPanel(wordPanel, nameLbl, textArea, wtype));
    }
    
    /*
     * Must be called when notified by a WordType that the name of a WordType
     * has changed.
     */
    public void updateWordTypeAt(int index) {
        // Rebuilds the label from the type's current name, with the same trailing colon as
        // addWordType.
        WordPanel wp = (WordPanel)wordPanels.get(index);
        wp.name.setText(wp.wordType.getName() + ":");
    }
    
    /*
     * Remove a word type
     */
    public void removeWordTypeAt(int index) {
        // Removes the widgets and the entry at the same index, which shifts later indices down by
        // one.
        wordtypePanel.remove(((WordPanel)wordPanels.get(index)).myPanel);
        wordPanels.remove(index);
        // Marks the layout as stale; the stack is laid out again on the next validation.
        wordtypePanel.invalidate();
    }
    
    /*
     * remove all the wordtypes of the dialog
     */
    public void removeAllWordType() {
        // Detaches every panel from the stack before the list is emptied, which leaves the dialog
        // with no text areas.
        for(int i = 0; i < wordPanels.size(); i++)            
            wordtypePanel.remove(((WordPanel)wordPanels.get(i)).myPanel);
        
        wordPanels.clear();
        wordtypePanel.invalidate();
    }
    
    /*
     * Add a Collection of WordTypes to the dialog
     */
    public void addAllWordType(Collection wordTypes) {
        // Adds the types in the collection's iteration order, which becomes the on-screen and Tab
        // order; each element must be a WordType.
        Iterator it = wordTypes.iterator();
        while(it.hasNext()) addWordType((WordType)it.next());
    }
}
