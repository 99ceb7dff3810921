/*
 * Defines a closed set of server-information constants, each pairing an integer code with a
 * display name and a description that is a database file name (such as "log.nsf"), a wildcard
 * pattern ("mail*.box") or free text. The constructor is private, so the static fields below are
 * the only instances, and callers can compare them by identity. Public code reads only the name,
 * through getName, getLocalizedName or toString. The numeric code can be read only inside
 * lotus.notes.addins.
 */
package lotus.notes.addins;

/**
 * A class to encapsulate Domino server information constants and access to the server information.
 */
public class ServerInfo
{
    /**
     * Numeric key of the entry; across the constants below the codes are 1 to 25, then 32 and 33,
     * and no two constants share one.
     */
    private int    m_iCode;
    /**
     * Display name, which is not unique: codes 1 and 16 are both "Domino Log", so it cannot stand
     * in for the code as a lookup key.
     */
    private String m_strName;
    /**
     * Free-form detail: a single database file name, a wildcard file pattern, or a sentence
     * describing a group of files or directories.
     */
    private String m_strDescription;

    /**
     * Private so that no instances can be made outside this class.
     */
    private ServerInfo( int iCode, String strName, String strDescription )
    {
        m_strName        = strName;
        m_strDescription = strDescription;
        m_iCode          = iCode;
    }

    public final String getName()          { return m_strName; }
    /**
     * Returns the same stored name as getName; no translation is applied.
     */
    public final String getLocalizedName() { return m_strName; }
    /**
     * Package-private, so code outside lotus.notes.addins cannot obtain the numeric code.
     */
    final int getCode()                    { return m_iCode; }

    /**
     * Makes string concatenation and printing show the display name, which inherits the same
     * non-uniqueness as m_strName.
     */
    public final String toString() { return m_strName; }

    /** Main Log */
    public static final ServerInfo LOGFILE = new ServerInfo(  1, "Domino Log", "log.nsf" );

    /** Stat REP repository */
    public static final ServerInfo STATREP = new ServerInfo(  2, "Statistics Reports", "statrep.nsf" );

    /** Monitoring configuration */
    public static final ServerInfo EVENTCFG = new ServerInfo(  3, "Monitoring Configuration", "events4.nsf" );

    /** Mail boxes */
    public static final ServerInfo MAILBOXES = new ServerInfo(  4, "Domino Mail Boxes", "mail*.box" );

    /**  Master Address Book */
    public static final ServerInfo MAB = new ServerInfo(  5,  "Master Address Book", "Master Address Book" );

    /** All enterprise directories (LNABs) */
    public static final ServerInfo ALL_EDS = new ServerInfo(  6,  "Enterprise Directories", "All enterprise directories (LNABs)" );

    /** Domino Database Catalog */
    public static final ServerInfo CATALOG = new ServerInfo(  7,  "Domino Database Catalog", "catalog.nsf" );

    /** Administration Requests */
    public static final ServerInfo ADMINP = new ServerInfo(  8,  "Administration Requests", "admin4.nsf" );

    /** All Domino Directories */
    public static final ServerInfo NABS = new ServerInfo(  9,  "Domino Directories", "All NABs, in order (e.g., primary first)" );

    /**  MTA Miscellaneous Files */
    public static final ServerInfo MISC_MTAS = new ServerInfo( 10,  "MTA Miscellaneous Files",
                                                               "Various files used by other Lotus MTAs - returns all existing ones in one shot" );

    /** Server Reports */
    public static final ServerInfo REPORTS = new ServerInfo( 11,  "Server Reports", "reports.nsf" );

    /** MTA Config */
    public static final ServerInfo MTA_CFGS = new ServerInfo( 12,  "MTA Configuration Files",
                                                              "Various config files used by other Lotus MTAs - returns all existing ones in one shot" );

    /** DECS Config */
    public static final ServerInfo DECS_CFG = new ServerInfo( 13,  "DECS Configuration", "DECS config file" );

    /** DOLS Config */
    public static final ServerInfo DOLS_CFG = new ServerInfo( 14,  "DOLS Configuration", "DOLS config file - added in 5.05" );

    /**
     * Takes code 15, keeping the codes from 1 through 25 free of gaps.
     */
    public static final ServerInfo UNUSED = new ServerInfo( 15,  "Unused", "Unused" );

    /** Domino Log */
    public static final ServerInfo DOMLOG = new ServerInfo( 16, "Domino Log", "domlog.nsf" );

    /** Domino Configuration */
    public static final ServerInfo DOMCFG = new ServerInfo( 17,  "Domino Configuration", "domcfg.nsf" );

    /* Security Databases */
    public static final ServerInfo CERTLOG  = new ServerInfo( 18, "Certification Log", "certlog.nsf" );
    /**
     * Security database entries, codes 19 and 20, following the certification log at 18.
     */
    public static final ServerInfo CERT_CA  = new ServerInfo( 19, "Certificate Authority Store", "certca.nsf" );
    public static final ServerInfo CERT_SRV = new ServerInfo( 20, "Certification Server Database", "certsrv.nsf" );

    /** Main Enterprise Directory */
    public static final ServerInfo ED = new ServerInfo( 21, "Main Enterprise Directory", "The main enterprise directory for the server (LNAB)" );

    /* Cluster System Databases */
    public static final ServerInfo CLU_CFG = new ServerInfo( 22, "Cluster Database Directory", "cldbdir.nsf" );

    /* ChangeMan System Database */
    public static final ServerInfo CHANGEMAN = new ServerInfo( 23, "Domino Change Control Database", "domchange.nsf" );

    public static final ServerInfo TRENDS      = new ServerInfo( 24, "Activity Trends Database", "Activity.nsf" );
    public static final ServerInfo TRENDSPROXY = new ServerInfo( 25, "Activity Trends Proxied Databases", "List of Activity Proxy Databases on the server" );
    /**
     * Code jumps from 25 to 32 here; no constant in this class uses codes 26 to 31.
     */
    public static final ServerInfo TRENDSPIN   = new ServerInfo( 32, "Miscellaneous System Databases", "List of System Databases on the server" );

    /* Local Config NAB */
    public static final ServerInfo CONFIG_NABS = new ServerInfo( 33, "All Domino Directories", "All NABs, including local config only nab" );
}
