package org.bridemex.exam4fun.data;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Random;

/** 
* <b>The class, that represents Exm4fun data contents</b>
*/
public class ExamData {
	private Info dataInfo = new Info();
	private Properties dataProperties = new Properties();
	private File file = null;
	/**
	 * Topics in insertion order. Duplicates are decided by Topic.equals, which compares names
	 * only.
	 */
	private LinkedHashSet topics = new LinkedHashSet();
	
	/**
	 * The file is only stored; nothing is read here, and release keeps it.
	 */
	public ExamData(File file) {setFile(file);}
	
	public File getFile() {return file;}
	public void setFile(File file) {this.file = file;}
	
	/** 
	* <p>Get an instance on Info class inside Exm4fun data that describes Info header in .e4f file</p>
	* @return an information object
	*/
	public Info getInfo() {return dataInfo;}
	/**
	* <p>Get an instance on Properties class inside Exm4fun data that describes Properties header in .e4f file</p>
	* @return an properties object
	*/
	public Properties getProperties() {return dataProperties;}
	
	/** 
	* <p>Release data, make it empty, free memory</p>
	*/
	public void release() {
		// Each item is emptied before its topic is dropped, so TopicItem objects still referenced
		// elsewhere end up with no words either.
		Iterator i = topics.iterator();
		while (i.hasNext()) {
			Collection list = ((Topic)i.next()).getItemList();
			Iterator j = list.iterator();
			while (j.hasNext())
				((TopicItem)j.next()).clear();
				
			list.clear();
		}
		// Fresh Info and Properties objects replace the old ones. References obtained earlier from
		// getInfo or getProperties keep the old contents.
		dataInfo = new Info();
		dataProperties = new Properties();
		topics.clear();
	}
	
	/**
	* <p>Remove particular topic object with all contained data from an instance of exm4fun data </p>
	* @param topic 
	*/
	public boolean removeTopic(Topic topic) {
		// Returns false and leaves the topic untouched when it is not part of this data. Otherwise
		// the removed topic's items are emptied as well.
		if (!topics.remove(topic))
			return false;
			
		Collection itemList = topic.getItemList();
		Iterator j = itemList.iterator();
		while (j.hasNext())
			((TopicItem)j.next()).clear();
		itemList.clear();
		return true;
	}
	
	/** 
	* <p>Add new topic to an exm4fun data instance<br>
	* If such a topic is already present, nothing is added and false is returned.</p>
	*/
	public boolean addTopic(Topic topic){
		// Equality is by topic name, so a second topic with an existing name is refused.
		if (topics.contains(topic)) return false;
		
		topics.add(topic);
		return true;
		}
	/** 
	* Get a list of topics, contained in an exm4fun data instance
	*/
	public Collection getTopics() {return topics;}
	/**
	* <p>Method verifies data contined in an instance of the class
	* @throws WordTypeException thrown in case when there are no type functions
	*			in properties of exm4fun data instance</p>
	*/
	public void validate() throws WordTypeException{
		// Runs first because it drops empty-named word types and strips their words from every
		// item, so items left without words are pruned below. If it throws, no items are pruned.
		dataProperties.validate();
		Iterator topics_it = topics.iterator();
		Topic topic;
        Object[] itemList;
		while (topics_it.hasNext()) {
			topic = (Topic)topics_it.next();
			// Iterates over an array copy because removeItem changes the list being walked.
			itemList = topic.getItemList().toArray();
			for (int i=0;i<itemList.length; i++){
				((TopicItem)itemList[i]).validate();
				// Only the main words count, so an item holding only wrong words is removed.
				if (((TopicItem)itemList[i]).getAllWords().size() < 1)
					topic.removeItem((TopicItem)itemList[i]);
			}
		}
		
	}
	
