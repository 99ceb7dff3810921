/*
 * Package-private subclass that only forwards the bundle name to the add-ins' class.
 */
package lotus.notes.apps.reports;

/**
 * The report classes read their bundle, ReportsResources, through the add-ins' class of the same
 * name.
 */
class InternationalResources extends lotus.notes.addins.InternationalResources
{
    public InternationalResources(String resourceFile)
    {
        super(resourceFile);
    }
}
