/*
 * Base Swing panel for an exam window: it holds the exam's questionnaire, options and preferences,
 * and leaves the questions, the start and the report to subclasses. The constructor builds a menu
 * bar whose item listeners dispatch by comparing each action command with the localized text from
 * Messages. The common settings (question limit, maximum count, random order) go from per-package
 * preferences into a Hashtable map when the configuration panel is first built. Validation writes
 * them back to the map and, when enabled, to the preferences. All panels share one static window,
 * and dataReset() installs each panel's menu bar and on-top flag on it.
 */
package org.bridemex.exam4fun.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.ReportViewer;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;
import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.PreferenceTreeNode;
import org.bridemex.exam4fun.views.AbstractExamConfigurationPanelUI;
import org.bridemex.exam4fun.views.AbstractUI;

/**
 * Lifecycle: the constructor builds the menu bar, then initialize() runs init(), which must set
 * questionnaire, and then dataReset(), which ends with start().
 */
public abstract class AbstractExamPanel extends AbstractUI implements ExamConfiguration, ActionListener {

    /**
     * Keys of configurationMap; each is also the suffix of a preference key "<exam name>.<key>",
     * e.g. "Flashcard.question randomize order".
     */
    public static final String ID_ECONF_LIMIT_QUES = "limit questions";

    public static final String ID_ECONF_MAX_QUES = "max question count";

    public static final String ID_ECONF_QUES_RORDER = "question randomize order";
    /**
     * Built once when the class loads and shared by every subclass; the user object of the new
     * "Exam" node must be a ChangeablePreference or this cast fails.
     */
    protected static final ChangeablePreference ROOT_PREF = (ChangeablePreference) PreferenceTreeNode.newNodeInstance("Exam")
            .getUserObject();
    
    /**
     * getClass() is the runtime subclass, so exams in different packages keep their settings under
     * different nodes.
     */
    protected Preferences pref;

    private boolean isInitialized;

    /**
     * Set by initialize(); dataReset() passes a new option to dataResetImpl but leaves this field
     * unchanged.
     */
    protected Option option;

    protected Questionnaire questionnaire;

    /**
     * Reapplied to the window on every dataReset() and changed only through the View menu's on-top
     * item.
     */
    protected boolean windowAlwaysOnTop = false;

    /**
     * Shows the progress of retakes and the about box, and takes the window back on close.
     */
    protected MainController mainCtrl;
    
    /**
     * Static, so every panel shares the window from the most recent initialize() call.
     */
    private static JFrame myWindow;

    /**
     * Holds Boolean and Integer values under the ID_ECONF_* keys, filled only when
     * getConfigurationPanel() first builds ConfigurationPanel; it stays empty before that.
     */
    private Hashtable configurationMap;

    private ReportViewer dview;

    private JPanel scorePanel;

    private JPanel statusPanel;

    /**
     * An exam may take out the menus it has no use for.
     */
    protected JMenuBar menuBar;

    /**
     * Built lazily and cached; confPanel stays null until the first getConfigurationPanel() call.
     */
    private JPanel configurationPanel;

    private ConfigurationPanel confPanel;

    public AbstractExamPanel(MainController mainCtrl) {
        this.mainCtrl = mainCtrl;
        pref = Preferences.userNodeForPackage(getClass());
        
        // Runs in the constructor, so the overridable generateMenuBar() executes before any
        // subclass field initializer has run.
        varInit();
    }

    private void varInit() {
        isInitialized = false;
        dview = null;
        configurationMap = new Hashtable();
        scorePanel = new JPanel();
        statusPanel = new JPanel();
        // Must come after the two panels are created: generateMenuBar() reads their visibility to
        // set the initial state of the View check boxes.
        menuBar = generateMenuBar();
    }
    
    /**
     * Reset data, this can be done multiple time without re-initialize the UI. The exam starts
     * on the new data.
     * 
     * @param option update exam option
     * @param report for getting the progress
     */
    public void dataReset(Option option, ProgressReport report) {
        // Subclass data first, then start(), then the window settings; getWindow() is null until
        // initialize() has run, so calling this earlier throws a NullPointerException.
        dataResetImpl(option, report);
        start();
        // The window is shared through a static field, so the menu bar is set again on each reset
        // in case another panel installed its own.
        getWindow().setJMenuBar(menuBar);
        getWindow().setAlwaysOnTop(windowAlwaysOnTop);
    }
    
    protected abstract void dataResetImpl(Option option, ProgressReport report);
    
