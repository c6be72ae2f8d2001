package org.bridemex.exam4fun;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface. The bundle is read once, when this class loads, so a text never
 * changes while the program runs: labels set at start are compared with these texts later.
 */
public class Messages {
	private static final String BUNDLE_NAME = "org.bridemex.exam4fun.resources.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * A key missing from the bundle gives "!key!".
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
