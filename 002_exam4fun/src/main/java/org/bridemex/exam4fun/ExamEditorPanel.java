/*
 * A Swing editor panel that holds one tab per exam document, either new, loaded from disk, or
 * saved under a new name. openedFiles runs parallel to tabPane: entry i is the File of tab i, or
 * null for an untitled tab, so every tab add or remove is mirrored in the list. Opening picks a
 * loader by file extension and hands the load to the non-blocking loader, and fileLoadProgressLis
 * adds the tab when the report completes. Edits put a trailing "*" on the selected tab's title
 * through stateChanged, and a successful write removes it. Save and close prompts read that
 * marker, and closing the window runs closeAll, which the user can cancel.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.WordTypeException;
import org.bridemex.exam4fun.editor.ui.ExamEditorPanelUI;
import org.bridemex.exam4fun.editor.ui.FileContentPanel;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.DataWriter;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.NonBlockingDataLoader;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.impl.DataLoaderImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;
import org.bridemex.exam4fun.model.impl.XMLDataWriterImpl;

public class ExamEditorPanel extends ExamEditorPanelUI implements ChangeListener {
	/**
	 * Shared by all instances and never reset, so tab numbers keep rising: the first New gives the
	 * Untitled text plus 1, the next plus 2, even after earlier tabs close.
	 */
	private static int count = 1;

	private Window parent;
	DataLoader xmlDataLoader = new XMLDataLoaderImpl();
	DataLoader datDataLoader = new DataLoaderImpl();
	/**
	 * Set to datDataLoader or xmlDataLoader on each open; fileLoadProgressLis reads the loaded
	 * data back from whichever loader this points at when completion arrives.
	 */
	DataLoader dataLoader;
	NonBlockingDataLoader nbDataLoader = new NonBlockingDataLoader();
	DataWriter dataWriter = new XMLDataWriterImpl();
	private JTabbedPane tabPane = new JTabbedPane();
	private JMenuBar menuBar;
	private JLabel bottomLbl = new JLabel(" ");
	private DataSelector dataSelector = new DataSelector();
	/**
	 * Entry i is the File of tab i, or null for an untitled tab; TabListener, SaveAction and
	 * CloseAction all index it with tab indices.
	 */
	private Vector openedFiles = new Vector();
	private TabListener tabLis = new TabListener();
	private MainController mainCtrl;
	private ProgressListener fileLoadProgressLis;

	public ExamEditorPanel(JFrame parent, MainController mainCtrl) {
		this.parent = parent;
		this.mainCtrl = mainCtrl;
		init();
	}

	public ExamEditorPanel(JDialog parent, MainController mainCtrl) {
		this.parent = parent;
		this.mainCtrl = mainCtrl;
		init();
	}

	private void init() {
		super.add(tabPane, BorderLayout.CENTER);
		super.add(bottomLbl, BorderLayout.SOUTH);

		initButtons();
		initMenuBar();
		tabPane.addChangeListener(tabLis);

		enableCloseAction(false);
		enableSaveAction(false);

		// DO_NOTHING_ON_CLOSE keeps the window open so closeEditor can prompt for unsaved tabs
		// first; the window is hidden only if no prompt was cancelled. JDialog takes JFrame's
		// constant because both come from WindowConstants.
		if (parent instanceof JFrame) {
			((JFrame) parent).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			parent.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeEditor();
				}
			});
		} else if (parent instanceof JDialog) {
			((JDialog) parent).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			parent.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeEditor();
				}
			});
		}

		// Only a completed report acts. On success the file is appended to openedFiles before the
		// tab is added, so the change event fired by the add finds an entry at the new index. On
		// failure a FileNotFoundException gets the not-found message and any other exception the
		// not-recognized one, with no tab added.
		fileLoadProgressLis = new ProgressListener() {
			public void progressChanged(ProgressEvent evt) {
				if (evt.report.isCompleted()) {
					if (evt.report.success()) {
						openedFiles.addElement(dataLoader.getData().getFile());

						synchronized (this) {
							tabPane.add(dataLoader.getData().getFile().getName(),
								new FileContentPanel(parent, dataLoader.getData(), ExamEditorPanel.this));
							tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
						}

						enableCloseAction(true);
						enableSaveAction(true);
						bottomLbl.setText(Messages.getString("Editor_StatusFileOpened",
								new Object[] { dataLoader.getData().getFile().getPath() }));
					} else {
						if (evt.report.getException() instanceof FileNotFoundException)
							JOptionPane.showMessageDialog(ExamEditorPanel.this,
								Messages.getString("Common_EMessageFileNotFound",
									new Object[] { dataLoader.getData().getFile().getName() }),
								Messages.getString("Common_TitleFileNotFound"), JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(ExamEditorPanel.this,
								Messages.getString("Common_EMessageFileNotRecognized", new Object[] {
										dataLoader.getData().getFile().getName() }),
								Messages.getString("Common_TitleFileNotRecognized"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
	}

	/**
	 * The buttons are inherited from ExamEditorPanelUI; the menu items built in initMenuBar get
	 * new instances of the same action classes.
	 */
	private void initButtons() {
		newBtn.setToolTipText(Messages.getTooltip("Editor_FileNew"));
		newBtn.setFocusable(false); // Dont ever allow user to
		// focus
		newBtn.addActionListener(new NewAction());

		openBtn.setToolTipText(Messages.getTooltip("Editor_FileOpen"));
		openBtn.setFocusable(false); // Dont ever allow user to
		// focus
		openBtn.addActionListener(new OpenAction());

		saveBtn.setToolTipText(Messages.getTooltip("Editor_FileSave"));
		saveBtn.setFocusable(false); // Dont ever allow user to
		// focus
		saveBtn.setActionCommand(Messages.getString("Editor_FileSave")); //$NON-NLS-1$
		// SaveAction tells Save from Save As by comparing the event's action command with these
		// localized strings, so one listener class serves both buttons.
		saveBtn.addActionListener(new SaveAction());

		saveAsBtn.setToolTipText(""); //$NON-NLS-1$
		saveAsBtn.setFocusable(false); // Dont ever allow user to
		// focus
		saveAsBtn.setActionCommand(Messages.getString("Common_SaveAs")); //$NON-NLS-1$
		saveAsBtn.addActionListener(new SaveAction());

		closeBtn.setToolTipText(Messages.getTooltip("Editor_FileClose"));
		closeBtn.setFocusable(false); // Dont ever allow user to
		// focus
		closeBtn.addActionListener(new CloseAction());

		exitBtn.setToolTipText(""); //$NON-NLS-1$
		exitBtn.setFocusable(false); // Dont ever allow user to
		// focus
		exitBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeEditor();
			}
		});
	}

	/**
	 * The bar is installed on the parent window before it is filled. The add order below fixes the
	 * item positions that enableCloseAction and enableSaveAction look up by index.
	 */
	private void initMenuBar() {
		menuBar = new JMenuBar();

		if (parent instanceof JDialog)
			((JDialog) parent).setJMenuBar(menuBar);
		else if (parent instanceof JFrame)
			((JFrame) parent).setJMenuBar(menuBar);
		else
			return;

		JMenu fileMenu = new JMenu(Messages.getString("Editor_MenuFile")); //$NON-NLS-1$
		JMenu editMenu = new JMenu(Messages.getString("Editor_MenuEdit")); //$NON-NLS-1$
		JMenu helpMenu = new JMenu(Messages.getString("Menu_Help"));

		// Each mnemonic is the first character of the localized menu text.
		fileMenu.setMnemonic(fileMenu.getText().charAt(0));
		editMenu.setMnemonic(editMenu.getText().charAt(0));
		helpMenu.setMnemonic(helpMenu.getText().charAt(0));

		JMenuItem menuFileNew = new JMenuItem(Messages.getString("Editor_FileNew"), KeyEvent.VK_N); //$NON-NLS-1$
		JMenuItem menuFileOpen = new JMenuItem(Messages.getString("Editor_FileOpen"), KeyEvent.VK_O); //$NON-NLS-1$
		JMenuItem menuFileSave = new JMenuItem(Messages.getString("Editor_FileSave"), KeyEvent.VK_S); //$NON-NLS-1$
		JMenuItem menuFileSaveAs = new JMenuItem(Messages.getString("Common_SaveAs"), KeyEvent.VK_A); //$NON-NLS-1$
		JMenuItem menuFileClose = new JMenuItem(Messages.getString("Editor_FileClose"), KeyEvent.VK_C); //$NON-NLS-1$
		JMenuItem menuFileCloseAll = new JMenuItem(Messages.getString("Editor_FileCloseAll"), KeyEvent.VK_L); //$NON-NLS-1$
		JMenuItem menuFileExit = new JMenuItem(Messages.getString("Common_Exit"), KeyEvent.VK_X); //$NON-NLS-1$

		JMenuItem menuEditCut = new JMenuItem(Messages.getString("Editor_EditCut")); //$NON-NLS-1$
		JMenuItem menuEditCopy = new JMenuItem(Messages.getString("Editor_EditCopy")); //$NON-NLS-1$
		JMenuItem menuEditPaste = new JMenuItem(Messages.getString("Editor_EditPaste")); //$NON-NLS-1$

		JMenuItem menuHelpContent = new JMenuItem(Messages.getString("Menu_Help_Content"));
		JMenuItem menuHelpAbout = new JMenuItem(Messages.getString("Menu_Help_About"));

		menuFileNew.setToolTipText(Messages.getTooltip("Editor_FileNew"));
		menuFileOpen.setToolTipText(Messages.getTooltip("Editor_FileOpen"));
		menuFileSave.setActionCommand(Messages.getString("Editor_FileSave")); //$NON-NLS-1$
		menuFileSave.setToolTipText(Messages.getTooltip("Editor_FileSave"));
		menuFileSaveAs.setActionCommand(Messages.getString("Common_SaveAs")); //$NON-NLS-1$
		menuFileClose.setActionCommand(Messages.getString("Editor_FileClose"));
		menuFileClose.setToolTipText(Messages.getTooltip("Editor_FileClose"));
		menuFileCloseAll.setActionCommand(Messages.getString("Editor_FileCloseAll"));
		menuFileExit.setToolTipText(""); //$NON-NLS-1$

		menuFileNew.addActionListener(new NewAction());
		menuFileOpen.addActionListener(new OpenAction());
		menuFileSave.addActionListener(new SaveAction());
		menuFileSaveAs.addActionListener(new SaveAction());
		menuFileClose.addActionListener(new CloseAction());
		menuFileCloseAll.addActionListener(new CloseAction());
		menuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeEditor();
			}
		});
		menuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainCtrl.showAboutDialog(parent);
			}
		});

		menuEditCut.setEnabled(false);
		menuEditCopy.setEnabled(false);
		menuEditPaste.setEnabled(false);
		menuHelpContent.setEnabled(false);

		// Separators take item positions too: 0 New, 1 Open, 2 separator, 3 Close, 4 Close All, 5
		// separator, 6 Save, 7 Save As, 8 separator, 9 Exit.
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

		editMenu.add(menuEditCut);
		editMenu.add(menuEditCopy);
		editMenu.add(menuEditPaste);

		helpMenu.add(menuHelpContent);
		helpMenu.add(menuHelpAbout);

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(helpMenu);
	}

	/**
	 * Positions 4 and 3 are Close All and Close in the order built by initMenuBar.
	 */
	private void enableCloseAction(boolean enable) {
		closeBtn.setEnabled(enable);
		JMenu fileMenu = menuBar.getMenu(0);
		JMenuItem item = fileMenu.getItem(4);
		item.setEnabled(enable);
		item = fileMenu.getItem(3);
		item.setEnabled(enable);
	}

	/**
	 * Positions 6 and 7 are Save and Save As; the separator at 5 is skipped.
	 */
	private void enableSaveAction(boolean enable) {
		saveBtn.setEnabled(enable);
		saveAsBtn.setEnabled(enable);
		JMenu fileMenu = menuBar.getMenu(0);
		JMenuItem item = fileMenu.getItem(6);
		item.setEnabled(enable);
		item = fileMenu.getItem(7);
		item.setEnabled(enable);
	}

	/**
	 * closeAll returns CANCEL when the user cancels a save prompt or a save leaves its marker;
	 * otherwise every tab has been closed and the window is hidden, not disposed.
	 */
	private void closeEditor() {
		if (new CloseAction().closeAll() == CloseAction.CANCEL)
			return;

		parent.setVisible(false);
	}

	// Listens for tab selection change
	// and updates the file name label
	private class TabListener implements ChangeListener {
		/**
		 * Also called directly with a null event by closeSelectedTab, so the event is not read.
		 * Index -1 means no tabs are left; a null file marks an untitled tab, whose title is shown
		 * instead of a path.
		 */
		public void stateChanged(ChangeEvent e) {
			int index = tabPane.getSelectedIndex();

			if (index < 0) {
				bottomLbl.setText(" ");
				return;
			}

			File f = (File) openedFiles.get(index);

			if (f == null)
				bottomLbl.setText(tabPane.getTitleAt(index));
			else
				bottomLbl.setText(f.getPath());
		}
	}

	private class NewAction implements ActionListener {
		// count is the # of new file created (Untitled(n))
		public void actionPerformed(ActionEvent e) {
			// The null goes in first so TabListener, fired when the tab is added, finds an entry
			// at the new index.
			openedFiles.addElement(null);

			tabPane.add(Messages.getString("Editor_Untitled") + (count++),
				new FileContentPanel(parent, ExamEditorPanel.this));

			enableCloseAction(true);
			enableSaveAction(true);
			tabPane.setSelectedIndex(tabPane.getTabCount() - 1);
		}
	}

	private class OpenAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			dataSelector.setDescription(""); //$NON-NLS-1$
			open();
		}

		/**
		 * A file already in openedFiles (File equality compares paths) only has its tab selected
		 * and is not loaded again. Names ending in ".dat" go to DataLoaderImpl and all others to
		 * the XML loader. The load runs through nbDataLoader, and its report reaches
		 * fileLoadProgressLis by way of mainCtrl.monitorProgress.
		 */
		public void open() {
			int retValue = dataSelector.showDialog(ExamEditorPanel.this, Messages.getString("Common_TitleOpen"));

			if (retValue == JFileChooser.APPROVE_OPTION) {
				int index;
				File f = dataSelector.getSelectedFile();

				if ((index = openedFiles.indexOf(f)) > -1) {
					tabPane.setSelectedIndex(index);
					return;
				}

				//choose a loader according to the file format
				if(f.getName().endsWith(".dat"))
					dataLoader = datDataLoader;
				else
					dataLoader = xmlDataLoader;

				ProgressReport report = new ProgressReport();
				bottomLbl.setText(Messages.getString("Editor_MessageReading") + f.getName() + "...");
				mainCtrl.monitorProgress(parent, report, fileLoadProgressLis);
				nbDataLoader.loadFile(dataLoader, f, report);
			}
		}
	}

	private class SaveAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();
			dataSelector.setDescription("Exam Data (.e4f)"); //$NON-NLS-1$

			// Save falls through to Save As when the tab is untitled or its file is not ".e4f".
			// For example, an opened "words.dat" is written to a new ".e4f" file rather than
			// overwritten. The untitled test comes first, so the null file of an untitled tab is
			// never dereferenced.
			if (actCmd.equals(Messages.getString("Editor_FileSave"))) {
				if (tabPane.getTitleAt(tabPane.getSelectedIndex()).startsWith(Messages.getString("Editor_Untitled"))
					|| !((File) openedFiles.get(tabPane.getSelectedIndex())).getName().endsWith(".e4f")) {
					saveAs();
				} else
					save();
			} else
				saveAs();
		}

		// Invoked when user click file->saveAs or
		// when user click Save on "Untitled.e4f" tabs
		private void saveAs() {
			// The chosen name gets ".e4f" appended if missing, so "quiz" becomes "quiz.e4f". An
			// existing file needs confirmation. If it is also open in another tab, a second
			// confirmation follows and that tab is released and removed so one file is not open
			// twice. JTabbedPane shifts the selection down when an earlier tab goes, and the same
			// index leaves openedFiles, so the two stay in step.
			int retValue = dataSelector.showDialog(ExamEditorPanel.this, Messages.getString("Common_Save"));

			if (retValue != JFileChooser.APPROVE_OPTION)
				return;

			File f = dataSelector.getSelectedFile();

			if (!f.getPath().endsWith(".e4f")) //$NON-NLS-1$
				f = new File(f.getPath() + "." + "e4f"); //$NON-NLS-1$ //$NON-NLS-2$

			if (f.exists()) {
				int ans = JOptionPane.showConfirmDialog(ExamEditorPanel.this, Messages
					.getString("Editor_MessageSaveFileExists"), Messages.getString("Editor_TitleSaveOverwrite")
					+ f.getName(), JOptionPane.YES_NO_CANCEL_OPTION);

				if (ans == JOptionPane.NO_OPTION || ans == JOptionPane.CANCEL_OPTION)
					return;

				int index;

				if ((index = openedFiles.indexOf(f)) > -1) {
					ans = JOptionPane.showConfirmDialog(ExamEditorPanel.this, Messages.getString(
						"Editor_MessageSaveOverwrite", new Object[] { f.getName() }), Messages
						.getString("Editor_TitleSaveOverwrite")
						+ f.getName(), JOptionPane.YES_NO_CANCEL_OPTION);

					if (ans == JOptionPane.NO_OPTION || ans == JOptionPane.CANCEL_OPTION)
						return;

					if (index != tabPane.getSelectedIndex()) {
						openedFiles.remove(index);
						((FileContentPanel) tabPane.getComponentAt(index)).release();
						tabPane.removeTabAt(index);
					}
				}
			}
			
			try {
				// getExamData can throw WordTypeException, in which case nothing is written and
				// the tab is unchanged. The creation date is reset on every Save As, not on plain
				// Save.
				ExamData data = ((FileContentPanel) tabPane.getSelectedComponent()).getExamData();
				data.getInfo().setDateCreated(new Date());
				try {
					dataWriter.writeToFile(data, f.getPath());
				} catch (IOException e) {
					// The tab keeps its file and its unsaved marker.
					JOptionPane.showMessageDialog(ExamEditorPanel.this, e.getMessage());
					return;
				}
				// Once the file is written, f replaces the null of an untitled tab, or the old
				// path, so later Saves write to f.
				openedFiles.setElementAt(f, tabPane.getSelectedIndex());
				// The new title has no "*", so the removeMarker call below finds nothing to strip.
				tabPane.setTitleAt(tabPane.getSelectedIndex(), f.getName());
				// The timestamp comes from the file just written.
				data.getInfo().setLastModified(new Date(f.lastModified()));
				data.getInfo().setId(null);
				// reset tab
				((FileContentPanel) tabPane.getSelectedComponent()).setExamData(data);
				removeMarker();
			} catch (WordTypeException e1) {
				JOptionPane.showMessageDialog(parent, e1.getMessage(), Messages.getString("Editor_TitleProblemType"), JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Invoked when user click "*.e4f", not "Untitled.e4f"
		private void save() {
			// Writes to the tab's own file and leaves its dates untouched; the marker is removed
			// only after the write succeeds.
			File f = (File) openedFiles.get(tabPane.getSelectedIndex());
			
			try {
				ExamData data = ((FileContentPanel) tabPane.getSelectedComponent()).getExamData();
				if(f == null)
					return;
				try {
					dataWriter.writeToFile(data, f.getPath());
					removeMarker();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(ExamEditorPanel.this, e.getMessage());
				}
			} catch (WordTypeException e1) {
				JOptionPane.showMessageDialog(parent, e1.getMessage(), Messages.getString("Editor_TitleProblemType"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		
		
		/**
		 * Strips a single trailing "*" from the selected tab's title and leaves any other title as
		 * it is.
		 */
		private void removeMarker() {
			int curIndex = tabPane.getSelectedIndex();
			String title = tabPane.getTitleAt(curIndex);
			if(title.charAt(title.length() - 1) != '*')
				return;
			else
				tabPane.setTitleAt(curIndex, title.substring(0, title.length() - 1));
		}
	}

	private class CloseAction implements ActionListener {
		/**
		 * CANCEL stops a close run. SUCCESS means one tab was closed. END means no tab was
		 * selected, which happens only once the pane is empty.
		 */
		private static final int CANCEL = -1;

		private static final int SUCCESS = 1;

		private static final int END = 0;

		/**
		 * Only the Close All command closes every tab; any other command closes just the selected
		 * one.
		 */
		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();

			if (actCmd.equals(Messages.getString("Editor_FileCloseAll"))) {
				closeAll();
			} else
				closeSelectedTab();
		}

		/**
		 * Each successful close removes the selected tab, and JTabbedPane then selects another, so
		 * the loop works through every tab until END or the first CANCEL.
		 */
		private int closeAll() {
			int ret;

			while ((ret = closeSelectedTab()) != END && ret != CANCEL);

			return ret;
		}

		private int closeSelectedTab() {
			int index = tabPane.getSelectedIndex();

			if (index < 0)
				return END;

			FileContentPanel fc = (FileContentPanel) tabPane.getSelectedComponent();
			String title = tabPane.getTitleAt(index);

			// A title ending in "*" has unsaved changes. Yes runs saveBtn's SaveAction
			// synchronously with the Save command, No closes without saving, and Cancel keeps the
			// tab.
			if (title.endsWith("*")) { //$NON-NLS-1$
				int ans = JOptionPane.showConfirmDialog(ExamEditorPanel.this, Messages.getString("Editor_MessageSave",
					new Object[] { title.substring(0, title.length() - 1) }), Messages
					.getString("Editor_TitleConfirmSave"), JOptionPane.YES_NO_CANCEL_OPTION);

				if (ans == JOptionPane.YES_OPTION) {
					saveBtn.doClick();
					// A Save As over a file open in an earlier tab closes that tab.
					index = tabPane.getSelectedIndex();
					// A save that was cancelled or failed keeps the marker, and the tab.
					if (tabPane.getTitleAt(index).endsWith("*")) //$NON-NLS-1$
						return CANCEL;
				} else if (ans == JOptionPane.CANCEL_OPTION)
					return CANCEL;
			}

			// The panel is released before its tab is removed.
			fc.release();
			fc = null;

			tabPane.removeTabAt(index);
			// The change event fired by removeTabAt sees openedFiles before this entry is gone, so
			// the label is recomputed below once both are in step.
			openedFiles.remove(index);

			// update the bottomLbl;
			tabLis.stateChanged(null);

			// With no tabs left, the close and save controls go back to their initial disabled
			// state.
			if (tabPane.getTabCount() < 1) {
				enableCloseAction(false);
				enableSaveAction(false);
			}

			return SUCCESS;
		}
	}

	public static void main(String[] args) {
		// Runs the editor alone in a bare 640×480 dialog with a null controller.
		JDialog d = new JDialog();

		ExamEditorPanel e = new ExamEditorPanel(d, null);

		d.getContentPane().add(e);
		d.setSize(640, 480);
		d.setVisible(true);
	}

	/**
	 * Listens for changes from FileContentPanel
	 * and update the title of the selected
	 * tab, show "*" after changes
	 */
	public void stateChanged(ChangeEvent e) {
		// Marks whichever tab is selected. A title already ending in "*" is left as is, so
		// repeated edits add only one marker.
		String title = tabPane.getTitleAt(tabPane.getSelectedIndex());
		if(title.endsWith("*"))
			return;
		else
			tabPane.setTitleAt(tabPane.getSelectedIndex(), title + "*");
	}
}
