package lotus.notes.apps.wmsgtrc;

/**
 * The delivery state of a message at one hop: one of seven single bits, which a request combines
 * into a mask (127 for all). The bits of 84 (4, 16, 64) are kinds of delivered, those of 41 (1, 8,
 * 32) kinds of not delivered, and 2 is being processed, as the reports' delivery-status masks group
 * them. No code names the single bits, so their texts here are the plainest for their group.
 */
public class DispositionStatus
{
    private int status;

    public DispositionStatus(int status)
    {
        this.status = status;
    }

    public int getIntValue()
    {
        return status;
    }

    // the text shown for the state, null for no single state
    public static String stringValue(int status)
    {
        switch (status) {
        case 4: case 16: case 64:
            return "Delivered";
        case 1: case 8: case 32:
            return "Not delivered";
        case 2:
            return "Being processed";
        }
        return null;
    }

    // the constant of the state in the XML results, null for no single state
    public static String stringConstant(int status)
    {
        String s = stringValue(status);
        return s == null ? null : s.toUpperCase().replace(' ', '_') + "_" + status;
    }
}
