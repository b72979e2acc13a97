/*
 * Parses the sample exam file and hand-built XML fragments into Exam and Question objects, then
 * checks order, shuffling, auto-grading, HTML and LaTeX reports and time limits. The helpers tag
 * and question build minimal question XML, so one behaviour can be probed without the sample file.
 * Tests that rely on the file's order pass true as a second constructor argument, while the
 * shuffling test uses the one-argument form.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExamTest {

	static String sampleXML() throws Exception {
		// The path is relative, so the tests must run from the folder holding data/.
		return Files.readString(Paths.get("data/CS101.quiz1.xml"));
	}

	static String tag(String t, String v) {
		return "<" + t + ">" + v + "</" + t + ">";
	}

	static Question question(String type, String points, String rest) {
		// Every question built here is titled Q, and rest supplies the type-specific tags.
		return QuestionFactory.createQuestion(tag("title", "Q") + tag("type", type) + tag("points", points) + rest);
	}

	@Test
	void parsesTheSampleExamInFileOrder() throws Exception {
		Exam exam = new Exam(sampleXML(), true);
		assertEquals("CS101.quiz1", exam.getTitle());
		assertEquals("CS101", exam.getCourse());
		assertEquals(3600, exam.getMaxTime());
		assertEquals(20, exam.getTotalPoints());
		List<Class<?>> types = new ArrayList<>();
		for (Question q : exam.getQuestions())
			types.add(q.getClass());
		assertEquals(List.of(TrueFalseQuestion.class, MultipleChoiceQuestion.class, GridQuestion.class,
				RegularExpressionQuestion.class, FreeResponseQuestion.class, PythonCodeQuestion2.class), types);
		CodeQuestion code = (CodeQuestion) exam.getQuestionByTitle("Sum");
		assertTrue(code.getInitText().startsWith("total = 0\nwith open(\"numbers.txt\") as f:"));
		assertEquals(List.of("numbers.txt"), code.getFileNames());
		assertNotNull(exam.getQuestionByTitle("Indexing").getFigureBase64());
	}

	@Test
	void shufflingKeepsEachTrueFalseItemWithItsAnswer() throws Exception {
		HashMap<String, String> expected = new HashMap<>();
		expected.put("A Python list can be changed in place.", "T");
		expected.put("A tuple can be changed in place.", "F");
		expected.put("len([1, 2, 3]) is 3.", "T");
		// Ten runs make it likely that some shuffle reorders the items, which is when items and
		// answers drifting apart would show.
		for (int n = 0; n < 10; n++) {
			Exam exam = new Exam(sampleXML());
			assertEquals(6, exam.getQuestions().size());
			TrueFalseQuestion tf = (TrueFalseQuestion) exam.getQuestionByTitle("Lists");
			// The correct answer is split into one letter per item, in the same order as getItems.
			ArrayList<String> answers = tf.parseAnswer(tf.getCorrectAnswer().getText());
			for (int i = 0; i < 3; i++)
				assertEquals(expected.get(tf.getItems().get(i)), answers.get(i));
			assertEquals(3, tf.autoGrade(tf.getCorrectAnswer()).getScore());
			MultipleChoiceQuestion mc = (MultipleChoiceQuestion) exam.getQuestionByTitle("Indexing");
			// The correct index must follow the option "4" wherever the shuffle put it.
			assertEquals("4", mc.getOptions().get(mc.getCorrectOptionIndex()));
		}
	}

	@Test
	void autoGradesGiveTruncatedPartialCredit() throws Exception {
		Exam exam = new Exam(sampleXML(), true);
		Question tf = exam.getQuestionByTitle("Lists");
		// Against T F T, "T T T" gets two of three items right, so two points.
		assertEquals(2, tf.autoGrade(new Answer("T T T")).getScore());
		// A missing answer scores zero rather than throwing.
		assertEquals(0, tf.autoGrade(null).getScore());

		Question grid = exam.getQuestionByTitle("Types");
		// A leading space and a trailing newline do not count against a line.
		assertEquals(3, grid.autoGrade(new Answer(" int\nstr\nlist\n")).getScore());
		Grade g = grid.autoGrade(new Answer("int\nlist\nlist"));
		// One wrong line of three leaves 2 points, and wrong lines are numbered from 1.
		assertEquals(2, g.getScore());
		assertEquals("Wrong line: 2", g.getComment());
		// Several wrong lines are listed with commas and a final "and".
		assertEquals("Wrong lines: 1, 2 and 3", grid.autoGrade(new Answer("a\nb\nc")).getComment());

		Question re = exam.getQuestionByTitle("Numbers");
		assertEquals(4, re.autoGrade(new Answer("[0-9]+")).getScore());
		assertEquals(0, re.autoGrade(new Answer(".+")).getScore());
		// An unparsable pattern scores zero with a comment instead of throwing.
		Grade bad = re.autoGrade(new Answer("("));
		assertEquals(0, bad.getScore());
		assertTrue(bad.getComment().startsWith("Invalid regular expression"));

		// With a yeslist and no nolist, a pattern matching every yes line earns all four points.
		Question noNoList = question("RegularExpression", "4", tag("yeslist", "12\n345"));
		assertEquals(4, noNoList.autoGrade(new Answer("[0-9]+")).getScore());

		Question mc = exam.getQuestionByTitle("Indexing");
		// Multiple choice is all or nothing: the right option gets both points and a wrong one
		// none.
		assertEquals(2, mc.autoGrade(new Answer("4")).getScore());
		assertEquals(0, mc.autoGrade(new Answer("3")).getScore());
	}

	@Test
	void reportsShowAnswersGradesAndPoints() throws Exception {
		Exam exam = new Exam(sampleXML(), true);
		exam.setStudent(Student.DEFAULT_STUDENT);
		Question free = exam.getQuestionByTitle("Mutability");
		exam.setStudentAnswer(free, new Answer("a < b"));
		exam.setGrade(free, new Grade(2.5, "almost"));

		String html = exam.toHTML();
		assertTrue(html.contains("<th>Your score</th>"));
		// The summary row shows the question's 3 points next to the 2.5 grade.
		assertTrue(html.contains("<tr><td>Mutability</td><td>3</td><td>2.5</td></tr>"));
		// The answer is HTML-escaped inside pre, so < becomes &lt;, while the LaTeX verbatim below
		// keeps it raw.
		assertTrue(html.contains("<h3>Your answer:</h3>\n<div><pre>a &lt; b</pre></div>"));
		assertTrue(html.contains("<h3>Score: 2.5</h3>"));
		assertTrue(html.contains("<img src=\"data:image/png;base64,"));

		String latex = exam.toLaTeX();
		assertTrue(latex.contains("\\author{John Smith (000)}"));
		assertTrue(latex.contains("\\section{Mutability (3 points)}"));
		assertTrue(latex.contains("\\subsubsection*{Your answer:}\n\\begin{verbatim}\na < b\n\\end{verbatim}"));
		// Lists, which has no answer set, gets no section in the LaTeX output.
		assertFalse(latex.contains("\\section{Lists"));
		// A pre block in question text becomes an lstlisting with its tags stripped.
		assertTrue(question("FreeResponse", "1", tag("text", "Run:\n<pre>x = 1</pre>")).toLaTeX()
				.contains("\\begin{lstlisting}[breaklines,breakindent=0pt]\nRun:\nx = 1\n\\end{lstlisting}"));
		assertTrue(question("Grid", "1", tag("option", "a<b") + tag("item", "x")).toHTML(false, 1).contains("<pre>a&lt;b</pre>"));
		// 1.0 prints as a whole 1 with the singular; 1.5 keeps its fraction and the plural.
		assertEquals("1 point", question("FreeResponse", "1.0", "").getPointsString());
		assertEquals("1.5 points", question("FreeResponse", "1.5", "").getPointsString());
	}

	@Test
	void availableTimeFollowsDeadlineAndAddedTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String inTenMinutes = df.format(new Date(System.currentTimeMillis() + 600_000));
		Exam capped = new Exam(tag("maxtime", "60") + tag("deadline", inTenMinutes));
		capped.beginExam();
		// maxtime 60 would give 3600 seconds, but the deadline ten minutes away caps it at 600;
		// the delta of 2 allows for elapsed time.
		assertEquals(600, capped.getAvailableTime(), 2);

		Exam late = new Exam(tag("maxtime", "60") + tag("deadline", "2000-01-01T00:00:00"));
		late.beginExam();
		assertTrue(late.getAvailableTime() < 0);
		late.addAvailableTime(300);
		// Added time counts from now once the deadline has passed: 300, not 300 plus the negative
		// remainder.
		assertEquals(300, late.getAvailableTime(), 2);

		Exam plain = new Exam(tag("maxtime", "1"));
		plain.beginExam();
		plain.addAvailableTime(120);
		// maxtime 1 is 60 seconds, and adding 120 gives 180.
		assertEquals(180, plain.getAvailableTime(), 2);
	}
}
