/*
 * Runs one EDP session from command-line arguments: logs in, creates a customer through an editor,
 * prints matching records through a query, then reopens the same record by its reference, changes
 * one field and prints again. A refused login exits before the try block, so endSession in finally
 * runs only for a session that began.
 */
import de.dalrivex.ceks.jedp.CantLoginException;
import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPFactory;
import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.EDPSession;

/**
 * A short tour of the library: begins a session with a password, creates a customer with an
 * editor, finds it with a query, changes one field and ends the session.
 * Arguments: password [host [port]]; the defaults are localhost and 16550.
 */
public class ShortExample {

    public static void main(String[] args) throws EDPException {
        String password = args.length > 0 ? args[0] : "secret";
        String host = args.length > 1 ? args[1] : "localhost";
        // A non-numeric third argument makes parseInt throw NumberFormatException before any
        // connection is made.
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 16550;

        EDPSession session = EDPFactory.createEDPSession();
        try {
            session.beginSession(host, port, "demo", password, "example");
        } catch (CantLoginException e) {
            System.out.println("Login refused: " + e.getMessage());
            // Exiting here keeps the code below from using a session that never logged in.
            System.exit(1);
        }
        try {
            System.out.println("Session begun, EDP version " + session.getEDPVersion());

            EDPEditor editor = session.createEditor();
            editor.beginEditNew("0", "1");
            editor.setFieldVal("such", "EXAMPLE");
            editor.setFieldVal("name", "Example Ltd");
            editor.setFieldVal("ort", "Leipzig");
            editor.endEditSave();
            // The reference is read after the save and reused below to reopen this same record.
            String ref = editor.getEditRef();
            System.out.println("Created customer " + ref);

            print(session, "Stored:");

            editor.beginEdit(ref);
            editor.setFieldVal("ort", "Dresden");
            editor.endEditSave();
            print(session, "Changed:");
        } finally {
            session.endSession();
        }
    }

    private static void print(EDPSession session, String title) throws EDPException {
        EDPQuery query = session.createQuery();
        // The condition filters on the search word set when the record was created, so both
        // printouts list it.
        query.startQuery("0:1", "", "such=EXAMPLE", "id,such,name,ort");
        while (query.getNextRecord()) {
            System.out.println(title + " id=" + query.getField("id") + " such=" + query.getField("such")
                    + " name=" + query.getField("name") + " ort=" + query.getField("ort"));
        }
    }
}
