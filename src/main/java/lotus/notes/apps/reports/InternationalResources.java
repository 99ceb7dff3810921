package lotus.notes.apps.reports;

/**
 * The reports' strings, looked up as the add-ins look up theirs.
 */
class InternationalResources extends lotus.notes.addins.InternationalResources
{
    InternationalResources(String resourceFile)
    {
        super(resourceFile);
    }
}
