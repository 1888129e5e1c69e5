-- The word database, grevoc_v2, as MainActivity creates it on first start.
-- The texts of meaning, trans, example, A (antonyms) and S (synonyms) are hidden strings of the
-- product, so they stay NULL here. flag is the bookmark, isremember the studied mark.
CREATE TABLE vocabulary (
    _id INTEGER PRIMARY KEY,
    keyword TEXT NOT NULL,
    type TEXT,
    meaning BLOB,
    trans BLOB,
    example BLOB,
    A BLOB,
    S BLOB,
    flag INTEGER NOT NULL DEFAULT 0,
    isremember INTEGER NOT NULL DEFAULT 0
);

INSERT INTO vocabulary (_id, keyword, type) VALUES
    (1, 'abate', 'verb'),
    (2, 'aberrant', 'adjective'),
    (3, 'abstain', 'verb'),
    (4, 'adulterate', 'verb'),
    (5, 'aesthetic', 'adjective'),
    (6, 'alacrity', 'noun'),
    (7, 'ambiguous', 'adjective'),
    (8, 'ameliorate', 'verb'),
    (9, 'anomaly', 'noun'),
    (10, 'apathy', 'noun'),
    (11, 'assuage', 'verb'),
    (12, 'audacious', 'adjective'),
    (13, 'benevolent', 'adjective'),
    (14, 'bolster', 'verb'),
    (15, 'cacophony', 'noun'),
    (16, 'capricious', 'adjective'),
    (17, 'castigate', 'verb'),
    (18, 'chicanery', 'noun'),
    (19, 'cogent', 'adjective'),
    (20, 'corroborate', 'verb'),
    (21, 'deride', 'verb'),
    (22, 'diatribe', 'noun'),
    (23, 'diligent', 'adjective'),
    (24, 'enigma', 'noun'),
    (25, 'ephemeral', 'adjective'),
    (26, 'equivocate', 'verb'),
    (27, 'erudite', 'adjective'),
    (28, 'gregarious', 'adjective'),
    (29, 'laconic', 'adjective'),
    (30, 'loquacious', 'adjective');

-- One row per group of ten words (group g holds _id (g - 1) * 10 + 1 to g * 10); flag is the
-- group's studied star in the review and its flag in the practice. Review's row 0 is the
-- bookmarks (vocabulary.flag = 1), which have no studied star.
CREATE TABLE Review (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

INSERT INTO Review (_id, flag) VALUES
    (0, 0),
    (1, 0),
    (2, 0),
    (3, 0);

CREATE TABLE practice (
    _id INTEGER PRIMARY KEY,
    flag INTEGER NOT NULL DEFAULT 0
);

INSERT INTO practice (_id, flag) VALUES
    (1, 0),
    (2, 0),
    (3, 0);
