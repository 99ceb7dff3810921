import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;

/**
 * The README's example: opens a session, creates a database with a view and a few documents the
 * first time, then finds a document by key and by UNID and prints what it read. A second run finds
 * the database as the first run left it.
 */
public class Example {

    /**
     * Opens example.nsf and builds it only on the first run, then reads it on every run. The first
     * run creates the database, a People view that selects Person documents through a sorted Name
     * column, and three Person documents. Later runs go straight to the lookups. Bob is found by
     * the view key, then fetched again by his UNID, so both prints show the same note. The session
     * is recycled at the end and the thread is ended in finally.
     */
    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            System.out.println("User: " + session.getUserName());
            Database db = session.getDatabase("", "example.nsf", false);
            // A null database means the file does not exist yet, and that alone triggers the
            // one-time setup.
            if (db == null) {
                db = session.getDbDirectory(null).createDatabase("example.nsf");
                db.setTitle("Example");
                View view = db.createView("People", "SELECT Form = \"Person\"");
                ViewColumn column = view.createColumn(1, "Name", "Name");
                // getDocumentByKey searches the sorted column, so this column must be sorted for
                // the "Bob" lookup below to work.
                column.setSorted(true);
                String[][] people = { { "Ann", "Oslo" }, { "Bob", "Rome" }, { "Cyd", "Lima" } };
                for (int i = 0; i < people.length; i++) {
                    Document doc = db.createDocument();
                    doc.replaceItemValue("Form", "Person");
                    doc.replaceItemValue("Name", people[i][0]);
                    doc.replaceItemValue("City", people[i][1]);
                    // Ages are 30 plus the index: Ann 30, Bob 31, Cyd 32.
                    doc.replaceItemValue("Age", Integer.valueOf(30 + i));
                    doc.save();
                }
                System.out.println("Created " + db.getFilePath() + " with " + people.length + " documents");
            } else {
                System.out.println("Opened " + db.getFilePath() + " (" + db.getTitle() + ") as an earlier run left it");
            }
            View view = db.getView("People");
            // true asks for an exact key match, so "Bo" would not find Bob.
            Document bob = view.getDocumentByKey("Bob", true);
            System.out.println("By key Bob: " + bob.getItemValueString("Name") + " from "
                    + bob.getItemValueString("City") + ", age " + bob.getItemValueInteger("Age"));
            // The UNID read from the view's document leads back to the same note through the
            // database.
            Document same = db.getDocumentByUNID(bob.getUniversalID());
            System.out.println("By UNID " + same.getUniversalID() + ": " + same.getItemValueString("Name")
                    + " from " + same.getItemValueString("City"));
            // After the first run this prints 3, unless more Person documents have been added
            // since.
            System.out.println("Documents in the view: " + view.getEntryCount());
            session.recycle();
        } finally {
            NotesThread.stermThread();
        }
    }
}