    protected abstract void init();

    protected abstract void start();

    protected abstract JPanel getConfigurationPanelExt();

    protected abstract void restoreConfigurationExt();

    protected abstract void validateConfigurationExt() throws Exception;

    protected abstract Report getExamReport();
    
    protected abstract int restartExam(int type);
    
    protected abstract void endExam();
    
    public void initialize(Option option, JFrame window, ProgressReport report) {
        // Assigned first so that init() and the report viewer can already reach the window through
        // getWindow().
        myWindow = window;
        this.option = option;
        init();
        // Created after init(), so getExamReport() can use the state that init() set up.
        dview = new ReportViewer(getExamReport(), this, window);
        isInitialized = true;

        // init() is the only place expected to set questionnaire; this check runs after the viewer
        // is built.
        if (questionnaire == null) {
            throw new RuntimeException("Questionnaire was not initialized");
        }
        
        // Registered before dataReset(), so any questionnaire change made by that first reset
        // already updates the Previous Answer item.
        questionnaire.addListener(new UpdateMenuItem());
        dataReset(option, report);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public Hashtable getConfigurationMap() {
        return configurationMap;
    }

    public int getQuestionCount() {
        // questionnaire is null until init() runs, so this needs initialize() first.
        return questionnaire.size();
    }

    protected JFrame getWindow() {
        return myWindow;
    }

    /**
     * Needs the viewer created in initialize(). getExamReport() brings the viewer's report up to
     * date.
     */
    protected void showSummary() {
        getExamReport();
        dview.refresh();
        dview.setVisible(true);
    }

    protected void showAnswer(Question question, String title) {
        if (question == null) {
            return;
        }
        // The dialog shows the value reached through the question's answer and that answer's own
        // answer.
        JOptionPane.showMessageDialog(getWindow(), question.getAnswer().getAnswer().getValue(), title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns false when the user keeps the exam open.
     */
    public boolean closeExam() {
        // The default option set is Yes, No and Cancel; only No and Cancel keep the exam, and any
        // other result, including a closed dialog, goes on to close it.
        int ans = JOptionPane.showConfirmDialog(getWindow(), Messages.getString("Exam_Confirm_Close"));
        switch (ans) {
            case JOptionPane.NO_OPTION:
            case JOptionPane.CANCEL_OPTION:
                return false;
        }
        // Clears the questionnaire before endExam(). The main window hides the exam's window; the
        // report it owns is disposed, or it would show again with the next exam.
        questionnaire.clear();
        endExam();
        dview.dispose();
        mainCtrl.closeExam();
        return true;
    }

    protected void exitExam() {
        int ans = JOptionPane.showConfirmDialog(this, "Do you really want to exit?", "Exit Exam4Fun?",
                JOptionPane.YES_NO_OPTION);
        switch (ans) {
            case JOptionPane.NO_OPTION:
            case JOptionPane.CANCEL_OPTION:
                return;
        }
        // Releases the questionnaire before System.exit ends the JVM.
        questionnaire.release();
        System.exit(0);
    }

    protected ReportViewer getViewer() {
        return dview;
    }

    protected JPanel getScorePanel() {
        return scorePanel;
    }

    protected JPanel getStatusPanel() {
        return statusPanel;
    }

    /**
     * Returns a new bar on each call; subclasses may override it or later remove menus from
     * menuBar.
     */
    protected JMenuBar generateMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu examMenu = new JMenu(Messages.getString("ExamMenu_Exam"));
        JMenu viewMenu = new JMenu(Messages.getString("ExamMenu_View"));
        JMenu showMenu = new JMenu(Messages.getString("ExamMenu_Show"));
        JMenu helpMenu = new JMenu(Messages.getString("Menu_Help"));

        menuBar.add(examMenu);
        menuBar.add(viewMenu);
        menuBar.add(showMenu);
        menuBar.add(helpMenu);

        examMenu.setMnemonic(KeyEvent.VK_E);
        viewMenu.setMnemonic(KeyEvent.VK_V);
        showMenu.setMnemonic(KeyEvent.VK_S);
        helpMenu.setMnemonic(KeyEvent.VK_H);

        JMenuItem menuExamReset = new JMenuItem(Messages.getString("ExamMenu_Exam_Reset"));
        JMenuItem menuExamClose = new JMenuItem(Messages.getString("ExamMenu_Exam_Close"));
        JMenuItem menuExamExit = new JMenuItem(Messages.getString("Common_Exit"));

        JCheckBoxMenuItem menuViewScore = new JCheckBoxMenuItem(Messages.getString("ExamMenu_View_Score"));
        JCheckBoxMenuItem menuViewStatus = new JCheckBoxMenuItem(Messages.getString("ExamMenu_View_Status"));
        JCheckBoxMenuItem menuViewOnTop = new JCheckBoxMenuItem(Messages.getString("ExamMenu_View_OnTop"));

        JMenuItem menuShowAnswer = new JMenuItem(Messages.getString("ExamMenu_Show_Answer"));
        JMenuItem menuShowPrevAnswer = new JMenuItem(Messages.getString("ExamMenu_Show_PreviousAnswer"));
        JMenuItem menuShowSummary = new JMenuItem(Messages.getString("ExamMenu_Show_Summary"));

        JMenuItem menuHelpContent = new JMenuItem(Messages.getString("Menu_Help_Content"));
        JMenuItem menuHelpAbout = new JMenuItem(Messages.getString("Menu_Help_About"));

        // Disabled, so its listener, which handles only About, never receives its event.
        menuHelpContent.setEnabled(false);

        menuExamReset.setMnemonic(KeyEvent.VK_R);
        menuExamClose.setMnemonic(KeyEvent.VK_C);
        menuExamExit.setMnemonic(KeyEvent.VK_X);

        menuViewScore.setMnemonic(KeyEvent.VK_R);
        menuViewStatus.setMnemonic(KeyEvent.VK_B);
        menuViewOnTop.setMnemonic(KeyEvent.VK_T);

        menuShowAnswer.setMnemonic(KeyEvent.VK_A);
        menuShowPrevAnswer.setMnemonic(KeyEvent.VK_P);
        menuShowSummary.setMnemonic(KeyEvent.VK_S);

        menuHelpContent.setMnemonic(KeyEvent.VK_C);
        menuHelpAbout.setMnemonic(KeyEvent.VK_A);

        examMenu.add(menuExamReset);
        examMenu.addSeparator();
        examMenu.add(menuExamClose);
        examMenu.addSeparator();
        examMenu.add(menuExamExit);

        viewMenu.add(menuViewScore);
        viewMenu.add(menuViewStatus);
        viewMenu.addSeparator();
        viewMenu.add(menuViewOnTop);

        showMenu.add(menuShowAnswer);
        showMenu.add(menuShowPrevAnswer);
        showMenu.addSeparator();
        showMenu.add(menuShowSummary);

        helpMenu.add(menuHelpContent);
        helpMenu.addSeparator();
        helpMenu.add(menuHelpAbout);

        ActionListener actLis = new ViewMenuAction();

        // JPanels are visible by default, so Score and Status start checked; On Top starts from
        // windowAlwaysOnTop, false unless a subclass changes it.
        menuViewScore.setSelected(getScorePanel().isVisible());
        menuViewStatus.setSelected(getStatusPanel().isVisible());
        menuViewOnTop.setSelected(windowAlwaysOnTop);
        menuViewOnTop.addActionListener(actLis);
        menuViewScore.addActionListener(actLis);
        menuViewStatus.addActionListener(actLis);

        // help menu action listener
        actLis = new HelpMenuAction();
        menuHelpAbout.addActionListener(actLis);
        menuHelpContent.addActionListener(actLis);

        // show menu action listener
        actLis = new ShowMenuAction();
        menuShowSummary.addActionListener(actLis);
        menuShowAnswer.addActionListener(actLis);
        menuShowPrevAnswer.addActionListener(actLis);

        actLis = new ExamMenuAction();
        menuExamReset.addActionListener(actLis);
        menuExamClose.addActionListener(actLis);
        menuExamExit.addActionListener(actLis);

        return menuBar;
    }

    protected class ExamMenuAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String actCmd = e.getActionCommand();
            // No action command is set on these items, so getActionCommand() returns the item
            // text; these comparisons work because Messages texts never change while the program
            // runs.
            if (actCmd.equals(Messages.getString("ExamMenu_Exam_Reset"))) {
                // The argument -1 is passed to the subclass's restartExam, and its result is
                // ignored.
                restartExam(-1);
            } else if (actCmd.equals(Messages.getString("ExamMenu_Exam_Close"))) {
                closeExam();
            } else if (actCmd.equals(Messages.getString("Common_Exit"))) {
                exitExam();
            } else {
                throw new RuntimeException("Unhandled menu action: " + actCmd);
            }
        }

    }

