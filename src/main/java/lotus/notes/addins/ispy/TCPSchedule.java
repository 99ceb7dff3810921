/*
 * Turns TCP probe documents into repeating port-check appointments for this server and keeps a
 * matching list of statistic names. initialize walks the probe view and keeps probes whose source
 * servers name this server or "*". It expands each probe into target servers, then builds fresh
 * appointments if the probe changed since the previous pass, or reactivates existing ones if it
 * did not. Each appointment carries a HostCheck of PortCheck objects tuned from the target's
 * address book document, the proxy settings and the SSL options. After the walk, appointments and
 * statistics that were not renewed are removed, and the pass time is kept for the next comparison.
 */
package lotus.notes.addins.ispy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.addins.InternationalResources;
import lotus.notes.addins.JavaServerAddin;
import lotus.notes.addins.ispy.net.portcheck.HTTPCheck;
import lotus.notes.addins.ispy.net.portcheck.HTTPSSLCheck;
import lotus.notes.addins.ispy.net.portcheck.HostCheck;
import lotus.notes.addins.ispy.net.portcheck.IMAP4Check;
import lotus.notes.addins.ispy.net.portcheck.IMAP4SSLCheck;
import lotus.notes.addins.ispy.net.portcheck.LDAPCheck;
import lotus.notes.addins.ispy.net.portcheck.LDAPSSLCheck;
import lotus.notes.addins.ispy.net.portcheck.NNTPCheck;
import lotus.notes.addins.ispy.net.portcheck.NNTPSSLCheck;
import lotus.notes.addins.ispy.net.portcheck.POP3Check;
import lotus.notes.addins.ispy.net.portcheck.POP3SSLCheck;
import lotus.notes.addins.ispy.net.portcheck.PortCheck;
import lotus.notes.addins.ispy.net.portcheck.SMTPCheck;
import lotus.notes.addins.ispy.net.portcheck.SMTPSSLCheck;
import lotus.notes.addins.ispy.util.ActiveList;
import lotus.notes.addins.ispy.util.Appointment;
import lotus.notes.addins.ispy.util.Schedule;

public class TCPSchedule extends Schedule {

  /**
   * Debug level. Above 0 prints stack traces, above 1 logs removed statistics, above 2 dumps the
   * schedule, and exactly SSLDEBUG prints SSL and service tracing.
   */
  private int debug = 0;     // no debugging, normal messages 
  /**
   * Compared by equality, so a debug level above 9 does not turn on the SSL tracing.
   */
  private static int SSLDEBUG = 9;  // if you want to add SSL debugging

  /**
   * Statistic names for the checks of every appointment made or reactivated in the current pass.
   * Names not re-added are removed at the end of initialize and deleted from the poller's
   * statistics.
   */
  private ActiveList stat_list = new ActiveList();
  /**
   * Asked whether to stop, and used to log errors and delete statistics.
   */
  private JavaServerAddin poller = null;
  /**
   * Compared with probe source servers, used as the only target of self-monitoring probes, and
   * used to tell local targets from remote ones.
   */
  private String this_server = null;
  /**
   * End time of the last completed pass. While it is null (before the first pass finishes), every
   * applicable probe is built from scratch.
   */
  private java.util.Date last_schedule_update_time = null;
  private InternationalResources international_string;
  /**
   * Set by initialize and used later for address book lookups, so the lookup helpers depend on
   * initialize having run.
   */
  private Session notes_session = null;   // store this here...
  /**
   * Turns a probe interval in minutes into an appointment period in milliseconds.
   */
  private final int ONE_MINUTE = 1000 * 60;
  private String addin_name;
  /**
   * The value compareTo returns for equal strings.
   */
  private final int NOERROR = 0;
  /**
   * Running server tasks, which decide the services probed when the local server is targeted with
   * all services.
   */
  private TCPServerTasks tcp_server_tasks = null;
  /**
   * Null means HTTP checks connect directly. The port below stays 8080 when the configuration
   * gives no ":port".
   */
  private InetAddress http_proxy_host = null;
  private int http_proxy_port = 8080;
  /**
   * Host patterns from No_Proxy. A target matching any of them bypasses the HTTP proxy.
   */
  private Vector no_proxy_list = null;

  // For SSL proxy
  private Vector ssl_no_proxy_list = null;
  /**
   * Set like the HTTP proxy but from Proxy_SSL. Null turns off proxying for HTTPS checks.
   */
  private InetAddress ssl_proxy_host = null;
  private int ssl_proxy_port = 8080;

  /**
   * SSL options read from the configuration document. createTCPProbeAppointment queries them by
   * index: 0 HTTPS, 1 IMAP4, 2 LDAP, 3 POP3, 4 NNTP, 5 SMTP.
   */
  private SSLData m_sslData = null;

  /**
   * Only stores its collaborators; no Notes calls happen until initialize. The add-in name is read
   * once and used as the prefix of logged errors.
   */
  public TCPSchedule(int in_debug,
                     JavaServerAddin in_poller,
                     String in_this_server,
                     InternationalResources ir,
                     TCPServerTasks stasks) {
    debug = in_debug;
    poller = in_poller;
    this_server = in_this_server;
    international_string = ir;
    addin_name = ir.getString("addin_name");
    tcp_server_tasks = stasks;
  }

  /**
   * Returns the live list, so callers see the changes made by later passes.
   */
  public ActiveList getStatList() {
    return stat_list;
  }

