/*
 * Serves exams, graded exams, grade records and peer-grading tasks to remote clients over Java
 * RMI; main exports one instance and binds it in a registry that it creates itself. Exams are
 * stored as serialized Exam objects under Constants.EXAMS_DIR, in per-exam subdirectories (exam,
 * bak, exam-html, graded, graded-html), and file names are built from the exam ID and the
 * hyphen-joined student IDs. Paths built from client-supplied IDs pass through isInExamsDir before
 * any file is touched. When a new exam is generated, the students and the exam come from in-memory
 * databases. Per-question grades and peer-grading tasks live in SQL databases reached through
 * DriverManager, and notable events go through log, which appends to a timestamped file.
 */
package server;

import grading.ExamRecord;
import grading.GradeTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import misc.AlphanumComparator;
import misc.Constants;
import misc.Util;

import model.Exam;
import model.ExamDatabase;
import model.Grade;
import model.Question;
import model.Student;
import model.StudentDatabase;

/**
 * Extends RemoteServer so that log can call getClientHost while a remote call is being served.
 */
public class ExamRepository extends RemoteServer implements QTestServer {
	private static final long serialVersionUID = 1L;
	/**
	 * Port on which the remote object itself is exported; the registry listens separately on the
	 * default registry port. The field is not final, so it can be changed before main exports the
	 * object.
	 */
	public static int SERVER_PORT = 8668;
	public static String SERVER_NAME = "examrepo";
	
	/**
	 * Both databases are consulted only when getExam has to generate an exam that has no file yet.
	 */
	private ExamDatabase examDB = new ExamDatabase();
	private StudentDatabase studentDB = new StudentDatabase();
	
	/**
	 * Set once in the constructor; log reopens it in append mode on every call rather than keeping
	 * a stream open.
	 */
	private File logFile;
	
