package org.bridemex.exam4fun;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface. The bundle is read once, when this class loads, so a text never
 * changes while the program runs: labels set at start are compared with these texts later. A
 * change of language therefore takes effect at the next start.
 */
public class Messages {
	private static final String BUNDLE_NAME = "org.bridemex.exam4fun.resources.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * The language of the base bundle, messages.properties.
	 */
	public static final Locale LOCALE_DEFAULT = Locale.ENGLISH;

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

	/**
	 * The text with its {0}, {1}... replaced by the arguments.
	 */
	public static String getString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}

	/**
	 * As getString(key, args), each argument written with its format, e.g. a ChoiceFormat that
	 * picks the singular or the plural.
	 */
	public static String getString(String key, Object[] args, Format[] formats) {
		MessageFormat mf = new MessageFormat(getString(key));
		mf.setFormatsByArgumentIndex(formats);
		return mf.format(args);
	}

	/**
	 * The tool tip of the button or field whose text has this key.
	 */
	public static String getTooltip(String key) {
		return getString("ToolTip_" + key);
	}

	/**
	 * The languages the texts are shipped in: the base one and one for each messages_xx bundle.
	 */
	public static Locale[] getLocales() {
		ArrayList locales = new ArrayList();
		locales.add(LOCALE_DEFAULT);
		Locale[] available = Locale.getAvailableLocales();
		for (int i = 0; i < available.length; i++) {
			String name = "/" + BUNDLE_NAME.replace('.', '/') + "_" + available[i] + ".properties";
			if (!available[i].equals(LOCALE_DEFAULT) && Messages.class.getResource(name) != null) {
				locales.add(available[i]);
			}
		}
		return (Locale[]) locales.toArray(new Locale[locales.size()]);
	}
}
