/*
 * Extends the Swing file chooser to pick exam data files, opening in the data directory and
 * showing only directories and .e4f, .dat and .xml files. A preview panel sits beside the file
 * list and listens to the chooser's property changes. When the selection or the directory changes,
 * it reads the header of the chosen XML exam through XMLDataLoaderImpl and shows its name,
 * credits, dates and description. The filter and the preview reach the outer chooser through an
 * owner reference, so the filter reads the current description text each time it is asked.
 */
package org.bridemex.exam4fun;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;

public class DataSelector extends JFileChooser {
	/**
	 * Lists the same three extensions that DatFileFilter.accept tests for.
	 */
	private final String DEFAULT_FILTER_DESC = "Exam Data (*.e4f; *.xml; *.dat)";
	
	/**
	 * Read live by DatFileFilter.getDescription, so a later setDescription call changes the label
	 * without building a new filter.
	 */
	String extDesc = DEFAULT_FILTER_DESC;
	
	public DataSelector() {
		super();
		init();
	}
	
	private void init() {
		// Passing this chooser twice gives the preview both its owner and the source of the
		// property events it listens to.
		super.setAccessory(new DatFilePreview(this, this));
		super.setFileFilter(new DatFileFilter(this));
		// With the accept-all filter turned off, DatFileFilter is the only filter the user can
		// pick.
		super.setAcceptAllFileFilterUsed(false);
		// Uses Constants.DATA_PATH, which is either the "data" subdirectory or the working
		// directory when that subdirectory is missing.
		super.setCurrentDirectory(new File(Constants.DATA_PATH));
	}
	
	/**
	 * @param _extDesc The filter description to set; null or empty restores the default.
	 */
	public void setDescription(String _extDesc) {
		// For example, both null and "" leave the label as "Exam Data (*.e4f; *.xml; *.dat)".
		if (_extDesc==null || _extDesc.equals("")) {
			_extDesc = DEFAULT_FILTER_DESC;
		}
		this.extDesc = _extDesc;
	}
	
	// File Filter
	private static class DatFileFilter extends FileFilter {
		final DataSelector owner;
		
		DatFileFilter(final DataSelector ref) {
			owner = ref;
		}
		
		/**
		 * Directories always pass so the user can browse into them. Files pass only on a
		 * case-sensitive suffix match, so "quiz.E4F" is hidden while "quiz.e4f" is shown.
		 */
		public boolean accept(final File f) {
			if (f.isDirectory()){
				return true;
			}
			// custom file:
			String name = f.getName();
			if (	name.endsWith(".e4f") 
					|| name.endsWith(".dat") // old file type
					|| name.endsWith(".xml")) {
				return true;
			}
			return false;
		}
		
		/**
		 * Returns whatever the owner holds at the moment of the call rather than a copy taken at
		 * construction.
		 */
		public String getDescription() {
			return owner.extDesc;
		}
	}
	
