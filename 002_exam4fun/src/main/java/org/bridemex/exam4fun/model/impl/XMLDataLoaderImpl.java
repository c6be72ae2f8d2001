/*
 * Reads an exam data XML file into an ExamData object with a validating DOM parser, filling in its
 * info, word types and topics. loadFile clears earlier state, creates a fresh ExamData for the
 * file, parses it, and then runs loadInfo, loadProperties and loadTopics in that order while
 * stepping the progress report through five steps. loadProperties must run before loadTopics
 * because it fills typeMap, which getItem uses to resolve each word's type attribute. A shared
 * static instance serves getExamInfo, which parses a file only for its header information. The
 * error handler turns parser errors into exceptions, and DTDs are read from bundled resources.
 */
package org.bridemex.exam4fun.model.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.bridemex.exam4fun.Messages;
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.DataLoader;
import org.bridemex.exam4fun.model.ProgressReport;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implement {@link DataLoader} class. XML Files Loader.
 */
public class XMLDataLoaderImpl extends DataLoader {
	
	/**
	 * Shared instance used by the static getExamInfo; its data is replaced on each call.
	 */
	private static XMLDataLoaderImpl xmlLoader = new XMLDataLoaderImpl();
	
	/**
	 * init copies these flags into the parser factory; validation is on, so documents are checked
	 * against their DTD.
	 */
	private boolean validation = true;
	private boolean ignoreWhitespace = false;
	private boolean ignoreComments = false;
	private boolean putCDATAIntoText = false;
	private boolean createEntityRefs = false;

	private DocumentBuilderFactory dbf = null;
	private DocumentBuilder db = null;
	
	/**
	 * Maps the names from wordtype elements to WordType objects, so all words naming a type share
	 * one object.
	 */
	private HashMap typeMap;

	/**
	 * Construct new Instance
	 * 
	 */
	public XMLDataLoaderImpl(){
		typeMap = new HashMap();
		init();
	}
	
	/**
	 * Loads information about treated exam data.
	 * 
	 * @param doc - {@link Document} to load from.
	 */
	protected void loadInfo(Document doc){
		// Only the first examdata and first desc elements are read; a missing attribute leaves the
		// matching info field unchanged.
		NodeList nl = doc.getElementsByTagName("examdata"); //$NON-NLS-1$
		ExamData.Info info = getData().getInfo();
		Node node = nl.item(0).getAttributes().getNamedItem("name"); //$NON-NLS-1$
		if (node != null){
			info.setName(node.getNodeValue());
		}
		node = nl.item(0).getAttributes().getNamedItem("credits"); //$NON-NLS-1$
		if (node != null){
			info.setCredits(node.getNodeValue());
		}
		node = nl.item(0).getAttributes().getNamedItem("created"); //$NON-NLS-1$
		if (node != null){
			try {
				// The created attribute holds milliseconds since the epoch, so "1000" means one
				// second after it; a value that is not a number falls back to the current time.
				info.setDateCreated(new Date(Long.parseLong(node.getNodeValue())));
			} catch (NumberFormatException nfe){
				info.setDateCreated(new Date());
			}
		}
		node = nl.item(0).getAttributes().getNamedItem("id"); //$NON-NLS-1$
		if (node != null){
			info.setId(node.getNodeValue());
		}
		// The last-modified time comes from the file's timestamp on disk, not from the XML.
		info.setLastModified(new Date(getData().getFile().lastModified()));
		nl = doc.getElementsByTagName("desc"); //$NON-NLS-1$
		// The description is the first child node of desc; an empty desc element has no child and
		// leaves the description unset.
		node = nl.item(0).getFirstChild();
		if (node != null){
			info.setDescription(node.getNodeValue());			
		}
	}

	/**
	 * Loads information about exam data properties.
	 * 
	 * @param doc - {@link Document} to load from.
	 */
	protected void loadProperties(Document doc) {
		ExamData.Properties properties = getData().getProperties();
		NodeList nl = doc.getElementsByTagName("wordtypelist"); //$NON-NLS-1$
		Node node = null;

		// Every wordtypelist element is scanned, and only its direct wordtype children are used; a
		// missing function attribute gives a null function.
		for (int i = 0; i < nl.getLength(); i++){
			NodeList cnl = nl.item(i).getChildNodes();
			for (int j = 0; j < cnl.getLength(); j++){
				node = cnl.item(j);
				if (node.getNodeName().equals("wordtype")){ //$NON-NLS-1$
					Node tmpNode = node.getAttributes().getNamedItem("function"); //$NON-NLS-1$
					WordType wtype = new WordType(node.getFirstChild().getNodeValue(), tmpNode != null ? tmpNode.getNodeValue() : null);
					// A later wordtype with the same name replaces the earlier entry in typeMap,
					// though both are still added to the properties.
					typeMap.put(wtype.getName(), wtype);
					properties.addWordType(wtype);
				}
			}
		}
	}

