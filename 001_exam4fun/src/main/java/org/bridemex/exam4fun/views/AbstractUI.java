package org.bridemex.exam4fun.views;

import javax.swing.JPanel;

/**
 * Base class of the panels that make up the windows: the exam panels and the button rows.
 */
public abstract class AbstractUI extends JPanel {

	public AbstractUI() {
		super();
	}
}