	/**
	 * Returns an existing id unchanged. Otherwise it builds one from an MD5 digest of name,
	 * credits, creation time and a random long, and stores it.
	 */
	public String assignId(){
		if (dataInfo.getId()!=null)
			return dataInfo.getId();
		String guid="";
		
		MessageDigest md5=null;
		
		StringBuffer sbValueBeforeMD5 = new StringBuffer();
		
		try {
			// If MD5 is unavailable, md5 stays null and the update below throws into the catch.
			md5 = MessageDigest.getInstance( "MD5" );
		} catch( NoSuchAlgorithmException e ) {
			System.out.println("Error: " + e);
			}
		
		try {
			// Needs dateCreated set; a null date throws here and ends in the catch.
			long time =  dataInfo.dateCreated.getTime();
			long rand = new Random().nextLong();
			sbValueBeforeMD5.append( dataInfo.getName());
			sbValueBeforeMD5.append( ":" );
			sbValueBeforeMD5.append( dataInfo.getCredits() );
			sbValueBeforeMD5.append( ":" );
			sbValueBeforeMD5.append( Long.toString( time ) );
			sbValueBeforeMD5.append( ":" );
			sbValueBeforeMD5.append( Long.toString( rand ) );

			String valueBeforeMD5 = sbValueBeforeMD5.toString();

			md5.update( valueBeforeMD5.getBytes() );
			
			byte[] array = md5.digest();
			StringBuffer sb = new StringBuffer();
			int j;
			for ( int i = 0; i < array.length; ++i ) {
				// Masking with 0xff maps a signed byte to 0..255, e.g. byte -1 becomes 255 and
				// prints as ff. Values under 16 get a leading zero so every byte is two digits.
				j = ((int) array[ i ]) & 0xff;
				if ( j < 16 )
					sb.append( '0' );
				sb.append( Integer.toHexString( j ) );
			}
			
			// 16 digest bytes give 32 hex digits.
			String raw =  sb.toString();
			
			StringBuffer guidBuff = new StringBuffer();
			// Split 8-4-4-4-12 in GUID layout: 32 digits become 36 characters with four hyphens.
			guidBuff.append( raw.substring( 0, 8 ));
			guidBuff.append( "-" );
			guidBuff.append( raw.substring( 8, 12 ));
			guidBuff.append( "-" );
			guidBuff.append( raw.substring( 12, 16 ));
			guidBuff.append( "-" );
			guidBuff.append( raw.substring( 16, 20 ));
			guidBuff.append( "-" );
			guidBuff.append( raw.substring( 20 ));
			guid = guidBuff.toString();			
			}
			catch( Exception e ) {
			System.out.println( "Error:" + e );
		}
		// On any failure guid stays empty and setId stores null. This call then returns an empty
		// string, and the next call tries again.
		dataInfo.setId(guid);
		return guid;
	}
	
	/** 
	* <b> Inner class to represent Word Types information</b> 
	* @see WordType
	*/
	public class Properties {
		/**
		 * Word types in insertion order; getWordType reads them by index.
		 */
		private ArrayList types = new ArrayList();
		
		/** 
		* <p>Get all word types available in this properties, with functions 
		* answer,question, or(and) both </p>
		*/
		public Collection getWordTypes(){return types;}
		
		public WordType getWordType(int index){return (WordType)types.get(index);}
		
		public void release(){
		}
		
		/** 
		* <p> Validate properties information. All empty names for type will be dismissed. 
		* There have to be at least one answer type function and one question 
		* type function else exception occurs.<p>
		* @throws WordTypeException thrown in case when there are no type functions
		*			in properties of exm4fun data instance
		*/
		public void validate()throws WordTypeException{
			Iterator it = types.iterator();
			WordType wtype;
			boolean hasQuestionType = false;
			boolean hasAnswerType = false;
			// Empty-named types are removed after the loop, since removeWordType changes the list
			// being iterated.
			ArrayList emptyType = new ArrayList();
			while(it.hasNext()) {
				wtype = (WordType)it.next();
				if (wtype.getName().equals("")){
					emptyType.add(wtype);
					continue;
				}
				// Once both functions are found, only empty names still need checking, so the loop
				// goes on.
				if (hasAnswerType && hasQuestionType) continue;
				// A type with function both satisfies both requirements by itself.
				if (wtype.getFunction().equals(WordType.WTYPE_BOTH))
					hasAnswerType=hasQuestionType=true;
				else if (wtype.getFunction().equals(WordType.WTYPE_ANS))
					hasAnswerType = true;
				else if (wtype.getFunction().equals(WordType.WTYPE_QUES))
					hasQuestionType = true;
			}
			for (int i=0; i<emptyType.size();i++)
				removeWordType((WordType)emptyType.get(i));
			// The empty-named types are already removed when this throws.
			if (!hasAnswerType || !hasQuestionType)
				throw new WordTypeException("Should contain at least one type function as\n" +
											"Question and one type function as Answer.");
		}
		
