/*
 * Main window that loads question data, lets the user choose exam options in a central panel, and
 * runs the chosen exam in a separate frame. dataChanged picks a loader by file suffix and passes
 * it to a non-blocking loader with a shared ProgressReport. ProgressBarUpdater polls that report
 * on a Swing timer, shows a progress dialog and calls a listener once the report completes.
 * StartExam uses the same path, and its listener moves the exam panel into extFrame and hides this
 * window until closeExam reverses the swap. Settings live in one Preferences node that
 * GeneralPreference writes and showWindow, dataChanged and updateLookAndFeel read.
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.dlg.SearchDialog;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.IOptionHandler;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.NonBlockingDataLoader;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.impl.DataLoaderImpl;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.XMLDataLoaderImpl;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.IPreferenceHandler;
import org.bridemex.exam4fun.pref.ui.GeneralPreferencePanelUI;
import org.bridemex.exam4fun.pref.ui.PreferenceDialog;
import org.bridemex.exam4fun.util.Utilities;
import org.bridemex.exam4fun.views.AboutDialog;
import org.bridemex.exam4fun.views.MainDialogUI;
import org.bridemex.exam4fun.views.MainPanelButtonsUI;

/**
 * Passes itself as the controller to the option handler and the exam editor, which call back into
 * dataChanged, closeExam, monitorProgress and the other public methods below.
 */
public class MainWindow extends JFrame implements MainController {
    /**
     * One per-package node holds every "Preference.*" key used here, so the general preference
     * panel, startup loading and look-and-feel handling all share these values.
     */
    private Preferences pref = Preferences.userNodeForPackage(getClass());
    /**
     * Null until the first file is chosen; replaced only when the file type changes, and read by
     * the load listener and the search tool.
     */
    private DataLoader dl;
    private MainPanelButtonsUI mpui = new MainPanelButtonsUI();
    /**
     * Built in a field initializer with this window as argument, so it exists before the
     * constructor runs initComponents, which places its panel and collects its exams.
     */
    private IOptionHandler oh = new OptionHandler(this, this);
    /**
     * Single frame reused for every exam run; StartExam swaps in the selected exam panel as its
     * content pane each time.
     */
    private JFrame extFrame = new JFrame();
    private ExamEditorPanel examEditorPanel;
    /**
     * Hosts the exam editor, which ToolsAction adds on first use only.
     */
    private MainDialogUI dialog = new MainDialogUI(this, true);
    private DataSelector dataSelector;
    /**
     * Created in initComponents; both file loading and exam start depend on it.
     */
    private ProgressBarUpdater updater;
    private AboutDialog aboutDlg = new AboutDialog(this, true);
    private DataViewer viewer = new DataViewer(this);
    private IPreferenceHandler prefDlg = new PreferenceDialog(this, true);
    private NonBlockingDataLoader nbDataLoader = new NonBlockingDataLoader();
    private SearchDialog searchDlg;

    /**
     * Field initializers have already run here, so every component initComponents touches except
     * dataSelector, searchDlg and updater already exists.
     */
    MainWindow() {
        initComponents();
    }

