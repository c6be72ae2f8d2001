/*
 * Shows a small frame with a gradient-background title panel across the top, built with a null
 * first argument, to preview the title and subtitle text.
 */
package org.bridemex.exam4fun.sample;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.bridemex.exam4fun.views.ViewConstants;
import org.bridemex.exam4fun.views.ViewConstants.TitlePanel;

public class RunViewConstants {

	public static void main(String[] args) {
		JFrame f = new JFrame();
		TitlePanel titlePanel = ViewConstants.createGradientBgTitlePanel(null, "A Title", "This is a title.");
		
		f.getContentPane().add(titlePanel.myPanel, BorderLayout.NORTH);
		
		f.setSize(300, 80);
		f.setVisible(true);
	}
}
