/*
 * Writes the test databases into a data folder as XML text. Server documents and other documents
 * are built from name/value pairs through item. names.nsf gets two lookup views plus a mail-in
 * document. events4.nsf is copied from the resource shipped beside ISpy and then patched by plain
 * text replacement. Each call overwrites its files, so tests call names and events before starting
 * anything that opens them.
 */
package lotus.notes.addins.ispy;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The data folder of a try: the address book with server documents, and the monitoring database
 * as it ships, with the probe documents a test adds.
 */
class Data {

    /**
     * Full name of the server the tests run as. names() uses it as the mail-in document's
     * FullName, and tests look the server document up by it.
     */
    static final String SERVER = "CN=Server1/O=Acme";

    // A server document: items in pairs of name and value; names ending in Port, and
    // SSLCiteCerts, are numbers.
    static String server(String name, String domain, String... items) {
        // Every server document gets the loopback address, so a probe of any listed server reaches
        // the local listeners made by Services.
        StringBuilder b = new StringBuilder("<note class=\"document\"><item name=\"Form\"><v>Server</v></item>"
                + "<item name=\"ServerName\" type=\"4\"><v>" + name + "</v></item><item name=\"Domain\"><v>" + domain
                + "</v></item><item name=\"NetAddresses\"><v>127.0.0.1</v></item>");
        // items must come in pairs; an odd count fails with ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < items.length; i += 2)
            b.append(item(items[i], items[i + 1]));
        return b.append("</note>").toString();
    }

    static String item(String name, String value) {
        // Besides the names in the comment above, names ending in Interval and the name
        // MailTimeOut are also written with type 2; every other item carries no type attribute.
        boolean number = name.endsWith("Port") || name.equals("SSLCiteCerts") || name.endsWith("Interval")
                || name.equals("MailTimeOut");
        StringBuilder b = new StringBuilder("<item name=\"" + name + "\"" + (number ? " type=\"2\">" : ">"));
        // A comma splits the value into several entries, so "a,b" gives two v elements and a
        // single value cannot hold a comma. Nothing is XML-escaped, so values must not contain
        // characters such as < or &.
        for (String v : value.split(","))
            b.append("<v>").append(v).append("</v>");
        return b.append("</item>").toString();
    }

    static String doc(String... items) {
        StringBuilder b = new StringBuilder("<note class=\"document\">");
        for (int i = 0; i < items.length; i += 2)
            b.append(item(items[i], items[i + 1]));
        return b.append("</note>").toString();
    }

    // names.nsf with its two lookup views, the notes given and a mail-in document that gives this
    // server the mail file mail/server1.nsf; mail.box and that mail file, empty
    static void names(File dir, String... notes) throws Exception {
        // Each view selects the documents of one form and sorts them on one item, which gives
        // lookups by ServerName and by FullName.
        write(new File(dir, "names.nsf"), "<database>"
                + view("($ServersLookup)", "Server", "ServerName") + view("($Users)", "Database", "FullName")
                + String.join("", notes)
                + doc("Form", "Database", "FullName", SERVER, "MailFile", "mail/server1.nsf") + "</database>");
        write(new File(dir, "mail.box"), "<database/>");
        write(new File(dir, "mail/server1.nsf"), "<database/>");
    }

    private static String view(String title, String form, String column) {
        return "<note class=\"view\">" + item("$Title", title) + item("$Formula", "SELECT Form = \"" + form + "\"")
                + item("$ColTitle", column) + item("$ColFormula", column) + item("$ColFlags", "sorted") + "</note>";
    }

    // events4.nsf as it ships, with each pair of texts replaced, and the notes given added
    static void events(File dir, String[] replace, String... notes) throws Exception {
        String db;
        // Read as UTF-8 text from the ISpy class's package. The replacements below are raw string
        // edits, so a pair whose first text is absent changes nothing.
        try (InputStream in = ISpy.class.getResourceAsStream("events4.nsf")) {
            db = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (int i = 0; i < replace.length; i += 2)
            db = db.replace(replace[i], replace[i + 1]);
        // The added notes go in front of the closing database tag, so they become part of the same
        // database.
        write(new File(dir, "events4.nsf"), db.replace("</database>", String.join("", notes) + "</database>"));
    }

    private static void write(File f, String text) throws Exception {
        // Creates the mail folder the mail file needs; mkdirs does nothing when the folder already
        // exists.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
