/*
 * Reads the SSL settings of a server document into fields for later queries. Version,
 * certificate-acceptance, cipher and key-file values are static, so every construction overwrites
 * them for all instances. The per-protocol authentication flags belong to each instance. The
 * constructors call initSSLData and swallow its failures, so an object can exist with only part of
 * its data read. The getters just return the stored values, and dump prints all of them.
 */
package lotus.notes.addins.ispy;

import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * A class to hold various SSL parameters
 * The constructor requires a server document
 */


public class SSLData {

    /**
     * The length of the per-protocol arrays. It must exceed the largest protocol index, SMTPSSL =
     * 5.
     */
    public static final int SSLPROTOCOLSSUPPORTED = 6;

    // SSL Protocols
    public static final int HTTPSSL = 0;
    public static final int IMAPSSL = 1;
    public static final int LDAPSSL = 2;
    public static final int POP3SSL = 3;
    public static final int NNTPSSL= 4;
	public static final int SMTPSSL= 5;

	// SSL Protocol versions
    public static final int NEGOTIATED = 0;
    public static final int V2ONLY = 1;
    public static final int V3HS = 2;
    public static final int V3ONLY = 3;
    public static final int V3HSV2 = 4;

    public static final String KEYRINGFILENAME = "HTTP_SSLKeyFile";
    public static final String SSLPROTOCOLVERSION = "SSLProtocolVersion";
    public static final String SSLCITECERTS = "SSLCiteCerts";
    public static final String SSLEXPIREDCERTS = "SSLExpiredCerts";
    public static final String SSLV2ENABLED = "SSLV2Enabled";
    public static final String SSLv2DISPLAYLIST = "SSLv2DisplayList";
    public static final String SSLSTRONGENCRYPTION = "SSLStrongEncryption";
    public static final String SSLCIPHERDISPLAYLIST   = "SSLCipherListDisplay";
    public static final String SSLCIPHERLIST          = "SSLCipherList";
    public static final int	SSLDEBUG = 9;

    // static SSL data global to all protocols
    private static String keyFileName = null;
    private static int  sslProtocolVersion = 0;
    private static boolean sslAcceptSiteCertificates = false;
    private static boolean sslAcceptExpiredCertificates = false;
    private static Vector  sslCipherList = null;
	private static String  ciphers = null;
    private static boolean sslV2Enabled = false;

    // non static session SSL data specific to this connection
    private Document serverDoc;
    /**
     * The session and connection timeouts keep these defaults, since nothing in the shown code
     * assigns them.
     */
    private int	sslSessionTimeout = 3600;
    private int	sslConnectionTimeout = 300;
    /**
     * Static and changed only through setSocketConnectTimeout, so the change reaches every
     * instance.
     */
    private static int sslSocketConnectTimeout = 60;

    // per port attributes
    private boolean[] anon, namePass, clientCert;

    /**
     * Only a level above 1 makes the constructor print the exceptions it caught.
     */
    public int	debug = 0;

    public SSLData(Document s, int dbg) {
	serverDoc = s;
	debug = dbg;
		
	try {
	    // Failures are caught here, so construction never throws. The fields that were read before
	    // the failure keep their new values.
	    initSSLData(serverDoc);
	} catch (Exception e) {
	    if (debug > 1) {
		System.out.println("Exception in SSLData: " + e);
		e.printStackTrace();
	    }
	}

    }

    /**
     * debug is still 0 here, so the test at 249 is false and failures pass silently.
     */
    public SSLData(Document s ) {
	serverDoc = s;
		
	try {
	    initSSLData(serverDoc);
	} catch (Exception e) {
	    if (debug > 1) {
		System.out.println("Exception in SSLData: " + e);
		e.printStackTrace();
	    }
	}

    }

