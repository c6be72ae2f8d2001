/*
 * Holds the application-wide constants: app name and version, the data directory, XML tag and
 * attribute names for exam files, editor action ids, time units, and preference keys with their
 * default values. DATA_PATH is the only value not fixed at compile time; a static initializer
 * computes it once when the class first loads.
 */
package org.bridemex.exam4fun;

import java.io.File;

public class Constants {
	// App Information
	public static final String NAME = "Exam4Fun";
	public static final String VERSION = "0.3";

	/**
	 * Resolved in the static block below, so its value depends on the working directory when the
	 * class is first touched.
	 */
	public static String DATA_PATH;

	static {
		// where we get the data file
		DATA_PATH = new StringBuffer(String.valueOf(System.getProperty("user.dir")))
		.append(System.getProperty("file.separator"))
		.append("data")
		.append(System.getProperty("file.separator")).toString();
		
		// When no data subdirectory exists, the path becomes the working directory itself, and
		// this fallback form has no trailing separator.
		if ((new java.io.File(DATA_PATH)).exists() == false) {
			DATA_PATH = System.getProperty("user.dir");
		}
	}
	/**
	 * SimpleDateFormat pattern, where "hh" is the 12-hour clock field.
	 */
	public static final String DATE_FORMAT = "MMM dd yyyy hh:mm:ss";
	public static final String GENERAL_PREF_NODE = "/org/bridemex/exam4fun";
	
	// Main Window
	public static final String EXAMDATA_EXT = "e4f";
	/**
	 * Two distinct ids, 0 and 1, so callers can tell the two kinds of variable apart.
	 */
	public static final int ID_VAR_OPTION = 0;
	public static final int ID_VAR_DATA = 1;
	public static final String HOUR = "hr";
	public static final String MIN = "min";
	public static final String SEC = "sec";
	/**
	 * Ordered from the smallest unit to the largest, so index 0 is seconds and index 2 is hours.
	 */
	public static final String[] TIMEUNITS = { SEC, MIN, HOUR };
	public static final short PAUSE_LIMIT = 3;
	public static final int UPDATE_INTERVAL = 10;
	
	// ExamEditor
	public static final String ID_QUES = "question";
	public static final String ID_ANS = "answer";
	public static final String ID_ADD = "add";
	public static final String ID_REMOVE = "remove";
	
	// XML markup
	
	// dtd
	public static final String E4F_DTD = "examdata.dtd";
	
	// element
	public static final String TAG_ROOT = "examdata";
	public static final String TAG_CONF = "conf";
	public static final String TAG_TOPICS = "topics";	
	public static final String TAG_DESC = "desc";
	public static final String TAG_TYPE_LIST = "wordtypelist";
	public static final String TAG_WORD_TYPE = "wordtype";
	public static final String TAG_TOPIC = "topic";
	public static final String TAG_ITEM = "item";
	public static final String TAG_WORD = "word";
	public static final String TAG_WRONG_WORD = "wrongword";
	
	// attribute
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_FUNCTION = "function";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_CREDITS = "credits";
	public static final String ATTR_CREATED = "created";
	public static final String ATTR_ID = "id";
	public static final String ATTR_VER = "version";

	// Preference ID
	public static final boolean PREF_BSHOW_LOAD_WINDOW_DVAL = true;
	public static final boolean PREF_BLOAD_LAST_OPEN_DVAL = false;
	public static final boolean PREF_BSAVE_EXAM_CONF_DVAL = true;
	
	public static final int PREF_NEXAM_QROW_SIZE_DVAL = 0;
	public static final boolean PREF_BEXAM_SHOW_QALABEL_DVAL = true;
	
	public static final boolean PREF_BRANDOM_QUESTION_DVAL = true;
	public static final boolean PREF_BLIMIT_QUESTION_DVAL = false;
	
	public static final String PREF_BLOAD_LAST_OPEN = "Preference.autoLoadLastOpened";
	public static final String PREF_BSHOW_LOAD_WINDOW = "Preference.showLoadWindow";
	public static final String PREF_BSAVE_EXAM_CONF = "Preference.saveExamConfigurations";
	public static final String PREF_SLAST_OPENED = "Preference.lastOpened";
	/**
	 * These two keys end with a period, unlike the keys above them.
	 */
	public static final String PREF_NEXAM_QROW_SIZE = "Preference.exam.questionRow.";
	public static final String PREF_BEXAM_SHOW_QALABEL = "Preference.exam.showQALabel.";
}