  /**
   * Proxy and SSL settings are read again first because appointment creation uses them. A
   * NotesException from the walk gets a localized prefix and is rethrown.
   */
  public void initialize(Session in_session,
                         View in_tcpprobe_view,
                         Document in_config_doc,
                         String local_domain)
    throws NotesException {
    Date start_time = null;
    java.util.Date current_time = null;
    DateTime temp_dt = null;
    boolean applies_to_this_server;
    Name nm = null;
    String canon_name = null;
    String local_canon_name = null;
    Vector all_servers = null;

    notes_session = in_session;

    getHttpProxyData(in_config_doc);

    getSSLProxyData(in_config_doc);

    m_sslData = new SSLData(in_config_doc, debug);

    if (debug == SSLDEBUG) m_sslData.dump();  

    try {
      // One start time shared by every appointment created in this pass.
      start_time = new Date();
      nm = in_session.createName(this_server);
      // Abbreviated so it compares equal to the abbreviated source names below.
      local_canon_name = nm.getAbbreviated();
      nm.recycle();
      // setNow overwrites the date, so current_time is the moment before the walk. A probe saved
      // during the walk therefore counts as changed on the next pass.
      temp_dt = in_session.createDateTime(in_session.getInternational().getToday());
      temp_dt.setNow();
      current_time = temp_dt.toJavaDate();
      // Both resets come before the walk. The removeInActive calls after it rely on this order to
      // drop what this pass did not touch.
      stat_list.reset();
      reset();
      // get a list of all servers in the local domain, in case we need it...
      all_servers = getServersInDomain(local_domain);
      nm = null;
      Document tcpprobe_doc = in_tcpprobe_view.getFirstDocument();
      while (tcpprobe_doc != null) {
        Document temp_doc = null;
        try {
          // Breaking here skips the remaining probes but still runs the removals and records the
          // pass time.
          if (poller.shouldTerminate()) break;  // let's leave now...
          String disabled_val = tcpprobe_doc.getItemValueString("Disabled");
          // A non-null Disabled value skips the probe. continue still runs the finally block, so
          // the cursor advances and the document is recycled.
          if (disabled_val != null) continue;
          // if no "Disabled" item then this one can fire
          applies_to_this_server = false; // init
          // The probe applies when any source name, once abbreviated, equals this server's
          // abbreviated name or is "*". For example, "CN=Mail1/O=Org" abbreviates to "Mail1/Org"
          // and matches that server.
          Vector sourcenames = tcpprobe_doc.getItemValue("SourceServerName");
          Enumeration en = sourcenames.elements();
          while (en.hasMoreElements()) {
            nm = in_session.createName((String)en.nextElement());
            canon_name = nm.getAbbreviated();
            // Each Name is recycled at once to release its native memory.
            nm.recycle();
            nm = null;
            if (canon_name.compareTo(local_canon_name) == NOERROR ||
                canon_name.compareTo("*") == NOERROR) {
              applies_to_this_server = true;
              break;
            }
          }
          if (applies_to_this_server == true) {
            // On the first pass, or when the probe was edited after the last pass, appointments
            // are built from the document. Otherwise existing ones are reactivated.
            if (last_schedule_update_time == null) {
              createAppointments(tcpprobe_doc, all_servers, start_time);

            } else if (last_schedule_update_time.before(tcpprobe_doc.getLastModified().toJavaDate())) {

              createAppointments(tcpprobe_doc, all_servers, start_time);

            } else {  // schedule and start time the same, activate
              activateAppointments(tcpprobe_doc, all_servers, start_time);
            }

          } // applies to this server
        } finally {
          // The next document is fetched before the current one is recycled, because the view
          // navigates from it.
          temp_doc = in_tcpprobe_view.getNextDocument(tcpprobe_doc);
          tcpprobe_doc.recycle();
          tcpprobe_doc = null;
          tcpprobe_doc = temp_doc;
        }
      } // while

      // LEAVE THIS CALL HERE, AFTER ALL THE APPOINTMENTS ARE CREATED
      // allows any inactive Appointments(new Appointments already active) 
      // to be deleted
      removeInActive();

      if (debug > 2) {
        System.out.println("\nISpy: DUMPING TCP PROBE APPOINTMENTS");
        dump(debug);
      }

      // Statistic names not re-added in this pass leave the list and are deleted from the poller
      // under the localized facility id.
      Enumeration inactive_stats = stat_list.removeInActive().elements();
      while (inactive_stats.hasMoreElements()) {
        String inactivator = (String) inactive_stats.nextElement();
        if (debug > 1) { System.out.println("Removed inactive = " + inactivator); }
        poller.StatDelete(international_string.getString("facility_id"), inactivator);
      }

      if (debug > 2) { 
        System.out.println("\nISpy: DUMPING TCP POLLER STAT LIST");
      }
      // Called at every debug level; the list itself decides what to print.
      stat_list.dump(debug);

      // Reached only when the walk completes. If an exception escapes, the previous time stays for
      // the next comparison.
      last_schedule_update_time = current_time;

    } catch (NotesException ne) {
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_init_tcp_sched"));
      throw ne;
    }
  }

