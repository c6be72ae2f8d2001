package org.bridemex.exam4fun;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;

import javax.print.PrintException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bridemex.exam4fun.model.HardcopyExam;
import org.bridemex.exam4fun.model.IncorrectFormatException;
import org.bridemex.exam4fun.model.InvalidTemplateException;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.ProgressListener;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.Questionnaire;
import org.bridemex.exam4fun.model.QuestionnaireListener;
import org.bridemex.exam4fun.model.Report;
import org.bridemex.exam4fun.model.impl.HardcopyExamImpl;
import org.bridemex.exam4fun.model.impl.HardcopyTemplate;
import org.bridemex.exam4fun.model.impl.ProgressEvent;
import org.bridemex.exam4fun.model.impl.QuestionnaireEvent;
import org.bridemex.exam4fun.views.HardCopyExamPanelUI;

public class HardCopyExamPanel extends HardCopyExamPanelUI implements ActionListener, QuestionnaireListener {
	
    public HardCopyExamPanel(MainController mainCtrl) {
        super(mainCtrl);
    }
    
    private final String NAME = Messages.getString("ExamType_Hardcopy");
    private final String DESC = Messages.getTooltip("ExamType_Hardcopy");

    private HardcopyExam hardcopyExam;
    private DefaultListModel templateListModel = new DefaultListModel();
    /**
     * Set by typing in a text field while a template is selected. Cleared by a successful save, by
     * removing the template or once confirmSaveChanges has asked about the changes.
     */
    private boolean edited = false;
    /**
     * Scratch template filled from the editor fields. Preview, print, export and restart work on
     * it, so unsaved edits show up without changing a listed template.
     */
    private HardcopyTemplate tempTemplate = new HardcopyTemplate();
    
    /**
     * Default file suggested by the export dialog. The path is relative to the working directory.
     */
    private File lastSavePath = new File("output.html");

    
    /**
     * It is invoked when data are retieved and exam should be rebuilt based on it.
     * In this method subclasses should set option field and build questionnaire 
     * and other GUI elements. Typically it may be inplemented as:
     * 
     * <pre>
     * option = o;
     * questionnaire.setData(option, report);
     * questionnaire.generate();
     * </pre>
     * I.e. the questionnaire and other elements are regenerated.
     * 
     * @param o Option object
     * @param report ProgressReport object 
     */    
    protected void dataResetImpl(Option o, ProgressReport report) {
        option = o;
        questionnaire.setData(option, report);
        questionnaire.generate();
        preview.setText("");
        
        // The template list is rebuilt from hardcopyExam, which init() creates, so init() must
        // have run first.
        templateListModel.clear();
        for(Iterator templateIt = hardcopyExam.getHardcopyTemplates().iterator();
            templateIt.hasNext(); ) {
        	templateListModel.addElement(templateIt.next());
        }
        // Selecting the first template fires the selection listener, which loads it into the
        // editor. An empty list leaves the editor untouched.
        if(templateList.getModel().getSize() > 0)
        	templateList.setSelectedIndex(0);
        
    }

    /**
     * It is invoked exactly once from the AbstractExamPanel to allow the
     * subclass initialize itself and its user interface.
     */
    protected void init() {
    	hardcopyExam = new HardcopyExamImpl();
        // Depends on hardcopyExam being created on the line before.
        questionnaire = hardcopyExam.getQuestionnaire(option, this);
        
        //remove the menu View (and possibly Show) from the menubar
        for(int i=0; i<menuBar.getMenuCount(); i++) {
        	JMenu menu = menuBar.getMenu(i);
        	if(menu.getText().equals(Messages.getString("ExamMenu_View")) ||
                menu.getText().equals(Messages.getString("ExamMenu_Show")))
            	menuBar.remove(i--);
        }
        
        
        templateList.setCellRenderer(new TemplateListCellRenderer());
        templateList.setModel(templateListModel);
        templateList.addListSelectionListener(new ListSelectionListener() {
			
			// Index of the template shown before this change. Changes still pending in the editor
			// belong to that template, not to the one just selected.
			private int selectedIndex;
			
			public void valueChanged(ListSelectionEvent e) {
				if(e.getValueIsAdjusting())
					return;
				// Clearing the selection would leave the editor with no template, so the first
				// changed index is selected again. That call fires this listener once more, and
				// that second pass does the saving and loading, so this pass returns.
				if(templateList.getSelectedIndex() < 0  
						&& templateList.getModel().getSize() > e.getFirstIndex()) {
					templateList.setSelectedIndex(e.getFirstIndex());
					return;
				}
				
				// This must run before selectedIndex is updated, so the save prompt names and
				// saves the template being left.
				confirmSaveChanges(selectedIndex);
				selectedIndex = templateList.getSelectedIndex();
				
				loadTemplate((HardcopyTemplate) templateList.getSelectedValue());
			}
		});
        
        newBtn.addActionListener(this);
        saveBtn.addActionListener(this);
        saveAsBtn.addActionListener(this);
        closeBtn.addActionListener(this);
        printBtn.addActionListener(this);
        removeBtn.addActionListener(this);
        exportBtn.addActionListener(this);
        // Print, like Export, waits for a template that renders.
        printBtn.setEnabled(false);
        
        KeyboardMonitor textFieldMonitor = new KeyboardMonitor();
        title.addKeyListener(textFieldMonitor);
        questionBody.addKeyListener(textFieldMonitor);
        questionFooter.addKeyListener(textFieldMonitor);
        questionHeader.addKeyListener(textFieldMonitor);
        answerBody.addKeyListener(textFieldMonitor);
        answerFooter.addKeyListener(textFieldMonitor);
        answerHeader.addKeyListener(textFieldMonitor);
    }
    
