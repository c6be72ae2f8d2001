/*
 * Shows registered preferences in a dialog: a tree on the left lists them, and the selected one's
 * panel appears as a card on the right under a bold title. addPreference places each preference
 * under its parent, which is found by display name and inserted first if missing, and adds its
 * panel as a card keyed by that name. Selecting a node with a panel sets the single current
 * preference that Apply and Restore act on, while OK applies every registered preference and
 * hides. Each time the dialog is shown, every preference first restores its stored settings.
 */
package org.bridemex.exam4fun.pref.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.IPreferenceHandler;
import org.bridemex.exam4fun.pref.PreferenceTreeNode;

public class PreferenceDialog extends JDialog implements IPreferenceHandler {

  private JButton applyBtn;
  /**
   * The Escape key action clicks this button, so Escape and Cancel share one path.
   */
  JButton cancelBtn;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JSplitPane jSplitPane1;
  private JButton okBtn;
  private JPanel preferencePanel;
  private JTree preferenceTree;
  private JButton restoreBtn;
  private JLabel titleLbl;

  /**
   * Assigned by initPreferenceTreeModel during initComponents; nodes are inserted through it so
   * the tree view is notified.
   */
  private DefaultTreeModel preferenceTM;
  /**
   * Last preference whose panel was shown; null until a node with a panel has been selected.
   */
  private ChangeablePreference selectedPreference;

  /**
   * initComponents must run first because it creates preferenceTree and the model that initUI then
   * configures.
   */
  public PreferenceDialog(Frame parent, boolean modal) {
    super(parent, modal);
    this.initComponents();
    this.initUI();
  }

