/*
 * Exposes the parts of one name as String accessors with no setters. They run from the canonical
 * and abbreviated forms down to the country, the organization and four numbered organizational
 * units, plus a flag for hierarchical form.
 */
package lotus.domino;

/**
 * A user, group or server name, flat or hierarchical, as Session.createName gives it.
 */
public interface Name extends Base
{
    public String getCanonical() throws NotesException;
    public String getAbbreviated() throws NotesException;
    public String getCommon() throws NotesException;
    public boolean isHierarchical() throws NotesException;
    public String getCountry() throws NotesException;
    public String getOrganization() throws NotesException;
    public String getOrgUnit1() throws NotesException;
    public String getOrgUnit2() throws NotesException;
    public String getOrgUnit3() throws NotesException;
    public String getOrgUnit4() throws NotesException;
}