    /**
     * It is invoked after the exam data set-up and when the exam is being shown. It allows the 
     * exam to start as soon as the panel is shown.
     */
    protected void start() {}

    /**
     * It will be placed in the configuration tab just below the file selection panel or under
     * the title bar if no file selection panel is present.
     * @return configuration panel or <code>null</code> in no specific options
     */
    protected JPanel getConfigurationPanelExt() {
		return null;
	}
    
    /**
     * Restore saved exam configuration. If no exam configuration has been previously
     * saved, default values should be restored. This method should be consistent with
     * {@link #getConfigurationPanelExt()}.
     * @see #getConfigurationPanelExt()
     */
    protected void restoreConfigurationExt() { }

	protected void validateConfigurationExt() throws Exception { }
    
    /**
     * Exam data should be written within the report returned
     * @return exam report or null if no exam generated
     */
    protected Report getExamReport() {
    	return null;
    }
    
    /**
     * Invoked to restart the exam. Exam data should be restored before this method 
     * is invoked if required. It should be asumed that the panel already exist,
     * prepareExam has been called but startExam has not.
     * 
     * @param type refresh type
     * @return exam start type as specified by AbstractExamPanel interface
     */
    protected int restartExam(int type) {
        // Any answer other than OK (No, Cancel, closing the dialog) keeps the current exam and
        // returns 1. On OK, type is forced to CURRENT_QUESTIONS whatever the caller passed.
        int ans = JOptionPane.showConfirmDialog(super.getWindow(), 
                                                Messages.getString("Hardcopy_MessageReset"));
        if(ans != JOptionPane.OK_OPTION) {
            return 1;
        } else
        	type = Questionnaire.CURRENT_QUESTIONS;

	    // The preview depends on the regenerated questionnaire, so it is rebuilt from the editor
	    // fields only after the retake completes successfully. Failures are only printed.
	    ProgressListener lis = new ProgressListener() {
	        public void progressChanged(ProgressEvent evt) {
	            if(evt.report.isCompleted()) {
	                if(evt.report.success()) {
	                	fillTemplate(tempTemplate);
						updatePreview(tempTemplate);
	                } else {
	                    evt.report.getException().printStackTrace();
	                }
	            } 
	        }
	    };
	    ProgressReport report = new ProgressReport();
	    mainCtrl.monitorProgress(getWindow(), report, lis);
	    questionnaire.retakeExam(type, report);

        return 0;
    }

    /**
     * It is invoked to end the exam. Data should be written to option report at this stage.
     */
    protected void endExam() {
    }
    
