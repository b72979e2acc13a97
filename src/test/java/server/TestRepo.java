package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import misc.Constants;

/**
 * Points the public Constants paths into a test's temporary folder, with a copy of the sample
 * data and SQLite files made from the shipped schemas.
 */
public class TestRepo {

	public static ExamRepository create(Path dir) throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		for (String f : new String[] {"students.csv", "students-auth.csv", "instructors.csv", "CS101.quiz1.xml"})
			Files.copy(Paths.get("data", f), data.resolve(f));
		Constants.EXAMS_DB_DIR = data + "/";
		Constants.STUDENTS_DB = data + "/students.csv";
		Constants.STUDENTS_AUTH_DB = data + "/students-auth.csv";
		Constants.INSTRUCTORS_DB = data + "/instructors.csv";
		Constants.EXAMS_DIR = dir + "/exams/";
		Constants.SERVER_LOG_DIR = dir + "/serverlogs/";
		Constants.GRADES_DB = "jdbc:sqlite:" + data + "/grades.sqlite";
		Constants.GRADE_TASK_DB = "jdbc:sqlite:" + data + "/gradetasks.sqlite";
		sql(Constants.GRADES_DB, Files.readString(Paths.get("data/grades.sql")));
		sql(Constants.GRADE_TASK_DB, Files.readString(Paths.get("data/gradetasks.sql")));
		return new ExamRepository();
	}

	public static void sql(String url, String sql) throws SQLException {
		try (Connection con = DriverManager.getConnection(url); Statement s = con.createStatement()) {
			s.executeUpdate(sql);
		}
	}

	/** A statement with the values as its parameters; it closes with the connection. */
	public static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
		PreparedStatement s = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			s.setObject(i + 1, values[i]);
		return s;
	}
}
