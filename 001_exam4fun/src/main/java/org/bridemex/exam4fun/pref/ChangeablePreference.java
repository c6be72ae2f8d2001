package org.bridemex.exam4fun.pref;

import javax.swing.JPanel;

/**
 * A node in the preference tree. The parent and name place it, and the dialog also uses the name
 * as the key for its panel.
 */
public interface ChangeablePreference {
	/*
	 * Get parent preference
	 * null - for no parent (shall be root node)
	 */
	public ChangeablePreference getPreferenceParent();
	
	/*
	 * Display name of the preference
	 */
	public String getPreferenceName();

	/*
	 * Display panel of the preference
	 */
	public JPanel getPreferencePanel();
	
	/**
	 * Apply change of the preference
	 */
	public void applyPreference();
	
	/**
	 * Restore preference settings
	 */
	public void restorePreference();
	
	/**
	 * Restore default preference settings
	 */
	public void restoreDefaultPreference();
}
