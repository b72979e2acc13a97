package grading;

import java.io.Serializable;

import model.Answer;
import model.Question;

/**
 * One student's answer to one question, handed to a peer grader, with the grader's score and
 * feedback.
 */
public class GradeTask implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String grader;
	public Question question;
	public Answer studentAnswer;
	public double score;
	public String feedback;
}