    //implements ActionListener
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(newBtn))
            newTemplate();
        else if(e.getSource().equals(saveBtn)) {
            save(getTemplate());
        } else if(e.getSource().equals(saveAsBtn))
        	saveAs();
        else if(e.getSource().equals(closeBtn))
            closeExam();
        else if(e.getSource().equals(printBtn))
            print();
        else if(e.getSource().equals(removeBtn))
            removeTemplate();
        else if(e.getSource().equals(exportBtn))
            export();
    }

    public void dataChanged(QuestionnaireEvent evt) {
        //nothing happens here
    }
    
    public String getExamName() {
        return NAME;
    }

    public String getExamDescription() {
        return DESC;
    }

    private void loadTemplate(HardcopyTemplate tmpl) {
        // With no selection the editor keeps its current contents.
        if(tmpl == null)
            return;
        try {
            title.setText(tmpl.getTitle());
            questionHeader.setText(tmpl.getQuestionHeader());
            questionBody.setText(tmpl.getQuestionFormat());
            questionFooter.setText(tmpl.getQuestionFooter());
            answerHeader.setText(tmpl.getAnswerHeader());
            answerBody.setText(tmpl.getAnswerFormat());
            answerFooter.setText(tmpl.getAnswerFooter());

            // scroll to the top
            title.setCaretPosition(0);
            questionHeader.setCaretPosition(0);
            questionBody.setCaretPosition(0);
            questionFooter.setCaretPosition(0);
            answerHeader.setCaretPosition(0);
            answerBody.setCaretPosition(0);
            answerFooter.setCaretPosition(0);

            updatePreview(tmpl);
        } catch(Exception e) {
            JOptionPane.showMessageDialog(super.getWindow(), e.getMessage());
            e.printStackTrace();
        }
    }

    private void updatePreview(HardcopyTemplate tmpl) {
        try {
            // Export and Print are allowed only while the template renders. Either error replaces
            // the preview with its message.
            preview.setText(hardcopyExam.getPreview(tmpl));
            exportBtn.setEnabled(true);
            printBtn.setEnabled(true);
        } catch(InvalidTemplateException e) {
            preview.setText(e.getMessage());
            exportBtn.setEnabled(false);
            printBtn.setEnabled(false);
        } catch(IncorrectFormatException e) {
            preview.setText(e.getMessage());
            exportBtn.setEnabled(false);
            printBtn.setEnabled(false);
        }
        // Scrolls the preview back to the top after each refresh.
        preview.setCaretPosition(0);
    }

    private HardcopyTemplate getTemplate() {
        return (HardcopyTemplate)templateList.getSelectedValue();
    }

    private void fillTemplate(HardcopyTemplate tmpl) {
        tmpl.setTitle(title.getText());
        tmpl.setQuestionHeader(questionHeader.getText());
        tmpl.setQuestionFormat(questionBody.getText());
        tmpl.setQuestionFooter(questionFooter.getText());
        tmpl.setAnswerHeader(answerHeader.getText());
        tmpl.setAnswerFormat(answerBody.getText());
        tmpl.setAnswerFooter(answerFooter.getText());
    }

    private void clearEntry() {
        title.setText("");
        questionHeader.setText("");
        questionBody.setText("");
        questionFooter.setText("");
        answerHeader.setText("");
        answerBody.setText("");
        answerFooter.setText("");
    }

    private void save(HardcopyTemplate tmpl) {
        // No template, or one without a file, is handed to saveAs, which writes a new template,
        // not tmpl.
        if(tmpl == null || tmpl.getFile() == null) {
            saveAs();
        } else {
	        fillTemplate(tmpl);
	        try {
	            tmpl.save(tmpl.getFile());
	            // Cleared only when the write succeeds. After an IOException the edits still count
	            // as unsaved.
	            edited = false;
	        } catch(IOException e) {
	            JOptionPane.showMessageDialog(super.getWindow(), e.getMessage());
	        }
        }
    }
    
    //save as incorporates "create" functionality as well.
    private void saveAs() {
        String name = JOptionPane.showInputDialog(getWindow(), 
                Messages.getString("Hardcopy_TemplateSaveAsMessage"));
        // A cancelled dialog returns null. A blank or whitespace-only name also abandons the
        // operation.
        if(name == null || name.trim().equals(""))
            return;
        
        // This template already has a file, so save() takes the write branch and stores the
        // current editor fields under the new name.
        HardcopyTemplate newTemplate = new HardcopyTemplate();
        newTemplate.setFile(new File(Constants.HC_TEMPLATE_PATH + name + "." + "e4t"));
        save(newTemplate);
        // Selecting the added entry fires the selection listener, which loads it back into the
        // editor.
        templateListModel.addElement(newTemplate);
        templateList.setSelectedIndex(templateListModel.getSize()-1);
    }
    
    private void removeTemplate() {
        // The user confirms before the selection is checked, so with nothing selected the dialog
        // appears and nothing is removed.
        int ret = JOptionPane.showConfirmDialog(getWindow(), "Do you really want to remove this template?");
        if(ret != JOptionPane.OK_OPTION)
            return;
        int selIndex = templateList.getSelectedIndex();
        if(selIndex < 0)
            return;
        HardcopyTemplate tmpl = (HardcopyTemplate)templateListModel.getElementAt(selIndex);
        if(tmpl.getFile() != null)
            tmpl.getFile().delete();
        // The edits go with the template; still set, they would be offered for saving into the
        // template selected next.
        edited = false;
        templateListModel.removeElementAt(selIndex);
        // The entry that moved into the removed slot is selected. When the last entry goes, the
        // new last one is selected instead. For example, with 3 templates, removing index 2
        // selects index 1, and removing index 0 selects the new index 0.
        templateList.setSelectedIndex(
                selIndex >= templateListModel.size() ? templateListModel.size()-1 : selIndex);
    }

    private void newTemplate() {
    	// Offer to save pending edits now, because clearEntry() below discards the editor
    	// contents.
    	confirmSaveChanges(templateList.getSelectedIndex());

        File f;
        // ask again until a name of a not yet existing template is given
        do {
            String name = JOptionPane.showInputDialog(getWindow(), 
                    Messages.getString("Hardcopy_TemplateNewMessage"));
            if(name == null || name.trim().equals(""))
                return;
            
            f = new File(Constants.HC_TEMPLATE_PATH + name + "." + 
                    "e4t");
        } while(f.exists());

        // Cleared before save() so the new file is written with empty fields, since save() copies
        // from the editor.
        clearEntry();
        HardcopyTemplate template = new HardcopyTemplate();
        template.setFile(f);
        save(template);
        templateListModel.addElement(template);
        templateList.setSelectedIndex(templateListModel.getSize()-1);
    }

    private void print() {
        fillTemplate(tempTemplate);
        try {
            hardcopyExam.print(tempTemplate);
        } catch(InvalidTemplateException e) {
            preview.setText(e.getMessage());
        } catch(IncorrectFormatException e) {
            preview.setText(e.getMessage());
        } catch(PrintException e) {
            JOptionPane.showMessageDialog(getWindow(), e.getMessage(), 
                    Messages.getString("Common_Problem"), JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
        } catch(PrinterException e) {
            JOptionPane.showMessageDialog(getWindow(), e.getMessage(), 
                    Messages.getString("Common_Problem"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void export() {
        JFileChooser chooser= new JFileChooser();
        chooser.setSelectedFile(lastSavePath); 
        
        int retVal = chooser.showSaveDialog(getWindow());
        if(retVal == JFileChooser.APPROVE_OPTION) {
            // HTML is generated from the editor fields, not from the saved file.
            fillTemplate(tempTemplate);
            try {
                String output = hardcopyExam.generateHTMLOutput(tempTemplate);
                // Remembered only after the HTML was generated, so the next dialog suggests the
                // last file actually chosen for writing.
                lastSavePath = chooser.getSelectedFile();
                // Output is written as UTF-8 whatever the platform default encoding is.
                BufferedWriter out = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(lastSavePath), "UTF8"));
                out.write(output );
                out.close( );
            } catch(InvalidTemplateException e) {
                preview.setText(e.getMessage());
            } catch(IncorrectFormatException e) {
                preview.setText(e.getMessage());
            } catch(IOException e) {
                JOptionPane.showMessageDialog(getWindow(), e.getMessage(), 
                        Messages.getString("Common_Problem"), JOptionPane.INFORMATION_MESSAGE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the user if the changes made to an unsaved template should be saved.
     */
    private void confirmSaveChanges(int index) {
        // index must be a valid model index whenever edited is true. edited is reset on both Yes
        // and No, so one set of edits is asked about only once.
        if(edited) {
    		HardcopyTemplate tmpl = (HardcopyTemplate)templateList.getModel().getElementAt(index);
    		Object [] mArgs = new Object[] { tmpl.getName() };
    		int ans = JOptionPane.showConfirmDialog(getWindow(), 
    				Messages.getString("Hardcopy_TemplateSaveChanges", mArgs), 
    				Messages.getString("Hardcopy_TitleTemplateSaveChanges"), 
    				JOptionPane.YES_NO_OPTION);
    		if(ans == JOptionPane.YES_OPTION) {
    			// Save changes made to the old template
    			save(tmpl);
    		}
    		edited = false;
    	}
    }

    private class TemplateListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, 
                                                      int index, boolean isSelected, 
                                                      boolean cellHasFocus) {
            // The superclass sets the selection colours and a default text. The branches below
            // replace the text and icon.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value instanceof Icon) {
                setIcon((Icon)value);
                setText(""); 
            } else if(value instanceof HardcopyTemplate) {
                // Templates are listed by name, not by toString().
                setText(((HardcopyTemplate)value).getName());
            } else {
                setIcon(null);
                setText(value == null ? "" : value.toString());
            }
            return this;
        }
    }

    /**
     * Refreshes the preview about 500 ms after the user pauses typing, instead of on every key.
     * keyTyped stops the timer and marks the text edited. keyReleased restarts it.
     * javax.swing.Timer fires on the event thread, so the preview can be updated from
     * actionPerformed.
     */
    private class KeyboardMonitor extends KeyAdapter implements ActionListener {
        final int TIMEOUT = 500;
        /**
         * Navigation, modifier and function keys change no text, so they neither schedule a
         * refresh nor mark the template edited.
         */
        HashSet ignoredKeys;
        
        /**
         * Swing timers repeat by default, so actionPerformed stops this one to get a single
         * refresh per pause.
         */
        Timer updateTimer = new Timer(TIMEOUT, this);

        public KeyboardMonitor() {
            ignoredKeys = new HashSet();
            ignoredKeys.add(new Integer(KeyEvent.VK_RIGHT));
            ignoredKeys.add(new Integer(KeyEvent.VK_LEFT));
            ignoredKeys.add(new Integer(KeyEvent.VK_DOWN));
            ignoredKeys.add(new Integer(KeyEvent.VK_UP));
            ignoredKeys.add(new Integer(KeyEvent.VK_ESCAPE));
            ignoredKeys.add(new Integer(KeyEvent.VK_ALT));
            ignoredKeys.add(new Integer(KeyEvent.VK_CAPS_LOCK));
            ignoredKeys.add(new Integer(KeyEvent.VK_TAB));
            ignoredKeys.add(new Integer(KeyEvent.VK_SHIFT));
            ignoredKeys.add(new Integer(KeyEvent.VK_WINDOWS));
            ignoredKeys.add(new Integer(KeyEvent.VK_CONTROL));
            ignoredKeys.add(new Integer(KeyEvent.VK_F1));
            ignoredKeys.add(new Integer(KeyEvent.VK_F2));
            ignoredKeys.add(new Integer(KeyEvent.VK_F3));
            ignoredKeys.add(new Integer(KeyEvent.VK_F4));
            ignoredKeys.add(new Integer(KeyEvent.VK_F5));
            ignoredKeys.add(new Integer(KeyEvent.VK_F6));
            ignoredKeys.add(new Integer(KeyEvent.VK_F7));
            ignoredKeys.add(new Integer(KeyEvent.VK_F8));
            ignoredKeys.add(new Integer(KeyEvent.VK_F9));
            ignoredKeys.add(new Integer(KeyEvent.VK_F10));
            ignoredKeys.add(new Integer(KeyEvent.VK_F11));
            ignoredKeys.add(new Integer(KeyEvent.VK_F12));
            ignoredKeys.add(new Integer(KeyEvent.VK_HOME));
            ignoredKeys.add(new Integer(KeyEvent.VK_END));
            ignoredKeys.add(new Integer(KeyEvent.VK_PAGE_UP));
            ignoredKeys.add(new Integer(KeyEvent.VK_PAGE_DOWN));
            ignoredKeys.add(new Integer(KeyEvent.VK_INSERT));
        }
        
        public void keyReleased(KeyEvent e) {
            if(!shouldBeIgnored(e)) {
                // start the delayed preview update once the key is released
                updateTimer.start();
            }
        }
        
        public void keyTyped(KeyEvent e) {
            // Key-typed events report VK_UNDEFINED as their key code, so this check matches only
            // in keyReleased. Any typed character marks the selected template edited; without one
            // there is none to save the edits into.
            if(!shouldBeIgnored(e)) {
                edited = templateList.getSelectedIndex() >= 0;
                // hold the pending update while typing
                updateTimer.stop();
            }
        }
        
        boolean shouldBeIgnored(KeyEvent e) {
            return ignoredKeys.contains(new Integer(e.getKeyCode()));
        }

        public void actionPerformed(ActionEvent e) {
            updateTimer.stop();
            
            fillTemplate(tempTemplate);
            updatePreview(tempTemplate);
        }
    }
    
    public boolean closeExam() {
    	// Offer to save pending edits before the panel closes.
    	confirmSaveChanges(templateList.getSelectedIndex());
    	return super.closeExam();
    }

}
