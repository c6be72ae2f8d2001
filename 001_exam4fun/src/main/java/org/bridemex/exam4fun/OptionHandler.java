/*
 * Builds the options panel where a user picks topics, a question word type, an answer word type
 * and an exam type. Everything chosen is collected into one Option object, which getExamOption
 * checks before giving it out. setData fills the available-topic list and rebuilds the type radio
 * buttons through initTypes, then clicks default buttons. MoveAction moves topics between the two
 * lists and keeps the Option's topic set in step. QTypeSelectAction stops the same type from being
 * both question and answer, and ExamTypeSelectAction sets which exam configuration is current and
 * shown in the modal configuration dialog.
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.AbstractExamPanel;
import org.bridemex.exam4fun.model.ExamConfiguration;
import org.bridemex.exam4fun.model.IOptionHandler;
import org.bridemex.exam4fun.model.Option;
import org.bridemex.exam4fun.model.impl.OptionImpl;
import org.bridemex.exam4fun.views.MainDialogUI;
import org.bridemex.exam4fun.views.OptionPanelUI;

/**
 * Listens to both topic lists so that the add and remove buttons follow whichever list holds the
 * selection.
 */
public class OptionHandler extends OptionPanelUI implements ListSelectionListener, IOptionHandler {
	
	/**
	 * Holds the current choices (selected topics, question type, answer type, exam configuration);
	 * the actions below write to it directly.
	 */
	private Option impl = new OptionImpl();
	private ExamData data;
	/**
	 * Available topics on the left, chosen topics on the right; MoveAction keeps each model sorted
	 * after every move.
	 */
	private DefaultListModel topicListModel = new DefaultListModel();
	private DefaultListModel selectedListModel = new DefaultListModel();
	/**
	 * Question-side and answer-side radio buttons, kept in panel order; initTypes and
	 * QTypeSelectAction treat them as arrays indexed 0 for question and 1 for answer.
	 */
	private ArrayList quesTypeBtns = new ArrayList();
	private ArrayList ansTypeBtns = new ArrayList();
	private Window parent = null;
	/**
	 * Maps each exam name to its configuration, so a radio button's text finds its exam.
	 */
	private Hashtable examsConfig = new Hashtable();
	private MainDialogUI myDialog;
	private JPanel confPanel;
	/**
	 * Maps a word type name to its WordType so button text can be turned back into a type; a
	 * repeated name keeps only the last type.
	 */
	private HashMap typeMap = new HashMap();

	/**
	 * parent is cast to Frame, so it must be a Frame or null; the dialog is built before
	 * initComponents because initDialogComponent fills it.
	 */
	OptionHandler(Window parent, ExamData data) {
		this.parent = parent; 
		this.data = data;
        this.myDialog = new MainDialogUI((Frame)parent, true);
		initComponents();
	}

	OptionHandler(Window parent) {
		this(parent, null);
	}

