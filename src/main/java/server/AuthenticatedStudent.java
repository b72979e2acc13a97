package server;

import java.io.Serializable;
import java.util.Scanner;

import misc.Constants;
import misc.Util;

/** Student whose sign-in credentials have been checked against the student database.
 */

public class AuthenticatedStudent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns an authenticated student object if credentials match, otherwise returns null.
	 * @param  course is the course the student is logging in for.
	 * @param  id is the id of the student.
	 * @param  password is the password of the student in plain text.
	 */
	public static AuthenticatedStudent getStudent(String course, String id, String password) {


		String studentCSV = Util.slurpFile(Constants.STUDENTS_AUTH_DB);

		Scanner sc = new Scanner(studentCSV);
		while(sc.hasNextLine()) {
			String line = sc.nextLine();
			String[] f = line.split(",");

			if (f.length >= 5) {
				if (course.equals(f[0]) && id.equals(f[1]) && Util.checkPassword(password, f[4])) {
					sc.close();
					return new AuthenticatedStudent(course, id, f[2] + " " + f[3]);
				}
			}
		}

		sc.close();
		return null;
	}

	private AuthenticatedStudent(String course, String id, String name) {
		this.course = course;
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getCourse() {
		return this.course;
	}

	public String toString() {
		return this.name + " [" + this.id + "] "+ this.course;
	}

	private String id;
	private String name;
	private String course;
}
