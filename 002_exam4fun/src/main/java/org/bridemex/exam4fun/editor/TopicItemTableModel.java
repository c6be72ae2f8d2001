package org.bridemex.exam4fun.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;

/**
 * An excellent data model for TopicItem list
 */
public class TopicItemTableModel extends AbstractTableModel
{
   // the topic to be processed
   private Topic topic;
   // whether to draw auto-numbering column
   private boolean hasAutoNumberColumn = true;
   
   private ExamData.Properties dataProperties;
   
   /**
    * constructor
    */
   public TopicItemTableModel()
   {
   }
   
   /**
    * @param dataProperties data properties with wordtypes
    */
   public TopicItemTableModel(ExamData.Properties dataProperties)
   {
      setData(dataProperties, null);
   }
   
   /**
    * change the topic been processed
    * @param topic the topic to be processed
    */
   public void setTopic(Topic topic)
   {
      // The topic is stored even when no properties are set. No data-changed event fires in that
      // case; a null topic shows no rows.
      this.topic = topic;
      
      if (dataProperties == null)
      {
         System.err.println("No data properties was set.");
         return;
      }
      
      super.fireTableDataChanged();
   }
   
   /**
    * sync the column layout by setting <code>dataProperties</code>
    * then call <code>setTopic(topic)</code>
    * @param dataProperties the data properties which contains word types
    * @param topic the topic to be processed
    */
   public void setData(ExamData.Properties dataProperties, Topic topic)
   {
      this.dataProperties = dataProperties;
      if (dataProperties != null)
      {
         // The structure event fires only when properties are present, because the column count
         // depends on their word types.
         super.fireTableStructureChanged();
      }
         
      setTopic(topic);
   }
   
   
   public int getColumnCount()
   {
      // The count is one column per word type, plus the number column when it is enabled. For
      // example, 3 word types give 4 columns, and column 0 shows the row number.
      return (dataProperties == null ? 0 : dataProperties.getWordTypes().size()) +
      (hasAutoNumberColumn ? 1 : 0);
   }
   
   public int getRowCount()
   {
      if (topic == null)
         return 0;
      
      return topic.getItemList().size();
   }
   
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      if (topic == null || columnIndex < 0)
         return "";
      
      if (hasAutoNumberColumn && columnIndex == 0)
      {
         // Row numbers are 1-based, so row 0 shows "1.".
         return new Integer( rowIndex + 1 ) + ".";
      }
      
      // This shifts a view column to a word-type index, so view column 1 reads word type 0.
      if (hasAutoNumberColumn)
         columnIndex--;
      
      // Columns past the last word type read as an empty string.
      if (columnIndex >= dataProperties.getWordTypes().size())
         return "";
      
      TopicItem item = topic.getItemAt(rowIndex);
      if (item == null)
         return "";
      
      return item.getWord( dataProperties.getWordType( columnIndex ) );
   }
   
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      if (topic == null || value == null || columnIndex < 0)
         return;
      
      int vColumnIndex = columnIndex;
      if (hasAutoNumberColumn)
         vColumnIndex--;
      
      if (vColumnIndex >= dataProperties.getWordTypes().size())
         return;
      
      TopicItem item = topic.getItemAt(rowIndex);
      if (item == null)
         return;
      
      Word w = item.getWord( dataProperties.getWordType( vColumnIndex ) );
      if (w == null)
      {
         // A word missing for this column's type is created with that type and added to the item.
         // An existing word is only rewritten when its text differs, so an unchanged edit fires no
         // event.
         w = new Word((String)value, dataProperties.getWordType( vColumnIndex ) );
         item.addWord(w);
      }
      else
      {
         if (!w.getValue().equals((String)value))
            w.setValue((String)value);
         else // quit if the value is not changed, do not refresh the table
            return;
      }
      
      // The event uses the view column index as passed in, not the shifted word-type index.
      super.fireTableCellUpdated(rowIndex, columnIndex);     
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
      
      if (hasAutoNumberColumn)
         columnIndex = columnIndex - 1;
      
      // here add word type column names
      return dataProperties.getWordType( columnIndex ).getName();
   }
   
   public boolean addRow()
   {
      if (topic == null)
         return false;
      
      int rowIndex = topic.getItemList().size();
      // insert a row at the end
      this.insert(rowIndex);
      return true;
   }
   
   /**
    * add all topic items into the table
    * @param topicItems collection for topic items
    */
   public void addAllItems(Collection topicItems)
   {
      if (topic == null || topicItems == null)
         return;
      
      int startRow = topic.getItemList().size();
      for (Iterator it = topicItems.iterator(); it.hasNext();)
      {
         topic.addItem((TopicItem) it.next());
      }
      
      // The event fires only if rows were actually appended. It covers the new range: size 5
      // before and 3 added gives rows 5 to 7.
      if (topic.getItemList().size() > startRow)
         super.fireTableRowsInserted(startRow, topic.getItemList().size() - 1);
   }
   
   /**
    * insert an empty row at <code>nRow</code> into the table
    * @param nRow the position where you want to insert an empty row into
    */
   public void insert(int nRow)
   {
      if (topic == null)
         return;
      
      // The position is clamped to 0..size, so the new empty item always lands inside the list or
      // at its end.
      if (nRow < 0)
         nRow = 0;
      if (nRow > topic.getItemList().size())
         nRow = topic.getItemList().size();
      
      topic.addItem(nRow, new TopicItem());
      super.fireTableRowsInserted(nRow, nRow);
   }
   
   /**
    *  delete the row <code>nRow</code>
    * @param nRow row number starting from 0
    * @return return <code>true</code> if success, otherwise <code>false</code>
    */
   public boolean removeRow(int nRow)
   {
      if (topic == null)
         return false;
      
      // An invalid row returns false and fires no event.
      if (nRow < 0 || nRow >= topic.getItemList().size())
         return false;
      
      topic.removeItem(nRow);
      super.fireTableRowsDeleted(nRow, nRow);
      
      return true;
   }
   
   /**
    *  get cell value
    * @param row
    */
   public TopicItem getValueAt(int row)
   {
      // An out-of-range row yields null rather than an exception, so getValues may hold nulls for
      // such indexes.
      if (row < 0 || row >= getRowCount())
         return null;
      
      return topic.getItemAt(row);
   }
   
   /**
    * check if the table adds serial numbers
    * @return true if the table draw a column contains serial numbers
    */
   public boolean isAutoNumberEnabled()
   {
      return hasAutoNumberColumn;
   }
   
   /**
    * return items
    * @param rows row indexes which should be returned
    * @return collection which contains topic items
    */
   public Collection getValues(int[] rows)
   {
      ArrayList list = new ArrayList(rows.length);
      for (int i = 0; i < rows.length; i++)
      {
         list.add(this.getValueAt(rows[i]));
      }
      
      return list;
   }
}
