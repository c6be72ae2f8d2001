/*
 * Parses a line-based exam file into a fresh ExamData held by the loader, filing each item under
 * the topic above it. Lines starting with ';' are skipped and '#' opens a topic. '$' carries a
 * setting: credits, an ignored encoding, or the single '='-separated word-type declaration. Any
 * other line is an item whose '='-separated words are matched to the declared word types by
 * position. An optional ProgressReport gets a total of 1, is marked done at the end, and is handed
 * any I/O exception before it is rethrown.
 */
package org.bridemex.exam4fun.model.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.ProgressReport;

public class DataLoaderImpl extends DataLoader {
	public DataLoaderImpl(String filename) throws Exception {
		// Loading happens at construction, so a read or parse failure escapes as the constructor's
		// exception.
		loadFile(filename);
	}

	/**
	 * constructor
	 */
	public DataLoaderImpl() {
		super();
	}

	public ExamData loadFile(File file, ProgressReport report)
			throws FileNotFoundException, IOException {
		this.busy = true;
		if(report != null) {
			report.setTotal(1);
			report.setCompleted(0, Messages
                                .getString("DataLoader_MessageLoading")); //$NON-NLS-1$
		}
		this.setData(new ExamData(file));

		try {
			String line;
			BufferedReader in;
			Topic t = null;
			TopicItem ti = null;

			in = new BufferedReader(new FileReader(file));
			getData().getInfo().setLastModified(new Date(file.lastModified()));

			while (in.ready()) {
				line = in.readLine();
				if (line == null || line.length() <= 0)
					continue;
				if (line.charAt(0) == ';')
					continue;
				if (line.charAt(0) == '#') {
					t = new Topic(line.substring(1));
					if (!super.getData().addTopic(t)) {
						System.err
								.println("Warning! " + t + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else if (line.charAt(0) == '$') {
					String setting = line.substring(1);
					// The credits value is everything after the prefix, so "$Credits=A B" stores
					// "A B".
					if (setting.matches("Credits=.*")) { //$NON-NLS-1$
						getData().getInfo().setCredits(
								setting.substring(("Credits=").length())); //$NON-NLS-1$
					} else if (setting.matches("Encoding=.*")) { //$NON-NLS-1$
						//ignore
					} else {
						// For example "$english=spanish" declares type 0 as english and type 1 as
						// spanish; a count other than two only prints a warning, and all parts are
						// still declared.
						String[] words = line.substring(1).split("="); //$NON-NLS-1$
						if (words.length != 2)
							System.err
									.println("Warning! Expected length is 2."); //$NON-NLS-1$

						// A second type declaration ends the whole JVM with status 1 rather than
						// throwing.
						if (getData().getProperties().getWordTypes().size() > 0) {
							System.err
									.println("Incorrect data file. Double type declaration."); //$NON-NLS-1$
							System.exit(1);
						}

						for (int i = 0; i < words.length; i++) {
							getData().getProperties().addWordType(
									new WordType(words[i], null));
						}
					}
				} else {
					// With types english and spanish, "dog=perro" becomes an item holding dog as
					// type 0 and perro as type 1; lines with a different word count are skipped
					// silently.
					String[] words = line.split("="); //$NON-NLS-1$
					// A line before the first topic has no topic to go to and is dropped too.
					if (t == null || words.length != getData().getProperties()
							.getWordTypes().size())
						continue;
					ti = new TopicItem();
					for (int i = 0; i < words.length; i++) {
						ti.addWord(new Word(words[i], getData()
								.getProperties().getWordType(i)));
					}
					t.addItem(ti);
				}
			}
			in.close();
		} catch (FileNotFoundException fe) {
			if (report != null)
				report.setException(fe);

			throw fe;
		} catch (IOException ie) {
			if (report != null)
				report.setException(ie);

			throw ie;
		}
		if(report != null)
			report.setCompleted(1);
		this.busy = false;
		return getData();
	}
}
