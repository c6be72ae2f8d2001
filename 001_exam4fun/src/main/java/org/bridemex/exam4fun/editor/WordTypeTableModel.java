/*
 * Shows the data properties' word types as a table of number, type name and function, reading and
 * writing the WordType objects in the properties directly with no copy. Data columns are told
 * apart by comparing their header text from Messages, so columnHdrs alone decides their order.
 * addRow, insert and removeRow change the word type list in the properties and fire matching row
 * events.
 */
package org.bridemex.exam4fun.editor;

import javax.swing.table.AbstractTableModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.WordType;

public class WordTypeTableModel extends AbstractTableModel {

    private ExamData.Properties dataProperties = null;
    private boolean hasAutoNumberColumn = true;
    private String[] columnHdrs = { Messages.getString("TableHeader_Type"), Messages.getString("TableHeader_Function") };

    public WordTypeTableModel() {
        super();
    }

    public WordTypeTableModel(ExamData.Properties dataProperties) {
        super();
        setData(dataProperties);
    }

    public int getColumnCount() {
        return columnHdrs.length+(hasAutoNumberColumn?1:0);
    }

    public void setData(ExamData.Properties dataProperties) {
        this.dataProperties = dataProperties;
        super.fireTableStructureChanged();
    }

    public int getRowCount() {
        // The properties must be set, since the row count comes straight from their word type
        // list.
        return dataProperties.getWordTypes().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || columnIndex < 0) return "";

        if (hasAutoNumberColumn && columnIndex==0) {
            return new StringBuffer().append(new Integer(rowIndex+1)).append(".").toString();
        }

        int realColumnIndex = columnIndex;
        if (hasAutoNumberColumn) realColumnIndex--;
        // Rows or columns past the end render as empty text.
        if (rowIndex >= getRowCount() || realColumnIndex >= columnHdrs.length) return "";
        
        // For example, table column 1 becomes real column 0, whose header matches the type text,
        // so the type's name is shown.
        if (columnHdrs[realColumnIndex].equals(Messages.getString("TableHeader_Type"))) {
            return dataProperties.getWordType(rowIndex).getName();
        } else if (columnHdrs[realColumnIndex].equals(Messages.getString("TableHeader_Function"))) {
            // The stored function is shown through WordType.getFunctionMessage rather than raw.
            return WordType.getFunctionMessage(dataProperties.getWordType(rowIndex).getFunction());
        } else {
            return "";
        }
    }
    
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Rejects the number column, out-of-range rows or columns, and null values before any index
      // is shifted.
      if ( rowIndex<0 || rowIndex >= getRowCount() || 
           columnIndex < (hasAutoNumberColumn ? 1 : 0) || 
           columnIndex >= getColumnCount() ||
           aValue == null ) return;
        
        int vColumnIndex = columnIndex;
        if (hasAutoNumberColumn) vColumnIndex--;
        
        if (columnHdrs[vColumnIndex].equals(Messages.getString("TableHeader_Type"))) {
            dataProperties.getWordType(rowIndex).setName((String)aValue);
        } else if (columnHdrs[vColumnIndex].equals(Messages.getString("TableHeader_Function"))) {
            // Both edits cast the editor value to String.
            dataProperties.getWordType(rowIndex).setFunction((String)aValue);
        }
        
        super.fireTableCellUpdated(rowIndex, columnIndex);
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return !hasAutoNumberColumn || columnIndex != 0;
    }

    public String getColumnName(int columnIndex) {
        if (hasAutoNumberColumn && columnIndex==0) {
            return Messages.getString("TableHeader_Number");
        } else {
            return hasAutoNumberColumn ? columnHdrs[columnIndex-1] : columnHdrs[columnIndex];
        }
    }

    public boolean addRow() {
        int rowIndex = dataProperties.getWordTypes().size();
        // Refuses to append while the last type still has an empty name. For example, types [noun,
        // ""] return false, so repeated adds leave at most one blank type at the end.
        if (rowIndex > 0 && dataProperties.getWordType(rowIndex-1).getName().equals("")) return false;
        insert(rowIndex);
        return true;
    }

    public void insert(int nRow) {
        if (nRow<0) nRow=0;
        if (nRow>dataProperties.getWordTypes().size()) nRow = dataProperties.getWordTypes().size();
        // addRow passes the current size, so the new type and the inserted-rows event both fall at
        // the end.
        dataProperties.addWordType(new WordType());
        super.fireTableRowsInserted(nRow,nRow);
    }

    public boolean removeRow(int nRow) {
        if ( nRow < 0 || nRow >= getRowCount()) return false;
        // Resolves the row to its WordType and removes that object from the properties.
        WordType type = getValueAt(nRow);
        dataProperties.removeWordType(type);
        super.fireTableRowsDeleted(nRow, nRow);
        return true;
    }
    
    public WordType getValueAt(int row) {
        if (row < 0 || row >= getRowCount()) return null;
        return dataProperties.getWordType(row);
    }
            
    public boolean isAutoNumberEnabled() {
        return hasAutoNumberColumn;
    }
}