  private void initUI() {
    preferenceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(null);
    renderer.setClosedIcon(null);
    renderer.setOpenIcon(null);
    preferenceTree.setCellRenderer(renderer);

    // Enter in the dialog triggers OK, applying all preferences.
    getRootPane().setDefaultButton(okBtn);
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {

      public void actionPerformed(ActionEvent e) {
        cancelBtn.doClick();
      }

    };
    // Mapped for the whole focused window, so Escape cancels whichever component has focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    jPanel6 = new JPanel();
    okBtn = new JButton();
    cancelBtn = new JButton();
    jSplitPane1 = new JSplitPane();
    jScrollPane1 = new JScrollPane();
    preferenceTree = new JTree();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    titleLbl = new JLabel();
    jPanel4 = new JPanel();
    jPanel7 = new JPanel();
    restoreBtn = new JButton();
    applyBtn = new JButton();
    jScrollPane2 = new JScrollPane();
    preferencePanel = new JPanel();

    // Closing by the window frame disposes the dialog, while OK and Cancel only hide it so it can
    // be shown again.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(Messages.getString("Menu_Preferences"));
    jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 4));

    jPanel6.setLayout(new GridLayout(1, 0, 3, 0));

    okBtn.setText(Messages.getString("Common_OK"));
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        okBtnActionPerformed(evt);
      }
    });

    jPanel6.add(okBtn);

    cancelBtn.setText(Messages.getString("Common_Cancel"));
    cancelBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cancelBtnActionPerformed(evt);
      }
    });

    jPanel6.add(cancelBtn);

    jPanel1.add(jPanel6);

    getContentPane().add(jPanel1, BorderLayout.SOUTH);

    jSplitPane1.setBorder(null);
    jSplitPane1.setDividerSize(2);
    jScrollPane1.setMinimumSize(new java.awt.Dimension(120, 23));
    jScrollPane1.setPreferredSize(new java.awt.Dimension(120, 280));
    // Also stores preferenceTM as a side effect, which addPreference and getPreferences depend on.
    preferenceTree.setModel(this.initPreferenceTreeModel());
    preferenceTree.setShowsRootHandles(true);
    preferenceTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent evt) {
        preferenceTreeValueChanged(evt);
      }
    });

    jScrollPane1.setViewportView(preferenceTree);

    jSplitPane1.setLeftComponent(jScrollPane1);

    jPanel2.setLayout(new BorderLayout());

    jPanel2.setBorder(new CompoundBorder(new EmptyBorder(new Insets(0, 3, 0, 3)), new MatteBorder(new Insets(0, 0, 1, 0), UIManager.getDefaults().getColor("Separator.foreground"))));
    jPanel3.setLayout(new BorderLayout());

    jPanel3.setBorder(new CompoundBorder(new MatteBorder(new Insets(0, 0, 1, 0), UIManager.getDefaults().getColor("Separator.foreground")), new EmptyBorder(new Insets(4, 6, 4, 2))));
    titleLbl.setFont(new Font("Dialog", Font.BOLD, 14));
    // Placeholder title shown until a node with a panel is selected.
    titleLbl.setText("General");
    jPanel3.add(titleLbl, BorderLayout.CENTER);

    jPanel2.add(jPanel3, BorderLayout.NORTH);

    jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 3));

    jPanel7.setLayout(new GridLayout(1, 0, 3, 0));

    restoreBtn.setText(Messages.getString("Preference_Btn_Restore"));
    restoreBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        restoreBtnActionPerformed(evt);
      }
    });

    jPanel7.add(restoreBtn);

    applyBtn.setText(Messages.getString("Common_Apply"));
    applyBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyBtnActionPerformed(evt);
      }
    });

    jPanel7.add(applyBtn);

    jPanel4.add(jPanel7);

    jPanel2.add(jPanel4, BorderLayout.SOUTH);

    jScrollPane2.setBorder(new EmptyBorder(new Insets(7, 4, 7, 4)));
    // Each preference panel becomes a card named by its preference name, the same string the tree
    // shows, so selection can bring it forward by name.
    preferencePanel.setLayout(new CardLayout());

    jScrollPane2.setViewportView(preferencePanel);

    jPanel2.add(jScrollPane2, BorderLayout.CENTER);

    jSplitPane1.setRightComponent(jPanel2);

    getContentPane().add(jSplitPane1, BorderLayout.CENTER);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres a 478 by 352 window on the screen; setVisible(true) later recentres it on the
    // parent.
    setBounds((screenSize.width-478)/2, (screenSize.height-352)/2, 478, 352);
  }//GEN-END:initComponents

  private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
    // Only hides; edits that were not applied are overwritten the next time setVisible(true) calls
    // restorePreference.
    setVisible(false);
  }//GEN-LAST:event_cancelBtnActionPerformed

  private void okBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtnActionPerformed
    // Applies every registered node's preference in breadth-first order, including placeholder
    // parents, whose apply does nothing, and panels that were never opened.
    for (Iterator it=getPreferences().iterator(); it.hasNext(); ) {
      ChangeablePreference p = (ChangeablePreference)it.next();
      p.applyPreference();
    }
    setVisible(false);
  }//GEN-LAST:event_okBtnActionPerformed

  /**
   * Resets only the currently shown preference to defaults; nothing is applied until Apply or OK.
   */
  private void restoreBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_restoreBtnActionPerformed
    // selectedPreference is null until a panel node has been selected.
    if (selectedPreference != null)
      selectedPreference.restoreDefaultPreference();
  }//GEN-LAST:event_restoreBtnActionPerformed

  private void applyBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_applyBtnActionPerformed
    if (selectedPreference != null)
      selectedPreference.applyPreference();
  }//GEN-LAST:event_applyBtnActionPerformed

  private void preferenceTreeValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_preferenceTreeValueChanged
    TreePath path = evt.getPath();
    // When the event's first path was removed rather than added, that path is selected again so
    // the tree is not left without a selection.
    if (!evt.isAddedPath()) { 
      // Keep the path selected instead of allowing deselection
      preferenceTree.setSelectionPath(path);
      return;
    }

    PreferenceTreeNode node = (PreferenceTreeNode)path.getLastPathComponent();
    // Root and placeholder nodes have no panel, so the title, card and selectedPreference stay as
    // they were and Apply and Restore keep acting on the previous panel.
    if (((ChangeablePreference) node.getUserObject()).getPreferencePanel() == null) {
      // path is for root or other no display preference node
      return;
    }

    String name = node.toString();

    titleLbl.setText(name);

    CardLayout cl = (CardLayout)preferencePanel.getLayout();
    cl.show(preferencePanel, name);
    selectedPreference = (ChangeablePreference) node.getUserObject();
  }//GEN-LAST:event_preferenceTreeValueChanged

  /**
   * Example: registering P whose parent Q (with no parent) is not yet in the tree: findPath("Q")
   * returns null, addPreference(Q) puts Q under the root, a second findPath finds it, and P is
   * appended under Q; deeper chains recurse the same way.
   */
  public void addPreference(ChangeablePreference pref) {
    MutableTreeNode parentNode = null;
    // Find parent node
    if (pref.getPreferenceParent() == null) {
      parentNode = (MutableTreeNode)preferenceTM.getRoot();
    } else {
      String parentName = pref.getPreferenceParent().getPreferenceName();
      // Parent names must be distinct.
      TreePath path = findPath(parentName);
      if (path == null) {
        // Insert parent node
        addPreference(pref.getPreferenceParent());
        path = findPath(parentName);
      }
      parentNode = (MutableTreeNode)path.getLastPathComponent();
    }

    // Create node, insert into parent node
    MutableTreeNode newNode = new PreferenceTreeNode(pref);
    // Appended after the parent's existing children, so siblings appear in registration order.
    preferenceTM.insertNodeInto(newNode, parentNode, parentNode.getChildCount());

    if (pref.getPreferencePanel() != null) {
      preferencePanel.add(pref.getPreferencePanel(), pref.getPreferenceName());
    }

    // If root has only one child, expand it, hide the root node and select the first row
    if (((MutableTreeNode)preferenceTM.getRoot()).getChildCount() < 2) {
      preferenceTree.expandRow(0);
      preferenceTree.setRootVisible(false);
      preferenceTree.setSelectionRow(0);
    }
    
  }

  /**
   * The path of the registered node of this name, or null. Unlike the tree's own name search, it
   * finds nodes under collapsed ones, and only by their whole name.
   */
  private TreePath findPath(String name) {
    // Breadth-first order means that when names repeat, the shallowest match is returned.
    Enumeration e = ((PreferenceTreeNode) preferenceTM.getRoot()).breadthFirstEnumeration();
    // skip root node
    e.nextElement();
    while (e.hasMoreElements()) {
      PreferenceTreeNode node = (PreferenceTreeNode) e.nextElement();
      if (node.toString().equals(name))
        return new TreePath(node.getPath());
    }
    return null;
  }

  /**
   * Create preference tree model
   */
  protected DefaultTreeModel initPreferenceTreeModel() {
    // Every dialog's model uses the same static root node, so nodes already attached to it remain
    // in this model.
    preferenceTM = new DefaultTreeModel(PreferenceTreeNode.rootNodeInstance());
    return preferenceTM;
  }

  /**
   * Get registered preferences
   */
  protected Collection getPreferences() {
    // Returns the user objects of all nodes except the root, in breadth-first order, placeholder
    // parents included.
    Enumeration e = ((PreferenceTreeNode) preferenceTM.getRoot()).breadthFirstEnumeration();
    // skip root node
    e.nextElement();

    ArrayList list = new ArrayList();
    while (e.hasMoreElements()) {
      list.add(((PreferenceTreeNode)e.nextElement()).getUserObject());
    }

    return list;
  }

  public void setVisible(boolean v) {
    // Only showing triggers a restore, so each preference reloads its stored settings before the
    // user sees it; setLocationRelativeTo with no parent centres on the screen.
    if (v) {
      for (Iterator it=getPreferences().iterator(); it.hasNext(); ) {
        ChangeablePreference p = (ChangeablePreference)it.next();
        p.restorePreference();
      }
      // In center of parent if possible
      super.setLocationRelativeTo(getParent());
    }

    super.setVisible(v);
  }

}