		/** 
		* <p>Add part of speech to properties.
		* 	A type with an empty name is always added.</p>
		* @see WordType
		* @return false - if such a type already exist in properties;<br>
		* 		true - if a new type was added.
		*/
		public boolean addWordType(WordType wtype){
			// Blank names skip the duplicate check because WordType equality is by name. validate
			// later removes only names that are exactly empty.
			if (!wtype.getName().trim().equals(""))
				if (types.contains(wtype))
					return false;
			types.add(wtype);
			return true;
		}
		/** 
		* <p>Remove part of speech from properties and from all words in data that use this part of speech.</p>
		* @see WordType
		* @return false - if the object was not removed; <br>
		*		true - if it was successfully removed.
		*/
		public boolean removeWordType(WordType type) {
			// Matches by name. The first equal type is removed, and its words and wrong words are
			// taken out of every item in every topic.
			if (!types.remove(type))
				return false;
			
			// As an inner class, Properties reaches the topics of its enclosing ExamData.
			Iterator i = ExamData.this.getTopics().iterator();
			while (i.hasNext()) {
				Collection ilist = ((Topic)i.next()).getItemList();
				Iterator j = ilist.iterator();
				while (j.hasNext())
					((TopicItem)j.next()).removeAll(type);
			}
				
			return true;
		}
	}
	
	/** 
	* <b>Exm4fun data information class.</b>
	* <p>Used to describe exm4fun data. Represents Info header in .e4f file</p>
	*/
	
	public class Info {
		/**
		 * Used when a null or blank version is set.
		 */
		private static final String DEFAULT_VERSION = "0.1";
		private String name = "";
		private String credits = "";
		private String description = "";
		private Date dateCreated;
		private Date lastModified;
		private SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
		private String version = DEFAULT_VERSION;
		/**
		 * Null means no id yet; assignId fills it.
		 */
		private String id = null;
		
		public String getVersion(){return version;}
		public String getId(){return id;}
		/**
		* <p>To get author credits information </p>
		* @return author credits string
		*/
		public String getCredits() {return credits;}
		/**
		* <p> To get a string representation of a date, when a class was first created or 
		* modified</p>
		*/
		public String getFormattedDateCreated() {
			// An unset creation date gives an empty string rather than an exception.
			if (dateCreated == null)
				return "";
			return format.format(dateCreated);
		}
		/** 
		* <p> To get a date, when a class was first created or modified </p>
		*/
		public Date getDateCreated(){return dateCreated;}
		/** 
		* <p>To get data description informaiton </p>
		*/
		public String getDescription() {return description;}
		/** 
		* <p>To get a string representation of data last modification date </p>
		*/
		public String getLastModified() {
			// As for the creation date, an unset date gives an empty string.
			if (lastModified == null)
				return "";
			return format.format(lastModified);
		}
		/** 
		* <p>To get name of the data </p>
		*/
		public String getName() {return name;}
		
		/**
		* <p>To set authoring credits to the data</p>
		* @param credits a string, has to be not null 
		*/
		public void setCredits(String credits) {
			// Null becomes an empty string, so this setter never leaves the field null.
			if (credits==null)
				this.credits="";
			else
				this.credits = credits;
		}
		/**
		* <p>To set date, when Exm4fun data was first created<br>
		* If the same date was changed because manual modification, such a change
		* will highly likely make the data undistinguishable within others for a user.</p>
		*/
		public void setDateCreated(Date dateCreated) {this.dateCreated = dateCreated;}
		/**
		* <p> To set a text-description to this Exm4fun data.</p>
		* @param description a text string 
		*/
		public void setDescription(String description) {this.description = description;}
		/**
		* <p> To set a last date of modifying of the data.</p>
		* Must be used every time when the user makes actual modification of the data
		*/
		public void setLastModified(Date lastModified) {this.lastModified = lastModified;}
		/**
		* <p> To set a name of the data</p>
		* @param name a string of name, has to be not null <br>
		*		if passed null - "" set as name.
		*/
		public void setName(String name) {
			if (name == null)
				this.name = "";
			else
				this.name = name;}
				
		public void setVersion(String version){
			// Null or blank falls back to the default version.
			if (version == null || version.trim().equals(""))
				this.version = DEFAULT_VERSION;
			else
				this.version = version;
		}
		
		public void setId(String id){
			// An empty id is stored as null, so assignId treats it as not yet assigned.
			if ((id==null) || id.equals(""))
				id=null;
			this.id=id;
		}
	}
}
