/*
 * Reads an exam data XML file into an ExamData object through a validating DOM parser whose DTDs
 * come from bundled class-path resources. loadFile clears earlier state, creates a fresh ExamData
 * for the file, parses it, and then fills the info, the word types and the topics in that order.
 * The order matters because loadProperties fills typeMap, which getItem uses to resolve each
 * word's type while topics load. getExamInfo is a static shortcut that parses a file with a shared
 * instance and fills only the header info. Both well-formedness errors and validation errors
 * surface as SAXException through the private error handler.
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
import org.bridemex.exam4fun.data.ExamData;
import org.bridemex.exam4fun.data.Topic;
import org.bridemex.exam4fun.data.TopicItem;
import org.bridemex.exam4fun.data.Word;
import org.bridemex.exam4fun.data.WordType;
import org.bridemex.exam4fun.model.DataLoader;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLDataLoaderImpl extends DataLoader {
    /**
     * Shared instance used only by getExamInfo; each call replaces its data.
     */
    private static XMLDataLoaderImpl xmlLoader = new XMLDataLoaderImpl();

    /**
     * Parser options fed to the factory in init. With validation on, the parser checks each
     * document against its DTD.
     */
    private boolean validation = true;
    private boolean ignoreWhitespace = false;
    private boolean ignoreComments = false;
    private boolean putCDATAIntoText = false;
    private boolean createEntityRefs = false;
    
    private DocumentBuilderFactory dbf = null;
    private DocumentBuilder db = null;
    
    /**
     * Maps a word type name to its WordType. It is filled by loadProperties and read by getItem,
     * and release empties it before each loadFile.
     */
    private HashMap typeMap = new HashMap();
    
    public XMLDataLoaderImpl() {
    	init();
    }
    
	/**
	 * Expects at least one examdata element and one desc element, and reads only the first of
	 * each. An absent attribute leaves the matching info field untouched.
	 */
	protected void loadInfo(Document doc) {
		NodeList nl = doc.getElementsByTagName("examdata");
		
		ExamData.Info info = getData().getInfo();		
		
		Node node = nl.item(0).getAttributes().getNamedItem("name");
		if(node != null) {
			info.setName(node.getNodeValue());
		}
        node = nl.item(0).getAttributes().getNamedItem("credits");
        if(node != null) {
        	info.setCredits(node.getNodeValue());
        }
        node = nl.item(0).getAttributes().getNamedItem("created");
        if(node != null) {
        	// The created attribute holds milliseconds since the epoch, as the data writer stores
        	// it; for example, "1000" becomes a Date one second after the epoch. A value that is
        	// not a long falls back to the current time.
        	try {
				info.setDateCreated(new Date(Long.parseLong(node.getNodeValue())));
            } catch(NumberFormatException e) {
                info.setDateCreated(new Date());
            }
        }
        // The last-modified time comes from the file on disk, not from the XML, so
        // getData().getFile() must already be set when this runs.
        info.setLastModified(new Date(getData().getFile().lastModified()));
        
        nl = doc.getElementsByTagName("desc");
        // Only the first child node of desc is taken. Because coalescing is off, a description
        // split across several text or CDATA nodes keeps just its first part.
        node = nl.item(0).getFirstChild();
        if(node != null)
        	info.setDescription(node.getNodeValue());        		
    }
    
    protected void loadProperties(Document doc) {
    	ExamData.Properties properties = getData().getProperties();
    	
    	NodeList nl = doc.getElementsByTagName("wordtypelist");
		Node node = null;
		NodeList cnl = null;

		WordType wtype = null;
		Node functionAttr = null;	
    	// Every wordtype child of every wordtypelist is registered. A later type with the same
    	// name replaces the earlier one in typeMap, while properties.addWordType receives both.
    	for(int i = 0; i < nl.getLength(); ++i) {
			cnl = nl.item(i).getChildNodes();
			for(int j = 0; j < cnl.getLength(); ++j) {
				node = cnl.item(j);
				if(node.getNodeName().equals("wordtype")) {
					functionAttr = node.getAttributes().getNamedItem("function");
					// The element text becomes the type name, and the optional function attribute
					// becomes its function, or null when the attribute is absent.
					wtype = new WordType(node.getFirstChild().getNodeValue(),
							functionAttr != null ? functionAttr.getNodeValue() : null);
                    typeMap.put( wtype.getName(), wtype );
					properties.addWordType( wtype );
				}
			}
		}
    }
    
    protected void loadTopics(Document doc) {
        NodeList nl = doc.getElementsByTagName("topic");
		Node node = null;
		Topic topic = null;
		for(int i = 0; i < nl.getLength(); ++i) {
			node = nl.item(i);
			// Each topic needs a name attribute. Its item children are turned into TopicItems
			// before the topic is added to the data.
			topic = new Topic(node.getAttributes().getNamedItem("name").getNodeValue());
			loadTopicItems(node.getChildNodes(), topic);
			getData().addTopic(topic);
		}
    }
    
    protected void loadTopicItems(NodeList srcNL, Topic dstTopic) {
    	for(int i = 0; i < srcNL.getLength(); ++i) {
    		Node n = srcNL.item(i);
    		if(n.getNodeName().equals("item")) {
    			dstTopic.addItem( getItem( n.getChildNodes()));
    		}
    	}
    }

	protected TopicItem getItem(NodeList nl) {
		TopicItem topicItem = new TopicItem();
		Word w = null;
		WordType wtype = null;
		
		// Only word and wrongword children count; other children, such as whitespace text nodes,
		// are ignored.
		for(int i = 0; i < nl.getLength(); ++i) {
			Node n = nl.item(i);
			
			if(n.getNodeName().equals("word")
				|| n.getNodeName().equals("wrongword")) {

				String tmpType = n.getAttributes().getNamedItem("type").getNodeValue();
				
				wtype = (WordType) typeMap.get( tmpType );
				
				// A word whose type was not declared in any wordtypelist is reported on standard
				// error and skipped, so the item simply lacks it.
				if(wtype == null) {
					System.err.println(
						new StringBuffer("ERR: Unknown word type: ").append(tmpType).toString());
					continue;
				}
				
				String tmpWord = n.getFirstChild().getNodeValue();
				
				w = new Word( tmpWord, wtype);
				
				if( n.getNodeName().equals("word") )
					topicItem.addWord( w );
				else
					topicItem.addWrongWord( w );
			}
		}
		return topicItem;
	}
    
    /**
     * Drops the lookup table and the current data so that a new load starts empty.
     */
    private void release() {
        typeMap.clear();
        setData(null);
    }

    public ExamData loadFile( File file ) throws SAXException, IOException {
        release();
        setData(new ExamData(file));
        
        try{
            // The catch blocks below rethrow unchanged, so callers see the parser's own
            // exceptions.
            Document doc = db.parse(file);
            loadInfo( doc );
            loadProperties( doc );            
            loadTopics ( doc );
        } catch(SAXException se) {
            throw se;
        } catch(IOException ioe) {
            throw ioe;
        }
        return getData();
    }


    /**
     * Returns null when the file does not exist or fails to parse or validate; otherwise returns
     * the Info filled by loadInfo. All calls share xmlLoader and its single parser.
     */
    public static ExamData.Info getExamInfo( String filename ) {
        File file = new File(filename);
        if(!file.exists())
            return null;
        
        xmlLoader.setData(new ExamData(file));
        
        ExamData.Info info = xmlLoader.getData().getInfo();

        try { 
            Document doc = xmlLoader.db.parse(file);
            xmlLoader.loadInfo( doc );
        } catch(SAXException e) {
            info = null;
        } catch(IOException e) {
            info = null;
        }
        return info;
    }
    
    private void init() {
        dbf = DocumentBuilderFactory.newInstance();
                    
        dbf.setValidating(validation);
		dbf.setIgnoringComments(ignoreComments);
		dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
		dbf.setCoalescing(putCDATAIntoText);
		// createEntityRefs is false, so entity references are expanded in place.
		dbf.setExpandEntityReferences(!createEntityRefs);

		try{
			db = dbf.newDocumentBuilder();
			db.setEntityResolver(new MyEntityResolver());
			db.setErrorHandler(new MyErrorHandler(System.err));
		}catch(ParserConfigurationException pce) {
			// A parser configuration failure ends the whole program through System.exit instead of
			// throwing.
			System.err.println(pce);
			System.exit(1);
		}
    }

    /** Error handler that reports warnings and turns errors into exceptions */
    private static class MyErrorHandler implements ErrorHandler {
    	private PrintStream out;
    	
		MyErrorHandler(PrintStream out) {
			this.out = out;
		}
	
		/** Returns a string describing parse exception details */
		private String getParseExceptionInfo(SAXParseException spe) {
			// A missing system id prints as the text "null", giving for example "URI=null Line=12:
			// message".
			String systemId = spe.getSystemId();
			if(systemId == null)
				systemId = "null";
			
			String info = "URI="+systemId + 
				" Line=" + spe.getLineNumber() + ": " + spe.getMessage();
			
			return info;
		}
					
		public void warning(SAXParseException spe) throws SAXException {
			out.println("Warning: "+ getParseExceptionInfo(spe));
		}
					
		/**
		 * Throwing here stops the parse, so recoverable errors such as DTD validity violations
		 * fail the load just like fatal ones.
		 */
		public void error(SAXParseException spe) throws SAXException {
			String message = "Error: " + getParseExceptionInfo(spe);
			throw new SAXException(message);
		}
					
		public void fatalError(SAXParseException spe) throws SAXException {
			String message = "Fatal Error: " + getParseExceptionInfo(spe);
			throw new SAXException(message);
		}
	}

    private static class MyEntityResolver implements EntityResolver {
        MyEntityResolver(){
        }

        public InputSource resolveEntity(String publicId, String systemId) 
            throws SAXException, IOException {
            
            InputSource is = null;

            // A system id such as "dtd/examdata.dtd" resolves to
            // org/bridemex/exam4fun/resources/schema/examdata.dtd on the system class path; only
            // the part after the last slash is kept.
            if(systemId != null && systemId.endsWith("dtd")) {
                // DTDs are taken from the bundled schema resources
                InputStream in = ClassLoader.getSystemResourceAsStream(
                    "org/bridemex/exam4fun/resources/schema/"
                        +systemId.substring(systemId.lastIndexOf('/')+1));
                
                is = new InputSource(in);
            } else {
                // other external entities are never fetched
                is = new InputSource(new StringReader(""));
            }
            return is;
        }
    }
    
    /**
     * Test entry point: reads the info of data/testing.xml under the working directory and
     * discards the result.
     */
    public static void main(String[] args) {
        getExamInfo(System.getProperty("user.dir")+"/data/testing.xml");
    }
}
