/*
 * Drives the exam options panel, where the user moves topics between an available list and a
 * chosen list, picks a question word type and an answer word type, and picks an exam type whose
 * settings open in a modal dialog. Each choice is written at once into one Option object, which
 * getExamOption hands out after checking that a topic and both types are set. setData reloads the
 * topics, rebuilds the word-type radio buttons from the data and clicks default buttons so the
 * Option starts with types. The configuration button relies on the dialog's content panel, which
 * initDialogComponent creates at the end of initComponents.
 */
package org.bridemex.exam4fun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.ExamConfiguration;
import org.bridemex.exam4fun.model.IOptionHandler;
import org.bridemex.exam4fun.model.MainController;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.impl.OptionImpl;
import org.bridemex.exam4fun.views.MainDialogUI;
import org.bridemex.exam4fun.views.OptionPanelUI;

/**
 *         Handler class for Option panel
 */
public class OptionHandler extends OptionPanelUI implements ListSelectionListener,
		IOptionHandler {
	
	/**
	 * Orders topics so numbered names sort by number: names are split on spaces and, when both
	 * have the same token count, the rightmost position where both tokens parse as integers
	 * decides, so "Lesson 2" comes before "Lesson 10". Different token counts, or no such
	 * position, fall back to the topics' own compareTo; equal numbers give 0 even when other
	 * tokens differ.
	 */
	private class TopicComparator implements Comparator<Topic>{

		public int compare(Topic o1, Topic o2) {
			String[] tokens1 = o1.getName().split(" ");
			String[] tokens2 = o2.getName().split(" ");
			
			if(tokens1.length != tokens2.length)
				return o1.compareTo(o2);
			
			for(int i=tokens1.length-1; i>=0; i--){
				try{
					Integer val1 = Integer.valueOf(tokens1[i]);
					Integer val2 = Integer.valueOf(tokens2[i]);
					return val1.compareTo(val2);					
				}catch(NumberFormatException ex){
					continue;
				}
			}
			
			return o1.compareTo(o2);
			
			
		}
		
	}

	/**
	 * Collects the chosen topics, word types and exam configuration; getExamOption returns this
	 * same object.
	 */
	private Option impl = new OptionImpl();

	/** Data corresponding to this option */
	private ExamData data;

	private DefaultListModel topicListModel = new DefaultListModel(), selectedListModel = new DefaultListModel();
	/**
	 * Question-side and answer-side radio buttons; initTypes addresses them as index 0 and 1,
	 * alongside the matching button groups and panels.
	 */
	private ArrayList quesTypeBtns = new ArrayList(), ansTypeBtns = new ArrayList();
	private Window parent = null;
	
	/**
	 * Exam name to its configuration, filled by initExams and read back by button text, so exam
	 * names must differ or a later one replaces an earlier one.
	 */
	private Hashtable examsConfig = new Hashtable();
	
	private MainDialogUI myDialog;
	
	private JPanel confPanel;
	
	private MainController mainCtrl;

	/* Map from name to word types */
	private HashMap typeMap = new HashMap();

	/**
	 * The parent is cast to Frame to own the modal dialog, so it must be a Frame or null; the
	 * fields are set before initComponents, which reads data and mainCtrl.
	 */
	OptionHandler(Window parent, ExamData data, MainController mainCtrl) {
		super();
		this.parent = parent;
		this.data = data;
		this.myDialog = new MainDialogUI((Frame)parent, true);
		this.mainCtrl = mainCtrl;
		initComponents();
	}
	
	OptionHandler(Window parent, MainController mainCtrl) {
		this(parent, null, mainCtrl);
	}

	private void initComponents() {
		topicList.setModel(this.topicListModel);
		topicList.addListSelectionListener(this);
		// A double click on an available topic runs a MoveAction with the "add" command, doing
		// what the add button does; the other list does the same with "remove".
		topicList.addMouseListener(new MouseAdapter() {
			ActionEvent ae=new ActionEvent(this,0,"add");
			
			MoveAction ma = new MoveAction();
			
			public void mouseClicked(MouseEvent evt){
				if(evt.getClickCount()==2){
					ma.actionPerformed(ae);
				}
			}
		});

		selectedList.setModel(this.selectedListModel);
		selectedList.addListSelectionListener(this);
		selectedList.addMouseListener(new MouseAdapter() {
			ActionEvent ae=new ActionEvent(this,0,"remove");
			
			MoveAction ma = new MoveAction();
			
			public void mouseClicked(MouseEvent evt){
				if(evt.getClickCount()==2){
					ma.actionPerformed(ae);
				}
			}
			
		});
		
		revalidateListPanel();

		addBtn.setActionCommand("add");
		addBtn.addActionListener(new MoveAction());

		removeBtn.setActionCommand("remove");
		removeBtn.addActionListener(new MoveAction());
		removeBtn.setEnabled(false);
		
		examConfBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Puts the current exam's own settings panel into the modal dialog; OK or Cancel
				// there decides whether the changes stay.
				JPanel panel = impl.getExamConfiguration().getConfigurationPanel();
				confPanel.removeAll();
				confPanel.add(panel, BorderLayout.CENTER);
				myDialog.pack();
				myDialog.showDialog(true);
			}
		});

		if (this.data != null)
			setData(data);

		initExams();	
		initDialogComponent();
	}
	
	/**
	 * Rebuilds both sides from scratch: old buttons are pulled from their groups, panels and lists
	 * first so repeated calls do not stack. Each word type gets one button on its side, or one on
	 * each side for "both", with the command "question+Name" or "answer+Name" telling
	 * QTypeSelectAction which side fired.
	 */
	private void initTypes() {
		ButtonGroup[] bGroups={questionGroup,answerGroup};
		JPanel[] bPanels={questionPanel,answerPanel};
		ArrayList[] typesBtns={quesTypeBtns,ansTypeBtns};
		
		// unregister all radio buttons
		for(int i=0; i<typesBtns[0].size(); i++){
			bGroups[0].remove((JRadioButton)typesBtns[0].get(i));
		}
		for(int i=0; i<typesBtns[1].size(); i++){
			bGroups[1].remove((JRadioButton)typesBtns[1].get(i));
		}

		bPanels[0].removeAll();
		bPanels[1].removeAll();
		typesBtns[0].clear();
		typesBtns[1].clear();

		bPanels[0].validate();
		bPanels[1].validate();
		bPanels[0].repaint();
		bPanels[1].repaint();

		if (this.data == null)
			return;
		
		Collection types = data.getProperties().getWordTypes();
		Iterator it = types.iterator();
		while (it.hasNext()) {
			WordType type = (WordType) it.next();
			// Lets later handlers turn a button's text back into its WordType; setData clears it
			// before calling here.
			typeMap.put(type.getName(), type);

			String wtypef = "";
			String wtypef2 = "";
			int wtypef_idx = -1;
			int wtypef_idx2 = -1;
			if(type.getFunction().equals("answer")){
				wtypef = "answer";
				wtypef_idx = 1;
			}else if(type.getFunction().equals("question")){
				wtypef = "question";
				wtypef_idx = 0;
			}else if(type.getFunction().equals("both")){
				wtypef = "question";
				wtypef_idx = 0;
				wtypef2 = "answer";
				wtypef_idx2 = 1;
			}else{
				// Any other function value stops the loop, keeping the buttons made so far.
				System.err.println("Incorrect word type function");
				return;
			}

			JRadioButton tmpBtn1 = new JRadioButton(type.getName());
			tmpBtn1.addActionListener(new QTypeSelectAction());
			tmpBtn1.setActionCommand(wtypef+"+"+type.getName());
			tmpBtn1.setFont(new Font("Dialog",Font.PLAIN,12));
			typesBtns[wtypef_idx].add(tmpBtn1);
			bGroups[wtypef_idx].add(tmpBtn1);
			bPanels[wtypef_idx].add(tmpBtn1);			

			if(wtypef_idx2 != -1){
				tmpBtn1 = new JRadioButton(type.getName());
			tmpBtn1.addActionListener(new QTypeSelectAction());
			tmpBtn1.setActionCommand(wtypef2+"+"+type.getName());
				tmpBtn1.setFont(new Font("Dialog",Font.PLAIN,12));
			typesBtns[wtypef_idx2].add(tmpBtn1);
			bGroups[wtypef_idx2].add(tmpBtn1);
			bPanels[wtypef_idx2].add(tmpBtn1);
			}
		}

		// if one side offers only one type, drop that same type from the other side
		int src =-1, opp=-1;
		// The question side is tested first, so when each side has a single button only the answer
		// side loses its copy. Example: types A ("both") and B ("answer") give question [A] and
		// answer [A, B]; A is dropped from the answer side, leaving [B].
		if(quesTypeBtns.size()==1){
			src=0;opp=1;
		}else if(ansTypeBtns.size()==1){
			src=1;opp=0;
		}
		if(src>-1 && opp>-1){
			String radToFind = ((JRadioButton)typesBtns[src].get(0)).getText();
			JRadioButton tmpBtn1=null;
			for(int i=0; i<typesBtns[opp].size(); i++){
				if( ((JRadioButton)typesBtns[opp].get(i)).getText().equals(radToFind) ){
					tmpBtn1 = (JRadioButton)typesBtns[opp].get(i);
					break;
				}
			}
			if(tmpBtn1 != null){
				typesBtns[opp].remove(tmpBtn1);
				bGroups[opp].remove(tmpBtn1);
				bPanels[opp].remove(tmpBtn1);
			}
		}

		bPanels[0].revalidate();
		bPanels[1].revalidate();
	}
	
	/**
	 * Creates the four exam configurations and adds a radio button for each in that order; an
	 * exception is printed, and any buttons added before it stay.
	 */
	private void initExams(){
		JRadioButton radBtn=null;
		try {
			ExamConfiguration[] confs = {
				new IdentificationExamPanel(mainCtrl),
				new FlashCardExamPanel(mainCtrl), 
				new MultipleChoiceExamPanel(mainCtrl),
				new HardCopyExamPanel(mainCtrl)
			};

			for(int i=0; i<confs.length; i++){
				radBtn = new JRadioButton(confs[i].getExamName());
				radBtn.setToolTipText(confs[i].getExamDescription());
				radBtn.addActionListener(new ExamTypeSelectAction());
				radBtn.setFont(new Font("Dialog",Font.PLAIN,12));
				examTypeGroup.add(radBtn);
				examTypesPanel.add(radBtn);
				this.examsConfig.put(confs[i].getExamName(),confs[i]);
				// Clicking the first button gives the Option a configuration from the start; the
				// map entry must already exist, since ExamTypeSelectAction looks it up by button
				// text.
				if(i==0)radBtn.doClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		examTypesPanel.revalidate();
	}

	/**
	 * OK is the Enter default and keeps the dialog open with the message when
	 * validateConfiguration throws; Escape clicks Cancel, so closing by key also goes through
	 * restoreConfiguration.
	 */
	private void initDialogComponent() {
		myDialog.setTitle(Messages.getString("MainOptions_TitleConfiguration"));
		myDialog.setResizable(false);
		
		confPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 5));
		JButton okBtn = new JButton(Messages.getString("Common_OK"));
		final JButton cancelBtn = new JButton(Messages.getString("Common_Cancel"));
		okBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
					impl.getExamConfiguration().validateConfiguration();
					myDialog.setVisible(false);
				}catch(Exception e1){
					errorDialog(e1.getMessage());
				}
			}
		});
		
		cancelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				impl.getExamConfiguration().restoreConfiguration();
				myDialog.setVisible(false);
			}
		});
		
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
		panel.add(new JSeparator(JSeparator.HORIZONTAL));
		panel.add(btnPanel);
		
		myDialog.getContentPane().add(confPanel, BorderLayout.CENTER);
		myDialog.getContentPane().add(panel, BorderLayout.SOUTH);
		myDialog.getRootPane().setDefaultButton(okBtn);
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction(){

			public void actionPerformed(ActionEvent e) {
				cancelBtn.doClick();
			}
		    
		};
		
		myDialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		myDialog.getRootPane().getActionMap().put("ESCAPE", escapeAction);
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;

		JList srcList, targetList;
		boolean enableAddBtn = true;

		// The topic list firing means Add applies; any other source is the chosen list, so Remove
		// applies.
		if (e.getSource().equals(topicList)) {
			srcList = topicList;
			targetList = selectedList;
			enableAddBtn = true;
		} else {
			srcList = selectedList;
			targetList = topicList;
			enableAddBtn = false;
		}

		// Only one list holds a selection; a list that lost its selection clears nothing, or the
		// new one would go too.
		if (srcList.getSelectedIndex() != -1) targetList.clearSelection();

		if (srcList.getSelectedIndex() == -1) {
			addBtn.setEnabled(false);
			removeBtn.setEnabled(false);
		} else {
			addBtn.setEnabled(enableAddBtn);
			removeBtn.setEnabled(!enableAddBtn);
		}
	}

	public JPanel getPanel() {
		return this;
	}

	private void errorDialog(String msg) {
		JOptionPane.showMessageDialog(parent, msg, Messages.getString("Common_Problem"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an error and returns null when no topic is chosen or either word type is unset;
	 * otherwise returns impl itself, so later changes in the panel still reach the caller.
	 */
	public Option getExamOption() {
		if (impl.getSelectedTopics().size() <= 0) {
			errorDialog(Messages.getString("MainOptions_EMessageSelectTopic"));
			return null;
		} else if ((impl.answerIn() == null)
				|| (impl.questionIn() == null)) {
			errorDialog(Messages.getString("MainOptions_EMessageSelectQuestionType"));
			return null;
		}

		return impl;
	}

	/**
	 * Important function to be used by other controlers to set data to be used
	 * for this session
	 */
	public void setData(ExamData data) {
		// data must not be null, since its topics are read directly; they go into the available
		// list in the data's order, and only moved topics get sorted.
		this.data = data;
		this.topicListModel.clear();
		this.selectedListModel.clear();
		this.typeMap.clear();

		ArrayList list = new ArrayList(data.getTopics());

		Iterator it = list.iterator();
		while (it.hasNext()) {
			this.topicListModel.addElement(it.next());
		}
		
		// Default types come from clicks: with question [A, B] and answer [A, B], question A is
		// clicked, then answer B, each click disabling its namesake on the other side. A single
		// answer button is selected without a click, so its type is set on impl directly.
		initTypes();
		if(this.quesTypeBtns.size() > 0)
			((JRadioButton)this.quesTypeBtns.get(0)).doClick();
		if(this.ansTypeBtns.size() > 1)
			((JRadioButton)this.ansTypeBtns.get(1)).doClick();
		else if(this.ansTypeBtns.size() == 1){
			((JRadioButton)this.ansTypeBtns.get(0)).setSelected(true);
			this.impl.answerIn((WordType)this.typeMap.get(((JRadioButton)this.ansTypeBtns.get(0)).getText()));
		}
		
		// The first topic is preselected only when there is more than one.
		if(topicList.getModel().getSize() > 1)
			topicList.setSelectedIndex(0);
		// impl's topics are emptied to match the cleared chosen list.
		impl.removeAllTopics();
	}

	/**
	 * Keeps the two sides from using the same type: the clicked button's namesake on the other
	 * side is disabled, and if it was selected, the next button there (wrapping round) is selected
	 * instead and its type is sent to impl, since setSelected fires no action. Example: question
	 * [A, B, C] with answer B selected; clicking question B disables answer B, selects answer C
	 * and sets question B, answer C.
	 */
	class QTypeSelectAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			String actCmd = e.getActionCommand();
			JRadioButton srcRadBtn = (JRadioButton) e.getSource();
			WordType srcWType = null, oppWType = null;
			int oppIndex = -1, srcIndex = -1;
			ArrayList srcBtns, oppBtns;
			if (actCmd.indexOf("answer+") != -1){
				// Disable matching radio-button to quesBtn
				srcBtns = ansTypeBtns;
				oppBtns = quesTypeBtns;
			}else if (actCmd.indexOf("question+") != -1){
				srcBtns = quesTypeBtns;
				oppBtns = ansTypeBtns;
			}else{
				return;
			}
			
			srcIndex = srcBtns.indexOf(srcRadBtn);
			srcWType = (WordType) typeMap.get(srcRadBtn.getText());
			JRadioButton rb = null;
			for (int i = 0; i < oppBtns.size(); i++) {
				if (((JRadioButton) oppBtns.get(i)).getText().equals(srcRadBtn
						.getText())) {
					rb = (JRadioButton) oppBtns.get(i);
					oppIndex = i;
					break;
				}
			}

			if (rb != null) {
				rb.setEnabled(false);
				if (rb.isSelected()) {
					rb.setSelected(false);// reset first
					rb = (JRadioButton) oppBtns.get((oppIndex + 1)
							% oppBtns.size());
					rb.setSelected(true);
					oppWType = (WordType) typeMap.get(rb.getText());

				}
			}

			if(actCmd.indexOf("answer+")!= -1){
				impl.answerIn(srcWType);
				if(oppWType != null)
					impl.questionIn(oppWType);
			}else if(actCmd.indexOf("question+")!= -1){
				impl.questionIn(srcWType);
				if(oppWType != null)
					impl.answerIn(oppWType);
			}
			
			


			// Every other button on both sides is re-enabled, so a type disabled by an earlier
			// click is freed once its namesake is no longer chosen.
			for (int i = 0; i < srcBtns.size(); i++) {
				if (i != srcIndex)
					((JRadioButton) srcBtns.get(i)).setEnabled(true);
			}

			for (int i = 0; i < oppBtns.size(); i++) {
				if (i != oppIndex){
					((JRadioButton) oppBtns.get(i)).setEnabled(true);
					
				}
			}			
	
		}

	}
	
	/**
	 * Sets impl's configuration to the clicked exam and enables the settings button only when that
	 * exam has a settings panel.
	 */
	private class ExamTypeSelectAction extends AbstractAction{

		public void actionPerformed(ActionEvent e) {
			JRadioButton radBtn = (JRadioButton)e.getSource();
			ExamConfiguration ecnf = (ExamConfiguration)examsConfig.get(radBtn.getText());
			impl.setExamConfiguration(ecnf);
			examConfBtn.setEnabled(ecnf.getConfigurationPanel() != null);
		}
		
	}

	/**
	 * "remove" moves the selected topics from the chosen list back to the available one, and any
	 * other command moves them the other way, with impl gaining or losing each topic. The target
	 * list is rebuilt from its old items plus the moved ones, sorted with TopicComparator.
	 */
	class MoveAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// to insert from right to left
			boolean moveLeft = e.getActionCommand().equals("remove");

			JList sourceList, targetList;
			if (moveLeft) {
				sourceList = selectedList;
				targetList = topicList;
			} else {
				sourceList = topicList;
				targetList = selectedList;
			}

			if (sourceList.isSelectionEmpty())
				return;

			DefaultListModel sourceModel = (DefaultListModel) sourceList
					.getModel(), targetModel = (DefaultListModel) targetList
					.getModel();
			int[] selIndices = sourceList.getSelectedIndices();
			ArrayList collector = new ArrayList(selIndices.length
					+ targetModel.size());
			ArrayList delItems = new ArrayList();

			int i;
			for (i = 0; i < targetModel.size(); i++)
				collector.add(targetModel.get(i));

			for (i = 0; i < selIndices.length; i++) {
				Object obj = sourceModel.get(selIndices[i]);
				delItems.add(obj);
				collector.add(obj);

				if (moveLeft)
					impl.removeTopic((Topic) obj);
				else
					impl.addTopic((Topic) obj);
			}

			// Items are read by index first and removed by value afterwards, because each removal
			// shifts the indices of the rest.
			for (i = 0; i < delItems.size(); i++)
				sourceModel.removeElement(delItems.get(i));

			// insert and sort
			Collections.sort(collector, new TopicComparator());

			targetModel.removeAllElements();
			for (i = 0; i < collector.size(); i++) {
				targetModel.addElement(collector.get(i));
			}

			// handle selection to next
			int nextIndex = selIndices[selIndices.length - 1] + 1
					- selIndices.length;
			// Selects the item that followed the moved block: indices [1, 2] of five give 2 + 1 -
			// 2 = 1 among the three left; indices [3, 4] give 3, past the end, so it steps back to
			// 2, the last one.
			if (nextIndex >= sourceModel.getSize() && sourceModel.getSize() > 0)
				nextIndex--;

			sourceList.setSelectedIndex(nextIndex);
		}

	}
	
	public static void main(String[] args){
		// Runs with no window, data or controller, so the dialog has no owner and no topics load.
		OptionHandler oh = new OptionHandler(null, null);
		oh.initExams();		
	}

	/* (non-Javadoc)
	 * @see org.bridemex.exam4fun.model.IOptionHandler#getExamPanel()
	 */
	public AbstractExamPanel getExamPanel() {
		// Goes through getExamOption, so missing choices show the error dialog; null also comes
		// back when the configuration is not an AbstractExamPanel.
		Option o  = this.getExamOption();
		
		if(o!=null && o.getExamConfiguration() instanceof AbstractExamPanel)
			return (AbstractExamPanel)o.getExamConfiguration();
		
		return null;
	}

	/* (non-Javadoc)
	 * @see org.bridemex.exam4fun.model.IOptionHandler#getExams()
	 */
	public AbstractExamPanel[] getExams() {
		// The array follows the button group's order, which is the order initExams added the
		// exams, each looked up by its button's text.
		AbstractExamPanel[] exams = new AbstractExamPanel[this.examsConfig.size()];
		Enumeration elem = this.examTypeGroup.getElements();
		int i=0;
		while(elem.hasMoreElements()){
			exams[i++] = (AbstractExamPanel)this.examsConfig.get(((AbstractButton)elem.nextElement()).getText());
		}
		
		return exams;
	}

}
