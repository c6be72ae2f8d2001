/*
 * Drives a modal dialog for editing topic items by hand. Each test opens the dialog on an item
 * holding three words, one per word type, while an untouched twin of that item keeps the starting
 * values. The tester must act in the dialog as each test's printed message says: change values,
 * remove a word, or cancel. The assertions then compare the edited item with its twin by word
 * count and by values matched on word type.
 */
package org.bridemex.exam4fun.test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.dlg.TopicItemDialog;

public class TopicItemDialogTest extends TestCase {
	
	private TopicItemDialog 			dlg;
	private TopicItem					origItem;
	private TopicItem					editItem;
	private ArrayList					editItems;
	private Topic						myTopic;
	private WordType 					wt1;
	private WordType 					wt2;
	private WordType 					wt3;
	
	public static void main(String[] args) {
		TestRunner.run(TopicItemDialogTest.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		
		dlg = new TopicItemDialog(new JFrame(), true);
		myTopic = new Topic("Sample Topic");
		// Three distinct types are registered with the dialog so that each word in an item can
		// carry its own type.
		wt1 = new WordType("Type1", "BOTH");
		wt2 = new WordType("Type2", "BOTH");
		wt3 = new WordType("Type3", "BOTH");
		
		dlg.addWordType(wt1);
		dlg.addWordType(wt2);
		dlg.addWordType(wt3);
	}

	/**
	 * Builds the twin items word for word; only editItem goes into the list the dialog edits, so
	 * origItem stays as the reference.
	 */
	private void initItem() {
		// initialize the topic items.
		origItem = new TopicItem();
		editItem = new TopicItem();
		origItem.setTopic(myTopic);
		editItem.setTopic(myTopic);
		origItem.addWord(new Word("Word1", wt1));
		editItem.addWord(new Word("Word1", wt1));
		origItem.addWord(new Word("Word2", wt2));
		editItem.addWord(new Word("Word2", wt2));
		origItem.addWord(new Word("Word3", wt3));
		editItem.addWord(new Word("Word3", wt3));
		
		editItems = new ArrayList();
		editItems.add(editItem);
	}
	
	/**
	 * For each original word, finds the first edited word of the same type and fails on the first
	 * value that differs. Original words whose type is missing from the edited item are skipped,
	 * so a removed word still counts as equal.
	 */
	private boolean allEqualValue() {
		Collection oC = origItem.getAllWords();
		Collection eC = editItem.getAllWords();
		
		Iterator oI = oC.iterator();
		while (oI.hasNext()) {
			Word oW = (Word) oI.next();
			// Each original word scans the edited words from the start.
			Iterator eI = eC.iterator();
			while (eI.hasNext()) {
				Word eW = (Word) eI.next();
				if (oW.getType().equals(eW.getType())) {
					if (!oW.getValue().equals(eW.getValue()))
						return false;
					else
						break;
				}
			}
		}
		return true;
	}
	
	public void testShowEditDialog1() {
		initItem();
		
		System.out.println("Test changed value");
		// first test change the values of the item.
		boolean success = dlg.showEditDialog(editItems);
		assertTrue(success);
		
		// no change in size.
		assertTrue((origItem.getAllWords().size() == editItem.getAllWords().size()));
		
		assertFalse(allEqualValue());
	}
	
	public void testShowEditDialog2() {
		initItem();
		
		System.out.println("Test decreased item");
		boolean success = dlg.showEditDialog(editItems);
		assertTrue(success);
		
		assertTrue((origItem.getAllWords().size() > editItem.getAllWords().size()));
		assertTrue(allEqualValue());
	}
	
	public void testShowEditDialog3() {
		initItem();
		
		System.out.println("Test cancel edit");
		boolean success = dlg.showEditDialog(editItems);
		assertFalse(success);
		
		assertTrue((origItem.getAllWords().size() == editItem.getAllWords().size()));
		assertTrue(allEqualValue());
	}
}
