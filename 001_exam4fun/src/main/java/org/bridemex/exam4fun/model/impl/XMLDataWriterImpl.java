/*
 * Serialises an ExamData object to XML in the layout XMLDataLoaderImpl reads back. write first
 * stores the data in examData, and then createDocument builds a DOM tree. The tree has an examdata
 * root carrying the info attributes, a conf element holding desc and the wordtypelist, and a
 * topics element with one topic per Topic, each holding items made of word and wrongword elements.
 * A Transformer then prints that tree to fOut with an examdata.dtd doctype and two-space
 * indentation. fOut must be set through one of the setOutput overloads before write is called;
 * writeToFile does this itself for a named file.
 */
package org.bridemex.exam4fun.model.impl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.DataWriter;

public class XMLDataWriterImpl implements DataWriter {

	private static final String CONF = "conf";
    
	/**
	 * Java's charset alias for UTF-8, used for files written by writeToFile.
	 */
	private static final String DEFAULT_ENCODING = "UTF8";

	/**
	 * Data being written; set by write and read by every helper that builds the tree.
	 */
	private ExamData examData;
    
    /**
     * Destination of write; null until setOutput is called.
     */
    protected PrintWriter fOut;

    /**
     * Creates or truncates the named file, writes the data through fOut and closes the writer in
     * the finally block. An IOException, including a write failure reported by checkError, is
     * printed and then rethrown.
     */
    public void writeToFile(ExamData data, String filename)
		throws IOException{
		Writer out = null;        
		try {
			FileOutputStream fos = new FileOutputStream(filename);

			out = new OutputStreamWriter(fos, DEFAULT_ENCODING);

			setOutput(out);
			if (out == null){
				System.err.println("Unable to initialize Writer");
				return;
			}
			
			write(data);
			// The print writer keeps write errors to itself.
			if (fOut.checkError())
				throw new IOException("Unable to write " + filename);
			fos.close();
		}catch (IOException e){
			e.printStackTrace();
			throw e;
		}finally{
			if (out != null)
				out.close();	
		}
	}

	/**
	 * A null encoding means UTF-8. An unknown encoding name makes the OutputStreamWriter
	 * constructor throw UnsupportedEncodingException.
	 */
	public void setOutput(OutputStream stream, String encoding) 
		throws UnsupportedEncodingException {
        
		if (encoding == null)
			encoding = "UTF-8";
		Writer writer = new OutputStreamWriter(stream, encoding);
		fOut = new PrintWriter(writer);
	}

	public void setOutput(Writer writer) {
		// A PrintWriter is used as it is; any other Writer is wrapped in one.
		fOut = writer instanceof PrintWriter ? (PrintWriter)writer : new PrintWriter(writer);
	}

