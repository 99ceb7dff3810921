import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * The README's input for ISpy: copies the monitoring database's design into the data folder, and
 * writes the server document of Srv1/Acme (at 127.0.0.1) with the services given as
 * SERVICE=port (HTTP, HTTPSSL, SMTP, SMTPSSL, POP3, POP3SSL, IMAP, IMAPSSL, LDAP, LDAPSSL, NNTP),
 * a TCP probe of those services on this server every minute, and a mail probe to Srv1/Acme's
 * administrator, who has no mail file, so it times out.
 */
public class ISpyProbes {

    public static void main(String[] args) throws Exception {
        NotesThread.sinitThread();
        try {
            Session session = NotesFactory.createSession();
            Path data = Path.of(System.getProperty("standin.data", "standin-data"));
            Files.createDirectories(data);
            try (InputStream design = ISpyProbes.class.getResourceAsStream("/lotus/notes/addins/ispy/events4.nsf")) {
                Files.copy(design, data.resolve("events4.nsf"));
            }
            Database names = session.getDbDirectory("").createDatabase("names.nsf", true);
            View servers = names.createView("($ServersLookup)", "SELECT Form = \"Server\"");
            servers.createColumn(1, "ServerName", "ServerName").setSorted(true);
            names.createView("($Users)", "SELECT Form = \"Person\"").createColumn(1, "FullName", "FullName").setSorted(true);
            Document server = names.createDocument();
            server.replaceItemValue("Form", "Server");
            server.replaceItemValue("ServerName", "CN=Srv1/O=Acme");
            server.replaceItemValue("Domain", "Acme");
            server.replaceItemValue("NetAddresses", "127.0.0.1");
            server.replaceItemValue("SSLCiteCerts", Integer.valueOf(1));
            server.replaceItemValue("SMTPListenerEnabled", "1");
            Vector<String> services = new Vector<>();
            for (String arg : args) {
                String service = arg.substring(0, arg.indexOf('=')).toUpperCase();
                String[] items = items(service);
                server.replaceItemValue(items[0], "1");
                server.replaceItemValue(items[1], Integer.valueOf(arg.substring(arg.indexOf('=') + 1)));
                services.add(service);
            }
            server.save();
            Database events = session.getDatabase("", "events4.nsf");
            Document tcp = events.createDocument();
            tcp.replaceItemValue("Form", "fa_TCPProbe");
            tcp.replaceItemValue("MonitorNumber", "1");
            tcp.replaceItemValue("SourceServerName", "*");
            tcp.replaceItemValue("AllSelfMonitor", "1");
            tcp.replaceItemValue("Services", services);
            tcp.replaceItemValue("ProbeInterval", Integer.valueOf(1));
            tcp.save();
            Document mail = events.createDocument();
            mail.replaceItemValue("Form", "fa_MailProbe");
            mail.replaceItemValue("MailProbeName", "Admin");
            mail.replaceItemValue("SourceServerName", "*");
            mail.replaceItemValue("TargetRecipient", "Admin/Acme");
            mail.replaceItemValue("MailProbeStatisticName", "Mail.Admin");
            mail.replaceItemValue("MailProbeInterval", Integer.valueOf(5));
            mail.replaceItemValue("MailTimeOut", Integer.valueOf(1));
            mail.replaceItemValue("Severity", "2");
            mail.save();
            System.out.println("Wrote the server document, a TCP probe of " + services + " and a mail probe in " + data);
        } finally {
            NotesThread.stermThread();
        }
    }

    // the server document's items that turn the service on and give its port
    private static String[] items(String service) {
        switch (service) {
        case "HTTP": return new String[] { "HTTP_NormalMode", "HTTP_Port" };
        case "HTTPSSL": return new String[] { "HTTP_SSLMode", "HTTP_SSLPort" };
        case "IMAPSSL": return new String[] { "IMAP_SSLStatus", "IMPAP4_SSL_Port" };
        default:
            String base = service.endsWith("SSL") ? service.substring(0, service.length() - 3) : service;
            return service.endsWith("SSL") ? new String[] { base + "_SSLStatus", base + "_SSL_Port" }
                : new String[] { base + "_PortStatus", base + "_Port" };
        }
    }
}
