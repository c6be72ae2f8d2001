/*
 * Builds the main frame of a question-and-answer exam program, loads exam data from a file, and
 * runs the chosen exam in a second frame. dataChanged picks a loader by file extension, saves the
 * path in user preferences and passes the data to the option handler, whose panel fills the
 * window. start() hands StartExam to a new thread, and StartExam reports progress through
 * ProgressBarUpdater, which needs setParent before the first event. While an exam runs, its frame
 * replaces the main window. Hiding the exam frame brings the main window back, and closing either
 * frame goes through exit().
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.IOptionHandler;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.impl.DataLoaderImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.IPreferenceHandler;
import org.bridemex.exam4fun.pref.ui.GeneralPreferencePanelUI;
import org.bridemex.exam4fun.pref.ui.PreferenceDialog;
import org.bridemex.exam4fun.views.AboutDialog;
import org.bridemex.exam4fun.views.MainDialogUI;
import org.bridemex.exam4fun.views.MainPanelButtonsUI;

public class MainWindow extends JFrame {
	
	/**
	 * User preference node for this package. The constructor reads the last-opened path and the
	 * auto-load flag from it, dataChanged writes the path, and GeneralPreference reads and writes
	 * the three general flags.
	 */
	private Preferences pref = Preferences.userNodeForPackage(this.getClass());
	/**
	 * Created by dataChanged on first load and replaced only when the file kind changes between
	 * ".dat" and any other name.
	 */
	private DataLoader dl;
	private MainPanelButtonsUI mpui = new MainPanelButtonsUI();
	/**
	 * Built with this frame, and supplies the center panel, the list of exams, the selected exam
	 * panel and the current option.
	 */
	private IOptionHandler oh = new OptionHandler(this);
	/**
	 * Hosts the running exam. Its close button asks to exit the program rather than closing only
	 * the exam.
	 */
	private JFrame extFrame = new JFrame();
	/**
	 * Created the first time the Exam Editor item is used, then reused.
	 */
	ExamEditorPanel examEditorPanel;
	MainDialogUI dialog = new MainDialogUI(this,true);
	private final DataSelector dataSelector = new DataSelector();
	/**
	 * A single listener serves every exam start. Each start gives it a new dialog owner through
	 * setParent.
	 */
	private ProgressBarUpdater updater;
	private AboutDialog aboutDlg = new AboutDialog(this, true);
	private DataViewer viewer = new DataViewer(this);
	private ExamData examData;
	IPreferenceHandler prefDlg = new PreferenceDialog(this, true);
	
	MainWindow() {
		this(false);
	}
	
	/**
	 * Components are built at once, but showing the frame and the first load are queued on the
	 * event thread. The file chooser is queued once more so it opens after the frame is on screen.
	 * Without the chooser, the last path is reloaded only when auto-load is on and a path is
	 * stored; with auto-load false, a stored path is ignored.
	 */
	MainWindow(boolean enableDataSelector) {
		initComponents();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainWindow.this.setVisible(true);
				if(enableDataSelector) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							int retValue = dataSelector.showDialog(MainWindow.this, "Open");
							if(retValue == JFileChooser.APPROVE_OPTION) {
								dataChanged(dataSelector.getSelectedFile());
								MainWindow.this.setVisible(true);
							}
						}						
					});
				} else {
					boolean loadLast = MainWindow.this.pref.getBoolean("Preference.autoLoadLastOpened", false);
					String lastPath = MainWindow.this.pref.get("Preference.lastOpened", "");
					if(loadLast && !lastPath.equals("")) {
						dataChanged(new File(lastPath));
					}
				}
			}
		});
	}
	
	private void initComponents() {
		super.setTitle("Exam4Fun v0.3");
		super.setSize(472,464);
		super.setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(oh.getPanel(), BorderLayout.CENTER);
		getContentPane().add(mpui,BorderLayout.SOUTH);
		initButtons();
		initMenuBar();
		// With DO_NOTHING_ON_CLOSE, the window button cannot end the program without the
		// confirmation in exit().
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// The updater has no dialog yet; start() gives it the main frame as owner.
		updater = new ProgressBarUpdater();
		extFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		extFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// bring the main window back once the exam frame is hidden, also when one of its dialogs,
		// such as the report, is the active window at that moment
		extFrame.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				MainWindow.this.setVisible(true);
			}
		});
		// The general page is added before the exam pages. An exam whose getChangeablePreference
		// returns null adds no page.
		prefDlg.addPreference(new GeneralPreference(this));
		AbstractExamPanel[] exams = oh.getExams();
		for(int i = 0; i < exams.length; i++) {
			if(exams[i].getChangeablePreference() != null) {
				prefDlg.addPreference(exams[i].getChangeablePreference());
			}
		}
	}
	
	/**
	 * FileAction and HelpAction dispatch only on the action command, which for a button defaults
	 * to its label. The exit and about buttons therefore need labels equal to the Common_Exit and
	 * Common_About messages, or the listener throws.
	 */
	private void initButtons() {
		JButton jb = mpui.getExitButton();
		jb.addActionListener(new FileAction());
		jb.setMnemonic(KeyEvent.VK_X);
		jb = mpui.getStartButton();
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start();
			}
		});
		jb.setMnemonic(KeyEvent.VK_S);
		jb = mpui.getAboutButton();
		jb.setMnemonic(KeyEvent.VK_A);
		jb.addActionListener(new HelpAction());
	}
	
	/**
	 * The action classes compare each command with these same labels. Changing a label such as
	 * "Load..." here but not there makes the listener throw "Unhandled menu action".
	 */
	private void initMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenu toolMenu = new JMenu("Tools");
		JMenu helpMenu = new JMenu(Messages.getString("Menu_Help"));
		menuBar.add(fileMenu);
		menuBar.add(toolMenu);
		menuBar.add(helpMenu);
		fileMenu.setMnemonic(KeyEvent.VK_F);
		toolMenu.setMnemonic(KeyEvent.VK_T);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		JMenuItem menuFileLoad = new JMenuItem("Load...");
		JMenuItem menuFileExit = new JMenuItem(Messages.getString("Common_Exit"));
		JMenuItem menuToolViewer = new JMenuItem(Messages.getString("MainMenu_Tool_ExamViewer"));
		JMenuItem menuToolEditor = new JMenuItem("Exam Editor");
		JMenuItem menuToolPref = new JMenuItem(Messages.getString("Menu_Preferences"));
		JMenuItem menuHelpAbout = new JMenuItem(Messages.getString("Menu_Help_About"));
		fileMenu.add(menuFileLoad);
		fileMenu.addSeparator();
		fileMenu.add(menuFileExit);
		ActionListener actLis = new FileAction();
		menuFileLoad.setMnemonic(KeyEvent.VK_L);
		menuFileLoad.addActionListener(actLis);
		menuFileExit.setMnemonic(KeyEvent.VK_X);
		menuFileExit.addActionListener(actLis);
		actLis = new ToolsAction();
		toolMenu.add(menuToolViewer);
		toolMenu.add(menuToolEditor);
		toolMenu.addSeparator();
		toolMenu.add(menuToolPref);
		menuToolViewer.setMnemonic(KeyEvent.VK_V);
		menuToolViewer.addActionListener(actLis);
		menuToolEditor.setMnemonic(KeyEvent.VK_E);
		menuToolEditor.addActionListener(actLis);
		menuToolPref.setMnemonic(KeyEvent.VK_P);
		menuToolPref.addActionListener(actLis);
		actLis = new HelpAction();
		helpMenu.add(menuHelpAbout);
		menuHelpAbout.setMnemonic(KeyEvent.VK_A);
		menuHelpAbout.addActionListener(actLis);
		setJMenuBar(menuBar);
	}
	
	/**
	 * Yes disposes every owned window and ends the JVM; No, Cancel and closing the question keep
	 * the program running.
	 */
	final void exit() {
		int ans = JOptionPane.showConfirmDialog(this,
				"Do you really want to exit?","Exit Exam4Fun?",JOptionPane.YES_NO_OPTION);
		if(ans == JOptionPane.NO_OPTION || ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION) {
			return;
		}
		aboutDlg.dispose();
		dialog.dispose();
		viewer.dispose();
		extFrame.dispose();
		dispose();
		System.exit(0);
	}
	
	/**
	 * Builds an HTML table for the selected topics: a bold name row per topic, then numbered rows
	 * with the question-language word on the left and the answer-language word on the right. The
	 * table is shown in the viewer. When no option is selected, nothing opens.
	 */
	final void showReviewer() {
		Option o;
		if((o = oh.getExamOption()) == null) {
			return;
		}
		ArrayList topics = o.getSelectedTopics();
		StringBuffer sbuff = new StringBuffer("<html>");
		sbuff.append("<table border='0' width='100%'  cellspacing='0' cellpadding='0'>");
		for(int i = 0; i < topics.size(); i++) {
			Topic topic = (Topic)topics.get(i);
			sbuff.append(new StringBuffer(
				"<tr><td colspan='2'><b>").append(topic.getName()).append("</b></td>")
					.append("</tr>").toString());
			Iterator ite = topic.getItemList().iterator();
			int count = 0;
			while(ite.hasNext()) {
				TopicItem item = (TopicItem)ite.next();
				Word lWord = item.getWord(o.questionIn());
				Word rWord = item.getWord(o.answerIn());
				// Items missing or blank on either side are skipped without taking a number, so
				// numbering counts only listed items and restarts at 1 for each topic.
				if(lWord == null || rWord == null
						|| lWord.getValue().trim().equals("") || rWord.getValue().trim().equals("")) {
					continue;
				}
				String lTxt = lWord.getValue();
				String rTxt = rWord.getValue();
				// For example, if items A, B and C have both words and B's answer is blank, the
				// rows read "1. A" and "2. C".
				sbuff.append(new StringBuffer("<tr valign='top'><td align='right' width='5%'>")
					.append(++count).append(".</td>")
					.append("<td width='45%'>").append(lTxt)
					.append("</td>").append("<td>").append(rTxt)
					.append("</td>").append("</tr>").toString());
			}
			// The empty row is written after every topic, including the last.
			sbuff.append("<tr></tr>");
		}
		sbuff.append("</table>");
		sbuff.append("</html>");
		viewer.setTitle("Reviewer");
		viewer.setContent(sbuff.toString());
		viewer.setVisible(true);
	}

	/**
	 * The owner is reset to this frame on the event thread before the worker starts, so the first
	 * progress event has a dialog. StartExam later moves the owner to extFrame, and the next start
	 * moves it back. Loading runs on its own thread so the event thread stays free to paint the
	 * progress dialog.
	 */
	private void start() {
		updater.setParent(this);
		new Thread(new StartExam()).start();
	}
	
	/**
	 * "Load..." opens the chooser in a queued task, and cancelling it keeps the current data. Any
	 * other command that is not the exit label throws on the event thread.
	 */
	private class FileAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			final String actCmd = e.getActionCommand();
			if(actCmd.equals(Messages.getString("Common_Exit"))) {
				exit();
				return;
			}
			if(actCmd.equals("Load...")) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int retValue = dataSelector.showDialog(MainWindow.this,"Open");
						if(retValue == JFileChooser.APPROVE_OPTION) {
							dataChanged(dataSelector.getSelectedFile());
						}
					}				
				});
			} else {
				throw new RuntimeException(new StringBuffer(
					"Unhandled menu action: ").append(actCmd).toString());
			}
		}
	}
	
	/**
	 * Every command is handled in a queued task, and the viewer and editor are queued a second
	 * time. An unknown command therefore throws from the queued task, not from actionPerformed.
	 */
	class ToolsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			final String actCmd = e.getActionCommand();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(actCmd.equals(Messages.getString("MainMenu_Tool_ExamViewer"))) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								showReviewer();
							}
						});
					} else if(actCmd.equals("Exam Editor")) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// The dialog's title, content and size are set only once, so
								// reopening it keeps the same editor panel and its state.
								if(examEditorPanel == null) {
									examEditorPanel = new ExamEditorPanel(dialog);
									dialog.setTitle("Exam Editor");
									dialog.getContentPane().add(examEditorPanel,BorderLayout.CENTER);
									dialog.setSize(640,480);
								}
								dialog.showDialog(true);
							}
						});
					} else if(actCmd.equals(Messages.getString("Menu_Preferences"))) {
						prefDlg.setVisible(true);
					} else {
						throw new RuntimeException(new StringBuffer(
							"Unhandled menu action: ").append(actCmd).toString());
					}
				}
			});
		}
	}
	
	/**
	 * Accepts both the Help menu label and the About button label.
	 */
	private class HelpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) { 
			final String actCmd = e.getActionCommand();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(actCmd.equals(Messages.getString("Menu_Help_About"))
							|| actCmd.equals(Messages.getString("Common_About"))) {
						aboutDlg.setLocationRelativeTo(MainWindow.this);
						aboutDlg.setVisible(true);
					} else {
						throw new RuntimeException(new StringBuffer(
							"Unhandled menu action: ").append(actCmd).toString());
					}
				}
			});
		}
	}
	
	/**
	 * One panel, holding a label and a bar, is reused across dialogs. progressChanged blocks the
	 * caller through invokeAndWait until the dialog is updated. It must be called off the event
	 * thread, because invokeAndWait throws an Error there.
	 */
	private class ProgressBarUpdater implements ProgressListener {
		private JProgressBar progBar;
		private JLabel message;
		private JPanel panel;
		private JDialog myDlg;
		/**
		 * Limits the missing-owner exception to the first event. The exception reaches
		 * progressChanged as an InvocationTargetException and is printed, and later events without
		 * a dialog are dropped quietly. The flag is cleared only by a finished event that has a
		 * dialog.
		 */
		private boolean thrown;
		
		ProgressBarUpdater() {
			progBar = new JProgressBar();
			message = new JLabel();
			thrown = false;
			progBar.setMinimum(0);
			progBar.setStringPainted(true);
			message.setText("Progressing...");
			panel = new JPanel();
			panel.setLayout(new GridLayout(0,1));
			panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			panel.add(message);
			panel.add(progBar);
		}
		
		public void progressChanged(ProgressEvent evt) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if(myDlg == null) {
							if(!thrown) {
								thrown = true;
								throw new RuntimeException(
									"call ProgressBarUpdater.setParent() first");
							}
						}
						if(myDlg == null) return;
						// The first event shows the non-modal dialog and disables its owner until
						// a finished event re-enables the owner and hides the dialog. For example,
						// total 40 and completed 10 set the maximum to 40 and the value to 10, so
						// the bar paints "25%".
						if(!myDlg.isVisible()) {
							myDlg.setLocationRelativeTo(MainWindow.this);
							myDlg.setVisible(true);
							myDlg.getParent().setEnabled(false);
						}
						progBar.setMaximum(evt.getTotal());
						progBar.setValue(evt.getCompleted());
						message.setText(evt.getMessage());
						if(evt.isFinished()) {
							myDlg.getParent().setEnabled(true);
							myDlg.setVisible(false);
							thrown = false;
						}
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The previous dialog is disposed first. Adding the shared panel to the new dialog takes
		 * it out of the old one, because an AWT component has only one parent.
		 */
		public void setParent(Frame parent) {
			if(myDlg != null) {
				myDlg.dispose();
			}
			myDlg = new JDialog(parent,false);
			reinit();
		}
		
		private void reinit() {
			myDlg.getContentPane().setLayout(new BorderLayout());
			myDlg.setTitle("Progress");
			myDlg.getContentPane().add(panel,BorderLayout.CENTER);
			myDlg.setSize(200,85);
		}
	}
	
	/**
	 * Runs on the worker thread and returns quietly when there is no exam panel or option. A panel
	 * that is already initialized is reset with the new option; otherwise it is initialized with
	 * extFrame. Both paths report to the shared updater before the frames are swapped on the event
	 * thread.
	 */
	private class StartExam implements Runnable {
		public void run() {
			final AbstractExamPanel aep = oh.getExamPanel();
			if(aep == null) return;
			Option o = oh.getExamOption();
			if(o == null) return;
			if(aep.isInitialized()) {
				aep.dataReset(o,updater);
			} else {
				aep.initialize(o,extFrame,updater);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					extFrame.setTitle("Exam4Fun v0.3");
					// Clearing the frame first leaves only the current exam's panel in it when a
					// different exam is started.
					extFrame.getContentPane().removeAll();
					extFrame.getContentPane().add(aep);
					extFrame.setResizable(false);
					extFrame.pack();
					extFrame.setLocationRelativeTo(MainWindow.this);
					// The main window comes back through extFrame's componentHidden handler once
					// the exam frame is hidden. Later progress dialogs are owned by extFrame, so
					// extFrame is the one disabled.
					dispose();
					updater.setParent(extFrame);
					extFrame.setVisible(true);
				}
			});
		}
	}

	/**
	 * Holds the General preference page. Its three flags are stored under "Preference." keys, and
	 * in this class only the auto-load flag is read back outside this page, once, when the frame
	 * is constructed.
	 */
	private static class GeneralPreference
		extends		GeneralPreferencePanelUI
		implements	ChangeablePreference {
		
		final MainWindow mainWindow;
		
		GeneralPreference(MainWindow window) {
			this.mainWindow = window;
		}
		
		public ChangeablePreference getPreferenceParent() {
			return null;
		}
		
		public String getPreferenceName() {
			return "General";
		}
		
		public JPanel getPreferencePanel() {
			return this;
		}
		
		/**
		 * Changing auto-load affects only the next construction of MainWindow, because the
		 * constructor reads it once.
		 */
		public void applyPreference() {
			boolean showLoad = displayLoadChkBx.isSelected();
			boolean saveConf = saveConfChkBx.isSelected();
			boolean loadLast = openLastChkBx.isSelected();
			mainWindow.pref.putBoolean("Preference.showLoadWindow",showLoad);
			mainWindow.pref.putBoolean("Preference.autoLoadLastOpened",loadLast);
			mainWindow.pref.putBoolean("Preference.saveExamConfigurations",saveConf);
		}
		
		/**
		 * The fallback values passed to getBoolean match restoreDefaultPreference, so with nothing
		 * stored both show the same check boxes.
		 */
		public void restorePreference() {
			boolean showLoad = mainWindow.pref.getBoolean("Preference.showLoadWindow",true);
			boolean loadLast = mainWindow.pref.getBoolean("Preference.autoLoadLastOpened",false);
			boolean saveConf = mainWindow.pref.getBoolean("Preference.saveExamConfigurations",true);
			displayLoadChkBx.setSelected(showLoad);
			saveConfChkBx.setSelected(saveConf);
			openLastChkBx.setSelected(loadLast);
		}
		
		public void restoreDefaultPreference() {
			displayLoadChkBx.setSelected(true);
			saveConfChkBx.setSelected(true);
			openLastChkBx.setSelected(false);
		}
	}
	
	/**
	 * A name ending in ".dat" uses DataLoaderImpl, and any other name, such as "words.xml", uses
	 * XMLDataLoaderImpl. The check is case-sensitive, so "A.DAT" goes to the XML loader. A loader
	 * is reused while the kind stays the same. If loadFile fails, examData and the stored path
	 * keep their old values. If setData fails, both are already replaced, yet the "cannot be
	 * recognized" message is shown.
	 */
	public void dataChanged(File file) {
		if(file.getName().endsWith(".dat")) {
			if(dl == null || !(dl instanceof DataLoaderImpl)) {
				dl = new DataLoaderImpl();
			}
		} else {
			if(dl == null || !(dl instanceof XMLDataLoaderImpl)) {
				dl = new XMLDataLoaderImpl();
			}
		}
		try {
			examData = dl.loadFile(file);
			pref.put("Preference.lastOpened",file.getPath());
			oh.setData(examData);
		} catch(FileNotFoundException ex) {
			JOptionPane.showMessageDialog(MainWindow.this,
				new StringBuffer(file.getName()).append(" does not exists.").toString(),
				"File Not Found",JOptionPane.ERROR_MESSAGE);
		} catch(Exception ex) {
			JOptionPane.showMessageDialog(MainWindow.this,
				new StringBuffer(file.getName()).append(" cannot be recognized.").toString(),
				"Unknown Format",JOptionPane.ERROR_MESSAGE);
		}
	}
}
