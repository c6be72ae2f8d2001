/*
 * Edits a TopicItem's wrong words as table rows holding a word and its type, behind a number
 * column, and keeps them in DefaultTableModel's dataVector as a working copy. setTopicItem, or
 * setData through it, loads rows from the item with sync(false). Edits change only the rows until
 * syncTableToData calls sync(true), which replaces every wrong word of the item with the valid
 * rows. wordTypeRemoved deletes rows whose type was removed. Table column indices are shifted down
 * by one before they reach the superclass storage.
 */
package org.bridemex.exam4fun.editor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;

public class WChoiceTableModel extends DefaultTableModel {

    private TopicItem topicItem;
    private ExamData.Properties dataProperties;
    private boolean hasAutoNumberColumn = true;
    /**
     * The order of this array fixes the stored row layout, word at 0 and type at 1. sync hardcodes
     * those positions, and wordTypeRemoved finds the type column by header text.
     */
    private String[] defaultHeaders = {Messages.getString("TableHeader_Word"), Messages.getString("TableHeader_Type")};

    public WChoiceTableModel() {
        super();
    }

    public WChoiceTableModel(ExamData.Properties dataProperties) {
        super();
        setData(dataProperties, null);
    }

    /**
     * Two headers plus the number column give three columns.
     */
    public int getColumnCount() {
        return defaultHeaders.length+(hasAutoNumberColumn?1:0);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return !hasAutoNumberColumn || columnIndex != 0;
    }

    public String getColumnName(int columnIndex) {
        if (hasAutoNumberColumn && columnIndex==0) return Messages.getString("TableHeader_Number");

        return hasAutoNumberColumn ? defaultHeaders[columnIndex-1] : defaultHeaders[columnIndex];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (hasAutoNumberColumn && columnIndex==0) {
            return new StringBuffer().append(new Integer(rowIndex+1)).append(".").toString();
        }

        // Table column 2, the type, reads stored column 1.
        return super.getValueAt(rowIndex, (hasAutoNumberColumn ? columnIndex-1 : columnIndex));
    }

    public void setTopicItem(TopicItem topicItem) {
        this.topicItem = topicItem;
        if (dataProperties == null) {
            System.err.println("No data properties was set.");
            return;
        }
        // A null item clears the rows.
        if ( topicItem == null ) {
            // With no item the rows are emptied directly and listeners are told that all data
            // changed.
            dataVector.removeAllElements();
            fireTableDataChanged();
            return;
        }
        sync(false);
    }

    public void setData(ExamData.Properties dataProperties, TopicItem topicItem) {
        this.dataProperties = dataProperties;
        setTopicItem(topicItem);
    }

    public void syncTableToData() {
        sync(true);
    }

    /**
     * When true, the table is written into the item; when false, the table is rebuilt from the
     * item. Either way, listeners are notified afterwards.
     */
    private void sync(boolean baseOnTable) {
        if (topicItem == null) return;
        
        // Holds the current word types so that rows referring to types no longer in the properties
        // can be skipped.
        HashSet    types 	= new HashSet(dataProperties.getWordTypes());
        int		   wwordHdrIndex = 0;
        int		   typeHdrIndex = 1;
        if (baseOnTable) {
            // The item is cleared first, so the table becomes its complete list and skipped rows
            // are dropped from it.
            topicItem.removeAllWrongWords();
            int 	i;
            for (i=0; i<dataVector.size(); i++) {
                Vector dataRow = (Vector)dataVector.get(i);
                WordType type = (WordType)dataRow.get(typeHdrIndex);
                String		s_wword = (String)dataRow.get(wwordHdrIndex);
                
                // Rows with a blank type name or a blank or null word are not written back.
                if (type.getName().trim().equals("") || s_wword == null || s_wword.trim().equals("")) continue;

                // The second if is the body of the first: UNKNOWN_WORDTYPE is kept even though it
                // is not in the properties, and any other type is kept only if it is still listed.
                if (!type.equals(WordType.UNKNOWN_WORDTYPE))
                if (!types.contains(type)) continue;
                Word ww = new Word(s_wword, type);
                topicItem.addWrongWord(ww);
            }
        } else {        
            // Each row is rebuilt as [value, type] to match the header order.
            dataVector.clear();
            Collection wws = topicItem.getAllWrongWords();
            Iterator   it = wws.iterator();
            while (it.hasNext()) {
                Word ww = (Word) it.next();
                Vector    dataRow = new Vector(2);
                dataRow.add(ww.getValue());
                dataRow.add(ww.getType());
                dataVector.add(dataRow);
            }
        }
        
        fireTableDataChanged();
    }
    
    public boolean isAutoNumberEnabled() {
        return hasAutoNumberColumn;
    }

    public void wordTypeRemoved(WordType removedType) {
        int typeIndex=-1;
        int      i;
        for (i=0; i<defaultHeaders.length; i++) {
            if (defaultHeaders[i].equals(Messages.getString("TableHeader_Type"))) {
                typeIndex = i;
                break;
            }
        }
        
        if ( typeIndex < 0) return;
        for (i=0; i<dataVector.size(); i++) {
            Vector dataRow = (Vector)dataVector.get(i);
            WordType tmpType = (WordType)dataRow.get(typeIndex);
            if (tmpType.equals(removedType)) {
                dataVector.remove(i);
                super.fireTableRowsDeleted(i, i);
                // Steps back after a removal so the row that moved into slot i is checked too.
                // Each deletion fires its own event with the index as it stands then.
                i--;
            }
        } 
    }

    @Override	
    public void setValueAt(Object aValue, int row, int column) {
    	// Shifts the table column to the stored column, so table column 1 writes the word.
    	if (hasAutoNumberColumn) column--;
    	super.setValueAt(aValue,row,column);
    }

}
