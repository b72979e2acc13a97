/*
 * Runs ExamRepository against a fresh copy of the sample data in a temporary folder. It checks
 * exam delivery, saving, authentication, instructor grading and export, peer grading and the
 * TestDB tool. setUp calls TestRepo.create, which repoints the Constants paths and builds the
 * SQLite grade and grade-task databases from the shipped schemas, so each test starts empty. Side
 * effects are checked by reading the server log, the files under exams/ and the databases
 * directly. Peer-grading tests insert gradetasks rows by hand before asking for tasks.
 */
package server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import grading.ExamRecord;
import grading.GradeTask;
import misc.Constants;
import model.Answer;
import model.Exam;
import model.Grade;

class ExamRepositoryTest {

	@TempDir
	Path dir;
	ExamRepository repo;
	static final String EXAM = "CS101.quiz1";

	@BeforeEach
	void setUp() throws Exception {
		repo = TestRepo.create(dir);
	}

	private String log() throws IOException {
		// Only the first file listed is read, so the checks assume a single log file per test.
		return Files.readString(Files.list(dir.resolve("serverlogs")).findFirst().get());
	}

	private AuthenticatedInstructor prof() throws Exception {
		return repo.authenticateInstructor("CS101", "prof", "teach123");
	}

	private AuthenticatedStudent student(String id, String password) throws Exception {
		return repo.authenticateStudent("CS101", id, password);
	}

	// A new exam for one student, with an answer to the free-response question, saved.
	private Exam saveAnswered(String id) throws Exception {
		Exam exam = repo.getExam(EXAM, new String[] {id}, "pw");
		exam.setStudentAnswer(exam.getQuestionByTitle("Mutability"), new Answer("lists are mutable"));
		repo.saveExam(exam);
		return exam;
	}

	@Test
	void serverBindsInRegistryAndAnswersOverRmi() throws Exception {
		// main binds the server as examrepo in an RMI registry on port 1099 of this host.
		ExamRepository.main(new String[0]);
		QTestServer remote = (QTestServer) LocateRegistry.getRegistry("127.0.0.1", 1099).lookup("examrepo");
		long now = System.currentTimeMillis();
		// The remote server clock must be within five seconds of the local one.
		assertTrue(Math.abs(remote.getServerTime() - now) < 5000);
		Exam exam = remote.getExam(EXAM, new String[] {"1001"}, "pw");
		assertEquals("1001", exam.getStudent().getId());
		assertTrue(log().contains("Server started"));
	}

	@Test
	void newTeamGetsExamWithItsPasscode() throws Exception {
		Exam exam = repo.getExam(EXAM, new String[] {"1001", "1002"}, "secret");
		// Team ids are joined with a hyphen and first names with an ampersand.
		assertEquals("1001-1002", exam.getStudent().getId());
		assertEquals("Ada & Alan", exam.getStudent().getFirstName());
		assertEquals(6, exam.getQuestions().size());
		assertTrue(exam.checkPasscode("secret"));
		assertFalse(exam.checkPasscode("other"));
	}

	@Test
	void refusesUnknownStudentUnknownExamAndExamNotOpenYet() throws Exception {
		// One unknown id refuses the whole team.
		assertNull(repo.getExam(EXAM, new String[] {"1001", "9999"}, "pw"));
		assertNull(repo.getExam("CS101.nosuch", new String[] {"1001"}, "pw"));
		// An open time far in the future keeps the exam closed.
		Files.writeString(Path.of(Constants.EXAMS_DB_DIR, "CS101.later.xml"),
				"<title>CS101.later</title><open>2999-01-01T00:00:00</open>");
		assertNull(repo.getExam("CS101.later", new String[] {"1001"}, "pw"));
		assertNull(repo.getExam("../data", new String[] {"1001"}, "pw"));
		String log = log();
		assertTrue(log.contains("Student not found: 9999"));
		assertTrue(log.contains("Exam not found: CS101.nosuch"));
		assertTrue(log.contains("Exam not open yet: CS101.later"));
		assertTrue(log.contains("Invalid exam path: ../data"));
	}

	@Test
	void savedExamComesBackOnlyWithItsPasscode() throws Exception {
		Exam exam = saveAnswered("1001");
		assertNull(repo.getExam(EXAM, new String[] {"1001"}, "wrong"));
		exam.setPasscode("wrong");
		exam.setStudentAnswer(exam.getQuestionByTitle("Mutability"), new Answer("overwritten"));
		// Changing the passcode on the object does not let it overwrite the stored exam: saveExam
		// throws and the stored answer stays.
		assertThrows(IOException.class, () -> repo.saveExam(exam));
		Exam again = repo.getExam(EXAM, new String[] {"1001"}, "pw");
		assertEquals("lists are mutable", again.getStudentAnswer(again.getQuestionByTitle("Mutability")).getText());
	}