    /**
     * Prints the stack trace and rethrows, so the constructors get the exception after it has
     * already been printed once.
     */
    private void initSSLData(Document serverDoc) throws NotesException {
	try {

	    // All SSL based connections use the same values for version,
	    // cite certs etc., so they are kept in static fields
	    sslProtocolVersion = serverDoc.getItemValueInteger(SSLPROTOCOLVERSION);
	    // These items are integers, and toBool(int) treats only the value 1 as true.
	    sslAcceptSiteCertificates = toBool(serverDoc.getItemValueInteger (SSLCITECERTS));
	    sslAcceptExpiredCertificates = toBool(serverDoc.getItemValueInteger(SSLEXPIREDCERTS));
	    sslV2Enabled = toBool(serverDoc.getItemValueInteger(SSLV2ENABLED));
	    ciphers = serverDoc.getItemValueString (SSLCIPHERLIST);

	    // An empty or missing cipher item falls back to the built-in list.
	    if( ciphers == null || ciphers.length() == 0)
			ciphers = setDefaultCiphers();

	    // get per-protocol authentication settings
	    anon = new boolean[SSLPROTOCOLSSUPPORTED];
	    clientCert = new boolean[SSLPROTOCOLSSUPPORTED];
	    namePass = new boolean[SSLPROTOCOLSSUPPORTED];

	    // The per-protocol items are read as text, and only the exact string "1" enables a flag.
	    anon[HTTPSSL] = toBool (serverDoc.getItemValueString("HTTP_SSLAnonymous"));
	    clientCert[HTTPSSL] = toBool (serverDoc.getItemValueString("HTTP_SSLCert"));
	    namePass[HTTPSSL] = toBool (serverDoc.getItemValueString("HTTP_SSLNP"));

	    anon[IMAPSSL] = toBool (serverDoc.getItemValueString("IMAP_SSLAnonymous"));
	    clientCert[IMAPSSL] = toBool (serverDoc.getItemValueString("IMAP_SSLCert"));
	    namePass[IMAPSSL] = toBool (serverDoc.getItemValueString("IMAP_SSLNP"));

	    anon[LDAPSSL] = toBool (serverDoc.getItemValueString("LDAP_SSLAnonymous"));
	    clientCert[LDAPSSL] = toBool (serverDoc.getItemValueString("LDAP_SSLCert"));
	    namePass[LDAPSSL] = toBool (serverDoc.getItemValueString("LDAP_SSLNP"));

	    anon[NNTPSSL] = toBool (serverDoc.getItemValueString("NNTP_SSLAnonymous"));
	    clientCert[NNTPSSL] = toBool (serverDoc.getItemValueString("NNTP_SSLCert"));
		namePass[NNTPSSL] = toBool (serverDoc.getItemValueString("NNTP_SSLNP"));

	    anon[POP3SSL] = toBool (serverDoc.getItemValueString("POP3_SSLAnonymous"));
	    clientCert[POP3SSL] = toBool (serverDoc.getItemValueString("POP3_SSLCert"));
	    namePass[POP3SSL] = toBool (serverDoc.getItemValueString("POP3_SSLNP"));

	    anon[SMTPSSL] = toBool (serverDoc.getItemValueString("SMTP_SSLAnonymous"));
	    clientCert[SMTPSSL] = toBool (serverDoc.getItemValueString("SMTP_SSLCert"));
	    namePass[SMTPSSL] = toBool (serverDoc.getItemValueString("SMTP_SSLNP"));
	}
	catch( NotesException e ) {
	    e.printStackTrace();
	    throw e;
	}

    }

    public  String getKeyName()	{ 
		return keyFileName;
    }

    public static void setKeyName( String s )	{ 
		keyFileName = s;
    }

    public int getProtocolVersion()	{ 
		return(sslProtocolVersion);	
    }

    public boolean getAcceptSiteCertificates()	{ 
		return(sslAcceptSiteCertificates);	
    }

    public boolean getExpiredCertificates()	{ 
		return(sslAcceptExpiredCertificates);	
    }

    public boolean getV2Enabled()	{ 
		return(sslV2Enabled);	
    }

    public  String getCipherList()	{ 
		return ciphers;
    }
    /**
     * Splits on whitespace, so "A B  C" gives [A, B, C] and "" gives an empty vector. It builds a
     * new vector and leaves sslCipherList untouched.
     */
    public Vector getCipherList( String list ) {

	Vector v = new Vector();
	if( list.length() > 0) {
	    StringTokenizer strToks = new StringTokenizer( list );
	    while( strToks.hasMoreTokens() ) {
		 v.addElement( strToks.nextToken() );
	    }
	    return v;
	}

	return v;
    }

