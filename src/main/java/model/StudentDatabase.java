package model;

import java.util.HashMap;
import java.util.Scanner;

import misc.Constants;
import misc.Util;

// The StudentDatabase class holds the mapping from studentIDs to students. The
// students are stored in a CSV file.

public class StudentDatabase {

	public StudentDatabase() {
		refreshDatabase();
	}
	
	/**
	 * On a miss the whole CSV is reloaded, so students added to the file while running are found.
	 * An id still absent after the reload returns null.
	 */
	public Student getStudent(String studentID) {
		Student s = students.get(studentID);
		// if studentID not found in database, refresh it and try again:
		if (s == null) {
			refreshDatabase();
			s = students.get(studentID);
		}
		return s;
	}
	
	private void refreshDatabase() {
		students.clear();
		String studentCSV = Util.slurpFile(Constants.STUDENTS_DB);
		Scanner sc = new Scanner(studentCSV);
		while (sc.hasNextLine()) {
			String line = sc.nextLine();
			String[] f = line.split(",");
			// Lines with fewer than three comma-separated fields are skipped. A later line with
			// the same id replaces the earlier one.
			if (f.length >= 3) {
				Student s = new Student(f[0], f[1], f[2]);
				students.put(f[0], s);
			}
		}
		sc.close();				
	}
	
	private HashMap<String, Student> students = new HashMap<>();
}
