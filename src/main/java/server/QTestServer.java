package server;

import grading.ExamRecord;
import grading.GradeTask;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import model.Exam;

/** Remote interface of the QTest server: exam delivery and submission, server time,
 * logging, authentication, grading by instructors and peer grading by students.
 */
public interface QTestServer extends Remote {

	public Exam getExam(String examID, String[] studentIDs,
			String passcode) throws RemoteException;


	public void saveExam(Exam examWithAnswers) throws RemoteException, IOException;


	public long getServerTime() throws RemoteException;


	public void log(String message) throws RemoteException;


        // Authenticate instructor
	public AuthenticatedInstructor authenticateInstructor(String course, String id, String password) throws RemoteException;

        // Authenticate student
	public AuthenticatedStudent authenticateStudent(String course, String id, String password) throws RemoteException;

        // Returns list of exam titles
	public List<String> getExamTitles(AuthenticatedInstructor instructor) throws RemoteException;

        // Returns list of ExamRecord objects
	public List<ExamRecord> getExamList(String examID, AuthenticatedInstructor instructor) throws RemoteException;

	public Exam getGradedExam(String examID, String[] studentIDs, AuthenticatedInstructor instructor)
			throws RemoteException;


	public void saveGradedExam(Exam examWithGrades, AuthenticatedInstructor instructor)
			throws RemoteException, IOException;

        // Export grades as CSV for the instructor
	public String exportGradesCSV(AuthenticatedInstructor instructor)	throws RemoteException;

        // Get a grading task for the student
	public GradeTask getGradeTask(AuthenticatedStudent student) throws RemoteException;


	public boolean submitGradeTask(GradeTask task, AuthenticatedStudent student) throws RemoteException;


	public int numCompletedGradeTasks(AuthenticatedStudent student) throws RemoteException;


	public String peerGraderSummary(AuthenticatedStudent student) throws RemoteException;

}
