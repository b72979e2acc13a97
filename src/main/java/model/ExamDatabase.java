package model;

import java.io.File;

import misc.Constants;
import misc.Util;

/**
 * The exams in XML form, one file per exam: Constants.EXAMS_DB_DIR + examID + ".xml".
 */
public class ExamDatabase {

	/**
	 * Builds a fresh exam from its XML file; null when there is no such file.
	 */
	public Exam getExam(String examID) {
		String filename = Constants.EXAMS_DB_DIR + examID + ".xml";
		if (!new File(filename).isFile())
			return null;
		return new Exam(Util.slurpFile(filename));
	}
}
