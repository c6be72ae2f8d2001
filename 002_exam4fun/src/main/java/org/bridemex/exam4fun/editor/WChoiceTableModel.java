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

/**
 * Table model for the wrong words of a topic item
 */
public class WChoiceTableModel extends DefaultTableModel
{
   private TopicItem topicItem;
   private ExamData.Properties dataProperties;
   
   private boolean hasAutoNumberColumn = true;
   
   /**
    * Rows in dataVector hold the word text at index 0 and the word type at index 1, in this header
    * order. The number column is never stored in dataVector.
    */
   private String[] defaultHeaders = {
         Messages.getString("TableHeader_Word"),
         Messages.getString("TableHeader_Type")
   };
   /**
    * constructor
    */
   public WChoiceTableModel()
   {
   }
   
   /**
    * constructor
    * @param dataProperties data properties with wordtypes
    */
   public WChoiceTableModel(ExamData.Properties dataProperties)
   {
      setData(dataProperties, null);
   }
   
   public int getColumnCount()
   {
      return defaultHeaders.length + (hasAutoNumberColumn ? 1 : 0);
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      return !hasAutoNumberColumn || columnIndex != 0;
   }
   
   
   public String getColumnName(int columnIndex) 
   { 
      if (hasAutoNumberColumn && columnIndex==0)
         return Messages.getString("TableHeader_Number");
      
      
      return  hasAutoNumberColumn ? 
            defaultHeaders[columnIndex-1] : defaultHeaders[columnIndex];
   }
   
   /**
    * Column 0 is computed from the row index; every other column is read from dataVector one
    * position to the left.
    */
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      if (hasAutoNumberColumn && columnIndex == 0)
      {
         return new Integer( rowIndex + 1 ) + ".";
      }
      
      // super. class will take care of the validation of rowIndex and columnIndex
      return super.getValueAt(rowIndex, hasAutoNumberColumn ? columnIndex-1 : columnIndex);
   }
   
   /**
    * change data
    * @param topicItem
    */
   public void setTopicItem(TopicItem topicItem)
   {
      this.topicItem = topicItem;
      
      if (dataProperties == null)
      {
         System.err.println("No data properties was set.");
         return;
      }
      
      if (topicItem == null)
      {
         // A null item empties the table rows and skips the sync.
         dataVector.removeAllElements();
         fireTableDataChanged();
         return;
      }
      
      sync(false);
   }
   
   /**
    * change data properties and topic item
    * @param dataProperties the data properties which contains word types
    * @param topicItem the topic item to be processed
    */
   public void setData(ExamData.Properties dataProperties, TopicItem topicItem)
   {
      this.dataProperties = dataProperties;
      setTopicItem(topicItem);
   }
   
   /**
    * write the table rows back into the topic item
    */
   public void syncTableToData()
   {
      sync(true);
   }
   
   /**
    * keep all topicItem and tableRows in sync
    */
   private void sync(boolean baseOnTable)
   {
      if (topicItem == null)
         return;
      
      // These are the types that are currently defined. Rows whose type is neither in this set nor
      // UNKNOWN_WORDTYPE are dropped when writing back.
      HashSet types = new HashSet(dataProperties.getWordTypes());
      int wwordHdrIndex = 0;
      int typeHdrIndex = 1;
      
      if (baseOnTable)
      {
         // With baseOnTable set, the item's wrong words are rebuilt from scratch out of the table
         // rows.
         topicItem.removeAllWrongWords();
         // from table to topicItem
         for (int i = 0; i < dataVector.size(); i++)
         {
            Vector dataRow = (Vector) dataVector.get(i);
            WordType type = (WordType)dataRow.get(typeHdrIndex);
            String s_wword = (String)dataRow.get(wwordHdrIndex);
            
            // an empty row, should be ongored
            if (type.getName().trim().equals("") || s_wword == null || s_wword.trim().equals(""))
               continue;
            
            // a word whose type was removed from the data properties
            // recently is ignored
            if (type.equals(WordType.UNKNOWN_WORDTYPE) || types.contains(type))
            {
               Word ww = new Word(s_wword, type);
               topicItem.addWrongWord(ww);
            }
         }
      }
      else
      { // from topicItem to table
         dataVector.clear();
         Collection wws = topicItem.getAllWrongWords();
         for (Iterator it = wws.iterator(); it.hasNext();)
         {
            Word ww = (Word)it.next();
            // Each row is built in the dataVector layout: the word text, then its type.
            Vector dataRow = new Vector(2);
            dataRow.add(ww.getValue());
            dataRow.add(ww.getType());
            dataVector.add(dataRow);
         }
      }
      
      // notify change for all contents
      fireTableDataChanged();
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
    * when word type removed, all the corresponding words should be remove 
    * from this table
    * @param removedType
    */
   public void wordTypeRemoved(WordType removedType)
   {
      int typeIndex = -1;
      for (int i=0; i < defaultHeaders.length; i++)
      {
         // The type column is found by header text. This index is used directly on the data rows,
         // which is valid because those rows have no number column.
         if (defaultHeaders[i].equals(Messages.getString("TableHeader_Type")))
         {
            typeIndex = i;
            break;
         }
      }
      if (typeIndex < 0)
         return;
      
      for (int i = 0; i < dataVector.size(); i++)
      {
         Vector dataRow = (Vector) dataVector.get(i);
         WordType tmpType = (WordType)dataRow.get(typeIndex);
         if (tmpType.equals(removedType))
         {
            dataVector.remove(i);
            super.fireTableRowsDeleted(i, i);
            // The index steps back after a removal, so the row that shifted into position i is
            // checked too. Each removed row fires its own event.
            i--; 
         }
      }
   }
   
   /**
    * override
    */
   public void setValueAt(Object aValue, int row, int column) 
	{
	   // This shifts the view column to the dataVector column, because the number column is not
	   // stored.
	   if (hasAutoNumberColumn)
         column--;
      
      // An unchanged value returns early, so no cell-updated event fires for it.
      if (((Vector) dataVector.get(row)).get(column).equals(aValue))
         return;
      
	   super.setValueAt(aValue, row, column); 
	}
}
