package org.bridemex.exam4fun;

import java.io.File;

/**
 * This class holds all constants <br>
 * The programer can use this as quick reference only !!
 */
public class Constants
{
  /** Application Name */
  public static final String NAME = "Exam4Fun";

  /** Version String */
  public static final String VERSION = "0.5";

  /** Project home page */
  public static final String URL = "http://sourceforge.net/projects/exam4fun";

  public static final short PAUSE_LIMIT = 3;

  /** periodic interval of how often the Dialog should update */
  public static final int UPDATE_INTERVAL = 10;

  public static final int PROGRESS_UPDATE_INTV = 100;

  /** for example /exam.xml the / is the dir */
  public static String DATA_PATH;

  public static final String DATE_FORMAT = "MMM dd yyyy hh:mm:ss";

  /**
   * Shared data file extension
   */
  public static final String EXAMDATA_EXT = "e4f";

  /** hand made templates extension */
  public static final String HC_TEMPLATE_EXT = "e4t";

  /** hand made templates path */
  public static final String HC_TEMPLATE_PATH;

  /** Constatns used in the generating Questions */
  public static final int ID_VAR_OPTION = 0;

  public static final int ID_VAR_DATA = 1;

  public static final String HOUR = "hr", MIN = "min", SEC = "sec";

  /**
   * Ordered from smallest to largest unit, so the index grows with the unit size.
   */
  public static final String[] TIMEUNITS = new String[] { SEC, MIN, HOUR };

  /**
   * Short identifiers for GUI interfaces
   */
  public static final String ID_QUES = "question";
  
  public static final String ID_ANS = "answer";
  
  public static final String ID_ADD = "add";
  
  public static final String ID_REMOVE = "remove";

  /** DTD string */
  public static final String E4F_DTD = "examdata.dtd";

  /** These are the XML tags */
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

  /** XML tag Attributes */
  public static final String ATTR_TYPE = "type";
  
  public static final String ATTR_FUNCTION = "function";
  
  public static final String ATTR_NAME = "name";
  
  public static final String ATTR_CREDITS = "credits";
  
  public static final String ATTR_CREATED = "created";
  
  public static final String ATTR_ID = "id";
  
  public static final String ATTR_VER = "version";

  /** Some preference settings */
  public static final boolean PREF_BSHOW_LOAD_WINDOW_DVAL = true;

  public static final boolean PREF_BLOAD_LAST_OPEN_DVAL = false;

  public static final boolean PREF_BSAVE_EXAM_CONF_DVAL = true;

  public static final int PREF_NEXAM_QROW_SIZE_DVAL = 0;

  public static final int PREF_NEXAM_QFONT_SIZE_DVAL = 14;

  public static final boolean PREF_BEXAM_SHOW_QALABEL_DVAL = true;

  /** By default random questions will be displayed */
  public static final boolean PREF_BRANDOM_QUESTION_DVAL = true;

  /**
   * By default the number of questions is not limited
   */
  public static final boolean PREF_BLIMIT_QUESTION_DVAL = false;

  public static final String PREF_BLOAD_LAST_OPEN = "Preference.autoLoadLastOpened";

  public static final String PREF_BSHOW_LOAD_WINDOW = "Preference.showLoadWindow";

  public static final String PREF_BSAVE_EXAM_CONF = "Preference.saveExamConfigurations";

  public static final String PREF_SLAST_OPENED = "Preference.lastOpened";

  /**
   * This key and the next two end with a dot, unlike the other keys, so they read as prefixes
   * rather than complete keys.
   */
  public static final String PREF_NEXAM_QROW_SIZE = "Preference.exam.questionRow.";

  public static final String PREF_NEXAM_QFONT_SIZE = "Preference.exam.questionFontSize.";

  public static final String PREF_BEXAM_SHOW_QALABEL = "Preference.exam.showQALabel.";

  public static final String PREF_SLAF = "Preference.lookAndFeel";

  public static final String PREF_SLOCALE = "Preference.locale";

  /** preference node here we define where we saved our prefences */
  public static final String GENERAL_PREF_NODE = "/org/bridemex/exam4fun";
  
  public static final String ANS_SEP = ",";

  /**
   * DATA_PATH is not final, so this block may reassign it after the first try. HC_TEMPLATE_PATH is
   * final and must be assigned exactly once, here.
   */
  static 
  {
    // This is relative to the working directory and ends with the separator, e.g. "data/" on Unix.
    DATA_PATH = new StringBuilder("data").append(System.getProperty("file.separator")).toString();

    File f = new File(DATA_PATH);
    // If there is no "data" folder under the working directory, the working directory itself is
    // used.
    if (!f.exists())
      DATA_PATH = System.getProperty("user.dir");

    // This always points under "data", even when DATA_PATH fell back above, e.g. "data/templates/"
    // on Unix.
    HC_TEMPLATE_PATH = new StringBuilder("data").append(System.getProperty("file.separator")).append("templates")
        .append(System.getProperty("file.separator")).toString();
  }
}