	/**
	 * Loads topics information.
	 * 
	 * @param doc - {@link Document} to load from.
	 */
	protected void loadTopics(Document doc) {
		NodeList nl = doc.getElementsByTagName("topic"); //$NON-NLS-1$
		Node node = null;
		Topic topic = null;
		for (int i = 0; i < nl.getLength(); i++){
			node = nl.item(i);
			// Topics are found at any depth in document order, and each one's name attribute is
			// read without a null check.
			topic = new Topic(node.getAttributes().getNamedItem("name").getNodeValue()); //$NON-NLS-1$
			loadTopicItems(node.getChildNodes(), topic);
			getData().addTopic(topic);
		}
	}

	/**
	 * Loads topic items information from specified node list into specified {@link Topic}.
	 * 
	 * @param srcNL
	 * @param dstTopic
	 */
	protected void loadTopicItems(NodeList srcNL, Topic dstTopic){
		for (int i = 0; i < srcNL.getLength(); i++){
			Node n = srcNL.item(i);
			// Only direct item children are read; text and other nodes between them are skipped.
			if (n.getNodeName().equals("item")){ //$NON-NLS-1$
				dstTopic.addItem(getItem(n.getChildNodes()));
			}
		}
	}

	/**
	 * Creates topic item from specified {@link NodeList}.
	 * 
	 * @param nl - {@link NodeList} to load from
	 * @return {@link TopicItem} loaded
	 */
	protected TopicItem getItem(NodeList nl) {
		TopicItem topicItem = new TopicItem();
		Word w = null;
		WordType wtype = null;
		for (int i = 0; i < nl.getLength(); i++){
			Node n = nl.item(i);
			// word children go to the item's correct words and wrongword children to its wrong
			// words; both resolve their type attribute through typeMap.
			if (n.getNodeName().equals("word") || n.getNodeName().equals("wrongword")){ //$NON-NLS-1$ //$NON-NLS-2$
				String tmpType = n.getAttributes().getNamedItem("type").getNodeValue(); //$NON-NLS-1$
				wtype = (WordType)typeMap.get(tmpType);
				// An undeclared type name is logged and the word gets WordType.UNKNOWN_WORDTYPE
				// instead of being dropped.
				if (wtype == null){
					System.err.println("ERR: Unknown word type: " + tmpType + ". Put in unknown type."); //$NON-NLS-1$ //$NON-NLS-2$
					wtype = WordType.UNKNOWN_WORDTYPE;
				}
				String tmpWord = n.getFirstChild().getNodeValue(); 
				w = new Word(tmpWord, wtype);
				if (n.getNodeName().equals("word")){ //$NON-NLS-1$
					topicItem.addWord(w);
				} else {
					topicItem.addWrongWord(w);
				}
			}
		}
		return topicItem;
	}

	/**
	 * Clears the type names and the data left by an earlier load, so word types from a previous
	 * file cannot resolve names in the next one.
	 */
	private void release(){
		typeMap.clear();
		setData(null);
	}

	/**
	 * @throws SAXException
	 * @throws IOException 
	 * @see org.bridemex.exam4fun.model.DataLoader#loadFile(java.io.File, org.bridemex.exam4fun.model.ProgressReport)
	 */
	@Override
	public ExamData loadFile(File file, ProgressReport report) throws SAXException, IOException {

		busy = true;
		// The five steps each advance the counter once: after creating the data, after parsing,
		// and after each of the info, properties and topics stages; the last one then sets
		// completion to the full five.
		final int itemsToComplete = 5;
		final int loadData = 0;
		
		release();
		if (report != null){
			report.setTotal(itemsToComplete);
			report.setCompleted(loadData, Messages.getString("DataLoader_MessageLoadingData")); //$NON-NLS-1$
		}
		
		setData(new ExamData(file));
		
		if (report != null){
			report.increment();
		}
		
		try {
			Document doc = db.parse(file);
			if (report != null){
				report.increment();
			}
			
			loadInfo(doc);
			if (report != null){
				report.increment(Messages.getString("DataLoader_MessageLoadingProperties")); //$NON-NLS-1$
			}
			
			loadProperties(doc);
			if (report != null){
				report.increment(Messages.getString("DataLoader_MessageLoadingTopics")); //$NON-NLS-1$
			}
			
			loadTopics(doc);
			if (report != null){
				report.increment();
				report.setCompleted(itemsToComplete, Messages.getString("DataLoader_MessageFinished")); //$NON-NLS-1$
			}
		} catch (SAXException se) {
			if (report != null){
				report.setException(se);
			}
			throw se;
		} catch (IOException ioe){
			if (report != null){
				report.setException(ioe);
			}
			throw ioe;
		}
		
		busy = false;
		
		return getData();
	}

