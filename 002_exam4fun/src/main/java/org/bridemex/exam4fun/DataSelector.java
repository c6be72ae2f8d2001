/*
 * A file chooser limited to exam data files, with a read-only summary of the highlighted file
 * shown beside the file list. The inner filter passes directories and names ending in .e4f, .dat
 * or .xml, and reads its label from the outer extDesc field, so setDescription changes the label
 * it reports. The inner preview panel listens to the chooser's property changes: a directory
 * change clears its current file, a selection change stores the new one, and loadInfo then reads
 * the file's header through XMLDataLoaderImpl.getExamInfo or shows a placeholder. init installs
 * both, removes the accept-all filter and opens in Constants.DATA_PATH.
 */
package org.bridemex.exam4fun;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;

/**
 * A JFileChooser which has a preview of the info of the file Being Selected <br>
 * 
 * Also it Shows only e4f, dat or xml filter
 */
public class DataSelector extends JFileChooser
{
  private class DatFileFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      // Directories must be accepted, or the user could not browse into sub-folders.
      if (f.isDirectory())
        return true;

      String name = f.getName();
      // String.endsWith is case-sensitive, so "exam.e4f" is listed but "exam.E4F" or "exam.XML" is
      // hidden.
      if (name.endsWith("." + Constants.EXAMDATA_EXT) || name.endsWith(".dat") || name.endsWith(".xml"))
        return true;

