package model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import misc.LocalClock;
import misc.Util;

/**
 * A complete exam with a student id and a list of questions.
 */
public class Exam implements Serializable {
	
	/**
	 * Kept at 1 so files written by saveExam still load; changing it makes loadExam return null
	 * for them.
	 */
	private static final long serialVersionUID = 1L;
	String title = "";
	String passcode;
	ArrayList<Question> questions = new ArrayList<Question>();
	Student student = null;
	/**
	 * Answers, timers and grades are keyed by Question, so lookups depend on Question equality; a
	 * question absent from a map has no answer, timer or grade.
	 */
	HashMap<Question, Answer> studentAnswers = new HashMap<Question, Answer>();
	HashMap<Question, QuestionTimer> timers = new HashMap<Question, QuestionTimer>();
	HashMap<Question, Grade> grades = new HashMap<Question, Grade>();
	/**
	 * Zero means the exam has not begun; beginExam sets it once.
	 */
	long startTime; // the first time a student logs in
	double maxTime;
	Date deadline;
	
	// Date from which the exam is open; not serialized.
	transient Date openDate;
	
	/**
	 * Default constructor.
	 */
	public Exam() {}
	
	/**
	 * Second constructor with an exam XML file, parses and adds all questions,
	 * shuffling them if the exam asks for it.
	 * @param examXML
	 */
	public Exam(String examXML) {
		this(examXML, false);
	}

