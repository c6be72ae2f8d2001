/*
 * Hosts an exam-file editor in a tabbed pane, one FileContentPanel per tab, driven by toolbar
 * buttons and a File menu that share the same New, Open, Save and Close listeners. The openedFiles
 * vector runs parallel to the tabs: entry i holds the file of tab i, or null for a never-saved
 * tab, so each tab add or removal is mirrored there. A trailing asterisk on a tab title marks
 * unsaved changes: stateChanged adds it, a successful save removes it, and closing checks it
 * before prompting. Closing the window runs the close-all path and hides the window only if no tab
 * cancels.
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.WordTypeException;
import org.bridemex.exam4fun.editor.ui.ExamEditorPanelUI;
import org.bridemex.exam4fun.editor.ui.FileContentPanel;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.DataWriter;
import org.bridemex.exam4fun.model.impl.DataLoaderImpl;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;
import org.bridemex.exam4fun.model.impl.XMLDataWriterImpl;

/**
 * <div id="head">
 * <h1 align="center">Exam Editor Panel/Frame
 * </h1></div>
 */

public class ExamEditorPanel extends ExamEditorPanelUI implements ChangeListener
	{
	/**
	 * Static, so it is shared by every instance: untitled numbers keep rising across editors and
	 * are never reused. After Untitled 1 and Untitled 2, the next New gives Untitled 3 even if
	 * both were closed.
	 */
	private static int count = 1;
	Window parent;
	DataLoader xmlDataLoader = new XMLDataLoaderImpl();
	DataLoader datDataLoader = new DataLoaderImpl();
	/**
	 * Set on each open to one of the two loaders above and read straight after, so it only holds
	 * the loader of the latest open.
	 */
	DataLoader dataLoader;
	DataWriter dataWriter = new XMLDataWriterImpl();
    private JTabbedPane tabPane = new JTabbedPane();
    private JMenuBar menuBar;
    private JLabel bottomLbl = new JLabel(" ");
   
    /**
     * One chooser serves both open and save: open sets an empty description and save sets the .e4f
     * one.
     */
    private DataSelector dataSelector = new DataSelector();
    /**
     * Index i is the file behind tab i, or null for a tab made by New and not yet saved. indexOf
     * finds an open file by File.equals, which compares paths.
     */
    private Vector<File> openedFiles = new Vector<File>();
    /**
     * Kept in a field so closeSelectedTab can call it directly to refresh the status label.
     */
    private TabListener tabLis = new TabListener();

	//
	// Instance Methods
	//
    
    public ExamEditorPanel(Window w)
    	{
    	parent = w;
    	init();
    	}
    
    private void init()
    	{
    	super.add(tabPane, BorderLayout.CENTER);
    	super.add(bottomLbl, BorderLayout.SOUTH);
    	// initMenuBar must run before the two enable calls below, because they read the File menu
    	// from menuBar.
    	initButtons();
    	initMenuBar();
    	tabPane.addChangeListener(tabLis);
    	enableCloseAction(false);
    	enableSaveAction(false);
    	// Doing nothing on close routes the close through closeEditor, which can prompt about
    	// unsaved tabs and keep the window open on Cancel.
    	if (parent instanceof JFrame)
    		{
    		((JFrame) parent).setDefaultCloseOperation
    			(JFrame.DO_NOTHING_ON_CLOSE);
    		
    		parent.addWindowListener(new WindowAdapter()
				{
				public void windowClosing(WindowEvent e)
    				{
    				closeEditor();
    				}
				});
    		} 
    	else if (parent instanceof JDialog)
    		{
    		((JDialog) parent).setDefaultCloseOperation
    			(JDialog.DO_NOTHING_ON_CLOSE);
    		parent.addWindowListener(new WindowAdapter()
				{
				public void windowClosing(WindowEvent e)
    				{
    				closeEditor();
    				}
				});
    		}
    	}
    
    private void initButtons()
    	{
    	newBtn.setToolTipText("New File");
   		newBtn.setFocusable(false);
   		newBtn.addActionListener(new NewAction());
   		openBtn.setToolTipText("Open File");
   		openBtn.setFocusable(false);
   		openBtn.addActionListener(new OpenAction());
   		saveBtn.setToolTipText("Save");
   		saveBtn.setFocusable(false);
   		// closeSelectedTab clicks this button to save a dirty tab, so its command must stay "Save"
   		// to take the plain save path.
   		saveBtn.setActionCommand("Save");
   		saveBtn.addActionListener(new SaveAction());
   		saveAsBtn.setToolTipText("Save As...");
   		saveAsBtn.setFocusable(false);
   		saveAsBtn.setActionCommand("Save As...");
   		saveAsBtn.addActionListener(new SaveAction());
   		closeBtn.setToolTipText("Close File");
   		closeBtn.setFocusable(false);
   		closeBtn.addActionListener(new CloseAction());
   		exitBtn.setToolTipText("Close Editor");
   		exitBtn.setFocusable(false);
   		exitBtn.addActionListener(new ActionListener()
	   		{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				closeEditor();
				}
	   		});
    	}
    
    private void initMenuBar()
    	{
    	menuBar = new JMenuBar();
    	// The menu bar is attached only when the parent is a JDialog or JFrame.
    	if (parent instanceof JDialog)
    		{
    		((JDialog) parent).setJMenuBar(menuBar);
    		}
    	else if (parent instanceof JFrame)
    		{
    		((JFrame) parent).setJMenuBar(menuBar);
    		}
    	else
    		{
    		return;
    		}
    	
    	JMenu fileMenu = new JMenu("File");
    	fileMenu.setMnemonic(KeyEvent.VK_F);  	
    	JMenuItem menuFileNew = new JMenuItem("New", KeyEvent.VK_N);
    	JMenuItem menuFileOpen = new JMenuItem("Open...", KeyEvent.VK_O);
    	JMenuItem menuFileSave = new JMenuItem("Save", KeyEvent.VK_S);
    	JMenuItem menuFileSaveAs = new JMenuItem("Save As...", KeyEvent.VK_A);
    	JMenuItem menuFileClose = new JMenuItem("Close", KeyEvent.VK_C);
    	JMenuItem menuFileCloseAll = new JMenuItem("Close All", KeyEvent.VK_L);
    	JMenuItem menuFileExit = new JMenuItem("Exit", KeyEvent.VK_X);
    	
    	// SaveAction and CloseAction branch on these action command strings, so they must match
    	// the ones those classes compare against.
    	menuFileSave.setActionCommand("Save");
    	menuFileSaveAs.setActionCommand("Save As...");
    	menuFileClose.setActionCommand("Close");
    	menuFileCloseAll.setActionCommand("Close All");
    	menuFileNew.addActionListener(new NewAction());
    	menuFileOpen.addActionListener(new OpenAction());
    	menuFileSave.addActionListener(new SaveAction());
    	menuFileSaveAs.addActionListener(new SaveAction());
    	menuFileClose.addActionListener(new CloseAction());
    	menuFileCloseAll.addActionListener(new CloseAction());
    	menuFileExit.addActionListener(new ActionListener()
    		{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				closeEditor();
				}    		
    		});
    	// The order of these adds fixes the indices used by enableCloseAction and
    	// enableSaveAction. Separators take slots 2, 5 and 8, leaving Close at 3, Close All at 4,
    	// Save at 6 and Save As at 7.
    	fileMenu.add(menuFileNew);
    	fileMenu.add(menuFileOpen);
    	fileMenu.addSeparator();
    	fileMenu.add(menuFileClose);
    	fileMenu.add(menuFileCloseAll);
    	fileMenu.addSeparator();
    	fileMenu.add(menuFileSave);
    	fileMenu.add(menuFileSaveAs);
    	fileMenu.addSeparator();
    	fileMenu.add(menuFileExit);
    	menuBar.add(fileMenu);
    	}
    
    private void enableCloseAction(boolean enable)
    	{
    	closeBtn.setEnabled(enable);
    	// getItem(3) and getItem(4) are Close and Close All, given the add order in initMenuBar.
    	JMenu fileMenu = menuBar.getMenu(0);
    	JMenuItem item = fileMenu.getItem(4);
    	item.setEnabled(enable);
    	item = fileMenu.getItem(3);
    	item.setEnabled(enable);
    	}
    
    private void enableSaveAction(boolean enable)
    	{
    	saveBtn.setEnabled(enable);
    	saveAsBtn.setEnabled(enable);
    	// getItem(6) and getItem(7) are Save and Save As.
    	JMenu fileMenu = menuBar.getMenu(0);
    	JMenuItem item = fileMenu.getItem(6);
    	item.setEnabled(enable);
    	item = fileMenu.getItem(7);
    	item.setEnabled(enable);
    	}
    
    final void closeEditor()
    	{
    	// CANCEL comes back when a dirty tab's prompt was cancelled or its save left the marker.
    	// Tabs already closed stay closed, and the window stays visible.
    	if (new CloseAction().closeAll() == CloseAction.CANCEL) return;
    	// The window is hidden, not disposed.
    	parent.setVisible(false);
    	}
   
    private class TabListener implements ChangeListener
    	{
    	public void stateChanged(ChangeEvent e)
    		{
    		int index = tabPane.getSelectedIndex();
    		// A negative index means no tab is left.
    		if (index < 0)
    			{
    			bottomLbl.setText(" ");
    			return;
    			}
    		// This relies on openedFiles matching the tabs. An untitled tab has a null entry and
    		// shows its title instead of a path.
    		File f = openedFiles.get(index);
    		if (f == null)
    			{
    			bottomLbl.setText(tabPane.getTitleAt(index));
    			}
    		else
    			{
    			bottomLbl.setText(f.getPath());
    			}
    		}
    	}
   
    private class NewAction implements ActionListener
    	{
		public void actionPerformed(ActionEvent e)
			{
			// The null entry is added before the tab, so the vector already matches when the tab
			// pane fires a change for the new tab.
			openedFiles.addElement(null);
			tabPane.add("Untitled " + count++, 
				new FileContentPanel(ExamEditorPanel.this));
			enableCloseAction(true);
			enableSaveAction(true);
			tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
			}
		}
	
    private class OpenAction implements ActionListener
    	{
		public void actionPerformed(ActionEvent e)
			{
			dataSelector.setDescription("");
			// The chooser is shown after the current event has finished dispatching, not from
			// inside the button or menu handler.
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run() { OpenAction.this.open(); }
				});
			
			}
		
		public void open()
			{
			int retValue = dataSelector.showDialog(ExamEditorPanel.this, "Open");
			if (retValue == JFileChooser.APPROVE_OPTION)
				{
				File f = dataSelector.getSelectedFile();
				int index;
				// A file that is already open is not loaded twice; its tab is selected instead.
				if ((index = openedFiles.indexOf(f)) > -1)
					{
					tabPane.setSelectedIndex(index);
					return;
					}
				// Only a .dat suffix picks the other loader; every other name, .e4f included, goes
				// to the XML loader.
				if (f.getName().endsWith(".dat"))
					{
					dataLoader = datDataLoader;
					}
				else
					{
					dataLoader = xmlDataLoader;
					}
				try
					{
					// If loading throws, nothing has been added yet, so the tabs and openedFiles
					// stay as they were.
					dataLoader.loadFile(f); 
					openedFiles.addElement(f);
					tabPane.add(f.getName(), 
						new FileContentPanel(dataLoader.
							getData(), ExamEditorPanel.this));
					enableCloseAction(true);
					enableSaveAction(true);
					tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
					} 
				catch (FileNotFoundException ex)
					{
					JOptionPane.showMessageDialog(ExamEditorPanel.this, 
						f.getName() + " does not exists.", "File Not Found", 
						JOptionPane.ERROR_MESSAGE);
					} 
				catch (Exception ex)
					{
					// Any other failure from loading or from building the panel is reported as an
					// unrecognised format.
					JOptionPane.showMessageDialog(ExamEditorPanel.this, 
						f.getName() + " cannot be recognized.",
							"Unknown Format", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	
    private class SaveAction implements ActionListener
		{
		public void actionPerformed(ActionEvent e)
			{
			String actCmd = e.getActionCommand();
			dataSelector.setDescription("Exam Data (.e4f)");
			// The title test comes first, so the null file of an untitled tab is never
			// dereferenced. A file not ending in .e4f, such as a loaded .dat file, goes through
			// Save As rather than being overwritten in place.
			if (actCmd.equals("Save"))
				{
				// if it is untitled or not an .e4f file, do saveAs
				if (tabPane.getTitleAt(tabPane.getSelectedIndex()).
					startsWith("Untitled") ||
					(!(openedFiles.get(tabPane.getSelectedIndex()).
						getName().endsWith(".e4f"))))
					saveAs();
				else
					save();
				}
			else
				{
				saveAs();
				}
			}
	
		private void saveAs()
			{
			int retValue = dataSelector.showDialog(ExamEditorPanel.this, 
				"Save");
			if (retValue != JFileChooser.APPROVE_OPTION) return;
			
			File f = dataSelector.getSelectedFile();
			if (!(f.getPath().endsWith(".e4f")))
				{
				// For example, a chosen path exams/quiz becomes exams/quiz.e4f, and the overwrite
				// checks below run on the extended name.
				f = new File(f.getPath() + "." + "e4f");
				}
			
			if (f.exists())
				{
				int ans = JOptionPane.showConfirmDialog(ExamEditorPanel.this, 
					"File already exists. Do you want to overwite it?", 
					"Overwrite " + f.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
				if (ans == JOptionPane.NO_OPTION || 
					ans == JOptionPane.CANCEL_OPTION) return;
				
				int index;
				// If the target is open in another tab, that tab and its openedFiles entry are
				// removed, so two tabs never share one file. If the target is the selected tab
				// itself, it is kept.
				if ((index = openedFiles.indexOf(f)) > -1)
					{
					ans = JOptionPane.showConfirmDialog(
						ExamEditorPanel.this, f.getName() + 
							" was already opened. Do you " +
							"really want to overwrite it?\n" +
							"Warning: any unsave data will be lost.",
						"Overwrite " + f.getName(), 
						JOptionPane.YES_NO_CANCEL_OPTION);
					if (ans == JOptionPane.NO_OPTION || 
						ans == JOptionPane.CANCEL_OPTION) return;
					
					if (index != tabPane.getSelectedIndex())
						{
						openedFiles.remove(index);
						((FileContentPanel) tabPane.getComponentAt(index)).
							release();
						tabPane.removeTabAt(index);
						}
					}
				}

			try
				{
				ExamData data = ((FileContentPanel) tabPane.
						getSelectedComponent()).getExamData();
				// Each Save As stamps a fresh creation date into the data before writing; plain
				// save leaves that date alone.
				data.getInfo().setDateCreated(new Date());
				
				try
					{
					dataWriter.writeToFile(data, f.getPath());
					}
				catch (IOException e)
					{
					// The tab keeps its file and its unsaved marker.
					JOptionPane.showMessageDialog(ExamEditorPanel.this, e.getMessage());
					return;
					}
				// Once the file is written, the selected tab is bound to it and takes its name as
				// title.
				openedFiles.setElementAt(f, tabPane.getSelectedIndex());
				tabPane.setTitleAt(tabPane.getSelectedIndex(), f.getName());
				// The last-modified date is read from the file just written, and the updated data
				// is then pushed back into the panel.
				data.getInfo().setLastModified(new Date(f.lastModified()));
				((FileContentPanel) tabPane.getSelectedComponent()).setExamData(data);
				// The new title is the bare file name, so this usually finds no asterisk to strip.
				removeMarker();
			} catch (WordTypeException ex)
				{
					JOptionPane.showMessageDialog(parent, ex.getMessage(), "Problem in Word Type",  JOptionPane.INFORMATION_MESSAGE);
				}
			
			}
	
		private void save()
			{
			// Reached only through the Save path for a tab bound to an .e4f file. A null entry
			// returns without writing.
			File f = openedFiles.get(tabPane.getSelectedIndex());
			try
				{
				// getExamData can throw WordTypeException; it is reported and nothing is written.
				ExamData data = ((FileContentPanel) tabPane.getSelectedComponent()).getExamData(); 
				if (f == null)	return;
			
				try
					{
					dataWriter.writeToFile(data, f.getPath());
					// The marker goes only once the file is written.
					removeMarker();
					}
				catch (IOException e)
					{
					JOptionPane.showMessageDialog(ExamEditorPanel.this, e.getMessage());
					}
				} 
				catch (WordTypeException ex)
				{
						JOptionPane.showMessageDialog(parent, ex.getMessage(), "Problem in Word Type",  JOptionPane.INFORMATION_MESSAGE);
				}
			}
		
		private void removeMarker()
			{
			int curIndex =tabPane.getSelectedIndex();
			String title = tabPane.getTitleAt(curIndex);
			// For example, "quiz.e4f*" becomes "quiz.e4f"; a title without the marker is left
			// unchanged.
			if (title.charAt(title.length()-1) != '*') return;
			tabPane.setTitleAt(curIndex, title.substring(0, title.length()-1));
			}
		}
	
    private class CloseAction implements ActionListener
		{
		public void actionPerformed(ActionEvent e)
			{
			String actCmd = e.getActionCommand();
			if (actCmd.equals("Close All"))
				closeAll();
			else
				closeSelectedTab();
			}
		
		private int closeAll()
			{
			int ret;
			// Each pass closes whichever tab is selected, and removing it selects another. The
			// loop runs until no tab is left (END) or a prompt is cancelled (CANCEL); SUCCESS
			// keeps it going.
			while ((ret = closeSelectedTab()) != END && ret != CANCEL)
				{
				
				}
			return ret;
			}
		
		private int closeSelectedTab()
			{
			int index = tabPane.getSelectedIndex();
			if (index < 0) return END;
			FileContentPanel fc = (FileContentPanel) 
				tabPane.getSelectedComponent();
			String title = tabPane.getTitleAt(index);
			// A tab without the trailing asterisk closes with no prompt.
			if (title.endsWith("*"))
				{
				int ans = JOptionPane.showConfirmDialog(ExamEditorPanel.this, 
					"Save the changes to " + 
					title.substring(0, title.length() - 1) + " before closing?",
					"Save changes?", JOptionPane.YES_NO_CANCEL_OPTION);
				if (ans == JOptionPane.YES_OPTION)
					{
					// doClick runs SaveAction synchronously with the button's "Save" command,
					// which may itself open the Save As chooser.
					saveBtn.doClick();
					// A Save As over a file open in an earlier tab closes that tab.
					index = tabPane.getSelectedIndex();
					// A save that was cancelled or failed keeps the marker, and the tab.
					if (tabPane.getTitleAt(index).endsWith("*")) return CANCEL;
					}
				else if (ans == JOptionPane.CANCEL_OPTION)
					{
					return CANCEL;
					}
				}
			// The panel is released, then its tab and the same openedFiles index are removed,
			// keeping both lists aligned.
			fc.release();
			fc = null;
			tabPane.removeTabAt(index);
			openedFiles.remove(index);
			// Called after openedFiles.remove, so the label is read from a vector that matches the
			// tabs. A change fired during removeTabAt could have read the old entry.
			tabLis.stateChanged(null);
			// With no tab left, Close and Save are disabled, so the Save button cannot be clicked
			// with nothing selected.
			if (tabPane.getTabCount() < 1)
				{
				enableCloseAction(false);
				enableSaveAction(false);
				}
			return SUCCESS;
			}
		
		/**
		 * These are results of closeSelectedTab; closeAll stops on END or CANCEL.
		 */
		private static final int CANCEL = -1;
		private static final int END = 0;
		private static final int SUCCESS = 1;
		}
	
	
	//
	// Main method - for testing purpose
	//
	
	public static void main(String[] args)
		{
		// Runs the editor on its own in a JDialog. Closing the dialog goes through closeEditor
		// because the constructor installs the window listener.
		JDialog d = new JDialog();
		ExamEditorPanel e = new ExamEditorPanel(d);
		d.getContentPane().add(e);
		d.setSize(640,480);
		d.setVisible(true);
		
		}
	
	//
	// Event Listener for dirty state
	// defined the interface so that instances of this class will be listeners
	//
	
	@Override
	public void stateChanged(ChangeEvent e)
		{
		// Handles change events sent to this editor, which is handed to each FileContentPanel, by
		// marking the selected tab as changed.
		String title = tabPane.getTitleAt(tabPane.getSelectedIndex());
		// A title that is already marked is left alone, so repeated changes add only one asterisk.
		if (title.endsWith("*")) return;
		tabPane.setTitleAt(tabPane.getSelectedIndex(),
			title + "*");
		}
	
	}
