/*
 * Checks that Annotator reports the programming skills it finds in question XML, in its own table
 * order, and leaves out skills already named by a skill tag.
 */
package questioneditor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class AnnotatorTest {

	static final String RECURSIVE = "<question>\n<type>PythonCode</type>\n<answer>def total(xs):\n"
			+ "    if len(xs) == 0:\n        return 0\n    return xs[0] + total(xs[1:])\n</answer>\n</question>";

	@Test
	void findsSkillsInTableOrderAndSkipsTaggedOnes() {
		Annotator a = new Annotator();
		assertEquals(List.of("condition", "function", "recursion", "list"), a.annotateSkills(RECURSIVE));
		assertEquals(List.of("condition", "function", "list"),
				a.annotateSkills(RECURSIVE.replace("<question>", "<question><skill>recursion</skill>")));
		String loop = "<answer>import re\ndef f(s):\n    return s\nfor w in words:\n    print(f(w))\n</answer>";
		// Order follows the skill table, not the code: loop comes first though def appears
		// earlier.
		assertEquals(List.of("loop", "function", "regular expression"), a.annotateSkills(loop));
		// Prose that mentions if and list yields no skills.
		assertEquals(List.of(), a.annotateSkills("<text>Explain, if you can, what a list is for.</text>"));
	}
}