	protected void write(ExamData data) throws IOException {
		examData = data;
		Document examDoc = createDocument();
        
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			DOMSource source = new DOMSource(examDoc);
			StreamResult result = new StreamResult(fOut);

			// The system doctype lets the loader's validating parser fetch examdata.dtd through
			// its entity resolver.
			transformer.setOutputProperty("doctype-system", "examdata.dtd");	
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This is a namespaced key, so a transformer that does not support it may ignore it
			// instead of failing. It sets two spaces per nesting level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                  
			transformer.transform(source, result);

		} catch (TransformerConfigurationException tce) {
			System.out.println("\n** Transformer Factory error");
			System.out.println("   " + tce.getMessage() );

			// Logs the stack trace of the nested cause when there is one, then reports the failure
			// to the caller as an IOException carrying only the message.
			Throwable x = tce;

			if (tce.getException() != null)
				x = tce.getException();
			x.printStackTrace();
			throw new IOException(tce.getMessage());

		} catch (TransformerException te) {
			System.out.println("\n** Transformation error");
			System.out.println("   " + te.getMessage());

			Throwable x = te;
			if (te.getException() != null)
				x = te.getException();
			x.printStackTrace();
			throw new IOException(te.getMessage());
		} 
	}

	/**
	 * Returns null if no DocumentBuilder can be created; in that case the stack trace is printed
	 * instead of thrown.
	 */
	private Document createDocument() {
        
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder ;
		Document examDoc = null;
        
		try{
			builder = factory.newDocumentBuilder();
			
			examDoc = builder.newDocument();
			
			Element root = createRoot(examDoc);
			
			writeDataProperties(root);
            
			writeTopics(root);
            
			// normalize merges adjacent text nodes in the tree before it is serialised.
			examDoc.getDocumentElement().normalize();
            
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}
		return examDoc;
	}

	private Element createRoot(Document doc) {
		Element root = doc.createElement("examdata");
		doc.appendChild(root);
		
		root.setAttribute("name", examData.getInfo().getName());
		root.setAttribute("credits",examData.getInfo().getCredits());

		// A missing creation date is filled in on the data object itself, so the caller's ExamData
		// changes as a side effect.
		if( examData.getInfo().getDateCreated() == null)
			examData.getInfo().setDateCreated(new Date());
		
		// Stored as milliseconds since the epoch: a Date whose getTime() is 1500 is written as
		// "1500", the form loadInfo parses back with Long.parseLong.
		String tmpStr = new Long(examData.getInfo().getDateCreated().getTime()).toString();
		root.setAttribute("created", tmpStr);

        tmpStr = examData.getInfo().getId();
        // A null or empty id is replaced by the result of examData.assignId(), and that result is
        // the value written.
        if(tmpStr == null || tmpStr.equals(""))
            tmpStr = examData.assignId();
		root.setAttribute("id", tmpStr);
		
		root.setAttribute("version", examData.getInfo().getVersion());
        
		return root;
	}

	private void writeDataProperties(Element root) {
        // The loader finds desc and wordtypelist by tag name anywhere in the document, so the conf
        // wrapper does not affect reading.
        Element properties = root.getOwnerDocument().createElement(CONF);
        root.appendChild(properties);

        Element descElem = properties.getOwnerDocument().createElement("desc");
        properties.appendChild(descElem);
        descElem.setTextContent(examData.getInfo().getDescription());

		Element typeListElem = properties.getOwnerDocument().createElement("wordtypelist");
		properties.appendChild(typeListElem);

		Iterator typesIt = examData.getProperties().getWordTypes().iterator();
		WordType type = null;
		Element typeElem = null;
		while(typesIt.hasNext()) {
			type = (WordType)typesIt.next();
			
			typeElem = properties.getOwnerDocument().createElement("wordtype");
			typeListElem.appendChild(typeElem);
			
			// Each type becomes a wordtype element with its function as an attribute and its name
			// as text, the same places loadProperties reads them from.
			typeElem.setAttribute("function",type.getFunction());
			typeElem.setTextContent(type.getName());
		}
	}

	private void writeTopics(Element root) {
		Element topics = root.getOwnerDocument().createElement("topics");
		root.appendChild(topics);
		
		Iterator topicsIt = examData.getTopics().iterator();
		Topic topic = null;
		Element topicElem = null;
		
		while(topicsIt.hasNext()) {
			topic = (Topic)topicsIt.next();
			
			topicElem = topics.getOwnerDocument().createElement("topic");
			topics.appendChild(topicElem);
			topicElem.setAttribute("name", topic.getName());
			appendItems( topic, topicElem);
		}
	}

	private void appendItems(Topic topic, Element topicElem) {
		Iterator itemIt = topic.getItemList().iterator();
		TopicItem topicItem = null;
		Element itemElem = null;
		
		while(itemIt.hasNext()) {
			topicItem = (TopicItem)itemIt.next();
			itemElem = topicElem.getOwnerDocument().createElement("item");
			topicElem.appendChild(itemElem);
			
			// Correct words are written before wrong ones in each item. The tag names word and
			// wrongword are what the loader's getItem uses to tell them apart.
			appendWords( topicItem.getAllWords(), "word", itemElem);
			appendWords( topicItem.getAllWrongWords(), "wrongword", itemElem);
		}
	}

	private void appendWords(Collection words, String tagName, Element itemElem) {
		Iterator it = words.iterator();
		Word word = null;
		Element wElem = null;

		while(it.hasNext()) {
			word = ( Word)it.next();
			wElem = itemElem.getOwnerDocument().createElement(tagName);
			itemElem.appendChild(wElem);
			
			// Only the type name is stored, so the type must also appear in the wordtypelist for
			// the loader to resolve it.
			wElem.setAttribute("type", word.getType().getName());
			wElem.setTextContent(word.getValue());
		}
	}

	
	/**
	 * Manual check: sets the output to standard out in UTF-8 and prints a marker straight to
	 * System.out, without calling write.
	 */
	public static void main(String[] args) {
		XMLDataWriterImpl x = new XMLDataWriterImpl();
		
		try {
			x.setOutput(System.out, null);
		} catch(UnsupportedEncodingException e) {
			
		}
		
		System.out.println("WWW");
	}
}