	/**
	 * Loads exam information from specified file.
	 * 
	 * @param filename - name of the file to be loaded
	 * @return {@link ExamData.Info}
	 */
	public static ExamData.Info getExamInfo(String filename) {
		File file = new File(filename);
		if (!file.exists()){
			return null;
		}
		// Reuses the shared loader's parser; a missing file or any parse failure returns null
		// instead of throwing.
		xmlLoader.setData(new ExamData(file));
		ExamData.Info info = xmlLoader.getData().getInfo();
		try {
			Document doc = xmlLoader.db.parse(file);
			xmlLoader.loadInfo(doc);
		} catch (SAXException se) {
			info = null;
		} catch (IOException ioe){
			info = null;
		}

		return info;
	}
	
	/**
	 * The builder is configured once per loader instance; a parser configuration failure prints
	 * the error and ends the process with status 1.
	 */
	private void init(){
		dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(validation);
		dbf.setIgnoringComments(ignoreComments);
		dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
		dbf.setCoalescing(putCDATAIntoText);
		// Entity references are expanded inline because createEntityRefs is false.
		dbf.setExpandEntityReferences(!createEntityRefs);
		
		try {
			db = dbf.newDocumentBuilder();
			db.setEntityResolver(new MyEntityResolver());
			db.setErrorHandler(new MyErrorHandler(System.err));
		} catch (ParserConfigurationException pce) {
			System.err.println(pce);
			System.exit(1);
		}
	}

	/**
	 * error and fatalError both throw, so any validation error aborts the parse, while warnings
	 * are only printed.
	 */
	private static class MyErrorHandler implements ErrorHandler {
		private PrintStream out;

		MyErrorHandler(PrintStream out){
			this.out = out;
		}

		private String getParseExceptionInfo(SAXParseException spe) {
			String systemId = spe.getSystemId();
			if (systemId == null){
				systemId = "null";
			}
			// The message takes the form "URI=<system id> Line=<line>: <message>", with "null"
			// standing in when there is no system id.
			String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return info;
		}

		public void warning(SAXParseException spe) throws SAXException {
			out.println("Warning: " + getParseExceptionInfo(spe)); //$NON-NLS-1$
		}
		
		public void error(SAXParseException spe) throws SAXException {
			String message = "Error: " + getParseExceptionInfo(spe); //$NON-NLS-1$
			throw new SAXException(message);
		}

		public void fatalError(SAXParseException spe) throws SAXException {
			String message = "Fatal Error: " + getParseExceptionInfo(spe); //$NON-NLS-1$
			throw new SAXException(message);
		}
	}

	private static class MyEntityResolver implements EntityResolver {
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			InputSource is = null;
			// A system id ending in dtd loads the file of the same name from the bundled schema
			// folder, using only the part after the last slash; other system ids get empty input,
			// and a null one returns null so the parser uses its default resolution.
			if (systemId != null && systemId.endsWith("dtd")){ //$NON-NLS-1$
				InputStream in = ClassLoader.getSystemResourceAsStream(
						"org/bridemex/exam4fun/resources/schema/" + systemId.substring(systemId.lastIndexOf('/') + 1)); //$NON-NLS-1$
				is = new InputSource(in);
			} else if (systemId != null){
				// other external entities are not resolved
				is = new InputSource(new StringReader("")); //$NON-NLS-1$
			}
			return is;
		}
	}

	/**
	 * For testing only
	 * @param args
	 */
	public static void main(String[] args){
		// Reads the header of data/testing.xml under the working directory and discards the
		// result.
		getExamInfo(System.getProperty("user.dir") + "/data/testing.xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
