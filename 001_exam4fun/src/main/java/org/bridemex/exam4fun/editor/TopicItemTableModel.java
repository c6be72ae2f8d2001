/*
 * Shows a Topic's items as a Swing table with one row per TopicItem and one column per word type
 * from the data properties, after a leading read-only number column. setData stores the properties
 * and fires a structure change, then hands the topic to setTopic, which fires a data change. The
 * properties must be set before the table asks for columns, because getColumnCount reads them
 * without a null check. Cell edits write Word objects back into the item, and row add, insert and
 * remove change the topic's item list directly.
 */
package org.bridemex.exam4fun.editor;

import javax.swing.table.AbstractTableModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;

public class TopicItemTableModel extends AbstractTableModel {

    private Topic topic;
    /**
     * Always true here, so every model column is one to the right of its word type index.
     */
    private boolean hasAutoNumberColumn = true;
    private ExamData.Properties	dataProperties;

    public TopicItemTableModel() {
        super();
    }

    public TopicItemTableModel(ExamData.Properties dataProperties) {
        super();
        setData(dataProperties, null);
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        // The topic is stored even without properties, but no event is fired, so a view is not
        // refreshed until setData is called.
        if (dataProperties == null) {
            System.err.println("No data properties was set.");
            return;
        }
        // A null topic shows no rows.
        super.fireTableDataChanged();
    }

    public void setData(ExamData.Properties dataProperties, Topic topic) {
        this.dataProperties = dataProperties;
        if (dataProperties != null) {
            // Columns are rebuilt from the new word types before setTopic reloads the rows.
            super.fireTableStructureChanged();
        }
        setTopic(topic);
    }

    public int getColumnCount() {
        // For example, three word types give four columns: the number column plus three.
        return dataProperties.getWordTypes().size()+(hasAutoNumberColumn ? 1 : 0);
    }

    public int getRowCount() {
        if (topic == null) return 0;
        return topic.getItemList().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (topic == null || columnIndex<0) return "";

        if (hasAutoNumberColumn && columnIndex == 0) {
            // Row 0 shows "1.", row 4 shows "5.".
            return new StringBuffer().append(new Integer(rowIndex+1)).append(".").toString();
        }

        // Turns a table column into a word type index, so table column 2 reads word type 1.
        if (hasAutoNumberColumn) columnIndex--;

        if (columnIndex >= dataProperties.getWordTypes().size()) return "";
        
        TopicItem item = topic.getItemAt(rowIndex);
        if (item == null) return "";
        // Returns the item's Word object for that type, not a string, and null when the item has
        // no word of that type.
        return item.getWord(dataProperties.getWordType(columnIndex));
    }
    
    
    
      /**
       * The value is cast to String, and a missing Word is created and added to the item. The
       * update event uses the unshifted table column, because listeners think in table columns.
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (topic == null || aValue == null || columnIndex<0) return;
        
        int vColumnIndex = columnIndex;
        if (hasAutoNumberColumn) vColumnIndex--;
        if (vColumnIndex >= dataProperties.getWordTypes().size()) return;
        TopicItem item = topic.getItemAt(rowIndex);
        if (item == null) return;
        Word w = item.getWord(dataProperties.getWordType(vColumnIndex));
        if (w == null) {
            w = new Word((String)aValue, dataProperties.getWordType(vColumnIndex));
            item.addWord(w);
        } else {
            w.setValue((String)aValue);
        }
        
        super.fireTableCellUpdated(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return !hasAutoNumberColumn || columnIndex != 0;
    }

    public String getColumnName(int columnIndex) {
        if (hasAutoNumberColumn && columnIndex == 0) {
            return Messages.getString("TableHeader_Number");
        } else {
            if (hasAutoNumberColumn) columnIndex--;
            return dataProperties.getWordType(columnIndex).getName();
        }
    }

    /**
     * Appends by inserting at the current size, which insert accepts as the last position.
     */
    public boolean addRow() {
        if (topic == null) return false;
        int rowIndex = topic.getItemList().size();
        insert(rowIndex);
        return true;
    }

    public void insert(int nRow) {
        if (topic == null) return;
        // Clamps nRow into 0..size, so a negative index prepends and an index past the end
        // appends.
        if (nRow<0) nRow=0;
        if (nRow>topic.getItemList().size()) nRow = topic.getItemList().size();
        topic.addItem(nRow, new TopicItem());
        super.fireTableRowsInserted(nRow,nRow);
    }

    public boolean removeRow(int nRow) {
        if (topic == null) return false;
        // Out-of-range rows return false and fire no event.
        if (nRow>=0 && nRow<topic.getItemList().size()) {
            topic.removeItem(nRow);
            super.fireTableRowsDeleted(nRow, nRow);
            return true;
        }
        
        return false;
    }
    
    /**
     * getRowCount is 0 for a null topic, so this returns null rather than reading a missing topic.
     */
    public TopicItem getValueAt(int row) {
        if (row < 0 || row >= getRowCount()) return null;
        return topic.getItemAt(row);
    } 

    public boolean isAutoNumberEnabled() {
        return hasAutoNumberColumn;
    }

}
