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

/**
 * Implements {@link DataWriter} interface. Writing exam data contents in XML file.
 */
public class XMLDataWriterImpl implements DataWriter {
    
    private static final String CONF = "conf"; //$NON-NLS-1$

	// default xml encoding
	private static final String DEFAULT_ENCODING = "UTF8"; //$NON-NLS-1$
	
	/**
	 * The source instance.
	 */
	private ExamData examData;

	/**
	 * PrintWriter to write into.
	 */
	protected PrintWriter fOut;
	
	/**
	 * Constructs new instance.
	 */
	public XMLDataWriterImpl(){}
	
	/**
	 * Write {@code data} into file {@code filename} into filesystem.
	 * 
	 * @param data - to write
	 * @param filename - to write into
	 * 
	 * @throws IOException - if any.
	 */
	public void writeToFile(ExamData data, String filename) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		try {
			fos = new FileOutputStream(filename);
			// The file bytes are encoded as UTF-8 by this writer; "UTF8" is a Java charset alias.
			out = new OutputStreamWriter(fos, DEFAULT_ENCODING);
			setOutput(out);
			if (out == null){
				System.err.println("Unable to initialize Writer"); //$NON-NLS-1$
				return;
			}
			write(data);
			// The print writer keeps write errors to itself.
			if (fOut.checkError())
				throw new IOException("Unable to write " + filename); //$NON-NLS-1$
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null){
				out.close();
			}
		}
	}


	/* (non-Javadoc)
	 * @see org.bridemex.exam4fun.model.DataWriter#setOutput(java.io.OutputStream, java.lang.String)
	 */
	public void setOutput(OutputStream stream, String encoding) throws UnsupportedEncodingException {
		if (encoding == null){
			// A null encoding defaults to UTF-8.
			encoding = "UTF-8"; //$NON-NLS-1$
		}
		Writer writer = new OutputStreamWriter(stream, encoding);
		fOut = new PrintWriter(writer);
	}

	/* (non-Javadoc)
	 * @see org.bridemex.exam4fun.model.DataWriter#setOutput(java.io.Writer)
	 */
	public void setOutput(Writer writer) {
		// An existing PrintWriter is reused rather than wrapped a second time.
		fOut = writer instanceof PrintWriter 
					? (PrintWriter)writer 
					: new PrintWriter(writer);		
	}

	// Writes the specified exam into the fOut.	
	protected void write(ExamData data) throws IOException {
	    // The helper methods read examData from this field, so it must be set before
	    // createDocument runs.
	    this.examData = data;

		Document examDoc = createDocument();  //building  the DOM
		// transform it into fOut
		try {
			TransformerFactory tFactory = 
				TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
             
			DOMSource source = new DOMSource(examDoc);
			StreamResult result = new StreamResult(fOut);
            
			// The doctype names only the file examdata.dtd. The loader's entity resolver matches
			// DTDs by trailing file name, so saved files validate when loaded again.
			transformer.setOutputProperty(
					"doctype-system", //$NON-NLS-1$
					"examdata.dtd"); //$NON-NLS-1$
			transformer.setOutputProperty("indent", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
			// This property belongs to Apache-based transformers; other implementations may ignore
			// it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$

			transformer.transform (source, result);               
		} catch (TransformerConfigurationException tce) {
			System.out.println ("\n** Transformer Factory error"); //$NON-NLS-1$
			System.out.println("   " + tce.getMessage() ); //$NON-NLS-1$

			// Use the contained exception, if any
			Throwable x = tce;
			// The wrapped cause, when present, gives the more useful stack trace.
			if (tce.getException() != null)
				x = tce.getException();
			x.printStackTrace();
			throw new IOException(tce.getMessage());
		} catch (TransformerException te) {
			System.out.println ("\n** Transformation error"); //$NON-NLS-1$
			System.out.println("   " + te.getMessage() ); //$NON-NLS-1$
            // Use the contained exception, if any
			Throwable x = te;
			if (te.getException() != null)
				x = te.getException();
			x.printStackTrace();
			throw new IOException(te.getMessage());
		}
	}
	
	// Creates the document containing the whole exam data.
	private Document createDocument() {
		DocumentBuilderFactory factory =
			DocumentBuilderFactory.newInstance();
		Document examDoc = null;
		try {
			DocumentBuilder builder =
				factory.newDocumentBuilder();
            examDoc = builder.newDocument();  // Create from JAXP
            // This comment node comes before the root element in the output.
            examDoc.appendChild(examDoc.createComment("This file is generated by Exam4Fun")); //$NON-NLS-1$
            
            // create root element
            Element root = createRoot(examDoc);
            // create properties elements for data
            writeDataProperties(root);
            // write topics elements
            writeTopics(root);
            
			// normalize merges adjacent text nodes before output.
			examDoc.getDocumentElement ().normalize ();
		} catch (ParserConfigurationException pce) {
		  // Parser with specified options can't be built
		  pce.printStackTrace();
		}
		return examDoc;
	}
	
	// Creates root element of resulting XML document.
	private Element createRoot(Document doc) {
		Element root = doc.createElement("examdata"); //$NON-NLS-1$
		doc.appendChild(root);
        // set attributes
		root.setAttribute("name", examData.getInfo().getName()); //$NON-NLS-1$
		root.setAttribute("credits", examData.getInfo().getCredits()); //$NON-NLS-1$
		// A missing creation date is filled in and stored back into the data, so later saves keep
		// the same value.
		if (examData.getInfo().getDateCreated() == null){
			examData.getInfo().setDateCreated(new Date());
		}
		// The date is written as epoch milliseconds, which the loader reads back with
		// Long.parseLong. Example: a Date with time 1000 is written as "1000".
		String tmpStr = new Long(examData.getInfo().getDateCreated().getTime()).toString();
		root.setAttribute("created", tmpStr); //$NON-NLS-1$
		tmpStr = examData.getInfo().getId();
		// A null or empty id is replaced by assignId, and the returned value is written.
		if (tmpStr == null || tmpStr.equals("")){ //$NON-NLS-1$
			tmpStr = examData.assignId();
		}
		root.setAttribute("id", tmpStr); //$NON-NLS-1$
		// write version of data format
		root.setAttribute("version", examData.getInfo().getVersion()); //$NON-NLS-1$
		return root;
	}
	
	// Write data properties.
	private void writeDataProperties(Element root){
		// The conf wrapper is not read on load, because the loader finds desc and wordtypelist by
		// tag name anywhere in the document.
		Element properties = root.getOwnerDocument().createElement(CONF);
		root.appendChild(properties);
		Element elem = properties.getOwnerDocument().createElement("desc"); //$NON-NLS-1$
		properties.appendChild(elem);
		elem.setTextContent(examData.getInfo().getDescription());
		elem = properties.getOwnerDocument().createElement("wordtypelist"); //$NON-NLS-1$
		properties.appendChild(elem);
		Iterator it = examData.getProperties().getWordTypes().iterator();
		WordType type = null;
		Element subElem = null;
		while (it.hasNext()){
			type = (WordType)it.next();
			subElem = properties.getOwnerDocument().createElement("wordtype"); //$NON-NLS-1$
			elem.appendChild(subElem);
			subElem.setAttribute("function", type.getFunction()); //$NON-NLS-1$
			subElem.setTextContent(type.getName());
		}
	}
	
	private void writeTopics(Element root){
		// The loader finds topic elements at any depth, so this wrapper has no effect on loading.
		Element topics = root.getOwnerDocument().createElement("topics"); //$NON-NLS-1$
		root.appendChild(topics);
		Iterator it = examData.getTopics().iterator();
		Topic topic = null;
		Element elem = null;
		while (it.hasNext()){
			topic = (Topic)it.next();
			elem = topics.getOwnerDocument().createElement("topic"); //$NON-NLS-1$
			topics.appendChild(elem);
			elem.setAttribute("name", topic.getName()); //$NON-NLS-1$
			appendItems(topic, elem);
		}
	}
	
	private void appendItems(Topic topic, Element topicElem){
		Iterator it = topic.getItemList().iterator();
		TopicItem topicItem = null;
		Element elem = null;
		while (it.hasNext()){
			topicItem = (TopicItem) it.next();
			elem = topicElem.getOwnerDocument().createElement("item"); //$NON-NLS-1$
			topicElem.appendChild(elem);
			appendWords(topicItem.getAllWords(), "word", elem); //$NON-NLS-1$
			// Correct words are written before wrong words, and the loader accepts either order.
			appendWords(topicItem.getAllWrongWords(), "wrongword", elem); //$NON-NLS-1$
		}
	}

	private void appendWords(Collection words, String tagName, Element itemElem){
		Iterator it = words.iterator();
		Word word = null;
		Element elem = null;
		while (it.hasNext()){
			word = (Word)it.next();
			elem = itemElem.getOwnerDocument().createElement(tagName);
			itemElem.appendChild(elem);
			// A type is saved by name only. On load it is resolved against the wordtypelist, and a
			// name missing from that list loads as the unknown type.
			elem.setAttribute("type", word.getType().getName()); //$NON-NLS-1$
			elem.setTextContent(word.getValue());
		}
	}

	/**
	 * @param args - command-line parameters
	 */
	public static void main(String[] args) {
		XMLDataWriterImpl x = new XMLDataWriterImpl();
		try {
			 x.setOutput(System.out, null);
		} catch (UnsupportedEncodingException e){}
		System.out.println("WWW"); //$NON-NLS-1$
	}
}