	/**
	 * Models are attached before setData fills them, and the dialog is assembled last; confPanel
	 * exists before any click on the configuration button can happen.
	 */
	private void initComponents() {
		//init move buttons
		topicList.setModel(topicListModel);
		topicList.addListSelectionListener(this);
		// A double click sends a fixed "add" event to a MoveAction, the same as pressing the add
		// button, because MoveAction looks only at the command.
		topicList.addMouseListener(new MouseAdapter() {
			ActionEvent event = new ActionEvent(this, 0, "add");
			MoveAction mover = new MoveAction(OptionHandler.this);

			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount()==2) mover.actionPerformed(event);
			}
		});

		selectedList.setModel(selectedListModel);
		selectedList.addListSelectionListener(this);
		selectedList.addMouseListener(new MouseAdapter() {
			ActionEvent event = new ActionEvent(this, 0, "remove");
			MoveAction mover = new MoveAction(OptionHandler.this);

			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount()==2) mover.actionPerformed(event);
			}
		});

		revalidateListPanel();

		addBtn.setActionCommand("add");
		addBtn.addActionListener(new MoveAction(this));
		removeBtn.setActionCommand("remove");

		removeBtn.addActionListener(new MoveAction(this));
		// Nothing can be selected in the chosen list at start, so remove begins disabled.
		removeBtn.setEnabled(false);

        // Swaps the current exam's own panel into the dialog each time, so only that exam's
        // settings are shown, then resizes the dialog to fit it.
        examConfBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPanel panel = OptionHandler.this.impl.getExamConfiguration().getConfigurationPanel();
                OptionHandler.this.confPanel.removeAll();
                OptionHandler.this.confPanel.add(panel, BorderLayout.CENTER);
                OptionHandler.this.myDialog.pack();
                OptionHandler.this.myDialog.showDialog(true);
            }
        });

		if (data != null) setData(data);
		initExams();
        initDialogComponent();
	}

	/**
	 * Rebuilds the type buttons: old ones come out of their groups and panels first, then each
	 * word type gets a button on the question side, the answer side, or both, depending on its
	 * function.
	 */
	private void initTypes() {
		ButtonGroup bGroups[] = new ButtonGroup[] {questionGroup, answerGroup};
		JPanel bPanels[] = new JPanel[] {questionPanel, answerPanel};
		ArrayList[] typesBtns = new ArrayList[] {quesTypeBtns, ansTypeBtns};

		// Buttons are taken out of the ButtonGroups one by one before the lists are cleared, so
		// old buttons no longer take part in selection.
		for (int i=0; i<typesBtns[0].size(); i++) bGroups[0].remove((JRadioButton)typesBtns[0].get(i));
        for (int i=0; i<typesBtns[1].size(); i++) bGroups[1].remove((JRadioButton)typesBtns[1].get(i));

		bPanels[0].removeAll();
		bPanels[1].removeAll();
		typesBtns[0].clear();
		typesBtns[1].clear();

		bPanels[0].validate();
		bPanels[1].validate();
		bPanels[0].repaint();
		bPanels[1].repaint();

		// create new type buttons
		if (data == null) return;
		Collection types = data.getProperties().getWordTypes();
		Iterator it = types.iterator();
		while (it.hasNext()) {
			WordType type = (WordType) it.next();
			typeMap.put(type.getName(), type);
			String wtypef = "", wtypef2 = "";
			int wtypef_idx = -1, wtypef_idx2 = -1;

		// Only "answer", "question" and "both" are handled; any other function prints an error and
		// returns, so later types get no buttons and the pruning below is skipped.
		if (type.getFunction().equals("answer")) {
				wtypef = "answer"; wtypef_idx = 1;
			} else {
				if (type.getFunction().equals("question")) {
					wtypef = "question"; wtypef_idx = 0;
				} else {
					if (type.getFunction().equals("both")) {
						wtypef = "question"; wtypef_idx = 0;
						wtypef2 = "answer"; wtypef_idx2 = 1;
					} else {
						System.err.println("Incorrect word type function");
						return;
					}
				}
			}

		JRadioButton tmpBtn = new JRadioButton(type.getName());
			tmpBtn.addActionListener(new QTypeSelectAction(this));
			// The "question+" or "answer+" prefix tells QTypeSelectAction which side fired, and
			// the rest is the type name.
			tmpBtn.setActionCommand(wtypef+"+"+type.getName());
			tmpBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
			typesBtns[wtypef_idx].add(tmpBtn);
			bGroups[wtypef_idx].add(tmpBtn);
		bPanels[wtypef_idx].add(tmpBtn);

			// A "both" type gets a second button of its own on the answer side.
			if (wtypef_idx2 != -1) {
				tmpBtn = new JRadioButton(type.getName());
		tmpBtn.addActionListener(new QTypeSelectAction(this));
		tmpBtn.setActionCommand(wtypef2+"+"+type.getName());
		tmpBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
		typesBtns[wtypef_idx2].add(tmpBtn);
				bGroups[wtypef_idx2].add(tmpBtn);
				bPanels[wtypef_idx2].add(tmpBtn);
			}
		}

		// When one side has a single type, that type is removed from the other side so the two can
		// never be equal. Example: A is "both" and B is "answer", giving question [A] and answer
		// [A,B]; the question side has size 1, so A leaves the answer side and [B] remains. The
		// question side is checked first.
		int src = -1, opp = -1;

		if (quesTypeBtns.size() == 1) {
			src = 0;
			opp = 1;
		} else {
			if (ansTypeBtns.size() == 1) {
				src = 1;
				opp = 0;
			}
		}

		if (src > -1 && opp > -1) {
			String radToFind = ((JRadioButton)typesBtns[src].get(0)).getText();
			JRadioButton tmpBtn = null;

			for (int i=0; i<typesBtns[opp].size(); i++) {
				if ((((JRadioButton)typesBtns[opp].get(i)).getText()).equals(radToFind)) {
					tmpBtn = (JRadioButton) typesBtns[opp].get(i);
					break;
				}
			}

			if (tmpBtn != null) {
				typesBtns[opp].remove(tmpBtn);
				bGroups[opp].remove(tmpBtn);
				bPanels[opp].remove(tmpBtn);
			}
		}
		
		bPanels[0].revalidate();
		bPanels[1].revalidate();
	}

	/**
	 * Registers each exam type as a radio button keyed by its exam name; the order here is the
	 * order getExams returns.
	 */
	private void initExams() {
		JRadioButton radBtn = null;

		try {
			ExamConfiguration[] confs = new ExamConfiguration[] {
				new IdentificationExamPanel(), new FlashCardExamPanel()
			};

			for (int i=0; i<confs.length; i++) {
				radBtn = new JRadioButton(confs[i].getExamName());
				radBtn.addActionListener(new ExamTypeSelectAction(this));
				radBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
				examTypeGroup.add(radBtn);
				examTypesPanel.add(radBtn);
				examsConfig.put(confs[i].getExamName(), confs[i]);

				// The listener is already attached, so clicking the first button sets impl's exam
				// configuration straight away. An exception stops the loop and leaves any later
				// exams unregistered.
				if (i == 0) radBtn.doClick();
			}
		}
			catch (Exception e) {
			e.printStackTrace();
		}

		examTypesPanel.revalidate();
	}

    /**
     * Builds the dialog shell: a centre slot for the exam panel and OK and Cancel buttons below
     * it.
     */
    private void initDialogComponent() {
        this.myDialog.setTitle("Configuration");
        this.myDialog.setResizable(false);
        this.confPanel = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 5));
        JButton okBtn = new JButton("OK");
        final JButton cancelBtn = new JButton("Cancel");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // validateConfiguration reports a problem by throwing; its message is shown
                    // and the dialog stays open for correction.
                    OptionHandler.this.impl.getExamConfiguration().validateConfiguration();
                    OptionHandler.this.myDialog.setVisible(false);
                }
                catch (Exception e1) {
                    OptionHandler.this.errorDialog(e1.getMessage());
                }
            }
        });
        cancelBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                OptionHandler.this.impl.getExamConfiguration().restoreConfiguration();
                OptionHandler.this.myDialog.setVisible(false);
            }
        });
        btnPanel.add(okBtn);
        btnPanel.add(cancelBtn);
        panel.add(new JSeparator(SwingConstants.HORIZONTAL));
        panel.add(btnPanel);
        this.myDialog.getContentPane().add(this.confPanel, BorderLayout.CENTER);
        this.myDialog.getContentPane().add(panel, BorderLayout.SOUTH);
        this.myDialog.getRootPane().setDefaultButton(okBtn);
        // Escape clicks Cancel, so closing by key also restores the configuration. OK is the
        // default button, so Enter validates.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelBtn.doClick();
            }
        };
        this.myDialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.myDialog.getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    public void valueChanged(ListSelectionEvent e) {
		// Ignores the intermediate events sent while a selection is still being dragged.
		if (e.getValueIsAdjusting()) return;

		JList srcList;
		JList targetList;
		boolean enableAddBtn = true;
		
		// Any source other than topicList is treated as the chosen list.
		if (e.getSource().equals(topicList)) {
			srcList = topicList;
			targetList = selectedList;
			enableAddBtn = true;
		} else {
			srcList = selectedList;
			targetList = topicList;
			enableAddBtn = false;
		}

		// Only one list may hold a selection, so the buttons reflect a single direction. Clearing
		// the other list may fire this method for it first; the source's state is then applied
		// last. A list that lost its selection clears nothing, or the new one would go too.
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
		JOptionPane.showMessageDialog(
			parent, msg, "Problem", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns null after showing an error, so callers must check for null. Topics are checked
	 * before types.
	 */
	public Option getExamOption() {
		if (impl.getSelectedTopics().size() <= 0) {
			errorDialog("Please select at least one topic in the list.");
			return null;
		}

		if (impl.answerIn() == null || impl.questionIn() == null) {
            errorDialog("Please select the question type.");
			return null;
		}

		return impl;
	}

	/**
	 * Resets both lists and the type map before initTypes refills the map, so no stale types or
	 * topics remain.
	 */
	public void setData(ExamData data) {
		this.data = data;
		this.topicListModel.clear();
		this.selectedListModel.clear();
		this.typeMap.clear();
		ArrayList list = new ArrayList(data.getTopics());
		Collections.sort(list);
		Iterator it = list.iterator();

		while (it.hasNext())
			this.topicListModel.addElement(it.next());

		initTypes();

		// Clicking runs QTypeSelectAction, which sets impl's question type and disables the answer
		// button of the same name.
		if (quesTypeBtns.size() > 0) ((JRadioButton)quesTypeBtns.get(0)).doClick();
		// With two or more answer buttons the second is clicked. Example: A and B are both "both";
		// question A is clicked, so answer A is disabled, and clicking answer B sets answer B and
		// disables question B.
		if (ansTypeBtns.size() > 1) ((JRadioButton)ansTypeBtns.get(1)).doClick();
		else if (ansTypeBtns.size() == 1) {
			((JRadioButton)ansTypeBtns.get(0)).setSelected(true);
			// setSelected fires no action event, so the answer type is stored in impl by hand.
			impl.answerIn((WordType)typeMap.get(((JRadioButton)ansTypeBtns.get(0)).getText()));
		}

		// Selecting the first topic fires valueChanged, which enables the add button; this happens
		// only when there are two or more topics.
		if (this.topicList.getModel().getSize() > 1)
			topicList.setSelectedIndex(0);

		// The chosen list was just emptied, so impl's topic set is cleared to match.
		impl.removeAllTopics();
	}

	/**
	 * Runs when a type button is clicked: disables the same-named button on the other side and
	 * moves that side's selection along if it was on it.
	 */
	static class QTypeSelectAction extends AbstractAction {
		final OptionHandler owner;

		QTypeSelectAction(OptionHandler handler) {
			owner = handler;
		}

		public void actionPerformed(ActionEvent e) {
			String actCmd;
			JRadioButton srcRadBtn, rb;
			ArrayList srcBtns, oppBtns;
			int srcIndex = -1, oppIndex = -1;
			WordType srcWType = null, oppWType = null;

			actCmd = e.getActionCommand();
			srcRadBtn = (JRadioButton) e.getSource();

			// The action command prefix, not the button's list, decides which side is the source.
			if (actCmd.indexOf("answer+") != -1) {
				srcBtns = owner.ansTypeBtns;
				oppBtns = owner.quesTypeBtns;
			} else {
				if (actCmd.indexOf("question+") != -1) {
					srcBtns = owner.quesTypeBtns;
					oppBtns = owner.ansTypeBtns;
				} else {
					//should not happen
					return;
				}
			}

			srcIndex = srcBtns.indexOf(srcRadBtn);
			srcWType = (WordType) owner.typeMap.get(srcRadBtn.getText());

			rb = null;

			for (int i=0; i<oppBtns.size(); i++) {
				if (((JRadioButton)oppBtns.get(i)).getText().equals(srcRadBtn.getText())) {
					rb = (JRadioButton)oppBtns.get(i);
					oppIndex = i;
					break;
				}
			}

			// If the disabled counterpart was selected, the selection moves to the next button,
			// wrapping around. Example: answer [A,B,C] with A selected and question A clicked
			// selects answer B. setSelected fires no action, so that type is stored below.
			if (rb != null) {
				rb.setEnabled(false);

				if (rb.isSelected()) {
					rb.setSelected(false);
					rb = (JRadioButton)oppBtns.get((oppIndex+1)%oppBtns.size());
					rb.setSelected(true);
					oppWType = (WordType)owner.typeMap.get(rb.getText());
				}
			}

			if (actCmd.indexOf("answer+") != -1) {
				owner.impl.answerIn(srcWType);
				if (oppWType != null) owner.impl.questionIn(oppWType);
			} else {
				if (actCmd.indexOf("question+") != -1) {
					owner.impl.questionIn(srcWType);
					if (oppWType != null) owner.impl.answerIn(oppWType);
				}
			}

			// Re-enables every other button; only the clicked one and its disabled counterpart (if
			// any) are left as they are.
			for (int i=0; i<srcBtns.size(); i++) {
				if (i != srcIndex) ((JRadioButton)srcBtns.get(i)).setEnabled(true);
			}

			for (int i=0; i<oppBtns.size(); i++) {
				if (i != oppIndex) ((JRadioButton)oppBtns.get(i)).setEnabled(true);
			}
		}
	}

    /**
     * Makes the clicked exam's configuration current in impl.
     */
    private static class ExamTypeSelectAction extends AbstractAction {
        final OptionHandler owner;

        ExamTypeSelectAction(OptionHandler handler) {
            owner = handler;
        }

        public void actionPerformed(ActionEvent e) {
            JRadioButton radBtn = (JRadioButton) e.getSource();
            ExamConfiguration ecnf = (ExamConfiguration)owner.examsConfig.get(radBtn.getText());
            owner.impl.setExamConfiguration(ecnf);
            // The configuration button works only when the exam supplies a panel.
            owner.examConfBtn.setEnabled(ecnf.getConfigurationPanel() != null);
        }
    }

	/**
	 * Moves the selected topics from one list to the other; "remove" moves right to left and
	 * removes them from impl, and any other command adds them.
	 */
	static class MoveAction extends AbstractAction {
		final OptionHandler owner;

		MoveAction(OptionHandler handler) {
			owner = handler;
		}

		public void actionPerformed(ActionEvent e) {
			boolean moveLeft = e.getActionCommand().equals("remove");

			JList sourceList, targetList;

			if (moveLeft) {
				sourceList = owner.selectedList;
				targetList = owner.topicList;
			} else {
				sourceList = owner.topicList;
				targetList = owner.selectedList;
			}

			// An empty selection changes nothing.
			if (sourceList.isSelectionEmpty()) return;

			DefaultListModel sourceModel = (DefaultListModel) sourceList.getModel();
			DefaultListModel targetModel = (DefaultListModel) targetList.getModel();
			int selIndices[] = sourceList.getSelectedIndices();
			ArrayList collector = new ArrayList(selIndices.length+targetModel.size());
			ArrayList delItems = new ArrayList();

			// Collects the target's current items together with the moved ones, so the target can
			// be rebuilt in sorted order.
			for (int i=0; i<targetModel.size(); i++) {
				collector.add(targetModel.get(i));
			}

			for (int i=0; i<selIndices.length; i++) {
				Object obj = sourceModel.get(selIndices[i]);
				delItems.add(obj);
				collector.add(obj);

				if (moveLeft) owner.impl.removeTopic((Topic)obj);
				else owner.impl.addTopic((Topic)obj);
			}

			// Items are removed by value after collecting, so earlier removals cannot shift the
			// indices being read.
			for (int i=0; i<delItems.size(); i++)
				sourceModel.removeElement(delItems.get(i));

			// Sorting needs every element to be Comparable, as the topics are.
			java.util.Collections.sort(collector);
			targetModel.removeAllElements();

			for (int i=0; i<collector.size(); i++) {
				targetModel.addElement(collector.get(i));
			}

			// Picks the item just after the last one moved. Example: from [a,b,c,d,e] with b and d
			// moved, 3+1-2 = 2 selects e in [a,c,e]. With [3,4] moved, 3 is out of range for 3
			// items and becomes 2.
			int nextIndex = selIndices[selIndices.length-1] + 1 - selIndices.length;

			if (nextIndex >= sourceModel.getSize() && sourceModel.getSize() > 0)
				nextIndex--;

			sourceList.setSelectedIndex(nextIndex);
		}
	}
	
	/**
	 * Constructs the panel with no window and no data, so no topics or type buttons exist; nothing
	 * is displayed.
	 */
	public static void main(String[] args) {
		OptionHandler oh = new OptionHandler(null);
		oh.initExams();
	}

    /**
     * Returns null when the options are incomplete (an error was already shown) or when the
     * current configuration is not an AbstractExamPanel.
     */
    public AbstractExamPanel getExamPanel() {
        Option o = this.getExamOption();

        if (o != null)
            if (o.getExamConfiguration() instanceof AbstractExamPanel)
                return (AbstractExamPanel) o.getExamConfiguration();

        return null;
    }

	/**
	 * Fills the array in button-group order, which is the registration order in initExams.
	 */
	public AbstractExamPanel[] getExams() {
		AbstractExamPanel[] exams = new AbstractExamPanel[this.examsConfig.size()];
		Enumeration elem = this.examTypeGroup.getElements();
		int i = 0;
		
		while (elem.hasMoreElements()) {
			String itemTxt = ((AbstractButton)elem.nextElement()).getText();
			// Each registered configuration must be an AbstractExamPanel, or this cast fails.
			exams[i++] = (AbstractExamPanel)this.examsConfig.get(itemTxt);
		}
		
		return exams;
	}

}
