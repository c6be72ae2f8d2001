package org.bridemex.exam4fun.data;

import org.bridemex.exam4fun.Messages;

/**
 * A named category of words. Its function says whether those words serve as questions, answers or
 * both.
 */
public class WordType {
  public static final String WTYPE_ANS = "answer";
  public static final String WTYPE_QUES = "question";
  public static final String WTYPE_BOTH = "both";
  /** constants. */
  public static final WordType UNKNOWN_WORDTYPE =
          new WordType("Unknown", WTYPE_BOTH);

  /** work data. */
  private String name;
  private String function;

  /**
   Initialize a newly created WordType object from args.
   
   @param name A String, name of this word type. Must not be null.
   @param function A String, function of this type. Must be valid.
   */
  public WordType(String name, String function) {
    this.name = name;
    // Any function other than "answer" or "question", including null or a localized message, falls
    // back to "both".
    if (function != null &&
            (function.equals(WTYPE_ANS) || function.equals(WTYPE_QUES)))
      this.function = function;
    else
      this.function = WTYPE_BOTH;
  }

  /**
   Initialize a newly created WordType object. All the fields will be initialized
   to default values.
   */
  public WordType() {
    // Gives an unnamed "both" type. ExamData.Properties.validate removes unnamed types.
    this("", "");
  }

  /**
   Gets the function of this type.
   
   @return A String, function of this type. Must be valid.
   */
  public String getFunction() {
    return function;
  }

  /**
   Gets name of this type.
   
   @return A String, name of this type, must not be null. 
   Defult value is empty string. For instance: Vocabulary, Grammar, etc.
   */
  public String getName() {
    return name;
  }

  /**
   Sets name of this type. Default value is an empty string.
   
   @param name A String, name of this type, must not be null. 
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   Sets function of this type.
   
   @param function A String, type function, either an internal function value
        or its localized message.
   */
  public void setFunction(String function) {
    function = getFunction(function);
    // As in the constructor, a string that names no function gives both.
    if (function == null)
      this.function = WTYPE_BOTH;
    else
      this.function = function;
  }

  /** 
   Returns name of this type.
   
   @return A String, name of this type.
   */
  public String toString() {
    return getName();
  }

  /**
   Returns formatted function message.
   
   @param function A String, internal function value.
   @return A String of localized function description.
   */
  public static String getFunctionMessage(String function) {
    if (function.equals(WTYPE_ANS))
      return Messages.getString("TypeFunction_Answer");
    if (function.equals(WTYPE_QUES))
      return Messages.getString("TypeFunction_Question");
    if (function.equals(WTYPE_BOTH))
      return Messages.getString("TypeFunction_Both");

    // Reached for any value other than the three internal constants.
    return null;
  }

  /**
   Returns an internal function value type from message formatted string.
   
   @param funcMsg A String with the text message.
   @return A String with the function code.
   */
  public static String getFunction(String funcMsg) {
    // Accepts either the localized message or the internal constant. Anything else yields null.
    if (funcMsg.equals(Messages.getString("TypeFunction_Answer")) ||
        funcMsg.equals(WTYPE_ANS))
      return WTYPE_ANS;
    if (funcMsg.equals(Messages.getString("TypeFunction_Question")) ||
        funcMsg.equals(WTYPE_QUES))
      return WTYPE_QUES;
    if (funcMsg.equals(Messages.getString("TypeFunction_Both")) ||
        funcMsg.equals(WTYPE_BOTH))
      return WTYPE_BOTH;

    return null;
  }

  /**
   Generates a hash code for this object.
   
   @return An int, hash code value.
   */
  public int hashCode() {
    // Equality uses only the name, so two types with the same name but different functions are
    // the same map key and the same list entry. The hash code does not follow the name, because
    // the editor renames a type while the type is a key of its items' word tables.
    return 0;
  }

  /**
   Checks if this object equals to the argument.
   
   @param obj An Object, with which this object is compared.
   @return A boolean, result of the comparison.
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so subclass instances are never equal.
    if (getClass() != obj.getClass())
      return false;
    WordType other = (WordType) obj;
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    return true;
  }
}
