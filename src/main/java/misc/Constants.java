package misc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * A list of application-wide constants for miscellaneous parameters
 * 
 */
public class Constants {	
	public static String VERSION = "0.74";
	
	// Dimension for all frames
	public static Dimension DEFAULT_FRAME_DIMENSION = new Dimension(850, 750);
	public static Dimension PEERGRADER_FRAME_DIMENSION = new Dimension(1200, 900);
	
	// Default background color
	public static Color BACKGROUND = new Color(230, 255, 210);
	
	// Default font
	public static Font DEFAULT_FONT = new Font("Serif", Font.PLAIN, 24);
	
	// Server host
	public static String SERVER_HOST = "exam-server.example";

	// Directories
	public static String EXAMS_DB_DIR = "data/"; // database directory for exams
	/**
	 * Relative paths resolve against the working directory of the process, so the server must
	 * start in the folder that holds data/, exams/ and serverlogs/.
	 */
	public static String STUDENTS_DB = "data/students.csv"; // hardcoded list of students
	public static String EXAMS_DIR = "exams/"; // directory containing exams in XML format
	public static String SERVER_LOG_DIR = "serverlogs/"; // logs directory for server
	
	// Databases
	public static String INSTRUCTORS_DB = "data/instructors.csv";
	public static String STUDENTS_AUTH_DB = "data/students-auth.csv";
	/**
	 * JDBC URLs for the SQLite driver; the file path after "jdbc:sqlite:" is relative too.
	 */
	public static String GRADE_TASK_DB = "jdbc:sqlite:data/gradetasks.sqlite";
	public static String GRADES_DB = "jdbc:sqlite:data/grades.sqlite";

	
}
