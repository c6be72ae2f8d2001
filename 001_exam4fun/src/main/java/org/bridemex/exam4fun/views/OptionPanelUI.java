/*
 * Builds the main option panel in one pass. The Topics box fills the centre with the available
 * list, a column of move buttons and the selected list. Below it, three equal boxes hold the
 * question, answer and exam types. A radio button placed in one of the boxes and also in the
 * matching ButtonGroup becomes exclusive within that group. Subclasses reach the lists, buttons
 * and boxes through the protected fields, and they call revalidateListPanel after they change the
 * lists.
 */
package org.bridemex.exam4fun.views;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Layout of the main options: the available topics, the move buttons and the selected topics
 * above; below them the question type, answer type and exam type boxes. The type boxes start
 * empty, their radio buttons are added by the owner at run time.
 */
public class OptionPanelUI extends JPanel {
	protected JButton addBtn;
	protected ButtonGroup answerGroup;
	protected JPanel answerPanel;
	protected JButton examConfBtn;
	protected ButtonGroup examTypeGroup;
	protected JPanel examTypesPanel;
	private JPanel examPanel;
	private JPanel confBtnPanel;
	private JPanel listPanel;
	private JPanel moveBtnPanel;
	protected ButtonGroup questionGroup;
	protected JPanel questionPanel;
	protected JButton removeBtn;
	private JScrollPane selectedScrollPane;
	protected JList selectedList;
	private JScrollPane topicScrollPane;
	protected JList topicList;
	private JPanel typesPanel;

	public OptionPanelUI() {
		initComponents();
	}

	private void initComponents() {
		questionGroup = new ButtonGroup();
		answerGroup = new ButtonGroup();
		examTypeGroup = new ButtonGroup();
		listPanel = new JPanel();
		topicScrollPane = new JScrollPane();
		topicList = new JList();
		moveBtnPanel = new JPanel();
		addBtn = new JButton();
		removeBtn = new JButton();
		selectedScrollPane = new JScrollPane();
		selectedList = new JList();
		typesPanel = new JPanel();
		questionPanel = new JPanel();
		answerPanel = new JPanel();
		examPanel = new JPanel();
		examTypesPanel = new JPanel();
		confBtnPanel = new JPanel();
		examConfBtn = new JButton();

		setLayout(new BorderLayout());
		// The border leaves eight pixels at the sides, five at the top and none at the bottom.
		setBorder(new EmptyBorder(new Insets(5, 8, 0, 8)));

		listPanel.setLayout(new GridBagLayout());
		listPanel.setBorder(new TitledBorder("Topics"));

		// Both lists ask for 150 by 150 pixels, so they start at the same size.
		topicScrollPane.setPreferredSize(new Dimension(150, 150));
		topicScrollPane.setViewportView(topicList);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Each list has weightx 0.5, so the two lists share extra width evenly while the move
		// buttons keep their preferred width; weighty 1.0 gives the lists the extra height.
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		listPanel.add(topicScrollPane, gridBagConstraints);

		// Zero rows and one column stack the two buttons vertically at equal size, 5 pixels apart.
		moveBtnPanel.setLayout(new GridLayout(0, 1, 0, 5));
		addBtn.setText(">>");
		addBtn.setToolTipText("Add the selected topics");
		moveBtnPanel.add(addBtn);
		removeBtn.setText("<<");
		removeBtn.setToolTipText("Remove the selected topics");
		moveBtnPanel.add(removeBtn);
		gridBagConstraints = new GridBagConstraints();
		// With the default fill and anchor, the button column stays centred between the lists,
		// with 5 pixels on each side.
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		listPanel.add(moveBtnPanel, gridBagConstraints);

		selectedScrollPane.setPreferredSize(new Dimension(150, 150));
		selectedScrollPane.setViewportView(selectedList);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		listPanel.add(selectedScrollPane, gridBagConstraints);

		// In the centre of the BorderLayout the topic box takes all extra space, while the type
		// boxes in the south keep their preferred height.
		add(listPanel, BorderLayout.CENTER);

		// One row of three cells of equal width, 5 pixels apart.
		typesPanel.setLayout(new GridLayout(1, 3, 5, 0));

		// The question and answer boxes stack whatever is added to them from top to bottom.
		questionPanel.setLayout(new BoxLayout(questionPanel, BoxLayout.Y_AXIS));
		questionPanel.setBorder(new TitledBorder("Question"));
		typesPanel.add(questionPanel);

		answerPanel.setLayout(new BoxLayout(answerPanel, BoxLayout.Y_AXIS));
		answerPanel.setBorder(new TitledBorder("Answer"));
		typesPanel.add(answerPanel);

		examPanel.setLayout(new BorderLayout());
		examPanel.setBorder(new TitledBorder("Exam"));
		examTypesPanel.setLayout(new BoxLayout(examTypesPanel, BoxLayout.Y_AXIS));
		// The exam type buttons fill the centre of the Exam box, and the Configure button sits at
		// its bottom right with 2 pixels above and below it.
		examPanel.add(examTypesPanel, BorderLayout.CENTER);
		confBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
		examConfBtn.setText("Configure...");
		examConfBtn.setToolTipText("Configure the selected exam");
		confBtnPanel.add(examConfBtn);
		examPanel.add(confBtnPanel, BorderLayout.SOUTH);
		typesPanel.add(examPanel);

		add(typesPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lays the topic lists out again, after their models were replaced.
	 */
	protected void revalidateListPanel() {
		// revalidate lays the box out again for the new list contents, and repaint redraws it even
		// when the sizes come out unchanged.
		listPanel.revalidate();
		listPanel.repaint();
	}
}
