/*
 * Drives an EController through its action commands against a repository set up in a temporary
 * folder, then reads back what the repository stored. setUp writes a three-question exam into the
 * exams folder. login fetches and begins that exam for a two-student team, and send feeds commands
 * to actionPerformed as the view would. The helper shown walks the visible component tree so a
 * test sees only the card now displayed. A second getExam with the same passcode returns what
 * earlier submits saved.
 */
package controller;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import misc.Constants;
import model.Exam;
import model.Question;
import server.ExamRepository;
import server.TestRepo;
import view.EView;

class EControllerTest {

	@TempDir
	Path dir;
	ExamRepository repo;
	static final String[] TEAM = {"1001", "1002"};

	@BeforeEach
	void setUp() throws Exception {
		// TestRepo.create repoints Constants.EXAMS_DB_DIR into the temporary folder, so it must
		// run before the write below for the exam file to land there.
		repo = TestRepo.create(dir);
		// maxtime 30 becomes 1800 seconds of available time, which the third test cancels exactly;
		// Late has no text but still gets its own Open button.
		Files.writeString(Path.of(Constants.EXAMS_DB_DIR, "CS101.t1.xml"), "<title>CS101.t1</title><maxtime>30</maxtime>"
				+ "<question><title>Free</title><type>FreeResponse</type><points>2</points><text>Why?</text></question>"
				+ "<question><title>Pick</title><type>MultipleChoice</type><points>1</points>"
				+ "<option>yes</option><option>no</option><answer>no</answer></question>"
				+ "<question><title>Late</title><type>FreeResponse</type><points>1</points></question>");
	}

	// As QTest does it: the exam from the server, begun, in a new controller.
	private EController login() throws Exception {
		Exam exam = repo.getExam("CS101.t1", TEAM, "pw");
		EController c = new EController(exam, repo);
		exam.beginExam();
		// Gives the view one clock update, as the running clock's first tick would; the cast drops
		// any fraction of a second.
		c.getView().updateClock((int) exam.getAvailableTime()); // the clock's first tick
		return c;
	}

	private void send(EController c, String command) {
		// For ACTION_OPEN the question title is appended to the command, so one string carries
		// both the action and its target.
		c.actionPerformed(new ActionEvent(c.getView(), ActionEvent.ACTION_PERFORMED, command));
	}

	// The components of a type that are on the card now shown.
	private static <T extends Component> List<T> shown(Container c, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Component child : c.getComponents()) {
			// A hidden child is skipped with its whole subtree, which is what limits the result to
			// the card a CardLayout currently shows.
			if (!child.isVisible())
				continue;
			if (type.isInstance(child))
				result.add(type.cast(child));
			// A match that is also a container is still searched, so results come in depth-first
			// order with each parent before its children.
			if (child instanceof Container)
				result.addAll(shown((Container) child, type));
		}
		return result;
	}

	private static JTextArea answerArea(EView view) {
		// get() throws if the shown card has no editable text area, failing the test instead of
		// returning null.
		return shown(view, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().get();
	}

	@Test
	void submittedAnswersAreSavedAndComeBackOnNextLogin() throws Exception {
		EController c = login();
		EView view = c.getView();
		send(c, EController.ACTION_OPEN + "Free");
		assertEquals("Free", view.getCurrentQuestion().getTitle());
		answerArea(view).setText("because");
		send(c, EController.ACTION_SUBMIT);
		assertNull(view.getCurrentQuestion());
		assertTrue(shown(view, JLabel.class).stream().anyMatch(l -> "Answered".equals(l.getText())));

		send(c, EController.ACTION_OPEN + "Pick");
		// Index 1 is the second option, no, which the exam file gives as the answer, so the
		// auto-grade below is the full point.
		shown(view, JRadioButton.class).get(1).doClick();
		send(c, EController.ACTION_SUBMIT);

		// The answers are read back without any explicit save, so each submit must have saved the
		// exam.
		Exam saved = repo.getExam("CS101.t1", TEAM, "pw");
		Question pick = saved.getQuestionByTitle("Pick");
		assertEquals(1, pick.autoGrade(saved.getStudentAnswer(pick)).getScore());
		// Free was opened once and submitted once, giving its timer exactly one segment.
		assertEquals(1, saved.getTimer(saved.getQuestionByTitle("Free")).getNumSegments());
		// The HTML copy is named after the exam title and the team's ids joined by a hyphen.
		assertTrue(Files.readString(dir.resolve("exams/CS101.t1/exam-html/CS101.t1.1001-1002.exam.html")).contains("because"));

		// This controller's exam was never begun, yet opening Free must still show the saved
		// answer.
		EController again = new EController(saved, repo);
		send(again, EController.ACTION_OPEN + "Free");
		assertEquals("because", answerArea(again.getView()).getText());
	}

	@Test
	void backToSummaryStopsTheTimerAndSavesNothing() throws Exception {
		EController c = login();
		send(c, EController.ACTION_OPEN + "Free");
		answerArea(c.getView()).setText("draft");
		send(c, EController.ACTION_SUMMARY);
		assertNull(c.getView().getCurrentQuestion());
		// Any passcode returns an exam here only because nothing was saved for this team; after a
		// save a wrong passcode gives null.
		Exam fresh = repo.getExam("CS101.t1", TEAM, "other");
		assertNull(fresh.getStudentAnswer(fresh.getQuestionByTitle("Free")));
		// No exam folder at all shows that saveExam never ran.
		assertFalse(Files.exists(dir.resolve("exams/CS101.t1/exam")));
	}

	@Test
	void inputIsDisabledWhenTimeRunsOutAndEnabledByTheClockWhenTimeIsAdded() throws Exception {
		Exam exam = repo.getExam("CS101.t1", TEAM, "pw");
		exam.beginExam();
		// 1800 seconds taken from the 1800 granted leave no time before the controller is built.
		exam.addAvailableTime(-1800);
		EController c = new EController(exam, repo);
		List<AbstractButton> open = new ArrayList<>(shown(c.getView(), AbstractButton.class));
		open.removeIf(b -> !"Open".equals(b.getText()));
		assertEquals(3, open.size());
		assertFalse(open.get(0).isEnabled());
		exam.addAvailableTime(600);
		// The 600 seconds were added behind the controller's back, so only a clock tick within the
		// 1.5 seconds can re-enable the buttons.
		Thread.sleep(1500);
		assertTrue(open.get(0).isEnabled());
	}
}