	// Preview UI
	private static class DatFilePreview extends JPanel implements 
	PropertyChangeListener{
		final DataSelector owner;
		
		/**
		 * The file currently previewed; propertyChange sets it and loadInfo reads it, and null
		 * means nothing is selected.
		 */
		File file = null;
		JFileChooser fc;
		public DatFilePreview(final DataSelector ref, final JFileChooser _fc) {
			super();
			owner = ref;
			// Fixes the preview at 165 by 50 pixels so it takes a bounded strip beside the file
			// list.
			this.setPreferredSize(new Dimension(165,50));
			_fc.addPropertyChangeListener(this);
			this.fc = _fc;
			initComponents();
		}
		
		private JLabel jLabel1;
		private JLabel jLabel2;
		private JLabel jLabel3;
		private JLabel jLabel4;
		private JLabel jLabel5;
		private JTextField nameField;
		private JTextField creditsField;
		private JTextField createdField;
		private JTextField modField;
		private JScrollPane jScrollPane1;
		private JTextArea descArea;
		
		private void initComponents() {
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
			
			// Uses a two-column grid: labels sit in column 0 at rows 0 to 3, read-only fields in
			// column 1, and the description label and text area span both columns in rows 4 and 5.
			this.setLayout(new java.awt.GridBagLayout());
			
			this.setBorder(new EmptyBorder(0,3,0,0));
			jLabel1.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel1.setText("Name: ");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jLabel1, gridBagConstraints);
			
			jLabel2.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel2.setText("Credits: ");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jLabel2, gridBagConstraints);
			
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel3.setText("Created: ");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jLabel3, gridBagConstraints);
			
			jLabel4.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel4.setText("Modified: ");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jLabel4, gridBagConstraints);
			
			jLabel5.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel5.setText("Description:");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(jLabel5, gridBagConstraints);
			
			nameField.setEditable(false);
			nameField.setFont(new Font("Dialog", Font.PLAIN, 10));
			nameField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(nameField, gridBagConstraints);
			
			creditsField.setEditable(false);
			creditsField.setFont(new Font("Dialog", Font.PLAIN, 10));
			creditsField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(creditsField, gridBagConstraints);
			
			createdField.setEditable(false);
			createdField.setFont(new Font("Dialog", Font.PLAIN, 10));
			createdField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(createdField, gridBagConstraints);
			
			modField.setEditable(false);
			modField.setFont(new Font("Dialog", Font.PLAIN, 10));
			modField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(2, 0, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			this.add(modField, gridBagConstraints);
			
			// Borrowing the look-and-feel button background makes the read-only area blend with
			// the panel instead of looking like an input box.
			descArea.setBackground(UIManager.getDefaults().getColor(
			"Button.background"));
			descArea.setEditable(false);
			descArea.setFont(new Font("Dialog", Font.PLAIN, 10));
			descArea.setTabSize(2);
			descArea.setFocusable(false);
			descArea.setWrapStyleWord(true);
			descArea.setLineWrap(true);
			jScrollPane1.setViewportView(descArea);
			jScrollPane1.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
			jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			// The description scroll pane is the only component given weights, so it takes any
			// extra width and height.
			gridBagConstraints.weightx = 0.5;
			gridBagConstraints.weighty = 0.5;
			this.add(jScrollPane1, gridBagConstraints);
		}
		
		/**
		 * Shows the exam header only for an existing, non-directory file that does not end in
		 * ".dat". Directories, missing files, ".dat" files, and any file for which getExamInfo
		 * returns null all fill every field with the localized "unknown" text.
		 */
		public void loadInfo() {
			ExamData.Info examInfo = null;
			
			if (file != null && file.exists()) {
				// Skipping the checking of directory and old format
				if (!file.isDirectory() && !file.getName().endsWith(".dat")) {
					examInfo = 
						XMLDataLoaderImpl.getExamInfo(file.getPath());
				}
			}
			
			if (examInfo != null) {
				nameField.setText(examInfo.getName());
				// Moving each caret to 0 keeps the start of a long value in view instead of its
				// end.
				nameField.setCaretPosition(0);
				
				creditsField.setText(examInfo.getCredits());
				creditsField.setCaretPosition(0);
				
				createdField.setText(examInfo.getFormattedDateCreated());
				createdField.setCaretPosition(0);
		
				modField.setText(examInfo.getLastModified());
				modField.setCaretPosition(0);
		
				descArea.setText(examInfo.getDescription());
				descArea.setCaretPosition(0);
			} else {
				String unknown = org.bridemex.exam4fun.Messages.getString("FileLoad_Info_Unknown");
				nameField.setText(unknown);
				creditsField.setText(unknown);
				createdField.setText(unknown);
				modField.setText(unknown);
				descArea.setText(unknown);
			}
		}
		
		/**
		 * Only directory changes and selection changes trigger a refresh, and other chooser
		 * properties are ignored.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			boolean update = false;
			String prop = e.getPropertyName();
			if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
				// If the directory changed, no file is selected.
				file = null;
				update = true;
			} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				// If a file became selected, find out which one.
				file = (File) e.getNewValue();
				update = true;
			}
			
			// Update the preview accordingly.
			if (update && isShowing()) {
				loadInfo();
			}
		}
	}
}