    public String getCiphers()	{ 
		return ciphers;
    }	

    public int getSessionTimeout()	{ 
		return(sslSessionTimeout);	
    }

    public int getConnectionTimeout()	{ 
		return(sslConnectionTimeout);	
    }

    public int getSocketConnectTimeout()	{ 
		return(sslSocketConnectTimeout);	
    }

    public static void setSocketConnectTimeout( int i )	{ 
		sslSocketConnectTimeout = i;
    }

    /**
     * Returns the fallback cipher names as one string, the same form as the document's
     * SSLCipherList item.
     */
    private  static String setDefaultCiphers() { 
		
		String s = new String();

		s = "SSL_RSA_WITH_RC4_128_MD5 SSL_RSA_WITH_RC2_128_SHA " + 
	    	"SSL_RSA_WITH_DES_CBC_SHA SSL_RSA_WITH_3DES_EDE_CBC_SHA " + 
	    	"SSL_RSA_WITH_IDEA_CBC_SHA SSL_RSA_EXPORT_WITH_RC4_40_MD5 " + 
	    	"SSL_RSA_EXPORT_WITH_DES40_CBC_SHA SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5" +
		"SSL_DHE_DSS_WITH_DES_CBC_SHA" +
		"SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA" +
		"SSL_DHE_RSA_WITH_DES_CBC_SHA" +
		"SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA" +
		"SSL_DH_anon_WITH_RC4_128_MD5" +
		"SSL_DH_anon_WITH_DES_CBC_SHA" +
		"SSL_DH_anon_WITH_3DES_EDE_CBC_SHA" +
		"SSL_RSA_WITH_RC4_128_MD5" +
		"SSL_RSA_WITH_RC4_128_SHA";

	return s;

    }

    /**
     * protocolType must be one of the protocol constants 0 to 5; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean getAnon( int protocolType ) { 
		return anon[protocolType];	
    }
	
    public boolean getNamePass( int protocolType ) { 
		return namePass[protocolType];	
    }

    public boolean getClientCert( int protocolType ) { 
		return clientCert[protocolType];	
    }

	/**
	 * The match is exact and case-sensitive, so " 1" or "true" gives false, and so does null.
	 */
	public boolean toBool( String val) {
		boolean retVal = false;
		if( val != null)
			if( val.compareTo("1") == 0 )
				retVal = true;
		return( retVal );
	}

	/**
	 * Only 1 maps to true; 0, 2 and negative values all give false.
	 */
	public boolean toBool( int val) {
		boolean retVal = false;
		if( val == 1)
			retVal = true;
		return( retVal );
    }	

    public int getDebug() {	return debug; }
	
    /**
     * Each line is printed after a leading newline, so the output has blank lines between the
     * values.
     */
    public void dump() {	
		System.out.println("\nISpy: ssldata" );
		System.out.println("\nkeyfile: " + getKeyName() );
		System.out.println("\nSiteCerts: " + getAcceptSiteCertificates() );
		System.out.println("\nExpiredCerts: " + getExpiredCertificates() );
		System.out.println("\nV2Enabled: " + getV2Enabled() );
		System.out.println("\nProtocolVersion: " + getProtocolVersion() );
		System.out.println("\nSessionTimeout: " + getSessionTimeout() );
		System.out.println("\nConnectionTimeout: " + getConnectionTimeout() );
		System.out.println("\nSocketConnectTimeout: " + getSocketConnectTimeout() );
		if( ciphers != null )
			System.out.println("\nCiphers: " + getCiphers() );

		// Prints one line per protocol index in constant order, from HTTPSSL at 0 to SMTPSSL at 5.
		for( int i=0; i< SSLPROTOCOLSSUPPORTED; ++i ) {
			System.out.println("\nprot# " + i + "anon: " + getAnon(i) + " np " +
					getNamePass(i) + " cert " + getClientCert(i) );
		}
    }
}