  /**
   * Reads Proxy_HTTP as "host" or "host:port". For example, "proxy:3128" sets host proxy and port
   * 3128, while "proxy" keeps the current port. An unresolvable host clears the proxy, but
   * No_Proxy is still read. Only UnknownHostException is handled here.
   */
  private void getHttpProxyData(Document in_config_doc)
    throws NotesException {

    String proxy_host_port = null;
    int sep_index;

    try {
      if ((proxy_host_port = in_config_doc.getItemValueString("Proxy_HTTP")) != null) {

        // Splits at the first colon, so everything after it must parse as an integer.
        sep_index = proxy_host_port.indexOf(":");
        try {
          if (sep_index != -1) { // then set both host and port
            http_proxy_host = InetAddress.getByName(proxy_host_port.substring(0,sep_index));
            http_proxy_port = Integer.parseInt(proxy_host_port.substring(sep_index + 1));
          } else {    // no port specified, keep the default port, set host
            http_proxy_host = InetAddress.getByName(proxy_host_port);
          }
        } catch (UnknownHostException uhe) {
          http_proxy_host = null; // Not going to use the proxy
        }
        no_proxy_list = in_config_doc.getItemValue("No_Proxy");

      }

    } catch (NotesException ne) {
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_getting_http_proxy"));
      throw ne;
    }
  }

  /**
   * Same parsing as the HTTP proxy, but into the SSL fields. It also reads No_Proxy, so both
   * proxies share one bypass list.
   */
  private void getSSLProxyData(Document in_config_doc)
    throws NotesException {

    String proxy_host_port = null;
    int sep_index;

    try {
      if ((proxy_host_port = in_config_doc.getItemValueString("Proxy_SSL")) != null) {	
        sep_index = proxy_host_port.indexOf(":");
        try {
          if (sep_index != -1) { // then set both host and port
            ssl_proxy_host = InetAddress.getByName(proxy_host_port.substring(0,sep_index));
            ssl_proxy_port = Integer.parseInt(proxy_host_port.substring(sep_index + 1));
          } else {    // no port specified, keep the default port, set host
            ssl_proxy_host = InetAddress.getByName(proxy_host_port);
          }
        } catch (UnknownHostException uhe) {
          ssl_proxy_host = null; // Not going to use the proxy
        }
        ssl_no_proxy_list = in_config_doc.getItemValue("No_Proxy");
      }

    } catch (NotesException ne) {
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_getting_ssl_proxy"));
      throw ne;
    }


  }


  /**
   * Collects the ServerName of every ($ServersLookup) document whose Domain equals local_domain,
   * across all address books the session reports. A document whose universal id was already seen
   * is skipped, so it is added once. Every address book is recycled, including those left in the
   * enumeration when an error ends the loop.
   */
  private Vector getServersInDomain(String local_domain) throws NotesException {
    Database addr_book = null;
    View srv_view = null;
    Document temp_doc = null;
    Vector server_names = new Vector();
    String cur_server = null;
    String domain = null;
    Vector the_address_books = null;
    Enumeration en = null;
    Hashtable added_servers = new Hashtable(20);  // prevent from indexing in twice

    try {     //so we can recylce everything
      the_address_books = notes_session.getAddressBooks();
      en = the_address_books.elements();
      while (en.hasMoreElements()) {
        try {
          addr_book = (Database)en.nextElement();
          // Books that cannot be opened are skipped, and the finally block still recycles them.
          if (ISpy.openDB(addr_book) == true) {
            srv_view = addr_book.getView("($ServersLookup)");
            if (srv_view != null) {
              temp_doc = null;
              temp_doc = srv_view.getFirstDocument();
              while (temp_doc != null) {
                Document t_temp_doc = null;
                try {
                  // The break leaves only this book's view. Later books are still opened, but
                  // their walks stop at the first document.
                  if (poller.shouldTerminate()) break;  // let's leave now...
                  domain = temp_doc.getItemValueString("Domain");
                  // continue runs the finally block, which moves on to the next document.
                  if (domain == null) continue;

                  if (domain.compareTo(local_domain) == NOERROR) {
                    cur_server = temp_doc.getItemValueString("ServerName");
                    if (cur_server != null) {     // make sure we don't add it twice
                      if (added_servers.containsKey(temp_doc.getUniversalID()) == false) {
                        added_servers.put(temp_doc.getUniversalID(), "");
                        server_names.addElement(cur_server);
                      }
                    }
                  }
                } catch (NotesException ne) {
                  // Error id 4000 is swallowed and the walk continues past that document. Any
                  // other id is rethrown.
                  if (ne.id != 4000) {
                    throw ne;   // otherwise keep going, we sure will miss a server
                  }

                } finally {
                  t_temp_doc = srv_view.getNextDocument(temp_doc);
                  temp_doc = null;
                  temp_doc = t_temp_doc;
                }
              } // while
            } // srv_view != null

            // Set to null so the finally block does not recycle the book a second time.
            addr_book.recycle();
            addr_book = null;

          } // opendb == true
        } finally {   // recycle this address book even on error
          if (addr_book != null) {
            addr_book.recycle();      
            addr_book = null;
          }
        } // finally
      } // while over address books
    } catch (NotesException ne) {
      ne.text = ISpy.updateErrString(ne, international_string.getString("error_svrs_in_domain"));
      throw ne;
    } finally {
      // recycle the address books we did not get to
      if (en != null) {
        while (en.hasMoreElements()) {
          ((Database)en.nextElement()).recycle();
        }
        en = null;
      }
    }

    return server_names;
  }   

