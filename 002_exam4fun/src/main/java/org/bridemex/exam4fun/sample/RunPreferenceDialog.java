/*
 * Opens a modal preference dialog filled with placeholder preferences: one without a parent and
 * two that share a parent taken from a new tree node, so the dialog's grouping can be seen. The
 * stub preference type hands back empty panels and does nothing on apply or restore. The dialog is
 * made visible later on the Swing event thread, after every entry has been added.
 */
package org.bridemex.exam4fun.sample;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.bridemex.exam4fun.pref.ChangeablePreference;
import org.bridemex.exam4fun.pref.PreferenceTreeNode;
import org.bridemex.exam4fun.pref.ui.PreferenceDialog;

public class RunPreferenceDialog {

	private PreferenceDialog prefDlg;
	
	private class CP implements ChangeablePreference {

		private String name;
		private ChangeablePreference parent;
		
		public CP(String name, ChangeablePreference parent) {
			this.name = name;
			this.parent = parent;
		}
		
		public ChangeablePreference getPreferenceParent() {
			return parent;
		}

		public String getPreferenceName() {
			return name;
		}

		public JPanel getPreferencePanel() {
			return new JPanel();
		}

		public void applyPreference() {
			
		}

		public void restorePreference() {
			
		}

		public void restoreDefaultPreference() {
			
		}
		
	}
	
	public RunPreferenceDialog() {
		prefDlg = new PreferenceDialog(new JFrame(), true);
		
		prefDlg.addPreference(new CP("No Parent", null));

		PreferenceTreeNode ptn = PreferenceTreeNode.newNodeInstance("A Parent");
		// The cast throws ClassCastException if the node's user object is not a
		// ChangeablePreference; both children below get this same parent object.
		ChangeablePreference parent = (ChangeablePreference) ptn.getUserObject();
		
		prefDlg.addPreference(new CP("Child 1", parent));
		prefDlg.addPreference(new CP("Child 2", parent));
		
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				prefDlg.setVisible(true);
			}
		});
	}
	
	public static void main(String[] args) {
		new RunPreferenceDialog();
	}
	
}
