/*
 * Holds a student's id and names, and can also merge an array of students into one combined
 * record. In a merged record, ids are joined with "-" and names with " & ". toString splits the
 * merged names back into "first last" pairs, and getAnonymousId derives a hex label from the hash
 * of all three fields.
 */
package model;

import java.io.Serializable;

public class Student implements Serializable {

	private static final long serialVersionUID = 1L;
	public static Student DEFAULT_STUDENT = new Student("000", "John", "Smith");
	private String id;
	private String firstName;
	private String lastName;
	
	public Student(String id, String firstName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
	}
	
	/**
	 * With null or empty input every field is "empty". Otherwise students 1 Ann Lee and 2 Bo Ma
	 * give id "1-2", first name "Ann & Bo" and last name "Lee & Ma".
	 */
	public Student(Student[] students) {
		if (students == null || students.length == 0) {
			this.id = "empty";
			this.firstName = "empty";
			this.lastName = "empty";
			return;
		}
		this.id = students[0].getId();
		this.firstName = students[0].getFirstName();
		this.lastName = students[0].getLastName();
		for (int i = 1; i < students.length; ++i) {
			this.id += "-" + students[i].getId();
			this.firstName += " & " + students[i].getFirstName();
			this.lastName += " & " + students[i].getLastName();
		}
	}
	
	public String getAnonymousId() {
		String anon = id + firstName + lastName;
		// The same three fields always give the same label, but different students can share a
		// hash.
		return "s" + Integer.toHexString(anon.hashCode());
	}

	public String getId() {
		return id;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	
	public String toString() {
		String[] fn = firstName.split(" & ");
		String[] ln = lastName.split(" & ");
		// Names are paired by position only up to the shorter list, so "Ann & Bo" and "Lee & Ma"
		// give "Ann Lee & Bo Ma [1-2]".
		int n = fn.length < ln.length ? fn.length : ln.length;
		String names = fn[0] + " " + ln[0];
		for (int i = 1; i < n; ++i) {
			names += " & " + fn[i] + " " + ln[i];
		}
		return names + " [" + id + "]";
	}
	
}
