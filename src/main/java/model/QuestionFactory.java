/*
 * Builds the matching Question subclass from a question's XML by reading its type tag, and
 * supplies blank XML skeletons that an editor can fill in for each type. The type names are shared
 * constants, so the value in a type tag, the list offered in QUESTION_TYPES and both dispatch
 * chains must spell them alike. Matching is exact and case-sensitive.
 */
package model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionFactory {

	public static final String AUTO_RULE = "AutoRule";
	public static final String DRAWING = "Drawing";
	public static final String FREE_RESPONSE = "FreeResponse";
	public static final String GRID = "Grid";
	public static final String JAVA_CODE = "JavaCode";
	public static final String LIST = "List";
	public static final String MULTIPLE_CHOICE = "MultipleChoice";
	public static final String PYTHON_CODE = "PythonCode";
	public static final String R_CODE = "RCode";
	public static final String REGULAR_EXPRESSION = "RegularExpression";
	public static final String SCALED_RESPONSE = "ScaledResponse";
	public static final String TRUE_FALSE = "TrueFalse";
	public static final String UPLOAD_FILES = "UploadFiles";
	
	/**
	 * Every type name the factory knows, in alphabetical order. createQuestion handles each of
	 * them, while getXMLTemplate has no skeleton for some.
	 */
	public static final String[] QUESTION_TYPES = {
		AUTO_RULE, DRAWING, FREE_RESPONSE, GRID, JAVA_CODE, LIST, MULTIPLE_CHOICE,
		PYTHON_CODE,R_CODE, REGULAR_EXPRESSION, SCALED_RESPONSE, TRUE_FALSE, UPLOAD_FILES };
	
	/**
	 * Returns null when the XML has no type tag or its value matches none of the names, so callers
	 * must check the result. Only the first type tag counts.
	 */
	public static Question createQuestion(String xml) {
		Question q = null;
		String type = "";
		Matcher m = pType.matcher(xml);
		// The captured value is not trimmed, so whitespace around the name, as in "<type> Grid
		// </type>", leaves the type unmatched and yields null.
		if (m.find()) type = m.group(1);
		// The PythonCode name builds a PythonCodeQuestion2.
		if ( type.equals(FREE_RESPONSE) )
			q = new FreeResponseQuestion(xml);
		else if ( type.equals(LIST) )
			q = new ListQuestion(xml);
		else if ( type.equals(MULTIPLE_CHOICE) )
			q = new MultipleChoiceQuestion(xml);
		else if ( type.equals(PYTHON_CODE) ) 
			q = new PythonCodeQuestion2(xml);
		else if ( type.equals(JAVA_CODE) ) 
			q = new JavaCodeQuestion(xml);
		else if ( type.equals(R_CODE) ) 
			q = new RCodeQuestion(xml);
		else if ( type.equals(SCALED_RESPONSE) )
			q = new ScaledResponseQuestion(xml);
		else if ( type.equals(TRUE_FALSE) )
			q = new TrueFalseQuestion(xml);
		else if ( type.equals(UPLOAD_FILES) )
			q = new UploadFilesQuestion(xml);
		else if ( type.equals(REGULAR_EXPRESSION) )
			q = new RegularExpressionQuestion(xml);
		else if ( type.equals(DRAWING) )
			q = new DrawingQuestion(xml);
		else if ( type.equals(GRID) )
			q = new GridQuestion(xml);
		else if ( type.equals(AUTO_RULE) )
			q = new AutoRuleQuestion(xml);
		return q;
	}
	
	/**
	 * Every skeleton sets points to 0 and leaves the other tags empty, so a question built from an
	 * untouched skeleton has an empty title and text. A MultipleChoice one takes its first, empty,
	 * option as the correct answer, and an empty figure tag parses to an empty string rather than
	 * null. The newlines inside the JavaCode tags make no difference once parsed, because the
	 * Question patterns drop whitespace next to each tag.
	 */
	public static String getXMLTemplate(String type) {
		if (type == null || type.length() < 1) return "";
		// q stays empty for unknown names and for List, ScaledResponse, AutoRule and Drawing,
		// which have no skeleton in the chain below.
		String q = "";
		if (type.equals(FREE_RESPONSE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>FreeResponse</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(GRID))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>Grid</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<option></option>\n" +
				"<option></option>\n" +
				"<option></option>\n" +
				"<item></item>\n" +
				"<item></item>\n" +
				"<item></item>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(LIST))
			q = "";
		else if (type.equals(MULTIPLE_CHOICE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>MultipleChoice</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<option></option>\n" +
				"<option></option>\n" +
				"<option></option>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(PYTHON_CODE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>PythonCode</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<init></init>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(R_CODE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>RCode</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<init></init>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(JAVA_CODE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>JavaCode</type>\n" +
				"<points>0</points>\n" +
				"<text>\n</text>\n" +
				"<figure>\n</figure>\n" +
				"<init>\n</init>\n" +
				"<answer>\n</answer>\n" +
				"</question>\n";
		else if (type.equals(SCALED_RESPONSE))
			q = "";
		else if (type.equals(TRUE_FALSE))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>TrueFalse</type>\n" +
				"<points>0</points>\n" +
				"<text>True or false?</text>\n" +
				"<figure></figure>\n" +
				"<item></item>\n" +
				"<item></item>\n" +
				"<item></item>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(UPLOAD_FILES))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>UploadFiles</type>\n" +
				"<points>0</points>\n" +
				"<text></text>\n" +
				"<figure></figure>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<filename></filename>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		else if (type.equals(REGULAR_EXPRESSION))
			q = "<question>\n" +
				"<title></title>\n" +
				"<type>RegularExpression</type>\n" +
				"<points>0</points>\n" +
				"<text>\n" +
				"Write a regular expression that fully matches every string in " +
				"the YES list, but no string in the NO list (not even in part).\n" +
				"</text>\n" +
				"<yeslist></yeslist>\n" +
				"<nolist></nolist>\n" +
				"<answer></answer>\n" +
				"</question>\n";
		
		return q;
	}
	
	/**
	 * Reluctant and dot-all, so it takes the text up to the first closing type tag, and it needs
	 * at least one character between the tags.
	 */
	static final Pattern pType = Pattern.compile( "(?s)<type>(.+?)</type>" );

}