	@Test
	void saveExamWritesExamBackupAndHtml() throws Exception {
		saveAnswered("1001");
		Path base = dir.resolve("exams").resolve(EXAM);
		assertTrue(Files.exists(base.resolve("exam/CS101.quiz1.1001.exam")));
		// One save leaves exactly one file in bak.
		assertEquals(1, base.resolve("bak").toFile().list().length);
		assertTrue(Files.readString(base.resolve("exam-html/CS101.quiz1.1001.exam.html")).contains("lists are mutable"));
	}

	@Test
	void authenticationAcceptsSampleAccountsAndRefusesWrongPassword() throws Exception {
		assertEquals("Ada Lovelace", student("1001", "ada123").getName());
		assertNull(student("1001", "wrong"));
		// Accounts belong to a course, so the right password under another course is refused.
		assertNull(repo.authenticateStudent("CS999", "1001", "ada123"));
		assertEquals("Pat Smith", prof().getName());
		assertNull(repo.authenticateInstructor("CS101", "prof", "wrong"));
	}

	@Test
	void instructorListsGradesAndExports() throws Exception {
		// quiz10 and quiz2 show that titles sort by number, not as text, so quiz2 comes before
		// quiz10.
		for (String title : new String[] {"quiz10", "quiz2"})
			Files.writeString(Path.of(Constants.EXAMS_DB_DIR, "CS101." + title + ".xml"),
					"<title>CS101." + title + "</title>");
		repo.saveExam(repo.getExam("CS101.quiz10", new String[] {"1003"}, "pw"));
		repo.saveExam(repo.getExam("CS101.quiz2", new String[] {"1003"}, "pw"));
		Exam team = repo.getExam(EXAM, new String[] {"1001", "1002"}, "pw");
		repo.saveExam(team);
		saveAnswered("1003");
		AuthenticatedInstructor prof = prof();
		// A null instructor gets null, not an empty list.
		assertNull(repo.getExamTitles(null));
		assertEquals(List.of("quiz1", "quiz2", "quiz10"), repo.getExamTitles(prof));

		Exam graded = repo.getGradedExam(EXAM, new String[] {"1001", "1002"}, prof);
		assertFalse(graded.hasGrades());
		graded.setGrade(graded.getQuestionByTitle("Mutability"), new Grade(2.5, "good"));
		graded.setGrade(graded.getQuestionByTitle("Sum"), new Grade(4));
		repo.saveGradedExam(graded, prof);
		// 2.5 plus 4 gives the stored total of 6.5.
		assertEquals(6.5, repo.getGradedExam(EXAM, new String[] {"1001", "1002"}, prof).getStudentTotalScore());
		assertTrue(Files.exists(dir.resolve("exams/CS101.quiz1/graded-html/CS101.quiz1.1001-1002.graded.html")));
		try (Connection con = DriverManager.getConnection(Constants.GRADES_DB)) {
			// The grades table holds one row per graded question, keyed by student and grader.
			ResultSet rs = TestRepo.prepare(con, "select count(*), sum(score) from grades where student=? and grader=?",
					"1001-1002", "prof").executeQuery();
			assertEquals(2, rs.getInt(1));
			assertEquals(6.5, rs.getDouble(2));
		}

		// Only the two quiz1 exams are listed, and 1003's has no graded question.
		List<ExamRecord> records = repo.getExamList(EXAM, prof);
		assertEquals(2, records.size());
		assertEquals("1001-1002", records.get(0).student);
		assertEquals(2, records.get(0).numGradedQuestions);
		assertEquals(0, records.get(1).numGradedQuestions);
		// Each exam gets a column in title order and each student a row; both team members get the
		// team's 6.5, and exams without grades leave empty cells.
		assertEquals("student,quiz1,quiz2,quiz10\n1001,6.5,,\n1002,6.5,,\n1003,,,\n", repo.exportGradesCSV(prof));
	}

	@Test
	void peerGradingAssignsSubmitsAndScoresAgainstTheMedian() throws Exception {
		saveAnswered("1001");
		saveAnswered("1002");
		try (Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB)) {
			// Two tasks are on 1001's answer and one on 1002's, all for Mutability.
			for (String s : new String[] {"1001", "1001", "1002"})
				TestRepo.prepare(con, "insert into gradetasks(student, exam, question, status) values(?, ?, ?, ?)",
						s, EXAM, "Mutability", "new").executeUpdate();
		}
		AuthenticatedStudent alan = student("1002", "alan123");
		AuthenticatedStudent grace = student("1003", "grace123");

		// The grader is 1002, so the task comes from 1001's answer.
		GradeTask gt = repo.getGradeTask(alan);
		assertEquals("Mutability", gt.question.getTitle());
		assertEquals("lists are mutable", gt.studentAnswer.getText());
		// Asking again before submitting returns the same task.
		assertEquals(gt.id, repo.getGradeTask(alan).id); // the assigned task comes first
		gt.score = 2;
		assertTrue(repo.submitGradeTask(gt, alan));
		GradeTask notHers = new GradeTask();
		notHers.id = gt.id;
		// Only the grader the task was assigned to can submit it.
		assertFalse(repo.submitGradeTask(notHers, grace));
		assertEquals(1, repo.numCompletedGradeTasks(alan));
		// neither his own work nor an answer he graded already
		assertNull(repo.getGradeTask(alan));

