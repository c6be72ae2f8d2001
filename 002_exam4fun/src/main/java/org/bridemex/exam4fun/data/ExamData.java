/*
 * Holds one exam in memory: its descriptive Info, its Properties (the list of word types), its
 * file, and an insertion-ordered set of topics whose items hold words keyed by word type.
 * Properties is an inner class, so removing a word type can reach the enclosing topics and strip
 * that type's words from every item. validate checks word types first, which may throw before any
 * item is touched. It then cleans each item and drops items left with no words. assignId derives a
 * GUID-style id from the Info fields once and reuses it afterwards.
 */
package org.bridemex.exam4fun.data;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

import org.bridemex.exam4fun.Messages;

public class ExamData {
  private Info dataInfo = new Info();
  private Properties dataProperties = new Properties();
  private File file = null;
  private LinkedHashSet topics = new LinkedHashSet();

  public ExamData(File file) {
    setFile(file);
  }

  /**
   * @return Returns the file.
   */
  public File getFile() {
    return file;
  }

  /**
   * @param file The file to set.
   */
  public void setFile(File file) {
    this.file = file;
  }

  public Info getInfo() {
    return dataInfo;
  }

  public Properties getProperties() {
    return dataProperties;
  }

  /**
   * Empties every item and item list before dropping the topics, so topic objects still referenced
   * elsewhere are left without words; Info and Properties are replaced by fresh instances.
   */
  public void release() {
    Iterator i = topics.iterator();
    while (i.hasNext()) {
      Collection list = ((Topic) i.next()).getItemList();
      Iterator j = list.iterator();
      while (j.hasNext())
        ((TopicItem) j.next()).clear();

      list.clear();
    }
    dataInfo = new Info();
    dataProperties = new Properties();
    topics.clear();
  }

  /**
   * Only a topic that was in the set has its items cleared; an unknown topic gives false and is
   * left untouched.
   */
  public boolean removeTopic(Topic topic) {
    if (!topics.remove(topic))
      return false;

    Collection itemList = topic.getItemList();
    Iterator j = itemList.iterator();
    while (j.hasNext())
      ((TopicItem) j.next()).clear();
    itemList.clear();
    return true;
  }

  public boolean addTopic(Topic topic) {
    if (topics.contains(topic))
      return false;

    topics.add(topic);
    return true;
  }

  public Collection getTopics() {
    return topics;
  }

  public void validate() throws WordTypeException {
    // Runs first: it removes empty-named word types, and their words from every item, and throws
    // unless question and answer are both covered; in that case no item is validated.
    dataProperties.validate();

    Iterator topics_it = topics.iterator();
    while (topics_it.hasNext()) {
      Topic topic = (Topic) topics_it.next();
      // Loops over an array copy so that removeItem can change the topic's item list without
      // disturbing this loop.
      Object[] itemList = topic.getItemList().toArray();
      for (int i = 0; i < itemList.length; i++) {
        TopicItem item = (TopicItem) itemList[i];
        item.validate();
        // Checked after item.validate, so an item whose words were all blank is dropped as well.
        if (item.getAllWords().size() < 1)
          topic.removeItem((TopicItem) itemList[i]);
      }
    }
  }

  public int getAllItemCount() {
    int count = 0;
    Iterator it = topics.iterator();
    while (it.hasNext())
      count += ((Topic) it.next()).getItemList().size();

    return count;
  }

  public int getAllWordCount() {
    return countAllWords(false);
  }

  public int getAllWrongWordCount() {
    return countAllWords(true);
  }

  private int countAllWords(boolean wrongWords) {
    int count = 0;
    Iterator topicIt = topics.iterator();
    while (topicIt.hasNext())
      count += getWordCount((Topic) topicIt.next(), wrongWords);

    return count;
  }

  public int getWordCount(Topic topic, boolean wrongWords) {
    int count = 0;
    Iterator topicItemIt = topic.getItemList().iterator();
    while (topicItemIt.hasNext()) {
      TopicItem item = (TopicItem) topicItemIt.next();
      if (wrongWords)
        count += item.getAllWrongWords().size();
      else
        count += item.getAllWords().size();
    }
    return count;
  }

  /**
   * The id is generated only once; after that, and for ids loaded through setId, the stored value
   * is returned.
   */
  public String assignId() {
    if (dataInfo.getId() != null)
      return dataInfo.getId();

    String guid = "";
    MessageDigest md5 = null;
    StringBuffer sbValueBeforeMD5 = new StringBuffer();
    try {
      md5 = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      System.out.println("Error: " + e);
    }
    try {
      // A null dateCreated, or an md5 left null, makes this block throw. The catch then leaves
      // guid empty, setId stores null, and the empty string is returned, so the next call tries
      // again.
      long time = dataInfo.dateCreated.getTime();
      long rand = new Random().nextLong();
      sbValueBeforeMD5.append(dataInfo.getName());
      sbValueBeforeMD5.append(":");
      sbValueBeforeMD5.append(dataInfo.getCredits());
      sbValueBeforeMD5.append(":");
      sbValueBeforeMD5.append(Long.toString(time));
      sbValueBeforeMD5.append(":");
      sbValueBeforeMD5.append(Long.toString(rand));
      md5.update(sbValueBeforeMD5.toString().getBytes());
      byte[] array = md5.digest();
      StringBuffer sb = new StringBuffer();
      for (int j = 0; j < array.length; ++j) {
        // Masking maps a signed byte to 0..255; a value below 16, such as 0x0a, gets a leading
        // zero to give "0a", so the 16 digest bytes make 32 hex digits.
        int b = array[j] & 0xFF;
        if (b < 0x10)
          sb.append('0');
        sb.append(Integer.toHexString(b));
      }
      String raw = sb.toString();
      StringBuffer guidBuff = new StringBuffer();
      // Splits the 32 digits into groups of 8, 4, 4, 4 and 12 joined by hyphens, giving a
      // 36-character string.
      guidBuff.append(raw.substring(0, 8));
      guidBuff.append("-");
      guidBuff.append(raw.substring(8, 12));
      guidBuff.append("-");
      guidBuff.append(raw.substring(12, 16));
      guidBuff.append("-");
      guidBuff.append(raw.substring(16, 20));
      guidBuff.append("-");
      guidBuff.append(raw.substring(20));
      guid = guidBuff.toString();

    } catch (Exception e) {
      System.out.println("Error:" + e);
    }

    dataInfo.setId(guid);
    return guid;
  }