	/**
	 * Exceptions from any step are printed and not rethrown, so a failure leaves the object
	 * unbound while main still returns normally.
	 */
	public static void main(String[] args){
		// Create and install a security manager
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager());
		}
		
        try{
			QTestServer repo = new ExamRepository();
			
			// Returns the stub that clients call; the server object itself stays in this JVM.
			QTestServer stub = (QTestServer)UnicastRemoteObject.exportObject(repo, SERVER_PORT);
			
	        // Starts a registry inside this JVM on the default port 1099, then fetches a reference
	        // to that same local registry so the stub can be bound in it.
	        LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
			Registry registry = LocateRegistry.getRegistry();
			
			
			// rebind replaces any earlier binding under the same name instead of failing.
			registry.rebind(SERVER_NAME, stub);
	        
	        // Load the jdbc driver
	        Class.forName("org.sqlite.JDBC");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The log file name carries the start timestamp, so each server start writes to its own file,
	 * provided the timestamps differ.
	 */
	public ExamRepository(){
		File logDir = new File(Constants.SERVER_LOG_DIR);
		if (!logDir.exists())
			logDir.mkdirs();
		
		logFile = new File(Constants.SERVER_LOG_DIR+"/serverlog."+getTimeStamp()+".txt");
		
		// This call runs outside any remote call, so getClientHost throws and the client field of
		// this log line is empty.
		log("Server started");
	}
	
	@Override
	public Exam getExam(String examID, String[] studentIDs, String passcode) throws RemoteException {
		Exam exam = null;
		
		// Student IDs are joined with hyphens; for example, "CS101.Mid" with {"s1","s2"} gives the
		// path EXAMS_DIR/CS101.Mid/exam/CS101.Mid.s1-s2.exam. An empty array leaves the ID empty,
		// which produces "CS101.Mid..exam".
		String jointStudentID = studentIDs.length>=1 ? studentIDs[0] : "";
		for (int i=1; i<studentIDs.length; i++){
			jointStudentID += "-" + studentIDs[i];
		}
		
		String filename = Constants.EXAMS_DIR+"/"+examID+"/exam/"+examID+"."+jointStudentID+".exam";
		File f = new File(filename);

		// The check runs before the existence test, so an examID with ".." segments that would
		// resolve outside the exams base is rejected without probing the file system.
		if(!isInExamsDir(f)){
			log("Invalid exam path: "+examID);
			return null;
		}

		if(!f.exists()){
			/* 
			 * We will generate this exam because it does not exist. However, 
			 * we should first verify that this request is legit.
			 */

			//First, check if all the students exist
			log("File not found: "+f);
			
			// One unknown ID rejects the whole request, even when the other students exist.
			Student s[] = new Student[studentIDs.length];
			for(int i=0; i<s.length; i++){
				s[i] = studentDB.getStudent(studentIDs[i]);
				
				if(s[i] == null){
					log("Student not found: "+studentIDs[i]);
					return null;
				}
			}
			
			//Then check if the exam exists.
			exam = examDB.getExam(examID);
			
			if(exam == null){
				log("Exam not found: "+examID);
				return null;
			}
			
			//Check if the exam should be open
			if(exam.getOpenDate()!=null && exam.getOpenDate().after(new Date())){
				log("Exam not open yet: "+examID+" opens after "+exam.getOpenDate());
				return null;
			}
			
			//If everything looks good, generate the exam for the students
			exam.setStudent(new Student(s));
			// The passcode supplied by the caller becomes the generated exam's passcode.
			exam.setPasscode(passcode);
			
		}else{
			log("File found: "+f);
			
			// Read failures are only printed, so the method then returns null just as it does on a
			// passcode mismatch.
			try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
				exam = (Exam)in.readObject();
				
				if (!exam.checkPasscode(passcode)){
					log("Passcode mismatch");
					exam = null;
				}
				
			} catch(IOException e) {
				e.printStackTrace();
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return exam;
	}

	@Override
	public void saveExam(Exam exam) throws RemoteException, IOException {
		String examDir = Constants.EXAMS_DIR+"/"+exam.getTitle()+"/exam/";
		String bakDir = Constants.EXAMS_DIR+"/"+exam.getTitle()+"/bak/";
		String htmlDir = Constants.EXAMS_DIR+"/"+exam.getTitle()+"/exam-html/";
		
		File fExamDir = new File(examDir);
		File fBakDir = new File(bakDir);
		File fHtmlDir = new File(htmlDir);

		String baseFileName = exam.getFullId();
		
		String ts = getTimeStamp();

		if(!isInExamsDir(fExamDir) || !isInExamsDir(fBakDir) || !isInExamsDir(fHtmlDir)
				|| !isInExamsDir(new File(bakDir+baseFileName+"."+ts+".exam.bak"))
				|| !isInExamsDir(new File(examDir+baseFileName+".exam"))
				|| !isInExamsDir(new File(htmlDir+baseFileName+".exam.html"))){
			log("Invalid exam path: "+exam.getTitle());
			throw new IOException("Invalid exam path");
		}

		// Looks up the stored copy through the private getExam, which neither checks a passcode
		// nor generates an exam, using only the single ID returned by exam.getStudent().
		Exam stored = getExam(exam.getTitle(), new String[] {exam.getStudent().getId()});
		if(stored != null && !stored.checkPasscode(exam.getPasscode())){
			log("Passcode mismatch: "+baseFileName);
			throw new IOException("Passcode mismatch");
		}

		if(!fExamDir.exists())
			fExamDir.mkdirs();
		
		if(!fBakDir.exists())
			fBakDir.mkdirs();
		
		if(!fHtmlDir.exists())
			fHtmlDir.mkdirs();

		//Save the exam object, to the bak directory
		try (FileOutputStream bakStream = new FileOutputStream(bakDir+baseFileName+"."+ts+".exam.bak");
				ObjectOutputStream bakOut = new ObjectOutputStream(bakStream)) {
			bakOut.writeObject(exam);
		}

		//Save the exam object, to the exams directory
		try (FileOutputStream examStream = new FileOutputStream(examDir+baseFileName+".exam");
				ObjectOutputStream examOut = new ObjectOutputStream(examStream)) {
			examOut.writeObject(exam);
		}

		//Save the exam as HTML
		try (FileWriter htmlWriter = new FileWriter(htmlDir+baseFileName+".exam.html")) {
			htmlWriter.write(exam.toHTML());
		}
		
		log("Saved exam: "+baseFileName);
	}
	
	@Override
	public void log(String message){
		String clientHost;
		try {
			clientHost= getClientHost();
		} catch (ServerNotActiveException e) {
			clientHost = "";
		}
		
		try {
			FileWriter out = new FileWriter(logFile, true);
			
			String s = getTimeStamp() + "," + clientHost + "," + message;
			
			out.write(s+"\n");
			out.close();
			
			// The same line is echoed to standard output.
			System.out.println(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	private String getTimeStamp(){
		return Util.formatTimeStamp(System.currentTimeMillis());
	}
	
	/**
	 * Canonical paths resolve ".." segments and links before the prefix test. The trailing
	 * separator keeps sibling directories out: with base /srv/exams, the prefix is /srv/exams/, so
	 * /srv/exams2/x fails, and the base directory itself fails too. A canonicalization error
	 * counts as outside.
	 */
	private static boolean isInExamsDir(File f){
		try {
			String base = new File(Constants.EXAMS_DIR).getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public long getServerTime() throws RemoteException {
		return System.currentTimeMillis();
	}
	
	@Override
	public AuthenticatedInstructor authenticateInstructor(String course, String id, String password) throws RemoteException {
		// A null result means authentication failed; only the ID and course are logged, never the
		// password.
		AuthenticatedInstructor ins = AuthenticatedInstructor.getInstructor(course, id, password);
		
		if (ins != null)
			log("Authenticated instructor: "+ins);
		else
			log("Instructor authentication failed: "+id+" for course "+course);
		
		return ins;
	}
	
	@Override
	public AuthenticatedStudent authenticateStudent(String course, String id, String password) throws RemoteException {
		AuthenticatedStudent st = AuthenticatedStudent.getStudent(course, id, password);
		
		if (st != null)
			log("Authenticated student: "+st);
		else
			log("Student authentication failed: "+id+" for course "+course);
		
		return st;
	}
	
	@Override
	public List<String> getExamTitles(AuthenticatedInstructor instructor) throws RemoteException {
		if(instructor == null){
			return null;
		}
		
		ArrayList<String> result = new ArrayList<>();
		
		File examDir = new File(Constants.EXAMS_DIR);
		if(!examDir.isDirectory())
			return result;
		for (File f : examDir.listFiles()){
			if(f.isDirectory()){
				//Directory names have the form <course>.<title>
				String[] splitName = f.getName().split("\\.",2);
				if(splitName.length > 1 && splitName[0].equals(instructor.getCourse())){
					result.add(splitName[1]);
				}
			}
		}
		
		Collections.sort(result, new AlphanumComparator());
		
		return result;
	}
	
	@Override
	public List<ExamRecord> getExamList(String examID, AuthenticatedInstructor instructor) throws RemoteException {
		if(instructor == null || !isCourseExam(examID, instructor)){
			return null;
		}
		
		ArrayList<ExamRecord> result = new ArrayList<>();
		HashSet<String> gradedExams = new HashSet<>(); // Names of exams that have been graded
		
		File examDir = new File(Constants.EXAMS_DIR+"/"+examID+"/exam");
		File gradedDir = new File(Constants.EXAMS_DIR+"/"+examID+"/graded");
		
		if(!isInExamsDir(examDir) || !isInExamsDir(gradedDir)){
			log("Invalid exam path: "+examID);
			return result;
		}
		
		if(gradedDir.isDirectory()){
			for (File f : gradedDir.listFiles()){
				if(f.isFile()){
					String fileName = f.getName();
					if (fileName.endsWith(".graded")){
						// Strips the suffix so that "CS101.Mid.s1.graded" and "CS101.Mid.s1.exam"
						// both give the key "CS101.Mid.s1".
						String examName = fileName.substring(0, fileName.length()-".graded".length());
						gradedExams.add(examName);
						
						try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
							Exam exam = (Exam)in.readObject();
							
							ExamRecord r = new ExamRecord(instructor.getCourse(), exam.getTitle(), exam.getStudent().getId(), 
									exam.numGradedQuestions(), exam.numUngradedQuestions(), exam.getStudentTotalScore());
							
							result.add(r);
							
						} catch(IOException e) {
							e.printStackTrace();
						} catch(ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		if(examDir.isDirectory()){
			for (File f : examDir.listFiles()){
				if(f.isFile()){
					String fileName = f.getName();
					if (fileName.endsWith(".exam")){
						String examName = fileName.substring(0, fileName.length()-".exam".length());
						
						//Skip exams that already have a graded version
						if(!gradedExams.contains(examName)){
							try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
								Exam exam = (Exam)in.readObject();
								
								// Ungraded exams report zero graded questions and a zero score,
								// which is why exportGradesCSV leaves them out of its score
								// columns.
								ExamRecord r = new ExamRecord(instructor.getCourse(), exam.getTitle(), exam.getStudent().getId(), 
										0, exam.numUngradedQuestions(), 0.0);
								
								result.add(r);
								
							} catch(IOException e) {
								e.printStackTrace();
							} catch(ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		Comparator<ExamRecord> studentComparator = new Comparator<ExamRecord>() {
			
			@Override
			public int compare(ExamRecord o1, ExamRecord o2) {
				return o1.student.compareTo(o2.student);
			}
		};
		
		// Collections.sort is stable, so records with equal student strings keep the
		// graded-before-ungraded order in which they were added.
		Collections.sort(result, studentComparator);
		
		return result;
	}
	
	/** Whether the exam is one of the exams of the instructor's course that getExamTitles lists. */
	private boolean isCourseExam(String examID, AuthenticatedInstructor instructor) throws RemoteException {
		// Rebuilds "<course>.<title>" for each listed title and compares it with the whole examID,
		// so an ID from another course never matches. The exams directory is rescanned on every
		// call.
		return getExamTitles(instructor).stream().anyMatch(t -> examID.equals(instructor.getCourse()+"."+t));
	}

	@Override
	public Exam getGradedExam(String examID, String[] studentIDs, AuthenticatedInstructor instructor) throws RemoteException {
		if(instructor == null || !isCourseExam(examID, instructor)){
			return null;
		}
		
		// The access is logged even when the lookup returns null.
		Exam exam = getGradedExam(examID, studentIDs);
		log("Exam accessed: "+exam+" by instructor: "+instructor);
		return exam;
	}
	
	/**
	 * Prefers the graded file and otherwise falls back to the stored ungraded exam. No passcode is
	 * checked, and null is returned when neither file exists.
	 */
	private Exam getGradedExam(String examID, String[] studentIDs){
		Exam exam = null;
		
		String jointStudentID = studentIDs.length>=1 ? studentIDs[0] : "";
		for (int i=1; i<studentIDs.length; i++){
			jointStudentID += "-" + studentIDs[i];
		}
		
		String filename = Constants.EXAMS_DIR+"/"+examID+"/graded/"+examID+"."+jointStudentID+".graded";
		File f = new File(filename);

		if(!isInExamsDir(f)){
			log("Invalid exam path: "+examID);
			return null;
		}

		if(f.exists()){
			try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
				exam = (Exam)in.readObject();
			} catch(IOException e) {
				e.printStackTrace();
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			//Return base exam (ungraded)
			exam = getExam(examID, studentIDs);
		}
		
		return exam;
	}
	
	/**
	 * Loads only an existing .exam file; unlike the public overload it never generates an exam and
	 * checks no passcode.
	 */
	private Exam getExam(String examID, String[] studentIDs){
		Exam exam = null;
		
		String jointStudentID = studentIDs.length>=1 ? studentIDs[0] : "";
		for (int i=1; i<studentIDs.length; i++){
			jointStudentID += "-" + studentIDs[i];
		}
		
		String filename = Constants.EXAMS_DIR+"/"+examID+"/exam/"+examID+"."+jointStudentID+".exam";
		File f = new File(filename);

		if(!isInExamsDir(f)){
			log("Invalid exam path: "+examID);
			return null;
		}

		if(f.exists()){
			try (FileInputStream fis = new FileInputStream(f); ObjectInputStream in = new ObjectInputStream(fis)) {
				exam = (Exam)in.readObject();
			} catch(IOException e) {
				e.printStackTrace();
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return exam;
	}

	@Override
	public void saveGradedExam(Exam exam, AuthenticatedInstructor instructor) throws RemoteException, IOException {
		if(instructor == null){
			return;
		}
		
		String gradedDir = Constants.EXAMS_DIR+"/"+exam.getTitle()+"/graded/";
		String htmlDir = Constants.EXAMS_DIR+"/"+exam.getTitle()+"/graded-html/";
		
		File fGradedDir = new File(gradedDir);
		File fHtmlDir = new File(htmlDir);

		String baseFileName = exam.getFullId();

		if(!isInExamsDir(fGradedDir) || !isInExamsDir(fHtmlDir)
				|| !isInExamsDir(new File(gradedDir+baseFileName+".graded"))
				|| !isInExamsDir(new File(htmlDir+baseFileName+".graded.html"))){
			log("Invalid exam path: "+exam.getTitle());
			throw new IOException("Invalid exam path");
		}

		if(!fGradedDir.exists())
			fGradedDir.mkdirs();
		
		if(!fHtmlDir.exists())
			fHtmlDir.mkdirs();
		
		//Save the exam object, to the graded directory
		try (FileOutputStream gradedStream = new FileOutputStream(gradedDir+baseFileName+".graded");
				ObjectOutputStream gradedOut = new ObjectOutputStream(gradedStream)) {
			gradedOut.writeObject(exam);
		}

		//Save the exam as HTML
		try (FileWriter htmlWriter = new FileWriter(htmlDir+baseFileName+".graded.html")) {
			htmlWriter.write(exam.toHTML());
		}
		
		log("Saved graded exam: "+baseFileName+" graded by: "+instructor);
		
		//Save grades to database
		try(Connection con = DriverManager.getConnection(Constants.GRADES_DB);){
			//Save detailed information about each of the grades
			PreparedStatement s = con.prepareStatement("insert or replace into grades(student, exam, question, score, feedback, grader) values(?, ?, ?, ?, ?, ?);");
			
			// Parameters 1, 2 and 6 are set once and keep their values across executions, while 3
			// to 5 change per question.
			s.setString(1, exam.getStudent().getId());
			s.setString(2, exam.getTitle());
			s.setString(6, instructor.getId());
			
			for (Question q : exam.getQuestions()){
				Grade g = exam.getGrade(q);
				// Questions without a grade write no row.
				if(g!=null){
					s.setString(3, q.getTitle());
					s.setDouble(4, g.getScore());
					s.setString(5, g.getComment());

					s.executeUpdate();
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			throw new IOException("Grades not saved", e1);
		}
	}

	@Override
	public String exportGradesCSV(AuthenticatedInstructor instructor) throws RemoteException {
		if(instructor == null)
			return null;
		
		String course = instructor.getCourse();
		
		List<String> examTitles = getExamTitles(instructor);
		
		ArrayList<ExamRecord> allRecords = new ArrayList<>();
		
		//The header row will begin with the word "student"
		String head = "student";
		
		for (String title : examTitles){
			String examID = course+"."+title;
			
			// This never returns null here, because each examID is rebuilt from a title that
			// getExamTitles listed for the same instructor.
			List<ExamRecord> records = getExamList(examID, instructor);
			
			for (ExamRecord r : records)
				allRecords.addAll(r.split());
			
			head += ","+title;
		}
		
		//Containers for all the grades
		TreeMap<String, HashMap<String,Double>> studentExamScores = new TreeMap<>();
		
		for (ExamRecord r : allRecords){
			if(!studentExamScores.containsKey(r.student))
				studentExamScores.put(r.student, new HashMap<String,Double>());
			
			HashMap<String,Double> examScores = studentExamScores.get(r.student);
			
			// Records with zero graded questions, including every ungraded .exam record, still
			// create the student's row but leave that exam's cell empty.
			if(r.numGradedQuestions>0) //Only count scores with some grading
				examScores.put(r.title, r.totalScore);
		}
		
		String csv = head+"\n";
		
		for (String student : studentExamScores.keySet()){
			String row = student;
			for (String exam : examTitles){
				// Scores are keyed by record title, so the lookup uses the full ID: for course
				// "CS101" and title "Mid", the header shows "Mid" and the key is "CS101.Mid".
				Double score = studentExamScores.get(student).get(course+"."+exam);
				
				if(score!=null)
					row += ","+Util.doubleToString(score);
				else
					row += ",";
			}
			
			csv += row + "\n";
		}
		
		return csv;
	}
	
	@Override
	public synchronized GradeTask getGradeTask(AuthenticatedStudent grader) throws RemoteException {
		
		if(grader == null)
			return null;
			
		GradeTask gt = null;
		
		//Find a GradeTask for the grader to complete
		try(Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB);){
			//First choice: find an already assigned but not finished task for this grader
			PreparedStatement s = con.prepareStatement("select * from gradetasks where grader = ? and status = 'assigned' limit 1");
			s.setString(1, grader.getId());
			ResultSet rs = s.executeQuery();
			
			if(rs.next()){
				// A gradetask for this student is already assigned and waiting
				gt = new GradeTask();
				gt.id = rs.getInt("id");
				gt.grader = grader.getId();
				String[] students = {rs.getString("student")};
				Exam exam = getExam(rs.getString("exam"), students);
				// If the exam file is missing, question and answer stay null, yet the task is
				// still returned.
				if(exam != null){
					gt.question = exam.getQuestionByTitle(rs.getString("question"));
					gt.studentAnswer = exam.getStudentAnswer(gt.question);
				}
				
				log("GradeTask accessed, id: "+gt.id+", grader: "+gt.grader);
			}else{
				//Second choice: find a new task on another student's work that this grader has not graded yet
				rs.close();
				// Picks a new task on someone else's work where this grader has no row for the
				// same student, exam and question, so no grader is given the same answer twice.
				PreparedStatement newTaskQuery = con.prepareStatement("select * from gradetasks g where student != ? and status = 'new' "
						+ "and not exists (select id from gradetasks where grader = ? and student = g.student "
						+ "and exam = g.exam and question = g.question) limit 1");
				newTaskQuery.setString(1, grader.getId());
				newTaskQuery.setString(2, grader.getId());
				rs = newTaskQuery.executeQuery();
				
				if(rs.next()){
					gt = new GradeTask();
					gt.id = rs.getInt("id");
					gt.grader = grader.getId();
					String[] students = {rs.getString("student")};
					Exam exam = getExam(rs.getString("exam"), students);
					if(exam != null){
						gt.question = exam.getQuestionByTitle(rs.getString("question"));
						gt.studentAnswer = exam.getStudentAnswer(gt.question);
					}
					
					rs.close();
					//Assign this task to the student
					PreparedStatement assign = con.prepareStatement("update gradetasks set grader=?, status='assigned'"
							+ ", timestamp_assigned=?"
							+" where id=?");
					assign.setString(1, gt.grader);
					assign.setLong(2, System.currentTimeMillis());
					assign.setInt(3, gt.id);
					assign.executeUpdate();
					
					log("GradeTask assigned, id: "+gt.id+", grader: "+gt.grader);
				}
			}			
		}catch(SQLException e){
			e.printStackTrace();
		}
		return gt;
	}
	
	@Override
	public boolean submitGradeTask(GradeTask gt, AuthenticatedStudent grader) throws RemoteException {
		if(grader == null || gt == null)
			return false;
		
		//Save a graded task to the database
		try(Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB);){
			PreparedStatement s = con.prepareStatement("update gradetasks set status='completed', timestamp_completed=?, score=?, feedback=? where id=? and grader=?");
			
			s.setLong(1, System.currentTimeMillis());
			s.setDouble(2, gt.score);
			s.setString(3, gt.feedback);
			s.setInt(4, gt.id);
			s.setString(5, grader.getId());
			
			int numUpdated = s.executeUpdate();
			
			log("GradeTask updated ("+numUpdated+"), id: "+gt.id+", grader: "+gt.grader);
			
			// Compute median score
			Statement taskQuery = con.createStatement();
			// gt.id is an int, so the concatenation yields a plain numeric literal.
			ResultSet rs = taskQuery.executeQuery("select student, exam, question from gradetasks where id="+gt.id);
			if(rs.next()){
				String student = rs.getString("student");
				String exam = rs.getString("exam");
				String question = rs.getString("question");
				
				rs.close();
				PreparedStatement scoreQuery = con.prepareStatement("select score from gradetasks where student=? and exam=? "
						+ "and question=? and score is not null order by score");
				scoreQuery.setString(1, student);
				scoreQuery.setString(2, exam);
				scoreQuery.setString(3, question);
				rs = scoreQuery.executeQuery();
				
				ArrayList<Double> scores = new ArrayList<>();
				
				while(rs.next())
					scores.add(rs.getDouble("score"));
				
				rs.close();
				
				if (scores.size()>0){
					// Averages the two middle elements of the sorted list. For [3,5,8] both
					// indices are 1, which gives 5; for [3,5,8,9] they are 1 and 2, which gives
					// (5+8)/2 = 6.5.
					double medianScore = (scores.get((scores.size()-1)/2) + scores.get((scores.size())/2)) / 2.0;
					
					//Save the median score we've just found to the database
					PreparedStatement medianUpdate = con.prepareStatement("update gradetasks set median_score=?"
							+", num_scores=?"
							+" where student=? and exam=? and question=?");
					medianUpdate.setDouble(1, medianScore);
					medianUpdate.setInt(2, scores.size());
					medianUpdate.setString(3, student);
					medianUpdate.setString(4, exam);
					medianUpdate.setString(5, question);
					medianUpdate.executeUpdate();
				}
			}
			
			return numUpdated > 0;
			
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public int numCompletedGradeTasks(AuthenticatedStudent grader) throws RemoteException {
		if(grader == null)
			return 0;
			
		int result = 0;
		
		//Count the number of completed grade tasks
		try(Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB);){
			// Returns 0 both for a null grader and on a SQL error.
			PreparedStatement s = con.prepareStatement("select count(*) from gradetasks where grader = ? and status = 'completed'");
			s.setString(1, grader.getId());
			
			ResultSet rs = s.executeQuery();
			
			if(rs.next()){
				result = rs.getInt(1);
			}
			rs.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	public String peerGraderSummary(AuthenticatedStudent grader) throws RemoteException {
		if(grader == null)
			return null;
		
		String result = null;
		
		try(Connection con = DriverManager.getConnection(Constants.GRADE_TASK_DB);){
			String query = "select id, score, case when override_score is null then median_score else override_score end consensus_score,"
					+ " num_scores from gradetasks where grader=? and score is not null order by id";
			
			PreparedStatement s = con.prepareStatement(query);
			s.setString(1, grader.getId());
			
			ResultSet rs = s.executeQuery();
			
			String table = "<table border=1><tr><th>Task ID</th><th>Your Score</th><th>Consensus Score</th><th>Points Earned</th></tr>";
			
			int nTasks = 0;
			int totalPoints = 0;
			while(rs.next()){
				//id, score, consensus_score, num_scores
				
				int id = rs.getInt("id");
				double score = rs.getDouble("score");
				// getDouble returns 0 for SQL NULL, so a task with neither an override nor a
				// median is compared against 0.
				double consensusScore = rs.getDouble("consensus_score");
				double delta = Math.abs(consensusScore-score);
				
				int points;
				// For example, a score of 7 with a consensus of 8.5 gives a delta of 1.5 and
				// therefore 1 point.
				if (delta <= 1)
					points = 2;
				else if (delta <= 2)
					points = 1;
				else
					points = 0;
				
				//Build the HTML table (add it row-by-row as we read)
				table += "<tr><td>"+id+"</td><td>"+score+"</td><td>"+consensusScore+"</td><td>"+points+"</td></tr>";
				
				nTasks++;
				totalPoints += points;
			}
			rs.close();
			
			table += "<tr><td><strong>Total</strong></td><td></td><td></td><td><strong>"+totalPoints+"</strong></td></tr></table>";

			result = "<html><h3>Grader: " + grader + "</h3>"
					+ "<h3>Completed Tasks: "+nTasks+"</h3>"
					+ table
					+ "</html>";
			
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return result;
		
	}

}