    protected class ViewMenuAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String actCmd = e.getActionCommand();
            // This listener is attached only to the three check box items, so the source always
            // has this type.
            JCheckBoxMenuItem cb = (JCheckBoxMenuItem) e.getSource();
            if (actCmd.equals(Messages.getString("ExamMenu_View_Score"))) {
                getScorePanel().setVisible(cb.isSelected());
                // pack() resizes the window to fit once a panel is shown or hidden; before
                // initialize() there is no window, so the panel's visibility is changed without a
                // resize.
                if (getWindow() != null) {
                    getWindow().pack();
                }
            } else if (actCmd.equals(Messages.getString("ExamMenu_View_Status"))) {
                getStatusPanel().setVisible(cb.isSelected());
                if (getWindow() != null) {
                    getWindow().pack();
                }
            } else if (actCmd.equals(Messages.getString("ExamMenu_View_OnTop"))) {
                // The flag changes only when a window exists; otherwise the check box and the flag
                // can differ until the next click.
                if (getWindow() != null) {
                    windowAlwaysOnTop = cb.isSelected();
                    getWindow().setAlwaysOnTop(windowAlwaysOnTop);
                }
            } else {
                throw new RuntimeException("Unhandled menu action: " + actCmd);
            }
        }

    }

    protected class HelpMenuAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String actCmd = e.getActionCommand();
            if (actCmd.equals(Messages.getString("Menu_Help_About"))) {
                mainCtrl.showAboutDialog(getWindow());
            } else {
                throw new RuntimeException("Unhandled menu action: " + actCmd);
            }
        }

    }

    protected class ShowMenuAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String actCmd = e.getActionCommand();
            if (actCmd.equals(Messages.getString("ExamMenu_Show_Answer"))) {
                showAnswer(questionnaire.getCurrentQuestion(), Messages.getString("ExamMenu_Show_Answer"));
            } else if (actCmd.equals(Messages.getString("ExamMenu_Show_PreviousAnswer"))) {
                showAnswer(questionnaire.getPreviousQuestion(), Messages.getString("ExamMenu_Show_PreviousAnswer"));
            } else if (actCmd.equals(Messages.getString("ExamMenu_Show_Summary"))) {
                showSummary();
            } else {
                throw new RuntimeException("Unhandled menu action: " + actCmd);
            }
        }

    }

    /**
     * Finds the Previous Answer item by its label text on the first event and caches it. On each
     * data change it enables the item only if a previous question exists. An exam without the
     * Show menu has no such item.
     */
    private class UpdateMenuItem implements QuestionnaireListener {

        UpdateMenuItem() {
        }

        /**
         * Cached on the first event that finds it; it stays null while no match is found, so the
         * search is repeated on each event.
         */
        JMenuItem showPrevAns = null;

        public void dataChanged(QuestionnaireEvent evt) {

            if (showPrevAns == null) {
                int mcount = menuBar.getMenuCount();
                for (int i = 0; i < mcount; i++) {
                    // Menus are matched by their localized title, the same text generateMenuBar()
                    // gave them.
                    if (menuBar.getMenu(i).getText().equals(Messages.getString("ExamMenu_Show"))) {
                        JMenu showMenu = menuBar.getMenu(i);
                        int icount = showMenu.getItemCount();
                        for (int j = 0; j < icount; j++) {
                            if (showMenu.getItem(j).getText()
                                    .equals(Messages.getString("ExamMenu_Show_PreviousAnswer"))) {
                                showPrevAns = showMenu.getItem(j);
                                break;
                            }
                        }
                        // Stops at the first Show menu whether or not the item was found there.
                        break;
                    }
                }
            }
            // A Show menu without this item, or no Show menu at all, leaves nothing to update.
            if (showPrevAns == null) {
                return;
            }
            // Enabled only when the questionnaire reports a previous question, e.g. disabled right
            // after a reset if it reports none.
            showPrevAns.setEnabled(questionnaire.getPreviousQuestion() != null);
        }

    }

    private static class ConfigurationPanel extends AbstractExamConfigurationPanelUI {

        /**
         * Absolute node "/org/bridemex/exam4fun", separate from the exam's own pref node; it holds
         * only the switch that decides whether settings are saved.
         */
        private Preferences confPref;

        final AbstractExamPanel examPanel;

        ConfigurationPanel(AbstractExamPanel panel) {
            examPanel = panel;
            confPref = Preferences.userRoot().node("/org/bridemex/exam4fun");
            // Defaults apply when nothing is stored: no limit, 20 questions, random order.
            panel.getConfigurationMap().put(
                    ID_ECONF_LIMIT_QUES,
                    new Boolean(panel.pref.getBoolean(panel.getExamName() + "." + ID_ECONF_LIMIT_QUES, false)));
            panel.getConfigurationMap().put(
                    ID_ECONF_MAX_QUES,
                    new Integer(panel.pref.getInt(panel.getExamName() + "." + ID_ECONF_MAX_QUES, 20)));
            panel.getConfigurationMap().put(
                    ID_ECONF_QUES_RORDER,
                    new Boolean(panel.pref.getBoolean(panel.getExamName() + "." + ID_ECONF_QUES_RORDER, true)));
            // Copies the map just filled into the widgets, so the panel shows the stored settings
            // from the start.
            restoreConfiguration();
        }

        void validateConfiguration() throws Exception {
            boolean limitQues = limitQuesChkBx.isSelected();
            boolean randomize = randomizeChkBx.isSelected();
            // The spinner model accepts only integers from 1 to 99999, so this cast holds and the
            // range check can only fail for values outside the model.
            int quesSize = ((Integer) questNumSpin.getValue()).intValue();
            if (limitQues && (quesSize < 1 || quesSize > 99999)) {
                throw new Exception("Number of question should be more than 0 and\nless than 9999");
            }
            // The map is updated even when saving is switched off, so the current run always uses
            // the values just validated.
            examPanel.getConfigurationMap().put(ID_ECONF_LIMIT_QUES, new Boolean(limitQues));
            examPanel.getConfigurationMap().put(ID_ECONF_MAX_QUES, new Integer(quesSize));
            examPanel.getConfigurationMap().put(ID_ECONF_QUES_RORDER, new Boolean(randomize));

            // Saving defaults to on when the switch has never been stored.
            if (confPref.getBoolean("Preference.saveExamConfigurations", true)) {
                examPanel.pref.putBoolean(examPanel.getExamName() + "." + ID_ECONF_LIMIT_QUES, limitQues);
                examPanel.pref.putInt(examPanel.getExamName() + "." + ID_ECONF_MAX_QUES, quesSize);
                examPanel.pref.putBoolean(examPanel.getExamName() + "." + ID_ECONF_QUES_RORDER, randomize);
            }
        }

        void restoreConfiguration() {
            boolean randomize = ((Boolean) examPanel.getConfigurationMap().get(ID_ECONF_QUES_RORDER)).booleanValue();
            boolean limitQues = ((Boolean) examPanel.getConfigurationMap().get(ID_ECONF_LIMIT_QUES)).booleanValue();
            Integer intObj = (Integer) examPanel.getConfigurationMap().get(ID_ECONF_MAX_QUES);
            limitQuesChkBx.setSelected(limitQues);
            // setSelected() fires no action event, so the spinner's enabled state is set here
            // directly instead of by the check box listener.
            questNumSpin.setEnabled(limitQues);
            questNumSpin.setValue(intObj);
            randomizeChkBx.setSelected(randomize);
        }

    }

    public JPanel getConfigurationPanel() {
        // Later calls return the same panel, so getConfigurationPanelExt() is called only once.
        if (configurationPanel != null) {
            return configurationPanel;
        }
        configurationPanel = new JPanel();
        confPanel = new ConfigurationPanel(this);
        configurationPanel.setLayout(new BoxLayout(configurationPanel, BoxLayout.Y_AXIS));
        configurationPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 8, 10));
        configurationPanel.add(confPanel);
        // Common options sit above the subclass-specific panel, stacked vertically. An exam may
        // have no options of its own.
        JPanel ext = getConfigurationPanelExt();
        if (ext != null) {
            configurationPanel.add(ext);
        }
        return configurationPanel;
    }

    public void restoreConfiguration() {
        // confPanel is null until getConfigurationPanel() has run, so this and
        // validateConfiguration() need it first.
        confPanel.restoreConfiguration();
        restoreConfigurationExt();
    }

    public void validateConfiguration() throws Exception {
        // The common settings are checked and stored first; if they throw, the subclass check is
        // not reached.
        confPanel.validateConfiguration();
        validateConfigurationExt();
    }

    public ChangeablePreference getChangeablePreference() {
        // Subclasses may override this to supply a preference page; this class has none.
        return null;
    }

}