  /**
   * Builds one appointment per target of a changed probe and registers each appointment's
   * statistic names. Any exception inside the loop is printed and ends work on the remaining
   * targets of this probe, so nothing reaches the caller.
   */
  private void createAppointments(Document tcpprobe_doc,
                                  Vector all_servers,
                                  java.util.Date start_time)
    throws NotesException {

    Appointment this_appointment = null;
    Vector target_servers = null;
    String this_target_server = null;

    String probe_description = null;

    // A null target list creates nothing.
    target_servers = determineTargets(tcpprobe_doc, all_servers);

    try {
      if (target_servers != null) {			
        for (int i = 0;i < target_servers.size(); i++) {	
          this_target_server = (String)target_servers.elementAt(i);
          TCPProbeDoc probe_doc = null;

          // Create TCPProbeDoc here
          try {
            probe_doc = new TCPProbeDoc(tcpprobe_doc,
                                        this_target_server,
                                        international_string); 

          }catch (Exception e) {
            e.printStackTrace();
          }
          // Create Probe Description
          probe_description = probe_doc.getDescription();

          if (debug == SSLDEBUG) {
            // for SSL Debug
            Enumeration en = probe_doc.getServices().elements();
            while (en.hasMoreElements()) {
              System.out.println("\nService = " + 
                                 (String)en.nextElement());
            }
          }

          getAppointmentWithDescription(probe_description, true);

          // Null when the target has no address, no enabled checks, or a Notes error occurred;
          // nothing is added then.
          this_appointment = createTCPProbeAppointment(probe_doc, start_time);					

          if (this_appointment != null) {
            addAppointment(this_appointment);
            updateStatList(this_appointment);
          }
        }			
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles an unchanged probe. For each target, an existing appointment found by description is
   * reactivated, unless the target's address book document changed after the last pass; then a new
   * appointment is built and added. A target without an appointment, such as a server new to the
   * all-servers list, always gets a new one.
   */
  private void activateAppointments(Document tcpprobe_doc, 
                                    Vector all_servers,
                                    Date start_time)
    throws NotesException {
    Appointment this_appointment = null;
    Vector target_servers = determineTargets(tcpprobe_doc, all_servers);		
    if (target_servers != null) {
      for (int i = 0; i < target_servers.size(); i++) {
        TCPProbeDoc probe_doc = null;
        String this_target_server = (String)target_servers.elementAt(i);				
        // Check to see if the appointment exists
        String description = TCPProbeDoc.getDescription(this_target_server, tcpprobe_doc);
        this_appointment = getAppointmentWithDescription(description, false);
        if (this_appointment != null) {
          Document server_doc = null;
          try {
            // With no server document found, the existing appointment is reactivated unchanged.
            server_doc = NABUtils.getFirstDocumentFromAddressBook(notes_session,
              0, 
              this_target_server);	
            if (server_doc != null) {
              Date mod_date = server_doc.getLastModified().toJavaDate();
              // For example, a last pass at 10:00 and a server document saved at 10:05 give
              // before() true, so the checks are rebuilt with the new ports and status items.
              if (last_schedule_update_time != null &&
                  last_schedule_update_time.before(mod_date) == true) {	
                // Create Real TCPProbeDoc
                probe_doc = new TCPProbeDoc(tcpprobe_doc,
                                            this_target_server,
                                            international_string);	
                Appointment new_appt = createTCPProbeAppointment(probe_doc, start_time);
                if (new_appt != null) {
                  addAppointment(new_appt);
                  updateStatList(new_appt);
                }
              }else {

                this_appointment.activate();
                updateStatList(this_appointment);
              }
            }else {
              this_appointment.activate();
              updateStatList(this_appointment);
            }
          } finally {
            // Recycles both the document and its parent database. Errors while doing so are
            // ignored so the loop continues.
            if (server_doc != null) {
              try {
                Base parent = server_doc.getParentDatabase();
                server_doc.recycle();
                server_doc = null;
                parent.recycle();
                parent = null;
              } catch (NotesException suppress) {}
            }
          }
          
        }else {
          // Create TCPProbeDoc here
          probe_doc = new TCPProbeDoc(tcpprobe_doc,
                                      this_target_server,
                                      international_string);
          this_appointment = createTCPProbeAppointment(probe_doc, start_time);					

          if (this_appointment != null) {
            addAppointment(this_appointment);
            updateStatList(this_appointment);
          }
        }
      }			
    }		
  }

  /**
   * AllSelfMonitor "1" wins and yields only this server. Otherwise AllTargetServers "1" yields the
   * all_servers vector itself, shared by every probe of the pass. Otherwise the TargetServerName
   * values are used. Callers only read the result.
   */
  private Vector determineTargets(Document tcpprobe_doc,
                                  Vector all_servers)
    throws NotesException {

    Vector target_servers = null;

    String selfmonitor_services = tcpprobe_doc.getItemValueString("AllSelfMonitor");
    String all_targets = tcpprobe_doc.getItemValueString("AllTargetServers");

    if (selfmonitor_services != null && selfmonitor_services.compareTo("1") == NOERROR) {
      target_servers = new Vector(1);
      target_servers.addElement(this_server); // might need to look up canonical form
    } else if (all_targets != null && all_targets.compareTo("1") == NOERROR) {
      target_servers = all_servers;
    } else {
      target_servers = tcpprobe_doc.getItemValue("TargetServerName");
    }
    return target_servers;
  }

  /**
   * The target address is resolved by name or from the server document. Each enabled service's
   * PortCheck from HostCheck.PORTCHECKHASHTABLE is cloned, given probe, proxy and SSL settings,
   * and filtered through checkPortSettings. An appointment exists only if at least one check
   * remains, and it repeats every probe interval; 5 minutes gives 300000 ms. Notes errors,
   * including a missing address, are logged with the probe number and target and give null.
   */
  private Appointment createTCPProbeAppointment(TCPProbeDoc tpd,
                                                Date start_time) {
    Document server_doc = null;
    Appointment appt = null;
    HostCheck host_check = null;
    PortCheck portCheck = null;
    String target_server = null;
    InetAddress server_addr = null;

    try {
      host_check = new HostCheck();

      target_server = tpd.getTargetServer();

      server_doc = NABUtils.getFirstDocumentFromAddressBook(notes_session,
        0, 
        target_server);

      server_addr = getIPAddress(server_doc, target_server);

      // Stored on the probe even when null.
      tpd.setIPAddress(server_addr);

      if (server_addr != null) {
        for (int i = 0; i < TCPProbeDoc.LIST_OF_SERVICES.length; i++) {

          if (debug == SSLDEBUG) {
            boolean service_enabled = isServiceEnabled(i, tpd, server_doc);
            String service = TCPProbeDoc.LIST_OF_SERVICES[i];
            String server = tpd.getTargetServer();
            System.out.println(service + " " + service_enabled + " for " + server);
          }

          // The same index i selects both the service name and the enabled decision, so the two
          // stay aligned.
          if (isServiceEnabled(i, tpd, server_doc)) { // USE i here!!!
            String service = TCPProbeDoc.LIST_OF_SERVICES[i];
            PortCheck pc =
              (PortCheck)HostCheck.PORTCHECKHASHTABLE.get(service);
            if (pc != null) {
              // Settings are applied to the clone, not to the table entry.
              PortCheck a_check = (PortCheck)pc.clone();

              // These are separate ifs rather than else-ifs, so a check that is an instance of
              // several of these types gets each matching block in turn.
              if (a_check instanceof HTTPCheck) {
                ((HTTPCheck)a_check).setPath(tpd.getHttpUrl());
                // The proxy is used only when one is configured and the target matches no No_Proxy
                // entry.
                if (http_proxy_host != null &&
                    server_addr != null &&
                    useProxy(server_addr, no_proxy_list) == true) {
                  ((HTTPCheck)a_check).setProxy(http_proxy_host, http_proxy_port);
                }
              }
              if (a_check instanceof HTTPSSLCheck) {
                ((HTTPSSLCheck)a_check).setPath(tpd.getHttpUrl());
                if (ssl_proxy_host != null &&
                    server_addr != null &&
                    useProxy(server_addr, ssl_no_proxy_list) == true) {
                  ((HTTPSSLCheck)a_check).setProxy(ssl_proxy_host, ssl_proxy_port);
                }
                ((HTTPSSLCheck)a_check).setSSLAuthOptions(
                  m_sslData.getAnon(0),
                  m_sslData.getNamePass(0),
                  m_sslData.getClientCert(0)
                  );
                ((HTTPSSLCheck)a_check).setSSLData(m_sslData);

              }

              if (a_check instanceof POP3SSLCheck) {
                ((POP3SSLCheck)a_check).setSSLAuthOptions(
                  m_sslData.getAnon(3),
                  m_sslData.getNamePass(3),
                  m_sslData.getClientCert(3)
                  );
                ((POP3SSLCheck)a_check).setSSLData(m_sslData);

              }


              if (a_check instanceof IMAP4SSLCheck) {
                ((IMAP4SSLCheck) a_check).setSSLAuthOptions(
                  m_sslData.getAnon(1),
                  m_sslData.getNamePass(1),
                  m_sslData.getClientCert(1));
                ((IMAP4SSLCheck)a_check).setSSLData(m_sslData);

              }

              if (a_check instanceof LDAPSSLCheck) {
                ((LDAPSSLCheck) a_check).setSSLAuthOptions(
                  m_sslData.getAnon(2),
                  m_sslData.getNamePass(2),
                  m_sslData.getClientCert(2));
                ((LDAPSSLCheck)a_check).setSSLData(m_sslData);

              }
              // Command, group and parameters come from the probe document.
              if (a_check instanceof NNTPCheck) {
                ((NNTPCheck)a_check).setCommand(
                  tpd.getNntpCommand(),
                  tpd.getNntpGroup(),
                  tpd.getNntpParameters()
                  );
              }

              if (a_check instanceof NNTPSSLCheck) {
                ((NNTPSSLCheck)a_check).setCommand(
                  tpd.getNntpCommand(),
                  tpd.getNntpGroup(),
                  tpd.getNntpParameters()
                  );
                ((NNTPSSLCheck)a_check).setSSLAuthOptions(
                  m_sslData.getAnon(4),
                  m_sslData.getNamePass(4),
                  m_sslData.getClientCert(4)
                  );
                ((NNTPSSLCheck)a_check).setSSLData(m_sslData);

              }

              if (a_check instanceof SMTPSSLCheck) {
                ((SMTPSSLCheck)a_check).setSSLAuthOptions(
                  m_sslData.getAnon(5),
                  m_sslData.getNamePass(5),
                  m_sslData.getClientCert(5)
                  );
                ((SMTPSSLCheck)a_check).setSSLData(m_sslData);

              }


              // Null when the server document shows the service off or unreadable; the check is
              // then dropped.
              portCheck = checkPortSettings(server_doc, a_check);
              if (portCheck != null) {
                host_check.add(portCheck);
              }

            } // if pc != null
          }
        }

        if (host_check != null && host_check.getChecks().size() > 0) {
          // The data is a two-element Vector, HostCheck at index 0 and TCPProbeDoc at index 1.
          // updateStatList reads it back by these positions.
          Vector datum = new Vector();
          datum.addElement(host_check);
          datum.addElement(tpd);
          appt = new Appointment(start_time,
                                 tpd.getProbeInterval() * ONE_MINUTE,
                                 datum,
                                 tpd.getDescription());
        }
      } else {
        // Thrown so the catch below logs it together with the probe number and target.
        throw new NotesException(0, international_string.getString("error_server_no_ip_address"));
      } // if server_addr != null
    } catch (NotesException ne) {
      String error = MessageFormat.format(
        international_string.getString("error_create_tcp_apptmnt"), 
        tpd.getMonitorNumber(),
        target_server);
      // The Notes text is appended only when it is present.
      if (ne.text != null && ne.text.length() > 0) {
        poller.AddInLogErrorText(addin_name + ": " + error + ": " + ne.text, 0);
      } else {
        poller.AddInLogErrorText(addin_name + ": " + error, 0);
      }
      if (debug > 0) ne.printStackTrace();

    } finally {
      // Releases the server document and its database even when creation failed.
      if (server_doc != null) {
        try {
          Base parent = server_doc.getParentDatabase();
          server_doc.recycle();
          server_doc = null;
          parent.recycle();
          parent = null;
        } catch (NotesException ne) { 
          if (debug > 0) ne.printStackTrace();
        }
      }
    }
    return appt;
  }

  /**
   * Decides whether service j is probed on the target. With no server document, the probe's own
   * flag decides. For the local server with all services, SMTP and SMTPSSL are always on and other
   * services depend on the running tasks. For a remote server with all services, FTP and DNS are
   * always off and the rest follow the probe's flag. Without the all-services option, the probe's
   * flag decides every case.
   */
  private boolean isServiceEnabled(int j,
                                   TCPProbeDoc tpd,
                                   Document server_doc) {
    boolean m_enabled = false;
    String service = TCPProbeDoc.LIST_OF_SERVICES[j];
    String target_server = tpd.getTargetServer();

    if (server_doc != null) {
      // An exact, case-sensitive name comparison, so a target written in another form counts as
      // remote.
      if (target_server.compareTo(this_server) == 0) {
        // local server
        if (tpd.allServices()) {
          if (service.compareTo("SMTP") == 0) {
            m_enabled = true;
          } else if (service.compareTo("SMTPSSL") != 0) {
            m_enabled = this.tcp_server_tasks.contains(service);
          } else {
            m_enabled = true;
          }
        }else {
          m_enabled = tpd.isServiceEnabled(service);
        }
      } else {
        // not local, special case FTP and DNS as server doc does not 
        // say for sure (translate fileprotocol -> FTP)
        if (tpd.allServices()) {
          if (service.compareTo("FTP") != 0 && service.compareTo("DNS") != 0) {					
            m_enabled = tpd.isServiceEnabled(service);
          }else {
            m_enabled = false;
          }

        }else {
          m_enabled = tpd.isServiceEnabled(service);
        }
      }
    }else {
      // no server doc found, use the probe's own setting
      m_enabled = tpd.isServiceEnabled(service);
    }
    return m_enabled;
  }

  /**
   * Adds one statistic name per port check, built by the probe from the service abbreviation.
   * Exceptions are printed rather than thrown, so a malformed appointment stops adding names at
   * the point of failure.
   */
  private void updateStatList(Appointment this_appointment) {
    try {
      Vector datum = (Vector)this_appointment.getData();
      Vector host_checks = ((HostCheck)datum.elementAt(0)).getChecks();
      TCPProbeDoc probe_doc  = (TCPProbeDoc)datum.elementAt(1);
      int numChecks = host_checks.size();
      for (int i = 0; i < numChecks; i++) {
        PortCheck pc = (PortCheck)host_checks.elementAt(i);
        stat_list.addItem(probe_doc.getStatisticName(pc.getServiceAbbreviation()));
        if (debug == SSLDEBUG) {
          String serv = pc.getServiceAbbreviation();
          System.out.println("\nUpdtateStatList " + serv + "  # " + i);
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean useProxy(InetAddress in_inet_address, Vector no_proxy_list) {
    boolean use_proxy = true;
    Vector target_server_domain_elements = null;
    Vector acl_domain_elements = null;
    String[] target_names = new String[2];
    int k;

    // getHostName may perform a reverse lookup when the address was resolved from a dotted string.
    target_names[0] = in_inet_address.getHostName();
    target_names[1] = in_inet_address.getHostAddress();
    if (no_proxy_list == null) return use_proxy;

    // check both the host name and the address against the no-proxy entries
    for (k = 0; k < target_names.length && use_proxy == true; k++) {
      target_server_domain_elements = separateDomainElements(target_names[k]);

      for (int i = 0; i < no_proxy_list.size(); i++) {
        acl_domain_elements = separateDomainElements((String)no_proxy_list.elementAt(i));
        // Skipped because an empty entry would otherwise match every target.
        if (acl_domain_elements.size() == 0) continue;  // blank entry matches nothing

        boolean matches = true;

        for (int j = 0; j < acl_domain_elements.size(); j++) {

          // An entry with more parts than the target ignores the extra parts and still counts as a
          // match.
          if (j == target_server_domain_elements.size()) break;  // break out of the loop

          String target_server_be = (String)target_server_domain_elements.elementAt(j);
          target_server_be = target_server_be.toLowerCase();
          String acl_be = (String)acl_domain_elements.elementAt(j);
          acl_be = acl_be.toLowerCase();
          if (acl_be.compareTo(target_server_be) == NOERROR || acl_be.compareTo("*") == NOERROR) {
            continue;  // doesn't matter
          } else {
            matches = false;
            break;   // not equal, so this entry does not match
          }
        }
        if (matches == true) {
          use_proxy = false;
          break;    // from for
        }
      }
    }
    // no entry matched, so use_proxy is still true
    return use_proxy;
  }

  private Vector separateDomainElements(String hostname) {
    Vector domain_elements = new Vector(4);
    int last_dot = -1;
    String remaining_hostname = hostname;

    // split from the last dot backwards, top level element first
    while (true) {
      last_dot = remaining_hostname.lastIndexOf(".");
      if (last_dot != -1) {
        domain_elements.addElement(remaining_hostname.substring(last_dot + 1));
        remaining_hostname = remaining_hostname.substring(0, last_dot);
      } else if (remaining_hostname.length() > 0) {   // last element
        domain_elements.addElement(remaining_hostname);
        remaining_hostname = null;
      } else {
        remaining_hostname = null;
      }
      if (remaining_hostname == null) break;
    }
    return domain_elements;
  }

  /**
   * Adjusts a cloned check to the target's server document, or returns null to drop it. A disabled
   * status sets the check to null, which makes every later instanceof test false. An enabled
   * status with a nonzero port item overrides the check's port; zero keeps the default. Any
   * exception drops the check, and without a server document the check comes back unchanged.
   */
  private PortCheck checkPortSettings(Document server_doc,
                                      PortCheck a_check) {
    String status = null;
    try {
      if (server_doc != null) {  	// NOTE: no breaks as a check could service more than one protocol

        if (a_check instanceof HTTPCheck) {
          status = null;
          // HTTP is kept for status "1" or "2"; any other value, or null, drops the check.
          status = server_doc.getItemValueString("HTTP_NormalMode");
          if (status != null && (status.compareTo("1") == 0 ||
                                 status.compareTo("2") == 0)) {
            int httpport = server_doc.getItemValueInteger("HTTP_Port");
            if (httpport != 0) {	
              // A proxied check gets the server's port through setDestPort instead of setPort.
              if (((HTTPCheck)a_check).getProxy() != null) {
                ((HTTPCheck)a_check).setDestPort(httpport);
              } else {
                a_check.setPort(httpport);
              }
            }

          }else {
            a_check = null;
          }
        }

        if (a_check instanceof NNTPCheck) {

          status = server_doc.getItemValueString("NNTP_PortStatus");
          // NNTP is kept only for status "1".
          if (status.compareTo("1") == 0) {
            int nntpport = server_doc.getItemValueInteger("NNTP_Port");
            if (nntpport != 0) {
              a_check.setPort(nntpport);
            }				
          }else {
            a_check = null;
          }
        }

        if (a_check instanceof LDAPCheck) {
          status = null;
          status = server_doc.getItemValueString("LDAP_PortStatus");
          if (status != null && (status.compareTo("1") == 0 ||
                                 status.compareTo("2") == 0)) {
            int ldapport = server_doc.getItemValueInteger("LDAP_Port");
            if (ldapport != 0) {
              a_check.setPort(ldapport);
            }				
          }else {
            a_check = null;
          }					
        }
        if (a_check instanceof POP3Check) {

          status = server_doc.getItemValueString("POP3_PortStatus");
          if (status.compareTo("1") == 0) {
            int popport = server_doc.getItemValueInteger("POP3_Port");
            if (popport != 0) {
              a_check.setPort(popport);
            }				
          }else {
            a_check = null;
          }				
        }
        if (a_check instanceof IMAP4Check) {

          status = null;
          status = server_doc.getItemValueString("IMAP_PortStatus");
          if (status != null && (status.compareTo("1") == 0 ||
                                 status.compareTo("2") == 0)) {
            int imapport = server_doc.getItemValueInteger("IMAP_Port");
            if (imapport != 0) {
              a_check.setPort(imapport);
            }				
          }else {
            a_check = null;
          }						
        }

        if (a_check instanceof SMTPCheck) {

          status = server_doc.getItemValueString("SMTP_PortStatus");
          // SMTP needs both its port status and SMTPListenerEnabled to be "1".
          if (status.compareTo("1") == 0 &&
              server_doc.getItemValueString("SMTPListenerEnabled").compareTo("1") == 0) {
            int smtpport = server_doc.getItemValueInteger("SMTP_Port");
            if (smtpport != 0) {
              a_check.setPort(smtpport);
            }				
          }else {
            a_check = null;
          }				
        }

        if (a_check instanceof HTTPSSLCheck) {

          status = server_doc.getItemValueString("HTTP_SSLMode");
          // The certificate, name-and-password and anonymous flags are copied from the server
          // document only when a nonzero SSL port is present, as in the other SSL blocks below.
          if (status.compareTo("1") == 0 ){
            int smtpport = server_doc.getItemValueInteger("HTTP_SSLPort");
            if (smtpport != 0) {
              if (((HTTPSSLCheck)a_check).getProxy() != null) {
                ((HTTPSSLCheck)a_check).setDestPort(smtpport);
              } else {
                a_check.setPort(smtpport);
              }
              a_check.setClient(toBool(server_doc.getItemValueInteger("HTTP_SSLCert")));
              a_check.setNamePass(toBool(server_doc.getItemValueInteger("HTTP_SSLNP")));
              a_check.setAnonymous(toBool(server_doc.getItemValueInteger("HTTP_SSLAnonymous")));
              a_check.setSSLData(m_sslData);
              a_check.setDebug(debug);
            }				
          }else {
            a_check = null;
          }					
        }

        if (a_check instanceof IMAP4SSLCheck) {

          status = server_doc.getItemValueString("IMAP_SSLStatus");
          if (status.compareTo("1") == 0) {
            int imapsslport = server_doc.getItemValueInteger("IMPAP4_SSL_Port");
            if (imapsslport != 0) {
              a_check.setPort(imapsslport);
              a_check.setClient(toBool(server_doc.getItemValueInteger("IMAP_SSLCert")));
              a_check.setNamePass(toBool(server_doc.getItemValueInteger("IMAP_SSLNP")));
              a_check.setAnonymous(toBool(server_doc.getItemValueInteger("IMAP_SSLAnonymous")));
              a_check.setSSLData(m_sslData);

              a_check.setDebug(debug);
            }				
          }else {
            a_check = null;
          }					
        }
        if (a_check instanceof POP3SSLCheck) {

          status = server_doc.getItemValueString("POP3_SSLStatus");
          if (status.compareTo("1") == 0) {
            int pop3sslport = server_doc.getItemValueInteger("POP3_SSL_Port");
            if (pop3sslport != 0) {
              a_check.setPort(pop3sslport);
              a_check.setClient(toBool(server_doc.getItemValueInteger("POP3_SSLCert")));
              a_check.setNamePass(toBool(server_doc.getItemValueInteger("POP3_SSLNP")));
              a_check.setAnonymous(toBool(server_doc.getItemValueInteger("POP3_SSLAnonymous")));
              a_check.setSSLData(m_sslData);
              a_check.setDebug(debug);
            }				
          }else {
            a_check = null;
          }					
        }
        if (a_check instanceof LDAPSSLCheck) {

          status = server_doc.getItemValueString("LDAP_SSLStatus");
          if (status.compareTo("1") == 0) {
            int ldapsslport = server_doc.getItemValueInteger("LDAP_SSL_Port");
            if (ldapsslport != 0) {
              a_check.setPort(ldapsslport);
              a_check.setClient(toBool(server_doc.getItemValueInteger("LDAP_SSLCert")));
              a_check.setNamePass(toBool(server_doc.getItemValueInteger("LDAP_SSLNP")));
              a_check.setAnonymous(toBool(server_doc.getItemValueInteger("LDAP_SSLAnonymous")));
              a_check.setSSLData(m_sslData);
              a_check.setDebug(debug);
            }				
          }else {
            a_check = null;
          }					
        }

        if (a_check instanceof SMTPSSLCheck) {

          status = server_doc.getItemValueString("SMTP_SSLStatus");
          if (status.compareTo("1") == 0 &&
              server_doc.getItemValueString("SMTPListenerEnabled").compareTo("1") == 0) {
            int smtpsslport = server_doc.getItemValueInteger("SMTP_SSL_Port");
            if (smtpsslport != 0) {
              a_check.setPort(smtpsslport);
              a_check.setClient(toBool(server_doc.getItemValueInteger("SMTP_SSLCert")));
              a_check.setNamePass(toBool(server_doc.getItemValueInteger("SMTP_SSLNP")));
              a_check.setAnonymous(toBool(server_doc.getItemValueInteger("SMTP_SSLAnonymous")));
              a_check.setSSLData(m_sslData);
              a_check.setDebug(debug);
            }				
          }else {
            a_check = null;
          }					
        }

        // end of PortCheck Settings
      }
    } catch (Exception e) {
      if (debug > 0) e.printStackTrace();
      // Dropping only this check lets the caller go on to the next service.
      a_check = null;		// just try the next thing...
    }
    return a_check;
  }

  /**
   * Tries the target name itself first, then each NetAddresses entry in order, returning the first
   * that resolves. Gives null when none resolves or when there is no server document.
   */
  private InetAddress getIPAddress(Document server_doc, String target_server) {
    InetAddress server_addr = null;
    Vector net_addrs = null;

    try {
      // before going to addr book, try to do it the gross way
      server_addr = InetAddress.getByName(target_server);

    } catch (UnknownHostException uhe) {
      if (server_doc != null) {
        try {
          net_addrs = server_doc.getItemValue("NetAddresses");
        } catch (NotesException nex) {
          net_addrs = null;
        }
        if (net_addrs != null)  {
          // try to get it as an ip address
          for (int i = 0; i < net_addrs.size(); i++) {
            String cur_addr = (String)net_addrs.elementAt(i);
            try {
              server_addr = InetAddress.getByName(cur_addr);
              break;  // from for, we got an ip addr
            } catch (UnknownHostException uhe2) {
              server_addr = null; // just keep going through the list of IP Addresses
            }

          } // for over all net addrs
        }
      } // server_doc != null
    } // catch
    return server_addr;
  }

  /**
   * 0 and -1 map to false and every other value to true, so 1 or 2 give true. Used for server
   * document flags read as integers.
   */
  private boolean toBool(int s) {
    boolean v = false;
    if (s == 0 || s == -1)
      v = false;
    else
      v = true;

    return v;
  }			
}
