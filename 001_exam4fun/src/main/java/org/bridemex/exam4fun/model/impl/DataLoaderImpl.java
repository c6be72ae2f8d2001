package org.bridemex.exam4fun.model.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.DataLoader;

/**
 * DataLoaderImpl will try to parse the data. The first word type
 * declaration (words separated by =) is the only one allowed in
 * the document; data lines must match it.
 * 
 * <h3>Reserved Character</h3>
 * <ul>
 *  <li>Comments = ; character on the beginning of the line</li>
 *  <li>Topic = # character on the beginning of the line</li>
 *  <li>Property/Option = $ character on the beginning of the line</li>
 * </ul>
 * <br />
 * 
 * <h3>File Properties</h3>
 *  <ul>
 *  <li>Credits = credits of the data file</li>
 *  <li>Encoding = ignored</li>
 *  </ul>
 */
public class DataLoaderImpl extends DataLoader{
    
    /**
     * Parses the file at once through the inherited loadFile(String).
     */
    public DataLoaderImpl(String filename) throws Exception{
        loadFile(filename);
    }

    public DataLoaderImpl(){}
    
    /**
     * @param file is the data to parse.
     * @return <b><code>ExamData</code></b> that will hold the parsed data.
     * @throws FileNotFoundException is thrown when the file cannot be found. 
     */
    public ExamData loadFile(File file) throws FileNotFoundException, IOException{
        // The new ExamData is set before parsing, so after an IOException it holds whatever was
        // read so far.
        setData(new ExamData(file));
        try{
            Topic currentTopic = null;
            TopicItem topicItem = null;
            BufferedReader in = new BufferedReader(new FileReader(file));
            getData().getInfo().setLastModified(new Date(file.lastModified()));
            while(in.ready()){
                String line;
                // Empty lines are skipped. The first character decides the kind of line.
                if((line = in.readLine()) != null && line.length() > 0){
                    // Comments
                    if(line.charAt(0) == ';'){continue;}
                    // Topic
                    else if(line.charAt(0) == '#') {
                        // The rest of the line is the topic name. Even for a duplicate, later
                        // items go into this new Topic object.
                        currentTopic = new Topic(line.substring(1));
                        if(!super.getData().addTopic(currentTopic)){
                            System.err.println(new StringBuffer("Warning! ").append(currentTopic).append(" already exists.").toString());
                        }
                    }
                    // Properties & Option 
                    else if(line.charAt(0) == '$'){
                        String ts = line.substring(1);
                        // The prefix is case-sensitive, and the value keeps any further '='.
                        if(ts.matches("Credits=.*")){
                            getData().getInfo().setCredits(ts.substring("Credits=".length()));
                        }
                        // Encoding declarations are ignored
                        else if(!ts.matches("Encoding=.*")){
                            // Any other '$' line declares the word types in column order. For
                            // example, "$Word=Meaning" gives type 0 Word and type 1 Meaning. A
                            // count other than 2 only prints a warning.
                            String[] words = line.substring(1).split("=");
                            if(words.length != 2){
                                System.err.println("Warning! Expected length is 2.");
                            }
                            //Checks if the wordtypes have been inserted already, but only one time
                            if(getData().getProperties().getWordTypes().size() > 0){
                                System.err.println("Incorrect data file. Double type declaration.");
                                System.exit(1);
                            }
                            for(int i=0; i<words.length; i++){
                                getData().getProperties().addWordType(new WordType(words[i], null));
                            }
                        }
                    }
                    // Data
                    else{
                        // With two types, "dog=Hund" becomes one item. split drops trailing empty
                        // parts, so "dog=" has one part and is skipped silently. Before any
                        // declaration the count is 0, so every data line is skipped, as is every
                        // line before the first topic.
                        String[] words = line.split("=");
                        if(currentTopic == null || words.length != getData().getProperties().getWordTypes().size()){
                            continue; //Skip lines that don't match the declared word types
                        }
                        topicItem = new TopicItem();
                        for(int i=0; i<words.length; i++){
                            topicItem.addWord(new Word(words[i], getData().getProperties().getWordType(i)));
                        }
                        currentTopic.addItem(topicItem);
                    }
                }
            }   
            in.close();
        }catch(FileNotFoundException e){throw e;}
        catch(IOException e){throw e;}
        
        return getData();
    }    
}
