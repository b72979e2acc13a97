package grading;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary of one student's (or team's) exam for the instructor's exam list.
 */
public class ExamRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	public String course;
	public String title;
	public String student;
	public int numGradedQuestions;
	public int numUngradedQuestions;
	public double totalScore;

	public ExamRecord(String course, String title, String student, int numGradedQuestions,
			int numUngradedQuestions, double totalScore) {
		this.course = course;
		this.title = title;
		this.student = student;
		this.numGradedQuestions = numGradedQuestions;
		this.numUngradedQuestions = numUngradedQuestions;
		this.totalScore = totalScore;
	}

	/**
	 * One record for each student of a team id joined by "-", each with the same figures.
	 */
	public ArrayList<ExamRecord> split() {
		ArrayList<ExamRecord> records = new ArrayList<>();
		for (String id : student.split("-"))
			records.add(new ExamRecord(course, title, id, numGradedQuestions, numUngradedQuestions, totalScore));
		return records;
	}
}
