/*
 * Keeps one item's words in two tables, correct and wrong words, each mapping a WordType to an
 * insertion-ordered set of Word objects. Every word is filed under its own getType(), so adding,
 * removing and lookup all go through that key. Because WordType equality compares names only, two
 * types with the same name share one set.
 */
package org.bridemex.exam4fun.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicItem {
  private Topic topic;
  /**
   * Hashtable rejects null keys, so adding a word whose type is null throws NullPointerException.
   */
  private Hashtable words = new Hashtable();
  private Hashtable wwords = new Hashtable();

  public void setTopic(Topic topic) {
    this.topic = topic;
  }

  public Topic getTopic() {
    return topic;
  }

  public void addWord(Word word) {
    addToList(words, word);
  }

  public void addWrongWord(Word word) {
    addToList(wwords, word);
  }

  public Set getWords(WordType type) {
    // Returns the stored set itself, not a copy; null if the type has none.
    return getWords(words, type);
  }

  public Set<Word> getWrongWords(WordType type) {
    Set tmpSrc;
    // Unlike getWords, returns a copy, so changes made by the caller do not reach the table.
    return (tmpSrc = getWords(wwords, type)) == null ? null :
               new LinkedHashSet<Word>(tmpSrc);
  }

  public Collection getAllWords() {
    return getAllValues(words);
  }

  public Collection getAllWrongWords() {
    return getAllValues(wwords);
  }

  public Word getWord(WordType type) {
    // The first word in insertion order, or null when the type has no set or only an empty one.
    Set set = (Set) words.get(type);
    if (set == null || set.size() == 0)
      return null;
    return set.isEmpty() ? null : (Word) set.iterator().next();
  }

  /**
   * Sets are emptied before the map is cleared, so a caller still holding a set from getWords sees
   * it empty.
   */
  public void clear() {
    Iterator i = words.values().iterator();
    while (i.hasNext())
      ((Collection) i.next()).clear();
    words.clear();
    removeAllWrongWords();
  }

  public void removeAll(WordType type) {
    Collection list = (Collection) words.remove(type);
    if (list != null)
      list.clear();
    list = (Collection) wwords.remove(type);
    if (list != null)
      list.clear();
  }

  public void removeWord(Word word) {
    Collection list = (Collection) words.get(word.getType());
    if (list != null)
      list.remove(word);
  }

  public void removeWrongWord(Word word) {
    Collection list = (Collection) wwords.get(word.getType());
    if (list != null)
      list.remove(word);
  }

  public void removeAllWrongWords() {
    Iterator i = wwords.values().iterator();
    while (i.hasNext())
      ((Collection) i.next()).clear();
    wwords.clear();
  }

  public void validate() {
    Iterator values = words.values().iterator();
    List toBeRemoved = new ArrayList();

    while (values.hasNext()) {
      Set words = (Set) values.next();
      Iterator wordsIt = words.iterator();

      while (wordsIt.hasNext()) {
        Word word = (Word) wordsIt.next();
        if (word.getValue().trim().equals(""))
          toBeRemoved.add(word);
      }
      // Blank words are removed only after the inner loop ends, since changing the set while its
      // iterator runs would throw; emptied sets stay in the table and count as zero words.
      for (int i = 0; i < toBeRemoved.size(); i++)
        words.remove(toBeRemoved.get(i));
      toBeRemoved.clear();
    }

    values = wwords.values().iterator();
    while (values.hasNext()) {
      Set words = (Set) values.next();
      Iterator wordsIt = words.iterator();

      while (wordsIt.hasNext()) {
        Word word = (Word) wordsIt.next();
        if (word.getValue().trim().equals(""))
          toBeRemoved.add(word);
      }
      for (int i = 0; i < toBeRemoved.size(); i++)
        words.remove(toBeRemoved.get(i));
      toBeRemoved.clear();
    }
  }

  private Collection getAllValues(Map map) {
    java.util.ArrayList list = new java.util.ArrayList();
    Iterator i = map.values().iterator();
    while (i.hasNext()) {
      Collection tmp = (Collection) i.next();
      if (tmp != null)
        list.addAll(tmp);
    }
    return list;
  }

  private Set getWords(Map map, WordType type) {
    return (Set) map.get(type);
  }

  private void addToList(Map map, Word word) {
    Set set = (Set) map.get(word.getType());
    if (set == null) {
      set = new LinkedHashSet();
      map.put(word.getType(), set);
    }
    set.add(word);
  }
}
