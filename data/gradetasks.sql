create table if not exists gradetasks(
	id integer primary key autoincrement,
	student text not null,
	exam text not null,
	question text not null,
	grader text,
	status text not null default 'new',
	timestamp_assigned integer,
	timestamp_completed integer,
	score real,
	feedback text,
	median_score real,
	num_scores integer,
	override_score real
);
