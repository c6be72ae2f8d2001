package org.bridemex.exam4fun.editor;

import javax.swing.table.AbstractTableModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.WordType;

/**
 * The model for table which contains all word types
 */
public class WordTypeTableModel extends AbstractTableModel
{
   private ExamData.Properties dataProperties = null;
   private boolean hasAutoNumberColumn = true;
   
   private String[] columnHdrs = { 
         Messages.getString("TableHeader_Type"),
         Messages.getString("TableHeader_Function")
   };
   
   /**
    * constructor
    */
   public WordTypeTableModel()
   {
   }
   
   /**
    * constructor
    * @param dataProperties data properties which contains word types
    */
   public WordTypeTableModel(ExamData.Properties dataProperties)
   {
      setData(dataProperties);
   }
   
   public int getColumnCount()
   {
      return columnHdrs.length + (hasAutoNumberColumn ? 1 : 0);
   }
   
   /**
    * change data properties
    * @param dataProperties
    */
   public void setData(ExamData.Properties dataProperties)
   {
      this.dataProperties = dataProperties;
      super.fireTableDataChanged();
   }
   
   public int getRowCount()
   {
      // The properties are read directly here, so a model built with the no-argument constructor
      // needs setData before a table queries it.
      return dataProperties.getWordTypes().size();
   }
   
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      if (rowIndex < 0 || columnIndex < 0)
         return "";
      
      if (hasAutoNumberColumn && columnIndex == 0)
      {
         return new Integer(rowIndex + 1) + ".";
      }
      
      // get the real index for internal table
      int realColumnIndex = columnIndex;
      if (hasAutoNumberColumn)
         realColumnIndex--;
      
      // Rows or columns past the data read as an empty string.
      if (rowIndex >= getRowCount() || realColumnIndex >= columnHdrs.length)
         return "";
      
      // wordtype name
      if ( columnHdrs[realColumnIndex].equals(Messages.getString("TableHeader_Type")))
      {
         return dataProperties.getWordType( rowIndex ).getName();
      }
      else
      if ( columnHdrs[realColumnIndex].equals(Messages.getString("TableHeader_Function")))
      {
         // word type function
         return WordType.getFunctionMessage( dataProperties.getWordType( rowIndex ).getFunction() );
      }

      return "";
   }
   
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      // Edits to the number column, out-of-range cells and null values are ignored.
      if (rowIndex < 0 || rowIndex >= getRowCount() || 
            columnIndex < (hasAutoNumberColumn ? 1 : 0) || 
            columnIndex >= getColumnCount() || value == null)
         return;
      
      int vColumnIndex = columnIndex;
      if (hasAutoNumberColumn)
         vColumnIndex--;
      
      if ( columnHdrs[vColumnIndex].equals(Messages.getString("TableHeader_Type")))
      {
         if (!dataProperties.getWordType( rowIndex ).getName().equals(value))
         {
            dataProperties.getWordType( rowIndex ).setName((String)value);
         }
         else // not changed
            return;
      }
      else
      if ( columnHdrs[vColumnIndex].equals(Messages.getString("TableHeader_Function")))
      {
         // The edited text is converted with getFunction before comparing, so choosing the same
         // function again fires no event.
         if (!dataProperties.getWordType( rowIndex ).getFunction().equals( 
               WordType.getFunction((String)value) ) )
         {
            dataProperties.getWordType( rowIndex ).setFunction((String)value);
         }
         else  // not changed
            return;
      }
      
      // This is reached only when a name or function actually changed.
      super.fireTableCellUpdated(rowIndex, columnIndex);
      return;
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // The number column is read-only; every other column is editable.
      return !hasAutoNumberColumn || columnIndex != 0;
   }
   
   public String getColumnName(int columnIndex) 
   { 
      if (hasAutoNumberColumn && columnIndex==0)
         return Messages.getString("TableHeader_Number");
      
      return  hasAutoNumberColumn ? 
            columnHdrs[columnIndex-1] : columnHdrs[columnIndex];
   }
   
   public boolean addRow()
   {
      int rowIndex = dataProperties.getWordTypes().size();
      // No row is added while the last word type is still unnamed, so at most one empty type
      // trails the list.
      if (rowIndex > 0)
      {
         // do not add a row while the last word type has no name yet
         if (dataProperties.getWordType(rowIndex-1).getName().equals(""))
            return false;
      }
      
      // insert a row at the end
      this.insert(rowIndex);
      return true;
   }
   
   /**
    * insert an empty row at <code>nRow</code> into the table
    * @param nRow the position where you want to insert an empty row into
    */
   public void insert(int nRow)
   {      
      if (nRow < 0)
         nRow = 0;
      if (nRow > dataProperties.getWordTypes().size())
         nRow = dataProperties.getWordTypes().size();
      
      dataProperties.addWordType(new WordType());
      super.fireTableRowsInserted(nRow, nRow);
   }
   
   /**
    *  delete the row <code>nRow</code>
    * @param nRow row number starting from 0
    * @return return <code>true</code> if success, otherwise <code>false</code>
    */
   public boolean removeRow(int nRow)
   {
      if (nRow < 0 || nRow >= getRowCount())
         return false;
      
      // The row is removed by its WordType object, taken from the single-argument getValueAt.
      WordType type = getValueAt(nRow);
      dataProperties.removeWordType(type);
      super.fireTableRowsDeleted(nRow, nRow);
      
      return true;
   }
   
   /**
    *  get cell value
    * @param row
    */
   public WordType getValueAt(int row)
   {
      WordType type = null;
      
      if (row < 0 || row >= getRowCount())
         return null;
      
      type = dataProperties.getWordType(row);
      
      return type;
   }
   
   /**
    * check if the table adds serial numbers
    * @return true if the table draw a column contains serial numbers
    */
   public boolean isAutoNumberEnabled()
   {
      return hasAutoNumberColumn;
   }
}
