/*
 * Topic groups TopicItem objects under a name and keeps them in insertion order. Each item added
 * gets a back-reference to this topic. Topics are equal and ordered by name only. ExamData holds
 * topics in a set, so no two topics with the same name can sit in one data instance.
 */
package org.bridemex.exam4fun.data;

import java.util.ArrayList;
import java.util.Collection;

public class Topic implements Comparable {
	private String name;
	private ArrayList items = new ArrayList();
	
	public Topic(String name) {setName(name);}
	
	public void setName(String name) {this.name = name;}
	
	public String getName() {return name;}
	
	/**
	 * Sets the item's topic before storing it, so getTopic() on any item added here names its
	 * owner.
	 */
	public void addItem(TopicItem item) {
		item.setTopic(this);
		items.add(item);
	}
	
	public void addItem(int index, TopicItem item) {
		item.setTopic(this);
		items.add(index, item);
	}
	
	public boolean removeItem(TopicItem item) {return items.remove(item);}
	
	public TopicItem removeItem(int index) {
		return (TopicItem)items.remove(index);
	}
	
	public Collection getItemList() {return items;}
	
	/**
	 * Out-of-range indexes give null here, while removeItem(int) lets ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public TopicItem getItemAt(int index) {
		if(index >= 0 && index < items.size())
			return (TopicItem)items.get(index);
		else
			return null;
	}
	
	/**
	 * Equal only to objects of exactly class Topic with the same name; never to null.
	 */
	public boolean equals(Object obj) {
		if(obj == null || !obj.getClass().equals(Topic.class))
			return false;
		else
			return ((Topic)obj).getName().equals(getName());
	}
	
	public String toString() {return getName();}
	
	/**
	 * Orders by name, for example "Animals" before "Birds"; a non-Topic argument fails with
	 * ClassCastException.
	 */
	public int compareTo(Object other) {
		Topic t = (Topic)other;
		return name.compareTo(t.name);
	}
}
