/*
 * Holds one report column's type, heading and alignment, fixed at construction and only read
 * afterwards.
 */
package lotus.notes.apps.reports;

/**
 * One column of a report: its type (a RepDef column type constant), its heading (two lines joined
 * by RepDef.cNL) and its alignment (RepDef.cAlignLeft, cAlignRight or cAlignCenter).
 */
class RepColDef
{
    private int mType;
    private String mHeading;
    /**
     * One of RepDef's alignment constants; nothing here checks the value.
     */
    private int mAlign;

    public RepColDef(int type, String heading, int align)
    {
        mType = type;
        mHeading = heading;
        mAlign = align;
    }

    public int getType()
    {
        return mType;
    }

    public String getHeading()
    {
        return mHeading;
    }

    public int getAlign()
    {
        return mAlign;
    }
}
