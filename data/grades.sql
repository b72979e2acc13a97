create table if not exists grades(
	student text not null,
	exam text not null,
	question text not null,
	score real,
	feedback text,
	grader text,
	primary key (student, exam, question)
);
