package lotus.notes.apps.reports;

/**
 * One column of a report: the type of its values (RepDef's c...Type), its heading and its alignment.
 */
class RepColDef
{
    private int mType;
    private String mHeading;
    private int mAlign;

    RepColDef(int type, String heading, int align)
    {
        mType = type;
        mHeading = heading;
        mAlign = align;
    }

    int getType()
    {
        return mType;
    }

    String getHeading()
    {
        return mHeading;
    }

    int getAlign()
    {
        return mAlign;
    }
}
