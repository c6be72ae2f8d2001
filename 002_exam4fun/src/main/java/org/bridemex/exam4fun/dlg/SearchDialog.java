/*
 * Searches the loaded exam data for a word from a dialog. showSearchDialog must run first: it
 * stores the data, hands it to the WordSearch and refills the topic and type boxes, each headed by
 * an any entry. find() turns the fields into a SearchData query and starts the search. Its
 * listener moves each event onto the event thread, adding found items to the list until the
 * finished event shows the report message and enables Find again. describe writes each found item
 * using the word types of the same data.
 */
package org.bridemex.exam4fun.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.ProgressReport;
import org.bridemex.exam4fun.model.SearchData;
import org.bridemex.exam4fun.model.SearchEvent;
import org.bridemex.exam4fun.model.SearchListener;
import org.bridemex.exam4fun.model.impl.WordSearch;

/**
 * Finds a word in the loaded exam data: in one topic or any, in one word type or any, as part of a
 * word or as the whole word, with or without regard to case. The items found are listed below.
 */
public class SearchDialog extends JDialog {
	private JTextField wordField;
	private JComboBox topicCbx;
	private JComboBox typeCbx;
	private JCheckBox caseChkBx;
	private JCheckBox wholeWordChkBx;
	private JButton findBtn;
	private JButton closeBtn;
	/**
	 * Holds the display strings of the found items; find() clears it before each search.
	 */
	private DefaultListModel resultListModel = new DefaultListModel();
	private JList resultList;
	private JLabel statusLbl;

	/**
	 * Kept for the dialog's whole life, so its searching state carries across calls to find().
	 */
	private WordSearch wordSearch = new WordSearch();

	/**
	 * Set by showSearchDialog and read by describe for the order of word types.
	 */
	private ExamData data;

	public SearchDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initComponents();
	}

	private void initComponents() {
		wordField = new JTextField(20);
		topicCbx = new JComboBox();
		typeCbx = new JComboBox();
		caseChkBx = new JCheckBox(Messages.getString("Search_CaseSensitive"));
		wholeWordChkBx = new JCheckBox(Messages.getString("Search_WholeWord"));
		findBtn = new JButton(Messages.getString("Search_Find"));
		closeBtn = new JButton(Messages.getString("Common_Close"));
		resultList = new JList(resultListModel);
		statusLbl = new JLabel(" ");

		setTitle(Messages.getString("MainMenu_Tool_SearchWord"));
		getContentPane().setLayout(new BorderLayout());

		JPanel queryPanel = new JPanel(new GridBagLayout());
		queryPanel.setBorder(new EmptyBorder(new Insets(8, 8, 4, 8)));
		// Captions and fields pair by index: row i gets the caption in column 0 and the field,
		// stretched horizontally, in column 1.
		String[] captions = { "Search_Word", "Search_Topic", "Search_Type" };
		java.awt.Component[] fields = { wordField, topicCbx, typeCbx };
		for (int i = 0; i < fields.length; i++) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = i;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 0, 2, 5);
			queryPanel.add(new JLabel(Messages.getString(captions[i])), gridBagConstraints);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = i;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			queryPanel.add(fields[i], gridBagConstraints);
		}
		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		optionsPanel.add(caseChkBx);
		optionsPanel.add(wholeWordChkBx);
		// Row 3 of column 1 puts the check boxes under the three fields, with column 0 left empty.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		queryPanel.add(optionsPanel, gridBagConstraints);
		getContentPane().add(queryPanel, BorderLayout.NORTH);

		JPanel resultPanel = new JPanel(new BorderLayout(0, 3));
		resultPanel.setBorder(new EmptyBorder(new Insets(0, 8, 0, 8)));
		JScrollPane resultScrollPane = new JScrollPane(resultList);
		resultScrollPane.setPreferredSize(new java.awt.Dimension(360, 160));
		resultPanel.add(resultScrollPane, BorderLayout.CENTER);
		resultPanel.add(statusLbl, BorderLayout.SOUTH);
		getContentPane().add(resultPanel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 6));
		buttonsPanel.add(findBtn);
		buttonsPanel.add(closeBtn);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		// One listener serves both the Find button and Enter in the word field.
		ActionListener findAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				find();
			}
		};
		findBtn.addActionListener(findAction);
		wordField.addActionListener(findAction);
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		getRootPane().setDefaultButton(findBtn);
		pack();
	}

	/**
	 * Offers the topics and word types of the data, and shows the dialog.
	 */
	public void showSearchDialog(ExamData data) {
		this.data = data;
		wordSearch.setData(data);
		// Both boxes are emptied first, so reopening the dialog on other data keeps no old
		// entries.
		topicCbx.removeAllItems();
		topicCbx.addItem(WordSearch.ANY_TOPIC);
		for (Iterator it = data.getTopics().iterator(); it.hasNext();) {
			topicCbx.addItem(it.next());
		}
		typeCbx.removeAllItems();
		typeCbx.addItem(WordSearch.ANY_TYPE);
		for (Iterator it = data.getProperties().getWordTypes().iterator(); it.hasNext();) {
			typeCbx.addItem(it.next());
		}
		resultListModel.clear();
		statusLbl.setText(" ");
		setVisible(true);
	}

	/**
	 * Searches on a thread of its own; the items arrive one by one, then the count.
	 */
	private void find() {
		// A request while a search runs is ignored, so only one search at a time fills the list.
		if (wordSearch.isSearching()) {
			return;
		}
		// The any entries pass through the same casts, so they must be Topic and WordType values.
		SearchData query = new SearchData(wordField.getText(), (Topic) topicCbx.getSelectedItem(),
				(WordType) typeCbx.getSelectedItem());
		query.setCaseSensitive(caseChkBx.isSelected());
		query.setWholeWord(wholeWordChkBx.isSelected());
		// Final so the listener can read its message when the search ends.
		final ProgressReport report = new ProgressReport();
		resultListModel.clear();
		statusLbl.setText(Messages.getString("Search_MessageSearching"));
		// Find stays disabled until the finished event arrives.
		findBtn.setEnabled(false);
		wordSearch.search(query, report, new SearchListener() {
			public void searchResult(final SearchEvent evt) {
				// Events come from the search thread; each is queued to the event thread, and the
				// queued tasks run in the order the events were sent.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (evt.finished()) {
							statusLbl.setText(report.getMessage());
							findBtn.setEnabled(true);
						} else {
							// The item and the word type it matched in become one line of the
							// list.
							resultListModel.addElement(describe(evt.foundItem, evt.foundType));
						}
					}
				});
			}
		});
	}

	/**
	 * The topic and the words of the item in the order of the word types, and the type the word
	 * was found in, e.g. "Animals: dog, der Hund (English)".
	 */
	private String describe(TopicItem item, WordType foundType) {
		StringBuffer sb = new StringBuffer(item.getTopic().getName()).append(":");
		// The separator starts as a space and becomes a comma after the first word written, and a
		// word type with no word adds nothing.
		String separator = " ";
		for (Iterator it = data.getProperties().getWordTypes().iterator(); it.hasNext();) {
			Word word = item.getWord((WordType) it.next());
			if (word != null) {
				sb.append(separator).append(word.getValue());
				separator = ", ";
			}
		}
		return sb.append(" (").append(foundType.getName()).append(")").toString();
	}
}
