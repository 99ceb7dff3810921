/*
 * Wraps one delivery state value and maps a single state to display text or to an XML constant.
 */
package lotus.notes.apps.wmsgtrc;

/**
 * The delivery state of a message at one server. Each state is its own bit, so a query can ask for
 * several at once (127 is all seven): delivered is DELIVERED, TRANSFERRED or GROUPEXPANDED (84),
 * not delivered is UNKNOWN, FAILED or TRANSFERFAILED (41), being processed is PROCESSING (2). The
 * names of the states are chosen here.
 */
public class DispositionStatus
        {
    /**
     * The states are the bits 1, 2, 4, 8, 16, 32 and 64, each the one before shifted left once.
     */
    public static final int DISPOSITION_UNKNOWN = 1;
    public static final int DISPOSITION_PROCESSING = DISPOSITION_UNKNOWN << 1;
    public static final int DISPOSITION_DELIVERED = DISPOSITION_PROCESSING << 1;
    public static final int DISPOSITION_FAILED = DISPOSITION_DELIVERED << 1;
    public static final int DISPOSITION_TRANSFERRED = DISPOSITION_FAILED << 1;
    public static final int DISPOSITION_TRANSFERFAILED = DISPOSITION_TRANSFERRED << 1;
    public static final int DISPOSITION_GROUPEXPANDED = DISPOSITION_TRANSFERFAILED << 1;

    /**
     * Stored as given; the constructor takes any value, including an OR of several states.
     */
    private int status;

    public DispositionStatus(int status)
    {
        this.status = status;
    }

    public int getIntValue()
    {
        return status;
    }

    /**
     * The text shown to a user; null for a value that is not one of the seven states.
     */
    public static String stringValue(int status)
    {
        // Only single states match, so a combined value such as 84 falls through to null.
        switch(status) {
        case DISPOSITION_UNKNOWN:
            // The texts are fixed English strings, not read from a bundle.
            return "Unknown";
        case DISPOSITION_PROCESSING:
            return "Being processed";
        case DISPOSITION_DELIVERED:
            return "Delivered";
        case DISPOSITION_FAILED:
            return "Delivery failed";
        case DISPOSITION_TRANSFERRED:
            return "Transferred";
        case DISPOSITION_TRANSFERFAILED:
            return "Transfer failed";
        case DISPOSITION_GROUPEXPANDED:
            return "Group expanded";
        }
        return null;
    }

    /**
     * The constant written into the XML results; "UNKNOWN" for a value that is not one of the seven
     * states.
     */
    public static String stringConstant(int status)
    {
        // DISPOSITION_UNKNOWN has no case here and reaches the "UNKNOWN" fallback, as do values
        // like 84 or 41 that combine states.
        switch(status) {
        case DISPOSITION_PROCESSING:
            return "PROCESSING";
        case DISPOSITION_DELIVERED:
            return "DELIVERED";
        case DISPOSITION_FAILED:
            return "FAILED";
        case DISPOSITION_TRANSFERRED:
            return "TRANSFERRED";
        case DISPOSITION_TRANSFERFAILED:
            return "TRANSFERFAILED";
        case DISPOSITION_GROUPEXPANDED:
            return "GROUPEXPANDED";
        }
        return "UNKNOWN";
    }
}