		GradeTask gt2 = repo.getGradeTask(grace);
		assertNotEquals(gt.id, gt2.id);
		gt2.score = 5;
		assertTrue(repo.submitGradeTask(gt2, grace));
		try (Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB)) {
			ResultSet rs = TestRepo.prepare(con, "select median_score, num_scores from gradetasks where id=?", gt.id).executeQuery();
			// The row of the first task records both scores, 2 and 5, so the second grader scored
			// the same answer; their median is 3.5.
			assertEquals(3.5, rs.getDouble(1));
			assertEquals(2, rs.getInt(2));
		}
		// |2 - 3.5| = 1.5 earns 1 point
		String summary = repo.peerGraderSummary(alan);
		assertTrue(summary.contains("<td>2.0</td><td>3.5</td><td>1</td>"), summary);
		// The grader's point total is shown in bold.
		assertTrue(summary.contains("<strong>1</strong>"));
	}

	@Test
	void graderAskingAtTheSameTimeGetEachTheirOwnTask() throws Exception {
		saveAnswered("1001");
		try (Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB)) {
			TestRepo.prepare(con, "insert into gradetasks(student, exam, question, status) values(?, ?, ?, ?)",
					"1001", EXAM, "Mutability", "new").executeUpdate();
		}
		List<Callable<GradeTask>> asks = new ArrayList<>();
		// Two graders race for the only task; exactly one must get it, and the other gets null.
		for (AuthenticatedStudent grader : List.of(student("1002", "alan123"), student("1003", "grace123")))
			asks.add(() -> repo.getGradeTask(grader));
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			List<GradeTask> tasks = new ArrayList<>();
			for (Future<GradeTask> f : pool.invokeAll(asks))
				tasks.add(f.get());
			assertEquals(1, tasks.stream().filter(Objects::nonNull).count());
		} finally {
			pool.shutdown();
		}
	}

	// An instructors CSV line with the hash that EncodePassword prints.
	private String addInstructor(String course, String id, String password) throws IOException {
		// EncodePassword prints the hash to standard output, so System.out is swapped for a buffer
		// and restored in finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			EncodePassword.main(new String[] {password});
		} finally {
			System.setOut(out);
		}
		String hash = buf.toString().trim();
		// The appended line follows the file's layout: course, id, first name, last name, hash.
		Files.writeString(Path.of(Constants.INSTRUCTORS_DB), course + "," + id + ",Kim,Lee," + hash + "\n",
				StandardOpenOption.APPEND);
		return hash;
	}

	@Test
	void encodePasswordPrintsASaltedHashThatAuthenticates() throws Exception {
		String hash = addInstructor("CS101", "kim", "pass1");
		// Two runs on the same password give different hashes because of the salt.
		assertNotEquals(hash, addInstructor("CS101", "kim", "pass1"));
		assertEquals("Kim Lee", repo.authenticateInstructor("CS101", "kim", "pass1").getName());
		assertNull(repo.authenticateInstructor("CS101", "kim", "pass2"));
		// a line of an older file, with the hex SHA-1 of "teach123"
		Files.writeString(Path.of(Constants.INSTRUCTORS_DB), "CS101,old,Old,Hash,96d57eb27b5d467aa9d12ed112577f9870f926f8\n",
				StandardOpenOption.APPEND);
		// A line in that older form must still authenticate.
		assertEquals("Old Hash", repo.authenticateInstructor("CS101", "old", "teach123").getName());
	}

	@Test
	void instructorSeesOnlyTheExamsOfHisCourse() throws Exception {
		saveAnswered("1001");
		addInstructor("CS202", "kim", "pass1");
		AuthenticatedInstructor kim = repo.authenticateInstructor("CS202", "kim", "pass1");
		// kim teaches CS202, so CS101's exams come back null.
		assertNull(repo.getGradedExam(EXAM, new String[] {"1001"}, kim));
		assertNull(repo.getExamList(EXAM, kim));
	}

	@Test
	void testDBPrintsPeopleAndMedian() throws Exception {
		// TestDB runs in its own JVM on the test classpath, with the temporary folder as its
		// working directory so its database file lands there.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "TestDB").directory(dir.toFile())
				.redirectErrorStream(false).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("1 amy : amy1\n"), out);
		// The people are followed by a dashed line and a closing summary line.
		assertTrue(out.contains("5 erin : erin5\n-----\n5 9.5\n"), out);
		assertTrue(new File(dir.toFile(), "testdb.sqlite").exists());
	}
}
