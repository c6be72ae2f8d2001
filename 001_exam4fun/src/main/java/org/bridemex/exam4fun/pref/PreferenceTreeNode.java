/*
 * Wraps a ChangeablePreference as a Swing tree node whose label is the preference's display name.
 * Name-only nodes are backed by a placeholder preference that has no parent and no panel, and
 * whose apply and restore calls do nothing.
 */
package org.bridemex.exam4fun.pref;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PreferenceTreeNode extends DefaultMutableTreeNode {

    /**
     * Created once when the class loads, so every tree model built on rootNodeInstance shares this
     * same node and sees children that any caller inserts under it.
     */
    private static final PreferenceTreeNode cpRoot = newNodeInstance("Preference");

    public static PreferenceTreeNode rootNodeInstance() {
        return cpRoot;
    }

    public static PreferenceTreeNode newNodeInstance(String nodeName) {
        return new PreferenceTreeNode(new EmptyChangeablePreference(nodeName));
    }

    public PreferenceTreeNode(ChangeablePreference cpObj) {
        super(cpObj);
    }

    public String toString() {
        // The cast holds because the constructor stores a ChangeablePreference; setting another
        // user object later would make this throw ClassCastException.
        return ((ChangeablePreference) getUserObject()).getPreferenceName();
    }

    private static class EmptyChangeablePreference implements ChangeablePreference {

        String name;

        EmptyChangeablePreference(String name) {
            this.name = name;
        }

        public ChangeablePreference getPreferenceParent() {
            return null;
        }

        public String getPreferenceName() {
            return name;
        }

        public JPanel getPreferencePanel() {
            return null;
        }

        public void applyPreference() {
        }

        public void restorePreference() {
        }

        public void restoreDefaultPreference() {
        }

    }

}
