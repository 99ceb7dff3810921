// Stand-in for the host's native libraries (see the README, "Stand-ins"): mail delivery, for
// Document.send, the mail log and the mail files of DbDirectory.openMailDatabase. A user's mail
// file is the database that MailFile names in the user's Person document (Form "Person", the user
// one of FullName) of an address book. A memo sent goes, as a copy, into the mail file of each
// recipient that has one in the data folder; when some recipient has none, one copy goes into
// the mail box, mail.box in the data folder (made when it is not there), with those recipients in
// its item Recipients.
package standin.domino.local;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.Host;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.When;

class Mail {

    static Db box() throws NotesException {
        Db box = Db.open("mail.box");
        return box != null ? box : Db.create("mail.box");
    }

    // the path of the user's mail file (whether it is there or not), null when no Person document
    // names one
    static String file(String user) throws NotesException {
        for (String book : Session.books())
            for (Note n : Db.open(book).documents()) {
                Item names = n.item("FullName");
                if (n.text("Form").equals("Person") && names != null && !n.text("MailFile").isEmpty())
                    for (Object name : names.values)
                        if (ACL.canonical(user).equalsIgnoreCase(ACL.canonical((String) name))
                                || user.equalsIgnoreCase((String) new Name((String) name).get(2202)))
                            return n.text("MailFile").endsWith(".nsf") ? n.text("MailFile") : n.text("MailFile") + ".nsf";
            }
        return null;
    }

    // Sends memo (a note of any database, which stays as it is) from the user from to recipients.
    static void send(Note memo, List<?> recipients, String from) throws NotesException {
        if (recipients.isEmpty())
            throw new NotesException(4294, "No recipients specified");
        List<Object> left = new ArrayList<>();
        // Each copy is saved in the recipient's mail file at once, unlike Domino, which deposits
        // the memo in mail.box for the router to deliver later.
        for (Object r : recipients) {
            String path = file(String.valueOf(r));
            Db to = path == null || !new File(Host.data(), path).isFile() ? null : Db.open(path);
            if (to == null)
                left.add(r);
            else
                deliver(memo, to, recipients, from, null);
        }
        if (!left.isEmpty())
            deliver(memo, box(), recipients, from, left);
    }

    private static void deliver(Note memo, Db to, List<?> recipients, String from, List<Object> left)
            throws NotesException {
        Note n = to.newNote("document");
        for (Item i : memo.items())
            n.add(i.copy());
        Item sendTo = new Item("SendTo", lotus.domino.Item.TEXT);
        sendTo.names = true;
        sendTo.values.addAll(recipients);
        if (n.item("SendTo") == null)
            n.put(sendTo);
        n.putText("From", from);
        Item posted = new Item("PostedDate", lotus.domino.Item.DATETIMES);
        posted.values.add(new When(OffsetDateTime.now()).toString());
        n.put(posted);
        if (left != null) {
            Item r = sendTo.copy();
            r.name = "Recipients";
            r.values = new ArrayList<>(left);
            n.put(r);
        }
        to.save(n);
    }
}