      return false;
    }

    public String getDescription()
    {
      // Read on each call rather than copied at construction, so a later setDescription is
      // reflected without building a new filter.
      return extDesc;
    }
  }

  /**
   * Accessory panel that shows name, credits, creation date, modification date and description of
   * the selected exam file, refreshed from propertyChange.
   */
  private class DatFilePreview extends JPanel implements PropertyChangeListener
  {
    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel4;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JTextField nameField;

    private javax.swing.JTextField creditsField;

    private javax.swing.JTextField createdField;

    private javax.swing.JTextField modField;

    private javax.swing.JTextArea descArea;

    private javax.swing.JScrollPane jScrollPane1;

    JFileChooser fc;

    /**
     * File whose info is shown; null after a directory change or before any selection, which makes
     * loadInfo show the placeholder.
     */
    File file = null;

    public DatFilePreview(JFileChooser fc)
    {
      setPreferredSize(new Dimension(165, 50));
      // Registering on the chooser is what routes every directory and selection change to
      // propertyChange below.
      fc.addPropertyChangeListener(this);
      this.fc = fc;

      initComponents();
    }

    /**
     * Two-column GridBag form: the label column and the value column hold credits, created and
     * modified at explicit rows 1 to 3, the first label and name field use default relative
     * placement, and the description label and its scroll pane span both columns in rows 4 and 5.
     * Only the scroll pane has weights and fills BOTH, so it takes all extra space when the
     * chooser is resized.
     */
    private void initComponents()
    {
      jLabel1 = new javax.swing.JLabel();
      jLabel2 = new javax.swing.JLabel();
      jLabel3 = new javax.swing.JLabel();
      jLabel4 = new javax.swing.JLabel();
      jLabel5 = new javax.swing.JLabel();
      nameField = new javax.swing.JTextField();
      creditsField = new javax.swing.JTextField();
      createdField = new javax.swing.JTextField();
      modField = new javax.swing.JTextField();
      jScrollPane1 = new javax.swing.JScrollPane();
      descArea = new javax.swing.JTextArea();
      setLayout(new java.awt.GridBagLayout());

      setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 3, 0, 0)));
      jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
      jLabel1.setText(Messages.getString("FileLoad_Name"));
      java.awt.GridBagConstraints gridBagConstraints1;
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(jLabel1, gridBagConstraints1);

      jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
      jLabel2.setText(Messages.getString("FileLoad_Credits"));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(jLabel2, gridBagConstraints1);

      jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
      jLabel3.setText(Messages.getString("FileLoad_Created"));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(jLabel3, gridBagConstraints1);

      jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
      jLabel4.setText(Messages.getString("FileLoad_Modified"));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(jLabel4, gridBagConstraints1);

      jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 10));
      jLabel5.setText(Messages.getString("FileLoad_Description"));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 4;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(jLabel5, gridBagConstraints1);

      nameField.setEditable(false);
      nameField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      nameField.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(nameField, gridBagConstraints1);

      creditsField.setEditable(false);
      creditsField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      creditsField.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(creditsField, gridBagConstraints1);

      createdField.setEditable(false);
      createdField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      createdField.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(createdField, gridBagConstraints1);

      modField.setEditable(false);
      modField.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      modField.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      add(modField, gridBagConstraints1);

      descArea.setBackground(javax.swing.UIManager.getDefaults().getColor("Button.background"));
      descArea.setEditable(false);
      descArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
      descArea.setTabSize(2);
      descArea.setFocusable(false);
      // Word wrapping together with HORIZONTAL_SCROLLBAR_NEVER below means long descriptions only
      // ever scroll vertically.
      descArea.setWrapStyleWord(true);
      descArea.setLineWrap(true);
      jScrollPane1.setViewportView(descArea);

      jScrollPane1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
      jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      gridBagConstraints1 = new java.awt.GridBagConstraints();

      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 5;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints1.weightx = 0.5;
      gridBagConstraints1.weighty = 0.5;
      add(jScrollPane1, gridBagConstraints1);
    }

    public void loadInfo()
    {
      ExamData.Info examInfo = null;
      // Short-circuit evaluation matters here: getExamInfo is only called for an existing,
      // non-directory file not ending in .dat, so .dat files are never parsed and always show the
      // placeholder. A null result from getExamInfo, such as for XML it cannot read as exam data,
      // also falls through to the else branch.
      if (file != null && file.exists() && !file.isDirectory() && !file.getName().endsWith(".dat")
          && (examInfo = XMLDataLoaderImpl.getExamInfo(file.getPath())) != null)
      {
        nameField.setText(examInfo.getName());
        // Resetting each caret to 0 keeps the start of long text in view instead of its end.
        nameField.setCaretPosition(0);
        creditsField.setText(examInfo.getCredits());
        creditsField.setCaretPosition(0);
        createdField.setText(examInfo.getFormattedDateCreated());
        createdField.setCaretPosition(0);
        modField.setText(examInfo.getLastModified());
        modField.setCaretPosition(0);
        descArea.setText(examInfo.getDescription());
        descArea.setCaretPosition(0);
      }
      else
      { // file does not exist or not loadable
        // All five fields get the same placeholder, so no value from the previously shown file
        // survives.
        nameField.setText(Messages.getString("FileLoad_Info_Unknown"));
        creditsField.setText(Messages.getString("FileLoad_Info_Unknown"));
        createdField.setText(Messages.getString("FileLoad_Info_Unknown"));
        modField.setText(Messages.getString("FileLoad_Info_Unknown"));
        descArea.setText(Messages.getString("FileLoad_Info_Unknown"));
      }
    }

    public void propertyChange(PropertyChangeEvent e)
    {
      boolean update = false;
      String prop = e.getPropertyName();

      // Clearing the file stops info from a file in the old directory being shown while browsing
      // the new one.
      if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
      {
        // If the directory changed, no file info is shown.
        file = null;
        update = true;

      }
      else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
      {
        // If a file became selected, find out which one.
        file = (File) e.getNewValue();
        update = true;
      }

      // Reload the info if needed
      if (update && isShowing())
      {
        loadInfo();
      }
    }
  }

  /**
   * Matches the three extensions that DatFileFilter.accept lets through.
   */
  private final String DEFAULT_FILTER_DESC = "Exam Data (*.e4f; *.xml; *.dat)";

  /**
   * Shared with DatFileFilter.getDescription; only changed through setDescription.
   */
  String extDesc = DEFAULT_FILTER_DESC;

  public DataSelector()
  {
    init();
  }

  private void init()
  {
    super.setAccessory(new DatFilePreview(this));
    super.setFileFilter(new DatFileFilter());
    // With the accept-all filter removed, the exam data filter installed just above is the only
    // one the user can pick.
    super.setAcceptAllFileFilterUsed(false); // so the user has no choice but
    // the exam data filter

    File file = new File(Constants.DATA_PATH);
    // When the data folder did not exist at class load, Constants set DATA_PATH to the working
    // directory, so the chooser opens there instead.
    super.setCurrentDirectory(file);
  }

  /**
   * Sets the description to the FileFilter for Extention <br>
   * 
   * @param description
   *          - if null or empty, will reset to default
   */
  public void setDescription(String description)
  {
    // For example, setDescription("") or setDescription(null) both restore "Exam Data (*.e4f;
    // *.xml; *.dat)".
    if (description == null || description.equals(""))
      description = DEFAULT_FILTER_DESC;
    extDesc = description;
  }
}
