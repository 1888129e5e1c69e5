/*
 * Checks that VocabDatabase's flag and remember setters change only the given rows and that
 * resetFlags clears every flag. The results are read back through AppTest's queryInt.
 */
package app.vocab;

import static org.junit.Assert.assertEquals;

import com.bratedex.app.en.grevocabulary.AppTest;

import org.junit.Test;

public class VocabDatabaseTest extends AppTest {

    @Test
    public void flagRememberAndResetWriteOnlyTheirRows() {
        VocabDatabase words = VocabDatabase.getInstance();
        words.setFlag(3, true);
        words.setFlag(7, true);
        words.setRemember(3, true);
        // A count of exactly two also shows that the table starts this test with no flags.
        assertEquals(2, queryInt("SELECT count(*) FROM vocabulary WHERE flag = 1"));
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 7"));
        assertEquals(3, queryInt("SELECT _id FROM vocabulary WHERE isremember = 1"));

        words.setFlag(7, false);
        words.setRemember(3, false);
        assertEquals(0, queryInt("SELECT count(*) FROM vocabulary WHERE isremember = 1"));
        assertEquals(3, queryInt("SELECT _id FROM vocabulary WHERE flag = 1"));

        // Row 20 is flagged so that resetFlags has more than one row to clear.
        words.setFlag(20, true);
        words.resetFlags();
        assertEquals(0, queryInt("SELECT count(*) FROM vocabulary WHERE flag = 1"));
    }
}
