-- Makes vadan.db: sqlite3 vadan.db < vadan.sql
-- user_version 1 is MyDatabaseHelper's version, so the helper runs no onCreate on the copied file.
PRAGMA journal_mode = DELETE;
PRAGMA user_version = 1;
CREATE TABLE quotes (num INTEGER PRIMARY KEY, id TEXT, "like" INTEGER, status TEXT, category TEXT,
                     img TEXT, title TEXT, date TEXT, uname TEXT, uid TEXT);
INSERT INTO quotes VALUES
 (1, 'q1', 4, 'active', 'love', '', 'Love is the quiet hour we choose to share.', '2024-02-14', 'Mira', 'u1'),
 (2, 'q2', 2, 'active', 'heartbreak', '', 'Some doors close softly and still echo for years.', '2024-03-02', 'Tomas', 'u2'),
 (3, 'q3', 7, 'active', 'love', '', 'You are the page I keep coming back to.', '2024-04-11', 'Ana', 'u3'),
 (4, 'q4', 1, 'active', 'heartbreak', '', 'I kept your cup on the shelf long after the tea went cold.', '2024-05-20', 'Leo', 'u4'),
 (5, 'q5', 3, 'active', 'love', '', 'Home is wherever your laugh reaches me.', '2024-06-08', 'Mira', 'u1');