  /**
   * Setters normalize input: a null name or credits becomes empty, a blank version becomes 0.1,
   * and an empty id becomes null so that assignId will generate one.
   */
  public class Info {
    private static final String DEFAULT_VERSION = "0.1";
    private String name = "";
    private String credits = "";
    private String description = "";
    private Date dateCreated;
    private Date lastModified;
    /**
     * "HH" is the 24-hour clock, and month names follow the default locale.
     */
    private SimpleDateFormat format =
            new SimpleDateFormat("MMM dd yyyy HH:mm:ss");

    private String version = DEFAULT_VERSION;
    private String id = null;

    public String getVersion() {
      return version;
    }

    public String getId() {
      return id;
    }

    public String getCredits() {
      return credits;
    }

    public String getFormattedDateCreated() {
      if (dateCreated == null)
        return "";
      return format.format(dateCreated);
    }

    public Date getDateCreated() {
      return dateCreated;
    }

    public String getDescription() {
      return description;
    }

    public String getLastModified() {
      if (lastModified == null)
        return "";
      return format.format(lastModified);
    }

    public String getName() {
      return name;
    }

    public void setCredits(String credits) {
      if (credits == null)
        this.credits = "";
      else
        this.credits = credits;
    }

    public void setDateCreated(Date dateCreated) {
      this.dateCreated = dateCreated;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setLastModified(Date lastModified) {
      this.lastModified = lastModified;
    }

    public void setName(String name) {
      if (name == null)
        this.name = "";
      else
        this.name = name;
    }

    public void setVersion(String version) {
      if (version == null || version.trim().equals(""))
        this.version = DEFAULT_VERSION;
      else
        this.version = version;
    }

    public void setId(String id) {
      if (id == null || id.equals(""))
        this.id = null;
      else
        this.id = id;
    }
  }

  /**
   * WordType equality compares names only, so lookups and removals in this list match by name.
   */
  public class Properties {
    private ArrayList types = new ArrayList();

    public Collection getWordTypes() {
      return types;
    }

    public WordType getWordType(int index) {
      return (WordType) types.get(index);
    }

    public void release() {
    }

    /**
     * Empty-named types are collected during the scan and removed afterwards, because removing
     * from the ArrayList mid-iteration would make its iterator throw. Such a type never counts
     * toward either function. Example: question "Word", empty-named both, answer "Meaning" gives
     * no exception and drops the empty type; with only "Word" and the empty type, the empty type
     * is removed and then the exception is thrown.
     */
    public void validate() throws WordTypeException {
      Iterator it = types.iterator();
      ArrayList emptyType = new ArrayList();
      boolean hasQuestionType = false, hasAnswerType = false;

      while (it.hasNext()) {
        WordType wtype = (WordType) it.next();
        if (wtype.getName().equals("")) {
          emptyType.add(wtype);
          continue;
        }
        // Once both functions are seen, only the empty-name check still matters.
        if (hasAnswerType && hasQuestionType)
          continue;

        if (wtype.getFunction().equals("both")) {
          hasAnswerType = hasQuestionType = true;
          continue;
        }
        if (wtype.getFunction().equals("answer")) {
          hasAnswerType = true;
          continue;
        }
        if (wtype.getFunction().equals("question")) {
          hasQuestionType = true;
          continue;
        }
      }
      for (int i = 0; i < emptyType.size(); i++)
        removeWordType((WordType) emptyType.get(i));

      if (!(hasAnswerType && hasQuestionType))
        throw new WordTypeException(Messages.getString("ExamData_EMessageExamType")); //$NON-NLS-1$
    }

    public boolean addWordType(WordType wtype) {
      // Only named types are checked for duplicates; a type whose name is blank after trimming is
      // always appended.
      if (!wtype.getName().trim().equals("") && types.contains(wtype))
        return false;

      types.add(wtype);
      return true;
    }

    public boolean removeWordType(WordType type) {
      // Removes the first type equal by name, then removes that type's words from both tables of
      // every item.
      if (!types.remove(type))
        return false;

      Iterator i = getTopics().iterator();

      while (i.hasNext()) {
        Collection ilist = ((Topic) i.next()).getItemList();
        Iterator j = ilist.iterator();
        while (j.hasNext()) {
          TopicItem item = (TopicItem) j.next();
          item.removeAll(type);
        }
      }
      return true;
    }
  }
}