    /**
     * With true the user picks a file through the chooser. With false the last opened file is
     * reloaded, but only when auto-load is enabled and a path was stored. Loading is asynchronous,
     * so the window may appear before the data arrives.
     */
    public void showWindow(boolean enableDataSelector) {
        if (enableDataSelector) {
            int retValue = dataSelector.showDialog(this, Messages.getString("Common_TitleOpen"));
            if (retValue == JFileChooser.APPROVE_OPTION)
                dataChanged(dataSelector.getSelectedFile());
        } else {
            boolean loadLast = pref.getBoolean("Preference.autoLoadLastOpened", false);
            String lastPath = pref.get("Preference.lastOpened", "");
            // The "" default stands for no stored path. If auto-load is off, nothing is loaded
            // even when a path is stored.
            if (loadLast && !lastPath.equals(""))
                dataChanged( new File(lastPath));
        }

        // Showing the window is posted to the event queue rather than done in place, so it happens
        // after the calls above return.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainWindow.this.setVisible(true);
            }
        });
    }

    /**
     * Order matters: dataSelector and searchDlg must exist before any menu action or look-and-feel
     * update uses them, and updater before showWindow triggers a load.
     */
    private void initComponents() {
        dataSelector = new DataSelector();
        searchDlg = new SearchDialog(this, false);

        super.setTitle("Exam4Fun v0.5");
        super.setSize(452,464);
        super.setLocationRelativeTo(null);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(oh.getPanel(), BorderLayout.CENTER);
        getContentPane().add(mpui, BorderLayout.SOUTH);

        initButtons();
        initMenuBar();

        // Closing routes through exit(true); because the default close does nothing, answering No
        // leaves the window open.
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        super.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit(true);
            }
        });

        updater = new ProgressBarUpdater();

        // The exam frame is not hidden directly on close; the current exam panel is asked to close
        // its exam instead.
        extFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        extFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                oh.getExamPanel().closeExam();
            }
        });

        // prepare for preference
        prefDlg.addPreference(new GeneralPreference());
        // The general page is registered first, then one page for each exam panel that supplies
        // its own preference; panels that return null get no page.
        AbstractExamPanel[] exams = oh.getExams();
        for (int i=0; i<exams.length; i++) {
            if (exams[i].getChangeablePreference() != null)
                prefDlg.addPreference(exams[i].getChangeablePreference());
        }
    }

    /**
     * Exit shares FileAction, which dispatches on the action command, so this button reaches exit
     * only if its command equals the localized exit string; any other command throws. The about
     * button likewise relies on matching "Common_About" in HelpAction.
     */
    private void initButtons() {
        JButton jb = mpui.getExitButton();
        jb.addActionListener(new FileAction());
        jb.setMnemonic(KeyEvent.VK_X);

        jb = mpui.getStartButton();
        jb.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                MainWindow.this.start();
            }
        });
        jb.setMnemonic(KeyEvent.VK_S);

        jb = mpui.getAboutButton();
        jb.setMnemonic(KeyEvent.VK_A);
        jb.addActionListener(new HelpAction());
    }

    /**
     * Menu items keep their label as action command. The listeners compare commands against the
     * same Messages keys used for the labels, so labels and dispatch stay in step.
     */
    private void initMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        //Menus
        JMenu fileMenu = new JMenu(Messages.getString("Menu_File"));
        JMenu toolMenu = new JMenu(Messages.getString("Menu_Tools"));
        JMenu helpMenu = new JMenu(Messages.getString("Menu_Help"));
        menuBar.add(fileMenu);
        menuBar.add(toolMenu);
        menuBar.add(helpMenu);
        fileMenu.setMnemonic(KeyEvent.VK_F);
        toolMenu.setMnemonic(KeyEvent.VK_T);
        helpMenu.setMnemonic(KeyEvent.VK_H);
        //Menu Items
        JMenuItem menuFileLoad = new JMenuItem(Messages.getString("Menu_Load"));
        JMenuItem menuFileExit = new JMenuItem(Messages.getString("Common_Exit"));
        JMenuItem menuToolViewer = new JMenuItem(Messages.getString("MainMenu_Tool_ExamViewer"));
        JMenuItem menuToolEditor = new JMenuItem(Messages.getString("MainMenu_ExamEditor"));
        JMenuItem menuToolSearch = new JMenuItem(Messages.getString("MainMenu_Tool_SearchWord"));
        JMenuItem menuToolPref = new JMenuItem(Messages.getString("Menu_Preferences"));
        JMenuItem menuHelpAbout = new JMenuItem(Messages.getString("Menu_Help_About"));

        fileMenu.add(menuFileLoad);
        fileMenu.addSeparator();
        fileMenu.add(menuFileExit);
        ActionListener actLis = new FileAction();
        menuFileLoad.setMnemonic(KeyEvent.VK_L);
        menuFileLoad.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        menuFileLoad.addActionListener(actLis);
        menuFileExit.setMnemonic(KeyEvent.VK_X);
        menuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
        menuFileExit.addActionListener(actLis);

        // One ToolsAction instance serves all four tool items and tells them apart by command.
        actLis = new ToolsAction();
        toolMenu.add(menuToolViewer);
        toolMenu.add(menuToolEditor);
        toolMenu.addSeparator();
        toolMenu.add(menuToolSearch);
        toolMenu.addSeparator();
        toolMenu.add(menuToolPref);

        menuToolViewer.setMnemonic(KeyEvent.VK_V);
        menuToolViewer.addActionListener(actLis);
        menuToolEditor.setMnemonic(KeyEvent.VK_E);
        menuToolEditor.addActionListener(actLis);
        menuToolSearch.setMnemonic(KeyEvent.VK_S);
        menuToolSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        menuToolSearch.addActionListener(actLis);
        menuToolPref.setMnemonic(KeyEvent.VK_P);
        menuToolPref.addActionListener(actLis);

        actLis = new HelpAction();
        helpMenu.add(menuHelpAbout);
        menuHelpAbout.setMnemonic(KeyEvent.VK_A);
        menuHelpAbout.addActionListener(actLis);

        setJMenuBar(menuBar);
    }

    /**
     * With confirmation, only a Yes answer proceeds. JOptionPane defines YES_OPTION and OK_OPTION
     * with the same value, so the OK_OPTION test below matches Yes. Without confirmation the check
     * is forced through.
     */
    public void exit(boolean shouldConfirm) {
        int ans;

        if (shouldConfirm) {
            // confirm exit
            Object[] mArgs = {"Exam4Fun"};
            ans = JOptionPane.showConfirmDialog(this,
                            Messages.getString("MainMenu_QMessageExit"),
                            Messages.getString("Common_TitleExit", mArgs),
                            JOptionPane.YES_NO_OPTION);
        } else
            ans = JOptionPane.OK_OPTION;

        // Auxiliary windows and the progress dialog are disposed before this window, then the JVM
        // is stopped.
        if (ans == JOptionPane.OK_OPTION) {
            // dispose other windows if opened
            aboutDlg.dispose();
            dialog.dispose();
            viewer.dispose();
            updater.release();
            extFrame.dispose();

            // finally disposing this window - main window
            dispose();
            System.exit(0);
        }
    }

    /**
     * Builds one HTML table of the selected topics, with the question-side text on the left and
     * the answer-side text on the right, and shows it in the viewer. It returns silently when the
     * option handler has no exam option.
     */
    private void showReviewer() {
        Option o;
        if ((o=oh.getExamOption()) == null)
            return;

        ArrayList topics = o.getSelectedTopics();
        StringBuffer sbuff = new StringBuffer("<html>");
        sbuff.append("<table border='0' width='100%'  cellspacing='0' cellpadding='0'>");
        for (int i=0; i < topics.size(); i++) {
            Topic topic = (Topic) topics.get(i);
            // Each topic opens with a bold header row spanning two columns and ends with an empty
            // row that separates it from the next topic.
            sbuff.append("<tr><td colspan='2'><b>").append(topic.getName()).append(
                         "</b></td>").append("</tr>");
            Iterator ite = topic.getItemList().iterator();
            int count = 0;
            while(ite.hasNext()) {
                TopicItem item = (TopicItem)ite.next();
                // Which side of an item is shown on the left and which on the right follows the
                // option's question and answer settings, not a fixed order.
                Word lWord = item.getWord(o.questionIn());
                Word rWord = item.getWord(o.answerIn());

                // Items with a missing or blank question or answer side are left out. Numbering
                // counts only shown rows and restarts for each topic. For example, three items
                // where the second has an empty answer are numbered 1 and 2.
                if (lWord == null || rWord == null
                        || lWord.getValue().trim().equals("") || rWord.getValue().trim().equals(""))
                    continue;
                String lTxt = lWord.getValue();
                String rTxt = rWord.getValue();

                sbuff.append("<tr valign='top'><td align='right' width='5%'>").append(
                             ++count).append(".</td>").append("<td width='45%'>").append(
                             lTxt).append("</td>").append("<td>").append(rTxt).append(
                             "</td>").append("</tr>");
            }
            sbuff.append("<tr></tr>");
        }
        sbuff.append("</table>");
        sbuff.append("</html>");

        viewer.setTitle(Messages.getString("DataViewer_TitleReviewer"));
        viewer.setContent(Utilities.convertHTMLToDocument(sbuff.toString()));
        viewer.setVisible(true);
    }

    private void start() {
        // Exam setup runs on the event thread, which alone changes the exam panel. The questions
        // are generated on a thread of their own (Questionnaire.generate), so the progress timer
        // keeps repainting.
        new StartExam().run();
    }

    /**
     * Runs directly on the event thread; an unexpected command throws rather than being ignored.
     */
    private class FileAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String actCmd = e.getActionCommand();
            if (actCmd.equals(Messages.getString("Common_Exit")))
                exit(true);
            else if (actCmd.equals(Messages.getString("Menu_Load"))) {
                int retValue = dataSelector.showDialog(MainWindow.this, Messages.getString("Common_TitleOpen"));
                if (retValue == JFileChooser.APPROVE_OPTION)
                    dataChanged(dataSelector.getSelectedFile());
            } else {
                throw new RuntimeException("Unhandled menu action: " + actCmd);
            }
        }
    }

    /**
     * All handling is posted to the event queue. The viewer and editor branches post a second
     * time, so they run only after events queued in the meantime.
     */
    private class ToolsAction implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            final String actCmd = e.getActionCommand();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (actCmd.equals(Messages.getString("MainMenu_Tool_ExamViewer"))) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                showReviewer();
                            }
                        });
                    } else if (actCmd.equals(Messages.getString("MainMenu_ExamEditor"))) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // The editor panel is created and sized on first use only; later
                                // calls just show the same dialog again.
                                if (examEditorPanel == null) {
                                    examEditorPanel = new ExamEditorPanel(dialog, MainWindow.this);
                                    Object[] mArgs = {"Exam4Fun"};
                                    dialog.setTitle(Messages.getString("Editor_Title", mArgs));
                                    dialog.getContentPane().add(examEditorPanel, BorderLayout.CENTER);
                                    dialog.setSize(640,480);
                                }
                                dialog.showDialog(true);
                            }
                        });
                    } else if (actCmd.equals(Messages.getString("Menu_Preferences"))) {
                        prefDlg.setVisible(true);
                    } else if (actCmd.equals(Messages.getString("MainMenu_Tool_SearchWord"))) {
                        searchDlg.setLocationRelativeTo(MainWindow.this);
                        // Does nothing when no file has loaded or the loader has no data yet.
                        if (dl != null && dl.getData() != null)
                            searchDlg.showSearchDialog(dl.getData());
                    } else
                        throw new RuntimeException("Unhandled menu action: " + actCmd);
                }
            });
        }
    }

    /**
     * Serves both the Help menu item and the about button, which carry different message keys.
     */
    private class HelpAction implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            final String actCmd = e.getActionCommand();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (actCmd.equals(Messages.getString("Menu_Help_About")) ||
                        actCmd.equals(Messages.getString("Common_About")))
                        showAboutDialog(MainWindow.this);
                    else
                        throw new RuntimeException("Unhandled menu action: " + actCmd);
                }
            });
        }
    }

    /**
     * Prepares the selected exam panel and, once the monitored report completes, shows it in
     * extFrame. It exits silently when no exam panel or no exam option is selected.
     */
    private class StartExam implements Runnable {
        private ProgressListener progressLis;

        public void run() {
            final AbstractExamPanel aep = oh.getExamPanel();

            if (aep == null)
                return;

            final Option o = oh.getExamOption();

            if (o == null)
                return;

            progressLis = new ProgressListener() {
                public void progressChanged(ProgressEvent evt) {
                    // Every non-final progress event is ignored; only the completion event
                    // switches windows.
                    if (!evt.report.isCompleted())
                        return;

                    // When the panel produced no questions, a message appears and the main window
                    // stays in place.
                    if (aep.getQuestionCount() <= 0) {
                        JOptionPane.showMessageDialog(MainWindow.this,
                                                      Messages.getString("MainMenu_EMessageEmptyTopic"));
                        return;
                    }

                    extFrame.setTitle("Exam4Fun v0.5 - " + aep.getExamName() + Messages.getString(
                            "MainMenu_TitleExam"));
                    extFrame.setContentPane(aep);
                    // Only these two panel types leave the frame resizable; every other exam panel
                    // gets a fixed-size frame.
                    if (aep instanceof HardCopyExamPanel || aep instanceof MultipleChoiceExamPanel)
                        extFrame.setResizable(true);
                    else
                        extFrame.setResizable(false);
                    extFrame.pack();
                    extFrame.setLocationRelativeTo(MainWindow.this);
                    MainWindow.this.setVisible(false);
                    extFrame.setVisible(true);
                }
            };
            ProgressReport report = new ProgressReport();
            // The panel's report completes once the questions are generated; the one monitored
            // completes only once the panel is ready too, so the exam frame is packed after that.
            ProgressReport started = new ProgressReport(report);
            // Calls the updater directly, without the busy check that monitorProgress performs.
            // The timer starts before the panel is prepared, so the dialog can appear while
            // questions are being generated.
            updater.startMonitor(MainWindow.this, started, progressLis);
            if (aep.isInitialized())
                aep.dataReset(o, report);
            else
                aep.initialize(o, extFrame, report);
            // Must stay after the initialize/dataReset branch so the monitored report cannot
            // finish while the panel is still unprepared.
            started.setCompleted(0);
        }
    }

    /**
     * General settings page. lafInfos and locales line up with the combo box entries; languageCbx
     * is shifted by one because index 0 is the automatic entry.
     */
    private class GeneralPreference extends GeneralPreferencePanelUI implements ChangeablePreference {
        private UIManager.LookAndFeelInfo[] lafInfos;
        private Locale[] locales;

        public GeneralPreference() {
            init();
        }

        /**
         * Selects the running look and feel; if its class is not among the installed ones, index
         * stays 0 and the first entry is selected.
         */
        private void init() {
            lafInfos = UIManager.getInstalledLookAndFeels();
            String currentLaf = UIManager.getLookAndFeel().getClass().getName();
            int index = 0;

            for (int i=0; i< lafInfos.length; i++) {
                if (currentLaf.equals(lafInfos[i].getClassName()))
                    index = i;

                lnfCbx.addItem(lafInfos[i].getName());
            }

            lnfCbx.setSelectedIndex(index);

            languageCbx.addItem(Messages.getString("Preferences_General_LanguageAutomatic"));
            locales = Messages.getLocales();
            int count = locales.length;
            for (int i=0; i < count; i++) {
                // A non-default locale reads as its own name, then its name in the default locale,
                // then its code, for example "name - other name - xx_YY". For the default locale
                // the middle part is dropped.
                String displayStr = locales[i].getDisplayName(locales[i]) + " - " +
                                    ((locales[i].equals(Messages.LOCALE_DEFAULT)) ? "" : (locales[i].getDisplayName(Messages.LOCALE_DEFAULT) + " - ")) +
                                    locales[i].toString();

                languageCbx.addItem(displayStr);
            }
        }

        public ChangeablePreference getPreferenceParent() {
            return null;
        }

        public String getPreferenceName() {
            return Messages.getString("MainMenu_TitleGeneral");
        }

        public JPanel getPreferencePanel() { return this; }

        /**
         * Writes the checkboxes, look and feel and language. The old values are read before the
         * new ones are written so a change can be detected and a restart message shown.
         */
        public void applyPreference() {
            boolean showLoad = displayLoadChkBx.isSelected();
            boolean saveConf = saveConfChkBx.isSelected();
            boolean loadLast = openLastChkBx.isSelected();

            pref.putBoolean("Preference.showLoadWindow", showLoad);
            pref.putBoolean("Preference.autoLoadLastOpened", loadLast);
            pref.putBoolean("Preference.saveExamConfigurations", saveConf);

            // A missing look-and-feel key counts as the cross-platform class, so choosing that
            // class on a fresh node triggers no message.
            String oLaF = pref.get("Preference.lookAndFeel", UIManager.getCrossPlatformLookAndFeelClassName());
            String oLocale = pref.get("Preference.locale", null);
            String nLaF = lafInfos[lnfCbx.getSelectedIndex()].getClassName();
            pref.put("Preference.lookAndFeel", nLaF);
            String nLocale = null;
            // Index 0 is automatic: the locale key is removed and the JVM default is left alone.
            // Any other choice also changes the JVM default locale at once.
            if (languageCbx.getSelectedIndex() > 0) {
                Locale.setDefault(locales[languageCbx.getSelectedIndex()-1]);
                nLocale = locales[languageCbx.getSelectedIndex()-1].toString();
                pref.put("Preference.locale", nLocale);
            } else
                pref.remove("Preference.locale");
            // Example: stored locale absent and automatic chosen compares null with null, so no
            // message; stored "fr" with automatic chosen compares null with "fr", so the message
            // appears.
            if ( !oLaF.equals(nLaF) ||
                 ((nLocale != null) ? !nLocale.equals(oLocale) : (oLocale != null) )
               ) {
                // update process need a restart.
                JOptionPane.showMessageDialog((PreferenceDialog) prefDlg, Messages.getString("Preference_MessageNeedRestart"));
            }
        }

        /**
         * Uses the same fallbacks as restoreDefaultPreference. A stored locale missing from the
         * list leaves the language selection as it was.
         */
        public void restorePreference() {
            boolean showLoad = pref.getBoolean("Preference.showLoadWindow", true);
            boolean loadLast = pref.getBoolean("Preference.autoLoadLastOpened", false);
            boolean saveConf = pref.getBoolean("Preference.saveExamConfigurations", true);
            String lnf = pref.get("Preference.lookAndFeel", null);
            String locale = pref.get("Preference.locale", null);

            displayLoadChkBx.setSelected(showLoad);
            saveConfChkBx.setSelected(saveConf);
            openLastChkBx.setSelected(loadLast);
            selectLnF(lnf);
            if (locale != null) {
                for (int i=0; i < locales.length; i++)
                    if (locales[i].toString().equals(locale)) {
                        languageCbx.setSelectedIndex(i+1);
                        break;
                    }
            } else
                languageCbx.setSelectedIndex(0);
        }

        public void restoreDefaultPreference() {
            displayLoadChkBx.setSelected(true);
            saveConfChkBx.setSelected(true);
            openLastChkBx.setSelected(false);
            selectLnF(null);
            languageCbx.setSelectedIndex(0);
        }

        /**
         * Null stands for the cross-platform look and feel; a class not installed leaves the
         * current selection unchanged.
         */
        private void selectLnF(String lnfClassName) {
            if (lnfClassName == null) {
                lnfClassName = UIManager.getCrossPlatformLookAndFeelClassName();
            }
            int index = -1;
            for (int i=0; i < lafInfos.length; i++)
                if (lnfClassName.equals(lafInfos[i].getClassName())) {
                    index = i;
                    break;
                }

            if (index > -1 && index < lafInfos.length)
                lnfCbx.setSelectedIndex(index);
        }
    }

    /**
     * Polls one ProgressReport every Constants.UPDATE_INTERVAL milliseconds on the event thread
     * through a Swing Timer. The same label, bar and panel move into each new dialog. The listener
     * is called once, after the timer stops and the parent is enabled again.
     */
    private class ProgressBarUpdater implements ActionListener {
        private JProgressBar progBar = new JProgressBar();
        private JLabel message = new JLabel();
        private JPanel panel;
        private JDialog myDlg;
        private Timer timer;
        private ProgressReport report;
        private ProgressListener progressLis;

        ProgressBarUpdater() {
            progBar.setMinimum(0);
            progBar.setStringPainted(true);
            message.setText(Messages.getString("MainMenu_MessageProgressing"));
            panel = new JPanel();
            panel.setLayout(new GridLayout(0,1));
            panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            panel.add(message);
            panel.add(progBar);
            timer = new Timer(Constants.UPDATE_INTERVAL, this);
        }

        /**
         * Disposes any previous dialog and builds a new non-modal one owned by parent; only Frame
         * and Dialog owners are accepted. Report and listener replace those of the previous run.
         */
        public void startMonitor(Window parent, ProgressReport report, ProgressListener lis) {
            if (myDlg != null)
                myDlg.dispose();
            if (parent instanceof Frame)
                myDlg = new JDialog((Frame) parent, false);
            else if (parent instanceof Dialog)
                myDlg = new JDialog((Dialog) parent, false);
            else
                throw new RuntimeException("ProgressBarUpdater: parent not supported");
            reinit();
            this.report = report;
            this.progressLis = lis;
            timer.start();
        }

        /**
         * Called only from exit, just before the JVM stops; it drops the timer and closes any open
         * progress dialog.
         */
        public void release() {
            timer = null;
            if (myDlg != null)
                myDlg.dispose();
        }

        private void reinit() {
            myDlg.getContentPane().setLayout(new BorderLayout());
            myDlg.setTitle(Messages.getString("MainMenu_TitleProgress"));
            myDlg.getContentPane().add(panel, BorderLayout.CENTER);
            myDlg.setSize(200,85);
        }

        /**
         * The dialog appears on the first tick that finds the report still running, and its owner
         * is disabled to block input. A task that completes before the first tick goes straight to
         * the completion branch and never shows the dialog.
         */
        public void actionPerformed(ActionEvent e) {
            if (myDlg == null) {
                timer.stop();
                throw new RuntimeException("Progressbar dialog not created");
            }

            if (!myDlg.isVisible() && !report.isCompleted()){
                myDlg.setLocationRelativeTo(null);
                myDlg.setVisible(true);
                myDlg.getParent().setEnabled(false);
            }

            // Maximum, message and value are re-read on every tick, so a report may change its
            // total while it runs.
            progBar.setMaximum(report.getTotal());
            message.setText(report.getMessage());
            progBar.setValue(report.getCompleted());

            // The timer is stopped before the listener runs, so isBusy is false by then and the
            // listener can start another monitor.
            if (report.isCompleted()) {
                timer.stop();
                myDlg.getParent().setEnabled(true);
                myDlg.dispose();
                if (progressLis != null)
                    progressLis.progressChanged(new ProgressEvent(this, report));
            }
        }

        public boolean isBusy() {
            return timer.isRunning();
        }
    }

    /**
     * The ".dat" test is case-sensitive: "words.dat" uses DataLoaderImpl, while "words.DAT" and
     * every other name use the XML loader. The current loader is kept if it already has the right
     * type.
     */
    public void dataChanged(final File file) {

        if (file.getName().endsWith(".dat")) {
            if (dl == null || !(dl instanceof DataLoaderImpl))
                dl = new DataLoaderImpl();
        } else {
            if (dl == null || !(dl instanceof XMLDataLoaderImpl))
                dl = new XMLDataLoaderImpl();
        }

        ProgressReport report = new ProgressReport();

        // On success the path is stored for auto-load, the title shows the file name and the data
        // goes to the option handler. A FileNotFoundException gets the not-found message; any
        // other failure gets the not-recognized message.
        monitorProgress(this, report, new ProgressListener() {
            public void progressChanged(ProgressEvent evt) {
                if (evt.report.isCompleted()) {
                    if (evt.report.success()) {
                        pref.put( "Preference.lastOpened", file.getPath());
                        setTitle("Exam4Fun v0.5 - " + file.getName());
                        oh.setData(dl.getData());
                    } else {
                        if (evt.report.getException() instanceof FileNotFoundException) {
                            Object[] messageArgs = {file.getName()};
                            JOptionPane.showMessageDialog(MainWindow.this,
                                                          Messages.getString("Common_EMessageFileNotFound", messageArgs),
                                                          Messages.getString("Common_TitleFileNotFound"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            Object[] messageArgs = {file.getName()};
                            JOptionPane.showMessageDialog(MainWindow.this,
                                                          Messages.getString("Common_EMessageFileNotRecognized", messageArgs),
                                                          Messages.getString("Common_TitleFileNotRecognized"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
        // Monitoring is set up first, so a busy updater throws before any load starts, and the
        // report is already polled when the loader begins filling it.
        nbDataLoader.loadFile(dl, file, report);
    }

    /**
     * Reverses the window swap made when an exam starts, without touching the exam panel itself.
     */
    public void closeExam() {
        extFrame.setVisible(false);
        setVisible(true);
    }

    public void showAboutDialog(Component parent) {
        aboutDlg.setLocationRelativeTo(parent);
        aboutDlg.setVisible(true);
    }

    /**
     * Public entry for other components. It refuses to start while a previous report is still
     * being polled.
     */
    public void monitorProgress(Window parent, ProgressReport report, ProgressListener listener) {
        if (updater.isBusy())
            throw new RuntimeException("ProgressBar updater is busy.");
        updater.startMonitor(parent, report, listener);
    }

    /**
     * Applies the stored look and feel to every window created so far; the editor panel is updated
     * only once it exists. If setting it fails, the error is printed and the current look and feel
     * stays.
     */
    public void updateLookAndFeel() {
        String laf = pref.get("Preference.lookAndFeel", null);
        if (laf != null) {
            try {
                UIManager.setLookAndFeel(laf);

                // apply changes for this window
                SwingUtilities.updateComponentTreeUI(this);

                // apply changes for other windows that already initialized
                SwingUtilities.updateComponentTreeUI(dataSelector);
                SwingUtilities.updateComponentTreeUI(searchDlg);
                SwingUtilities.updateComponentTreeUI((JDialog)prefDlg);
                SwingUtilities.updateComponentTreeUI(viewer);
                SwingUtilities.updateComponentTreeUI(aboutDlg);
                SwingUtilities.updateComponentTreeUI(dialog);
                if (examEditorPanel != null)
                    SwingUtilities.updateComponentTreeUI(examEditorPanel);
                SwingUtilities.updateComponentTreeUI(extFrame);
            } catch (Exception e) {
                System.out.println("Failed loading L&F: " + laf);
                System.out.println(e);
            }
        }
    }
}
