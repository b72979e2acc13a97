package questioneditor;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the programming skills that a question exercises, from patterns in its XML.
 */
public class Annotator {

	// The skills, in the order they are reported, each with the pattern that shows it.
	static final String[] SKILLS = {
		"loop", "condition", "function", "recursion", "list", "regular expression" };
	static final Pattern[] PATTERNS = {
		Pattern.compile("\\bfor\\s+\\w+\\s+in\\b|\\bwhile\\b[^\\n]*:"),
		Pattern.compile("\\bif\\b[^\\n]*:"),
		Pattern.compile("\\bdef\\s+\\w+\\s*\\("),
		// a call of the function on an indented line of its own body
		Pattern.compile("\\bdef\\s+(\\w+)\\s*\\([^\\n]*\\n(?:[ \\t]+[^\\n]*\\n)*?[ \\t]+[^\\n]*\\b\\1\\s*\\("),
		Pattern.compile("\\[[^\\n]*\\]|\\blist\\s*\\("),
		Pattern.compile("\\bimport\\s+re\\b") };
	static final Pattern pSkill = Pattern.compile("(?s)<skill>\\s*(.*?)\\s*</skill>");

	/**
	 * The skills whose pattern occurs in the XML, leaving out those it already has a <skill> tag
	 * for.
	 */
	public ArrayList<String> annotateSkills(String xml) {
		ArrayList<String> present = new ArrayList<>();
		Matcher m = pSkill.matcher(xml);
		while (m.find())
			present.add(m.group(1));
		ArrayList<String> skills = new ArrayList<>();
		for (int i = 0; i < SKILLS.length; i++) {
			if (!present.contains(SKILLS[i]) && PATTERNS[i].matcher(xml).find())
				skills.add(SKILLS[i]);
		}
		return skills;
	}
}