	/**
	 * Third constructor with an exam XML file, parses and adds all questions,
	 * shuffling them if the exam asks for it and doNotShuffle is false.
	 * @param examXML
	 * @param doNotShuffle
	 */
	public Exam(String examXML, boolean doNotShuffle) {
		this();
		Matcher m = pTitle.matcher(examXML);
		if ( m.find() )
			title = m.group(1);
		m = pMaxTime.matcher(examXML);
		if ( m.find() )
			maxTime = 60 * Double.parseDouble(m.group(1));
		m = pDeadline.matcher(examXML);
		if ( m.find() ) {
			try {
				// On a parse error the trace is printed and the deadline stays null, which means
				// no deadline.
				deadline = dateFormat.parse(m.group(1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		m = pOpenDate.matcher(examXML);
		if ( m.find() ) {
			try {
				// openDate is transient, so it is null again after saveExam and loadExam.
				openDate = dateFormat.parse(m.group(1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		m = pQuestion.matcher(examXML);
		while ( m.find() ) {
			// Fragments the factory cannot turn into a question are skipped.
			Question q = QuestionFactory.createQuestion(m.group(1));
			if ( q != null )
				addQuestion(q); // should contain no duplicates!
		}
		// Shuffling comes only after every question and its timer are added; doNotShuffle keeps
		// file order.
		if ( !doNotShuffle ) {
			m = pShuffle.matcher(examXML);
			if ( m.find() ) {
				String shuffle = m.group(1)
						.toUpperCase();
				// "true" in any letter case enables shuffling; any other value is ignored.
				if ( shuffle.equals("TRUE") )
					shuffleAll();
			}			
		}
	}

	/**
	 * Loads an exam stored in Java object serial form.
	 * @param filename
	 * @return a pointer to the deserialized <code>Exam</code> object.
	 */
	public static Exam loadExam(String filename) {
		// Returns null when the file is missing, unreadable or holds no Exam.
		Exam myExam = null;
		File f = new File(filename);
		if ( f.exists() ) {
			try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
				myExam = (Exam)in.readObject();
			} catch (IOException e) {
				// If the file can't be read, or is in the wrong format, it fails quietly with a null pointer.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return myExam;		
	}		
	
	/**
	 * Saves an exam in Java object serial form.
	 * @param filename
	 * @return true is successful
	 */
	public boolean saveExam(String filename) {
		try (FileOutputStream fos = new FileOutputStream(filename); ObjectOutputStream out = new ObjectOutputStream(fos)) {
			// Writes answers, timers and grades along with the questions, but not openDate.
			out.writeObject(this);
			return true;
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}		
	}

	// Methods for accessing/updating questions, student answers, grades and timers
	
	/**
	 * Adds a question to the exam.
	 * Each question gets a timer.
	 * @param q
	 */
	public void addQuestion(Question q) {
		questions.add(q);
		// Every added question gets a fresh timer, which getDuration reads.
		timers.put(q, new QuestionTimer());
	}
	
	/**
	 * Removes a question from the exam (based on its title),
	 * together with its student answer, grade and timer.
	 * @param title
	 * @return 
	 */
	public boolean dropQuestion(String title) {
		// Only the first question with this title is removed.
		Question q = getQuestionByTitle(title);
		if ( q != null ) {
			questions.remove(q);
			studentAnswers.remove(q);
			timers.remove(q);
			grades.remove(q);
			return true;
		} else
			return false;
	}
	
	/**
	 * This methods removes duplicate questions.
	 * @return the number of duplicates that were dropped.
	 */
	public int dropDuplicateQuestions() {
		// Keeps the first of each group of equal questions, in order; the answer, timer and grade
		// maps are left as they are.
		ArrayList<Question> distinctQuestions = new ArrayList<Question>();
		for ( Question q : questions ) {
			if ( !distinctQuestions.contains(q) )
				distinctQuestions.add(q);
		}
		int dropped = questions.size() - distinctQuestions.size();
		questions = distinctQuestions;
		return dropped;
	}

	/**
	 * Returns the list of questions.
	 */
	public ArrayList<Question> getQuestions() {
		return questions;
	}
	
	/**
	 * Returns the question matching the given title, null if not found.
	 * @param title
	 * @return
	 */
	public Question	getQuestionByTitle(String title) {
		for ( Question q : questions )
			if ( q.getTitle().equals(title) )
				return q;
		return null;
	}

	/**
	 * Returns the student answer to question q.
	 * @param q
	 * @return
	 */
	public Answer getStudentAnswer(Question q) {
		return studentAnswers.get(q);
	}

	/**
	 * Sets the student answer for this question.
	 * @param q
	 * @param answer
	 */
	public void setStudentAnswer(Question q, Answer answer){
		studentAnswers.put(q, answer);
	}
	
	/**
	 * Returns the grade given to the student answer to question q.
	 * @param q
	 * @return
	 */
	public Grade getGrade(Question q) {
		return grades.get(q);
	}
	
	/**
	 * Sets the grade for this question.
	 * @param q
	 * @param grade
	 */
	public void setGrade(Question q, Grade grade) {
		// A null grade removes the entry so numGradedQuestions and hasGrades stay accurate.
		if ( grade != null )
			grades.put(q, grade);
		else
			grades.remove(q);
	}

	/**
	 * Returns the number of questions that have been graded so far.
	 * @return
	 */
	public int numGradedQuestions() {
		return grades.size();
	}
	
	/**
	 * Returns the number of questions that have NOT been graded.
	 * @return
	 */
	public int numUngradedQuestions() {
		// Assumes grades holds only questions of this exam, e.g. 10 questions with 4 grades gives
		// 6.
		return questions.size() - grades.size();
	}

	/**
	 * Indicates whether the exam is graded in part (or in full).
	 * @return
	 */
	public boolean hasGrades() {
		return !grades.isEmpty();
	}
	
	/**
	 * Returns the student.
	 * @return
	 */
	public Student getStudent() {
		return student;
	}
	
	/**
	 * Sets the student.
	 * @param student
	 */
	public void setStudent(Student student) {
		this.student = student;
	}
	
	/**
	 * Returns the title.
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns the course, inferring the course directly from the exam title.
	 * Title must follow the "COURSE.n" format, where n is a number.
	 * In other words, the alphabet character preceding the dot is its final character.
	 * @return
	 */
	public String getCourse() {		
		// E.g. "CS101.2" gives "CS101"; a title with no dot gives an empty string rather than an
		// exception.
		int dotIndex = title.indexOf('.');
		if ( dotIndex < 0 )
			dotIndex = 0;
		return title.substring(0, dotIndex);
	}

	/**
	 * Sets the title. Mainly used to set temporary titles. Permanent titles have to match the file names.
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the exam's full ID, that is, its title, a dot character, and the student ID.
	 * @return
	 */
	public String getFullId() {
		// Requires a student; with none set this throws NullPointerException.
		return title + "." + student.getId();
	}
	
	/**
	 * Returns the total points for this exam, the sum of the points given to each question.
	 */
	public double getTotalPoints() {
		double points = 0;
		for ( Question q : questions )
			points += q.getPoints();
		return points;
	}

	/**
	 * Returns the total score for this student for this exam (after grading).
	 * @return a double representing the total score.
	 */
	public double getStudentTotalScore() {
		double score = 0;
		for ( Question q : questions ) {
			Grade g = getGrade(q);
			if ( g != null )
				score += g.getScore(); 
		}
		return score;
	}
	
	// Time management: timers, passcode, available time.
	
	public void startTimer(Question q) {
		QuestionTimer timer = timers.get(q);
		if ( timer != null )
			timer.start();
	}

	public void stopTimer(Question q) {
		QuestionTimer timer = timers.get(q);
		if ( timer != null )
			timer.stop();
	}
	
	public QuestionTimer getTimer(Question q) {
		return timers.get(q);
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public String getPasscode() {
		return passcode;
	}
	
	public boolean checkPasscode(String passcode) {
		// With no passcode set, any input, including null, is accepted.
		if ( this.passcode == null )
			return true;
		else if ( this.passcode.equals(passcode) )
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the start time.
	 * @return the elapsed time in milliseconds since 01/01/1970.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Returns the duration for this exam (based on its timers).
	 * @return the duration in seconds.
	 */
	public int getDuration() {
		// Runs from startTime to the latest segment end of any timer, e.g. start at 1000 ms and
		// last end at 91500 ms gives 90 s; no segments give 0.
		long lastTime = startTime;
		for ( QuestionTimer qt : timers.values() ) {
			int n = qt.getNumSegments();
			if ( n > 0 ) {
				long t = qt.getEndTime(n - 1);
				if ( t > lastTime )
					lastTime = t;
			}
		}
		return (int)((lastTime - startTime) / 1000);
	}
	
	// Deadline.


	/**
	 * Returns date with time until when this exam can be submitted.
	 * @return null if no deadline
	 */
	public Date getDeadline() {
		return deadline;
	}

	/**
	 * Returns date with time until when this exam can be submitted, as a string.
	 * @return example: "2013-07-31T12:00:00"
	 */
	public String getDeadlineString() {
		// Call only when getDeadline() is non-null.
		return dateFormat.format(deadline);
	}
	
	/**
	 * Returns date with time when this exam becomes visible to students.
	 * @return null if no date
	 */
	public Date getOpenDate() {
		return openDate;
	}
	
	// Available time: max time, get & set.
	
	/**
	 * Records the start time, unless the exam has already begun.
	 */
	public void beginExam() {
		// A second login keeps the first start time.
		if ( startTime == 0 )
			startTime = LocalClock.currentTimeMillis();
	}

	/**
	 * This method shuffles each question and then shuffles the questions in the exam.
	 */
	public void shuffleAll() {
		for ( Question q : questions )
			q.shuffle();
		Collections.shuffle(questions);
	}
	
	/**
	 * This method returns the time available to the student, based on when he logged in and the total exam time,
	 * limited by the deadline if there is one.
	 */
	public double getAvailableTime() {
		long now = LocalClock.currentTimeMillis();
		if ( deadline != null ) {
			long deadlineMillis = deadline.getTime();
			// Past the deadline this returns negative seconds, e.g. -60 one minute after it.
			if ( now > deadlineMillis )
				return (deadlineMillis - now) / 1000.0;
			else if ( startTime + 1000.0 * maxTime > deadlineMillis )
				return (deadlineMillis - now) / 1000.0;
		}
		// Before beginExam startTime is 0, so the elapsed time spans the whole epoch and the
		// result is hugely negative.
		double elapsedTime = (now - startTime) / 1000.0; // elapsed time so far in seconds
		return maxTime - elapsedTime;
	}
	
	/**
	 * This method updates the max time allocated for the exam by adding a bonus period.
	 * If the time currently exceeds maxTime available, maxTime can no longer increase by that time.
	 * Quick example: given a time period of 0 seconds (!), adding 10 seconds to the available time now
	 * brings it to 10 seconds. If instead we increased maximum time to 10 seconds without testing the
	 * elapsed time period, available time would remain to 0 seconds! 
	 * @param addedTime in seconds
	 */
	public void addAvailableTime(int addedTime) {
		long now = LocalClock.currentTimeMillis();
		double elapsedTime = (now - startTime) / 1000.0;
		if ( elapsedTime >= maxTime )
			maxTime = elapsedTime + addedTime;
		else
			maxTime += addedTime;
		if ( deadline != null ) {
			long deadlineMillis = deadline.getTime();
			// A passed deadline moves to now plus the bonus; a future one stays, so it can still
			// cap the bonus in getAvailableTime.
			if ( now > deadlineMillis )
				deadline.setTime(now + 1000 * addedTime);
		}
	}
	
	/**
	 * Sets the deadline for an exam. Updates max time accordingly.
	 * If the deadline has already passed, sets maxtime to 0.
	 * @param millis
	 */
	public void setDeadline(long millis) {
		long now = LocalClock.currentTimeMillis();
		if ( deadline == null ) {
			deadline = new Date(millis);
		} else {
			// The existing Date is changed in place, so callers holding the result of
			// getDeadline() see the new value.
			deadline.setTime(millis);
		}
		// Measured from now, not from startTime, e.g. a deadline two hours away gives 7200; a past
		// one gives 0.
		maxTime = (millis - now) / 1000.0;
		if ( maxTime < 0 )
			maxTime = 0;
	}
	
	/**
	 * Returns max time for the exam.
	 * @return time in seconds
	 */
	public double getMaxTime() {
		return maxTime;
	}

	/**
	 * Returns the timestamp of the latest answer submitted.
	 */
	public Date getLastSubmissionTime() {		
		// With no answers this returns the epoch, Date(0).
		long maxTimestamp = 0;
		for ( Answer a : studentAnswers.values() ) {
			long t = a.getTimestamp();
			if ( t > maxTimestamp )
				maxTimestamp = t;
		}
		return new Date(maxTimestamp);
	}
	
	// Generating exam reports in LaTeX and HTML.

	/**
	 * Converts the whole exam to LaTeX format, which will be useful for generating summary reports.
	 * Grades and comments are slightly colored for your students so they can read them easily.
	 * @return
	 */
	public String toLaTeX() {
		String s = "\\documentclass[10pt]{article}\n";
		s += "\\usepackage[a4paper,hmargin=2cm,vmargin=2cm]{geometry}\n";
		s += "\\usepackage{enumerate}\n";
		s += "\\usepackage{listings}";
		s += "\\usepackage{color}\n";
		s += "\\definecolor{colorGrade}{rgb}{0.7,0,0}\n";
		s += "\\definecolor{colorCorrectAnswer}{rgb}{0,0.3,0}\n";
		s += "\\definecolor{colorStudentAnswer}{rgb}{0,0,0.7}\n";
		s += "\\setlength{\\parindent}{0pt}\n";
		s += "\\title{" + title + "}\n";
		// toLaTeX requires a student to be set.
		s += "\\author{" + student.getFirstName() + " " + student.getLastName() + " (" + student.getId() + ")}\n";
		SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM d, yyyy, hh:mm a");
		s += "\\date{" + df.format(new Date(getStartTime())) + "}\n";
		s += "\\begin{document}\n";
		s += "\\maketitle\n";
		// Summary
		s += "\\section*{Summary}\n";
		s += "\\begin{center}\n";
		s += "\\begin{tabular}{|l|c|c|}\n";
		s += "\\hline\n";
		s += "\\bf Question & \\bf Max score & \\bf Your score \\\\\n";
		s += "\\hline\n";
		String score;
		for ( Question q : questions ) {
			score = "";
			Grade g = getGrade(q);
			if ( g != null )
				score = Util.doubleToString(g.getScore());
			s += q.getTitle() + " & " + Util.doubleToString(q.getPoints()) + " & " + score + "\\\\\n";
			s += "\\hline\n";
		}
		s += "\\hline\n";		
		s += "\\bf Total & \\bf " + Util.doubleToString(getTotalPoints()) + " & \\bf " + Util.doubleToString(getStudentTotalScore()) + " \\\\\n";
		s += "\\hline\n";
		s += "\\end{tabular}\n";
		s += "\\end{center}\n";
		// Working through the questions one by one
		Answer ans;
		for ( Question q : questions ) {
			ans = getStudentAnswer(q);
			// Unanswered questions are left out, together with their grades.
			if ( ans != null ) {
				s += q.toLaTeX();
				s += "\\begin{color}{colorStudentAnswer}\n";
				s += "\\subsubsection*{Your answer:}\n";
				s += ans.toLaTeX();
				s += "\\end{color}\n";
				Grade g = getGrade(q);
				if ( g != null )
					s += g.toLaTeX();
			}
		}
		s += "\\end{document}\n";
		return s;
	}

	/**
	 * Converts the whole exam to an HTML format, which will be useful for generating summary reports.
	 * @return
	 */
	public String toHTML() {
		return toHTML(true, true, false); // with summary and correct answers, no question numbers
	}
	
	/**
	 * 
	 * @param withSummary
	 * @param withCorrectAnswer
	 * @param useQuestionNumbers
	 * @return
	 */
	public String toHTML(boolean withSummary, boolean withCorrectAnswer,
			boolean useQuestionNumbers) {
		String s = "<html>\n";
		s += "<head>\n";
		s += "<meta charset=\"UTF-8\">\n";
		s += "<title>" + title + "</title>\n";
		s += "</head>\n";
		s += "<body>\n";
		s += "<h1>" + title + "</h1>\n";
		if ( student != null ) {
			s += "<p><strong>Name: </strong>" + student.getFirstName() + " " + student.getLastName() + " (" + student.getId() + ")</p>\n";
		}
		if ( getStartTime() > 0 ) {
			SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM d, yyyy, hh:mm a");
			s += "<p><strong>Date: </strong>" + df.format(new Date(getStartTime())) + "</p>\n";
		}
		if ( withSummary ) {
			s += "<h2>Summary</h2>\n";
			s += "<table border=\"1\">\n";
			String score;
			// The score column appears only once at least one question is graded.
			if ( !grades.isEmpty() ) {
				s += "<tr><th>Question</th><th>Max score</th><th>Your score</th></tr>\n";
				for ( Question q : questions ) {
					score = "";
					Grade g = getGrade(q);
					if ( g != null )
						score = Util.doubleToString(g.getScore());
					s += "<tr><td>" + q.getTitle() + "</td><td>" + Util.doubleToString(q.getPoints()) + "</td><td>" + score + "</td></tr>\n";
				}
				s += "<tr><td><strong>Total</strong></td><td><strong>" + Util.doubleToString(getTotalPoints()) + "</strong></td><td><strong>" + Util.doubleToString(getStudentTotalScore()) + "</strong></td></tr>\n";
				s += "</table>\n";
			} else {
				s += "<tr><th>Question</th><th>Max score</th></tr>\n";
				for ( Question q : questions ) {
					s += "<tr><td>" + q.getTitle() + "</td><td>" + Util.doubleToString(q.getPoints()) + "</td></tr>\n";
				}
				s += "<tr><td><strong>Total</strong></td><td><strong>" + Util.doubleToString(getTotalPoints()) + "</strong></td></tr>\n";
				s += "</table>\n";
			}
		}
		// Working through the questions one by one
		int qNum = 0;
		Answer ans;
		for ( Question q : questions ) {
			if ( useQuestionNumbers )
				++qNum;
			s += q.toHTML(withCorrectAnswer, qNum);
			ans = getStudentAnswer(q);
			if ( ans != null ) {
				s += "<h3>Your answer:</h3>\n";
				s += ans.toHTML();
			}
			Grade g = getGrade(q);
			if ( g != null )
				s += g.toHTML();
		}
		s += "</body>\n";
		s += "</html>\n";
		return s;
	}
	
	/**
	 * Updates exam questions from another exam.
	 * Questions in both exams are matched with equals().
	 * Each question of this exam, except true/false and multiple-choice questions, is replaced
	 * with its matching counterpart from the other exam; the student's answer, timer and grade
	 * are carried over to the new question. Questions without a counterpart are left untouched.
	 * @param other
	 */
	public void replaceExamQuestions(Exam other) {
		int n = questions.size();
		for ( int i = 0; i < n; ++i ) {
			Question q = questions.get(i);
			// True/false and multiple-choice questions keep this exam's version.
			if ( !(q instanceof TrueFalseQuestion || q instanceof MultipleChoiceQuestion) ) {
				for ( Question q2 : other.questions ) {
					if ( q.equals(q2) ) {
						// Replacing by index keeps this exam's order; n stays valid since the list
						// size does not change.
						questions.set(i, q2);
						Answer answer = studentAnswers.get(q);
						if ( answer != null )
							studentAnswers.put(q2, answer);
						timers.put(q2, timers.get(q));
						// setGrade removes the entry when q had no grade.
						setGrade(q2, grades.get(q));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Updates all exam questions from another exam.
	 * Questions in both exams are matched by their identifying text.
	 * This methods replaces correct answers (if provided) 
	 * from this exam with their matching counterparts from the other exam,
	 * except for true/false questions.
	 * The only assumption is that the exam questions are the same,
	 * even if their order may have changed. 
	 * @param other
	 */
	public void replaceExamCorrectAnswers(Exam other) {
		int n = questions.size();
		for ( int i = 0; i < n; ++i ) {
			Question q = questions.get(i);
			if ( !(q instanceof TrueFalseQuestion) ) {
				for ( Question q2 : other.questions ) {
					if ( q.equals(q2) ) {
						// The other exam's value is assigned, not copied, so both exams then share
						// it.
						q.correctAnswer = q2.correctAnswer;
						break;
					}
				}
			}
		}
	}

	/**
	 * Updates all exam questions from another exam.
	 * Questions in both exams are matched by their identifying text.
	 * This methods replaces rubrics 
	 * from this exam with their matching counterparts from the other exam.
	 * The only assumption is that the exam questions are the same,
	 * even if their order may have changed. 
	 * @param other
	 */
	public void replaceExamRubrics(Exam other) {
		int n = questions.size();
		for ( int i = 0; i < n; ++i ) {
			Question q = questions.get(i);
			for ( Question q2 : other.questions ) {
				if ( q.equals(q2) ) {
					// Unlike the two methods above, every question type gets its rubric replaced.
					q.rubric = q2.rubric;
					break;
				}
			}
		}
	}


	// Regular expressions to parse exams.
	// It is important that the tags are unique, 
	// otherwise equivalent text may easily appear somewhere in the XML file.
	final static Pattern pTitle = Pattern.compile("(?s)<title>\\s*(.*?)\\s*</title>");
	/**
	 * Accepts an optional sign and decimals, e.g. "90", "1.5" or ".5"; "1." does not match,
	 * leaving maxTime 0.
	 */
	final static Pattern pMaxTime = Pattern.compile("(?s)<maxtime>\\s*([+-]?\\d*\\.?\\d+)\\s*</maxtime>");
	final static Pattern pDeadline = Pattern.compile("(?s)<deadline>\\s*(.*?)\\s*</deadline>");
	final static Pattern pOpenDate = Pattern.compile("(?s)<open>\\s*(.*?)\\s*</open>");
	/**
	 * Shared format for <deadline>, <open> and getDeadlineString, read in the default time zone.
	 */
	final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Repeated find() calls yield the questions in file order, each ending at its first
	 * </question>.
	 */
	final static Pattern pQuestion = Pattern.compile("(?s)<question>\\s*(.*?)\\s*</question>");
	final static Pattern pShuffle = Pattern.compile("(?s)<shuffle>\\s*(.*?)\\s*</shuffle>");

	/**
	 * A useful identifier, composed of the exam title followed by a dot and the student id.
	 */
	@Override
	public String toString() {
		// Same value as getFullId(); needs a student set.
		return Util.joinStringArray(new String[]{title, student.getId()}, ".");
	}
	
}
