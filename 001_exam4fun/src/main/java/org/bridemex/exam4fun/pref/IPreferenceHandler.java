package org.bridemex.exam4fun.pref;

/**
 * A host that collects preferences and shows or hides them as a group.
 */
public interface IPreferenceHandler {
	
	public void setVisible(boolean v);
	
	/**
	 * dispose preference, indicate destroy all related resource
	 */
	public void dispose();
	
	/**
	 * register changeable preference
	 * @param cp 
	 */
	public void addPreference(ChangeablePreference cp);
	
}
